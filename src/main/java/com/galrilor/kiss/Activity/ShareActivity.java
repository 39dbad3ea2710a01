/*
 * Builds a referral link and share texts from the app config and the current user, then hands them
 * to the base class's WeChat share methods when a share button is tapped. The link is the
 * configured share URL plus "?U=" and the user's ID. The title and description have each "[Money]"
 * replaced by the user's money to two decimals. The close button finishes the screen.
 */
package com.galrilor.kiss.Activity;

import android.os.Bundle;
import android.view.View;

import com.galrilor.kiss.Base.BaseWxActivity;
import com.galrilor.kiss.MyContext;
import com.galrilor.kiss.R;
import com.galrilor.kiss.Utils.ShareType;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class ShareActivity extends BaseWxActivity implements View.OnClickListener {
    private String url;
    private String shareTitle;
    private String shareDes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        findViewById(R.id.Activity_Share_Btn_Close).setOnClickListener(this);
        findViewById(R.id.Activity_Share_Btn_Wx).setOnClickListener(this);
        findViewById(R.id.Activity_Share_Btn_WxFriend).setOnClickListener(this);
        url = MyContext.CONFIG.getShareUrl() + "?U=" + MyContext.USER_DATA.getID();
        // String.format with "%.2f" rounds to two places and uses the default locale, so 3.456
        // becomes "3.46" and some locales use a comma as the decimal mark.
        shareTitle = MyContext.CONFIG.getShareTitle().replace("[Money]", String.format("%.2f", MyContext.USER_DATA.getMoney()));
        shareDes = MyContext.CONFIG.getShareDes().replace("[Money]", String.format("%.2f", MyContext.USER_DATA.getMoney()));
    }

    @Override
    public void onClick(View v) {
        // All three values were fixed in onCreate, so a change to the user's money while this
        // screen is open does not reach the shared text.
        if (v.getId() == R.id.Activity_Share_Btn_Close) {
            finish();
        } else if (v.getId() == R.id.Activity_Share_Btn_Wx) {
            shareWXFriend(url, shareTitle, shareDes);
        } else if (v.getId() == R.id.Activity_Share_Btn_WxFriend) {
            shareWXTimeLine(url, shareTitle, shareDes);
        }
    }

    /**
     * WeChat requests, responses and share results are not acted on by this screen.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

    }

    @Override
    protected void onComplete(boolean isSuccess, ShareType type) {
    }
}
