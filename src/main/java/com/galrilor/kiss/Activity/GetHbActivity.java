/*
 * Lets the user open a red packet. On resume it fetches the packet count, the remaining wait time
 * and the user's balance on worker threads, and hands each result to myHandler so the UI changes
 * on the main thread. A tap spins the open button. When no countdown is active, animation start
 * also sends the claim request, and animation end shows the result screen or a toast. When a
 * countdown is active, animation end opens the wait screen instead. timeData and threadTime are
 * shared between those worker threads and the handler, and the handler's 788 branch tears the
 * countdown down once the time runs out.
 */
package com.galrilor.kiss.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrilor.kiss.Animation.RotateAnimation;
import com.galrilor.kiss.Base.BaseActivity;
import com.galrilor.kiss.Data.TimeData;
import com.galrilor.kiss.Data.UserData;
import com.galrilor.kiss.MyContext;
import com.galrilor.kiss.Network.MyApi;
import com.galrilor.kiss.Network.ReturnData;
import com.galrilor.kiss.Network.ReturnDataType;
import com.galrilor.kiss.R;
import com.galrilor.kiss.Thread.ThreadTime;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class GetHbActivity extends BaseActivity implements View.OnClickListener,Animation.AnimationListener {
    /**
     * Message ids handled in onHandler; they must differ from each other and from the tick id 788.
     */
    private static final int SHOW_TIME = 0x006;
    private static final int SHOW_TIP = 0x02f;
    private static final int UPDATE_HB_NUM = 0x2CE;
    private static final int UPDATE_USER_DATA = 0x03d;
    private View btnOpen;
    /**
     * Blocks a second spin while one is running or a claim is pending; cleared in onAnimationEnd.
     */
    private boolean isOpen=false;
    private TextView txtTime,txtTip;
    private View layoutNumTip;
    private ThreadTime threadTime;
    private TimeData timeData;
    /**
     * Response of the claim request; null means no answer has arrived yet, so onAnimationEnd
     * waits.
     */
    private ReturnData openRd=null;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_hb);
        setTopTitle("土豪红包");
        // With no logged-in user the balance title is left unset.
        if(MyContext.USER_DATA!=null) {
            setOtherTitle(String.format("%.2f元", MyContext.USER_DATA.getMoney()));
        }
        setOtherImg(R.drawable.top_qb);
        btnOpen= findView(R.id.Activity_GetHb_Btn_Open);
        btnOpen.setOnClickListener(this);
        txtTip= findView(R.id.Activity_GetHb_Txt_Tip);
        txtTime= findView(R.id.Activity_GetHb_Txt_Time);
        layoutNumTip= findView(R.id.Activity_GetHb_Layout_NumTip);
        txtTip.setVisibility(View.VISIBLE);
        txtTime.setVisibility(View.GONE);
        layoutNumTip.setVisibility(View.GONE);
    }
    @Override
    protected void onResume(){
        super.onResume();
        // Both refreshes read the token from USER_DATA on worker threads, so they are skipped when
        // it is null.
        if(MyContext.USER_DATA!=null) {
            updateHbTime();
            updateUserData();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Stops the tick loop and drops the reference so updateHbTime can start a fresh thread on
        // the next resume.
        if(threadTime!=null){
            threadTime.isRun=false;
            threadTime=null;
        }
    }
    private void updateUserData(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                ReturnData rd= MyApi.userUpdate(MyContext.USER_DATA.getToken());
                if(rd.getStatus()== ReturnDataType.Success){
                    // Only fields marked with Expose are read, and dates are parsed in the given
                    // pattern.
                    Gson gson=new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                    UserData ud=gson.fromJson(rd.getData(),UserData.class);
                    myHandler.sendMessage(myHandler.obtainMessage(UPDATE_USER_DATA,ud));
                }
            }
        }).start();
    }
    public void updateHbTime()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ReturnData rd= MyApi.getMyMoneyTime(MyContext.USER_DATA.getToken());
                if(rd.getStatus()== ReturnDataType.Success){
                    JSONObject jsonObject= null;
                    try {
                        jsonObject = new JSONObject(rd.getData());
                        // The count is sent before Time is read, so it shows even when no
                        // countdown follows.
                        myHandler.sendMessage(myHandler.obtainMessage(UPDATE_HB_NUM,jsonObject.getInt("HbNum")));
                        int time=jsonObject.getInt("Time");
                        // A positive Time starts a countdown; zero or less clears timeData so the
                        // next tap claims money instead of opening the wait screen.
                        if(time>0){
                            timeData=new TimeData(jsonObject.getInt("Time"));
                            // Only one tick thread is started; a repeated call keeps the running
                            // thread and only swaps in the new timeData.
                            if(threadTime==null){
                                threadTime=new ThreadTime(myHandler);
                                threadTime.start();
                            }
                            myHandler.sendEmptyMessage(SHOW_TIME);
                        }else{
                            timeData=null;
                            myHandler.sendEmptyMessage(SHOW_TIP);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();
    }
    @Override
    public void onClick(View v) {
        if(v.getId()== R.id.Activity_GetHb_Btn_Open){
            // The animation left on the button is reused on later taps; the first tap builds one
            // pivoting on the button's center.
            RotateAnimation ra=(RotateAnimation) btnOpen.getAnimation();
            if (ra==null){
                // 4*180 gives 720 degrees, two full turns over the 1000 ms set below.
                ra=new RotateAnimation(4*180,btnOpen.getWidth()/2.0F,btnOpen.getHeight()/2.0F);
                ra.setDuration(1000);
                ra.setFillAfter(true);
                ra.setRepeatMode(Animation.REVERSE);
                ra.setInterpolator(new AccelerateDecelerateInterpolator());
                ra.setAnimationListener(this);
            }
            if(!isOpen){
                isOpen=true;
                btnOpen.startAnimation(ra);
            }
        }
    }
    @Override
    public void onAnimationStart(final Animation animation) {
       // Clears the previous answer so onAnimationEnd never acts on a stale response.
       openRd=null;
        // While a countdown runs no request is sent; onAnimationEnd sends the user to the wait
        // screen instead.
        if(timeData==null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final ReturnData rd = MyApi.getMyMoney(MyContext.USER_DATA.getToken());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Assigned on the UI thread, the same thread onAnimationEnd runs on.
                            // If the spin has already ended, the result is shown from here;
                            // otherwise onAnimationEnd finds openRd set when it runs.
                            openRd = rd;
                            // 动画已经结束时在这里显示结果
                            if(animation.hasEnded()) onAnimationEnd(animation);
                        }
                    });
                }
            }).start();
        }
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        if(timeData==null) {
            // Returning here skips the reset of isOpen at the end, so taps stay blocked until the
            // request callback calls back into this method.
            if(openRd!=null) {
                if (openRd.getStatus() == ReturnDataType.Success) {
                    isOpen = false;
                    try {
                        Intent i = new Intent(GetHbActivity.this, HbResultActivity.class);
                        // The Money value from the response body goes to the result screen; if the
                        // key is missing, the catch runs and no screen opens.
                        i.putExtra("Money", new JSONObject(openRd.getData()).getDouble("Money"));
                        startActivity(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    // On failure the response data itself is the toast text.
                    myHandler.toast(openRd.getData());
                }
            }else return; // 等待结果
        }else{
            Intent i=new Intent(GetHbActivity.this,HbWaitActivity.class);
            i.putExtra("Time",timeData.getTimeLeft());
            startActivity(i);
        }
        // Reached by every branch except the pending-result return above, and unlocks the button.
        isOpen=false;
    }
    @Override
    public void onAnimationRepeat(Animation animation) {

    }
    private void setHbNum(int hbNum){
        // Each digit gets its own boxed TextView; for example, 125 gives three views: "1", "2" and
        // "5".
        String str=String.valueOf(hbNum);
        int padding = MyContext.dip2px(this, 4);
        int margins = MyContext.dip2px(this, 2);
        LinearLayout vg=(LinearLayout)findViewById(R.id.Activity_GetHb_Layout_HbNum);
        // Old digits are removed first, so repeated refreshes replace the digits instead of
        // appending.
        vg.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(margins, margins, margins, margins);
        for (int i = 0; i < str.length(); i++) {
            TextView v=new TextView(this);
            v.setText(str.substring(i,i+1));
            v.setTextSize(21);
            v.setPadding(padding,0,padding,0);
            v.setTextColor(ContextCompat.getColor(this, R.color.TextColor_2));
            v.setBackgroundResource(R.drawable.num_bg);
            vg.addView(v,lp);
        }
        layoutNumTip.setVisibility(View.VISIBLE);
    }
    @Override
    public void onHandler(Message msg) {
        // 788: countdown tick sent by ThreadTime
        if(msg.what==788) {
            if(timeData!=null) {
                txtTime.setText("倒计时  " + MyContext.getTime(timeData.getTimeLeft()));
            }
            // Once the remaining time drops below zero, the countdown is torn down and the tip is
            // shown. The threadTime check makes this run once, since ticks already queued then
            // find it null.
            if (timeData == null || timeData.getTimeLeft() < 0) {
                if(threadTime!=null) {
                    timeData=null;
                    threadTime.isRun = false;
                    threadTime = null;
                    myHandler.sendEmptyMessage(SHOW_TIP);
                }
            }
        }else if(msg.what==UPDATE_HB_NUM){
            setHbNum((int)msg.obj);
        }else if(msg.what==SHOW_TIP){
            txtTime.setVisibility(View.GONE);
            txtTip.setVisibility(View.VISIBLE);
        }else if(msg.what==SHOW_TIME){
            // This first display lacks the prefix that the tick branch adds.
            txtTime.setText(MyContext.getTime(timeData.getTimeLeft()));
            txtTime.setVisibility(View.VISIBLE);
            txtTip.setVisibility(View.GONE);
        }else if(msg.what==UPDATE_USER_DATA){
            if(msg.obj!=null) {
                // Replaces the shared user so other screens read the new balance.
                MyContext.USER_DATA = (UserData) msg.obj;
                setOtherTitle(String.format("%.2f元", MyContext.USER_DATA.getMoney()));
            }
        }
    }

}
