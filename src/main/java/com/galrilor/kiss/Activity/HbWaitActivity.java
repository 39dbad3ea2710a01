/*
 * Counts down the time left before the next packet while the screen is visible, using a ThreadTime
 * started in onResume and stopped in onPause. The screen closes itself when the count runs out or
 * the user opens the share page.
 */
package com.galrilor.kiss.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrilor.kiss.Base.BaseActivity;
import com.galrilor.kiss.Data.TimeData;
import com.galrilor.kiss.MyContext;
import com.galrilor.kiss.R;
import com.galrilor.kiss.Thread.ThreadTime;
import com.galrilor.kiss.Utils.DownloadImageTask;

public class HbWaitActivity extends BaseActivity implements View.OnClickListener {
    private TextView txtTime;
    private ThreadTime threadTime;
    private TimeData timeData;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hb_wait);
        new DownloadImageTask(this, (ImageView) findViewById(R.id.Activity_HbWait_Img_Head)).execute(MyContext.USER_DATA.getHeadUrl());
        txtTime= findView(R.id.Activity_HbWait_Txt_Time);
        findViewById(R.id.Activity_HbWait_Btn_Share).setOnClickListener(this);
        // The extra is read as a float and truncated for TimeData; a missing or non-positive value
        // closes the screen at once.
        float time=getIntent().getFloatExtra("Time",0);
        if(time>0){
            timeData=new TimeData((int)time);
        }else finish();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The null check prevents a second tick thread; onPause clears the reference, so each
        // resume starts exactly one.
        if(timeData!=null&&threadTime==null){
            threadTime=new ThreadTime(myHandler);
            threadTime.start();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        if(threadTime!=null){
            threadTime.isRun=false;
            threadTime=null;
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()== R.id.Activity_HbWait_Btn_Share){
            startActivity(new Intent(this,TuiWebActivity.class));
            finish();
        }
    }

    @Override
    public void onHandler(Message msg) {
        // 788: countdown tick sent by ThreadTime
        if(msg.what==788) {
            if(timeData!=null) {
                txtTime.setText("倒计时  " + MyContext.getTime(timeData.getTimeLeft()));
            }
            // Once the remaining time drops below zero, the countdown stops and the screen closes;
            // the threadTime check keeps finish from running again for ticks already queued.
            if (timeData == null || timeData.getTimeLeft() < 0) {
                if(threadTime!=null) {
                    timeData=null;
                    threadTime.isRun = false;
                    threadTime = null;
                    finish();
                }
            }
        }
    }
}
