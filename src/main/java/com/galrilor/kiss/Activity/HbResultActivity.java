/*
 * Shows the claimed amount and an avatar, and asks the user to share to WeChat to keep the money.
 * The first share of each calendar day goes to the timeline and later ones go to a friend, tracked
 * by a preference keyed on year and day of year. A successful share reports success to the server
 * and opens the add-money screen. The first failure or back press only switches to a warning
 * layout; the second one reports failure and ends on a tip screen.
 */
package com.galrilor.kiss.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrilor.kiss.Base.BaseWxActivity;
import com.galrilor.kiss.MyConfig;
import com.galrilor.kiss.MyContext;
import com.galrilor.kiss.Network.MyApi;
import com.galrilor.kiss.R;
import com.galrilor.kiss.TLog;
import com.galrilor.kiss.Utils.DownloadImageTask;
import com.galrilor.kiss.Utils.ShareType;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.Calendar;

public class HbResultActivity extends BaseWxActivity implements View.OnClickListener {
    private Button btnShare;
    private View layoutMoney,layoutFailed;
    /**
     * The user gets one warning before a failed share or a back press ends the claim.
     */
    private boolean isFirst=true;
    private int friendID=0;
    private String headUrl ="";
    public boolean isFirstShare;
    private String dayForYear;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hb_result);
        // -999 marks a claim on the user's own packet; any other id makes sendResult report for
        // that friend.
        friendID=getIntent().getIntExtra("FriendID",-999);
        headUrl =getIntent().getStringExtra("HeadUrl");
        // Without a HeadUrl extra, the logged-in user's avatar is shown.
        if(headUrl ==null){
            headUrl = MyContext.USER_DATA.getHeadUrl();
        }
        new DownloadImageTask(this, (ImageView) findViewById(R.id.Activity_HbResult_Img_Head)).execute(headUrl);
        TextView txt= (TextView) findViewById(R.id.Activity_HbResult_Txt_Money);
        txt.setText(String.format("%.2f",getIntent().getDoubleExtra("Money",0)));
        btnShare= findView(R.id.Activity_HbResult_Btn_Share);
        btnShare.setOnClickListener(this);
        layoutMoney= findView(R.id.Activity_HbResult_Layout_Money);
        layoutFailed= findView(R.id.Activity_HbResult_Layout_Failed);
        Calendar c=Calendar.getInstance();
        // Year and day of year are joined without padding, giving one key per calendar day.
        dayForYear=String.format("%s%s",c.get(Calendar.YEAR),c.get(Calendar.DAY_OF_YEAR));
        // A missing key defaults to true, so each new day starts with a timeline share.
        isFirstShare=getPreferences(MODE_PRIVATE).getBoolean(dayForYear,true);
    }
    @Override
    public void onClick(View v) {
        if(v.getId()== R.id.Activity_HbResult_Btn_Share){
            // The amount in the title and description is the balance from USER_DATA, not the Money
            // extra.
            String url=MyContext.CONFIG.getShareUrl()+"?U="+MyContext.USER_DATA.getID();
            String shareTitle=MyContext.CONFIG.getShareTitle().replace("[Money]",String.format("%.2f",MyContext.USER_DATA.getMoney()));
            String shareDes=MyContext.CONFIG.getShareDes().replace("[Money]",String.format("%.2f",MyContext.USER_DATA.getMoney()));
            if(isFirstShare) {
                shareWXTimeLine(url, shareTitle + shareDes, shareDes);
            }else{
                shareWXFriend(url, shareTitle, shareDes);
            }
        }
    }
    @Override
    public void onReq(BaseReq baseReq) {

    }
    @Override
    public void onResp(BaseResp resp) {
        // Under SHARETEST every response counts as a success.
        if(MyConfig.SHARETEST){
            resp.errCode=BaseResp.ErrCode.ERR_OK;
        }
        switch (resp.errCode){
            case BaseResp.ErrCode.ERR_OK:
                // commit writes synchronously before finish, so any later result screen that day
                // shares to a friend.
                getPreferences(MODE_PRIVATE).edit().putBoolean(dayForYear,false).commit();
                sendResult(true);
                Intent intent = new Intent(HbResultActivity.this,AddMoneyActivity.class);
                // Forwards the amount this screen received, or 0 if it was absent.
                intent.putExtra("Money",getIntent().getDoubleExtra("Money",0));
                startActivity(intent);
                finish();
                break;
            default:
                // Same two-step handling as onBackPressed: the first failure warns, the second
                // reports failure and leaves.
                if(isFirst) {
                    isFirst = false;
                    layoutFailed.setVisibility(View.VISIBLE);
                    layoutMoney.setVisibility(View.GONE);
                    btnShare.setText("确认并分享");
                }else{
                    sendResult(false);
                    Intent intent2 = new Intent(HbResultActivity.this,TipActivity.class);
                    intent2.putExtra("Message","红包领取失败!\n必须分享才能取红包");
                    startActivity(intent2);
                    finish();
                }
        }
        TLog.i("结果"+resp.errStr+"    "+resp.errCode);
    }

    @Override
    protected void onComplete(boolean isSuccess, ShareType shareType) {

    }

    @Override
    public void onBackPressed() {
        if(isFirst) {
            isFirst = false;
            layoutFailed.setVisibility(View.VISIBLE);
            layoutMoney.setVisibility(View.GONE);
            btnShare.setText("确认并分享");
        }else{
            sendResult(false);
            Intent intent2 = new Intent(HbResultActivity.this,TipActivity.class);
            intent2.putExtra("Message","红包领取失败!\n必须分享才能取红包");
            startActivity(intent2);
            finish();
        }
    }
    /**
     * Reports on a separate thread and only logs the response; the caller's finish does not wait
     * for it.
     */
    public void sendResult(final boolean isShare){
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(friendID == -999) {
                    TLog.i(MyApi.setMyMoney(MyContext.USER_DATA.getToken(), isShare).toString());
                }else{
                    TLog.i(MyApi.setFriendMoney(MyContext.USER_DATA.getToken(),friendID,isShare).toString());
                }
            }
        }).start();
    }

}
