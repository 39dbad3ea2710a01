/*
 * Home screen showing the balance and four buttons that open other screens. On every resume it
 * fetches the user on a worker thread and posts the result to the handler, which replaces
 * MyContext.USER_DATA and redraws the balance.
 */
package com.galrilor.kiss.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.galrilor.kiss.Base.BaseActivity;
import com.galrilor.kiss.Data.UserData;
import com.galrilor.kiss.MyContext;
import com.galrilor.kiss.Network.MyApi;
import com.galrilor.kiss.Network.ReturnData;
import com.galrilor.kiss.Network.ReturnDataType;
import com.galrilor.kiss.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message id for the user refresh; it must differ from any other id this handler receives.
     */
    private static final int UPDATE_USER_DATA = 0x03d;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.Activity_Main_Btn_Item0).setOnClickListener(this);
        findViewById(R.id.Activity_Main_Btn_Item1).setOnClickListener(this);
        findViewById(R.id.Activity_Main_Btn_Item2).setOnClickListener(this);
        findViewById(R.id.Activity_Main_Btn_Item3).setOnClickListener(this);
        // This first display omits the currency suffix that the refreshed display adds.
        if(MyContext.USER_DATA!=null) {
            ((TextView) findViewById(R.id.Activity_Main_Txt_Money)).setText(String.format("%.2f", MyContext.USER_DATA.getMoney()));
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The refresh reads the token from USER_DATA, so it only runs for a logged-in user.
        if(MyContext.USER_DATA!=null) {
            updateUserData();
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
                    // Posted to the handler so the shared user and the text view change on the
                    // main thread.
                    myHandler.sendMessage(myHandler.obtainMessage(UPDATE_USER_DATA,ud));
                }
            }
        }).start();
    }
    @Override
    public void onHandler(Message msg) {
        if(msg.what==UPDATE_USER_DATA){
            if(msg.obj!=null) {
                // Replaces the shared user that other screens read for the token and balance.
                MyContext.USER_DATA = (UserData) msg.obj;
                ((TextView)findViewById(R.id.Activity_Main_Txt_Money)).setText(String.format("%.2f元",MyContext.USER_DATA.getMoney()));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()== R.id.Activity_Main_Btn_Item0){
            startActivity(new Intent(this,GetHbActivity.class));
        }else if(v.getId()== R.id.Activity_Main_Btn_Item1){
            startActivity(new Intent(this,FriendActivity.class));
        }else if(v.getId()== R.id.Activity_Main_Btn_Item2){
            startActivity(new Intent(this,TuiWebActivity.class));
        }else if(v.getId()== R.id.Activity_Main_Btn_Item3){
            startActivity(new Intent(this,ExChangeActivity.class));
        }
    }
}
