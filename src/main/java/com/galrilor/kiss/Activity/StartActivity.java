/*
 * Launch screen that logs the user in and then moves to MainActivity. If a WeChat OpenID is stored
 * in this activity's preferences, login runs on a worker thread; otherwise the WeChat login layout
 * is shown. A successful login loads the user data and then the app config into MyContext. It
 * keeps the screen up until two seconds after the base-class timestamp lastTime, then checks the
 * version and either opens MainActivity or runs a six-second countdown first. The WeChat button
 * asks for authorization; an approved code is exchanged for a token and the user profile, the user
 * is registered and login runs. Failures end in a toast or a retry/exit dialog.
 */
package com.galrilor.kiss.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrilor.kiss.Base.BaseWxActivity;
import com.galrilor.kiss.Data.AppConfig;
import com.galrilor.kiss.Data.UserData;
import com.galrilor.kiss.MyApplication;
import com.galrilor.kiss.MyContext;
import com.galrilor.kiss.Network.MyApi;
import com.galrilor.kiss.Network.ReturnData;
import com.galrilor.kiss.Network.ReturnDataType;
import com.galrilor.kiss.Network.WebClient;
import com.galrilor.kiss.R;
import com.galrilor.kiss.TLog;
import com.galrilor.kiss.Utils.ShareType;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class StartActivity extends BaseWxActivity {
    private RelativeLayout adsParent;
    /**
     * Message code that onHandler turns into the "load failed" dialog; sent from worker threads
     * when login cannot complete.
     */
    private static final int SHOW_DIALOG = 614;
    private RunThread runThread;
    /**
     * Guards the jump to MainActivity so it does not happen while the screen is paused; see
     * jumpWhenCanClick.
     */
    public boolean canJumpImmediately = false;
    private SharedPreferences sp;
    private String openID = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already in place when the base class's
        // onCreate runs.
        isCheckTime = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        adsParent = (RelativeLayout) findViewById(R.id.Activity_Layout_RS);
        sp = this.getPreferences(MODE_PRIVATE);
        // An empty string, the default when nothing is stored, means no saved login.
        openID = sp.getString("WX_OpenID", "");
        if (openID.equals("")) {
            findViewById(R.id.Activity_Start_Layout_Login).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.Activity_Start_Layout_Login).setVisibility(View.GONE);
            // Login does blocking network calls, so it runs off the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    login();
                }
            }).start();
        }

        findViewById(R.id.Activity_Btn_LoginWx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWxCode();
            }
        });
    }

    /**
     * Runs on a worker thread. Success fills USER_DATA, then CONFIG, then waits and continues on
     * the UI thread. A Fault of "没有注册" (not registered) clears the stored OpenID and shows the
     * login layout. Any other Fault is shown as a toast. Every other status, and any exception,
     * including one thrown by initConfig, opens the retry dialog.
     */
    public void login() {
        myHandler.setMessage("正在登陆");
        // Cached data is cleared before each attempt, including retries, so data from an earlier
        // session is not mixed in.
        MyContext.clearCache();
        try {
            ReturnData rd = MyApi.userLogin(openID);
            if (rd.getStatus() == ReturnDataType.Success) {
                //登陆成功
                Gson gson = MyContext.getGson();
                MyContext.USER_DATA = gson.fromJson(rd.getData(), UserData.class);
                initConfig();
                // Keeps the launch screen visible for at least two seconds after lastTime.
                // Example: login finished 500 ms after lastTime, so it sleeps 1500 ms; after 2500
                // ms it does not sleep.
                long time = 2000 - (System.currentTimeMillis() - lastTime);
                if (time > 0)
                    Thread.sleep(time);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initRS();
                    }
                });
            } else if (rd.getStatus() == ReturnDataType.Fault) {
                if (rd.getData().equals("没有注册")) {
                    // commit writes synchronously, which is acceptable here because this runs on
                    // the worker thread.
                    sp.edit().putString("WX_OpenID", "").commit();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.Activity_Start_Layout_Login).setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    myHandler.hideMessage();
                    myHandler.toast(rd.getData());
                }
            } else {
                myHandler.sendEmptyMessage(SHOW_DIALOG);
            }
        } catch (Exception e) {
            TLog.d("用户数据查找失败");
            TLog.e(e);
            myHandler.sendEmptyMessage(SHOW_DIALOG);
        }
    }

    private void startMain() {
        startActivity(new Intent(this, MainActivity.class));
        this.finish();
    }

    /**
     * When checkVersion returns true, this method goes no further. Otherwise it opens MainActivity
     * at once, or starts the countdown first when the config enables the ad screen.
     */
    private void initRS() {
        if (!MyContext.checkVersion(this)) {
            if (!MyContext.CONFIG.getADScreen()) startMain();
            else (runThread = new RunThread()).start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is cleared on pause so that a countdown finishing in the background does not
        // start MainActivity.
        canJumpImmediately = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (canJumpImmediately) jumpWhenCanClick();
        canJumpImmediately = true;
    }

    /**
     * Jumps only when the flag is set. Trace: onResume sets the flag to true, so a countdown that
     * ends while the screen is visible jumps at once. If the screen is paused when the countdown
     * ends, this call only sets the flag, and the next onResume sees true and jumps.
     */
    private void jumpWhenCanClick() {
        TLog.d("this.hasWindowFocus():" + this.hasWindowFocus());
        if (canJumpImmediately) {
            startMain();
        } else {
            canJumpImmediately = true;
        }
    }

    @Override
    public void onHandler(Message msg) {
        // Retry starts a fresh login on a new thread; exit closes the screen.
        if (msg.what == SHOW_DIALOG) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("数据加载失败");
            builder.setNegativeButton("重试", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            login();
                        }
                    }).start();
                }
            });
            builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
            builder.show();
        }
    }


    /**
     * Needs USER_DATA to be set already for the OpenID. A non-success result is turned into an
     * exception, so login's catch shows the retry dialog.
     */
    private void initConfig() throws Exception {
        ReturnData rd = MyApi.appConfig(MyContext.USER_DATA.getOpenID(), MyContext.getVersionCode(getApplicationContext()), MyContext.CHANNEL);
        Gson gson = MyContext.getGson();
        if (rd.getStatus() == ReturnDataType.Success)
            MyContext.CONFIG = gson.fromJson(rd.getData(), AppConfig.class);
        else
            throw new Exception(rd.getData());
    }

    /**
     * Counts 6000 ms down in 100 ms steps and shows the whole seconds left, truncated: 5900 shows
     * 5 and 900 shows 0. On the sixtieth step time reaches 0, the loop stops, and that last UI
     * post calls jumpWhenCanClick.
     */
    private class RunThread extends Thread {

        public boolean isRun = true;

        @Override
        public void run() {
            float time = 6000;
            while (isRun) {
                time -= 100;
                if (time <= 0) isRun = false;
                // A final copy is needed because the anonymous Runnable runs later on the UI
                // thread and can only capture final locals.
                final float finalTime = time;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((TextView) findViewById(R.id.RS_Time)).setText(String.valueOf((int) (finalTime / 1000)));
                        if (finalTime <= 0) jumpWhenCanClick();
                    }
                });
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Checks that WeChat is installed and supports the API, then sends an authorization request
     * with scope snsapi_userinfo and state "Login". The result comes back through onResp.
     */
    private void getWxCode() {
        myHandler.showMessage("请求微信授权");
        if (!MyApplication.WXAPI.isWXAppInstalled()) {
            myHandler.hideMessage();
            myHandler.toast("请先安装微信应用");
            return;
        }
        if (!MyApplication.WXAPI.isWXAppSupportAPI()) {
            myHandler.hideMessage();
            myHandler.toast("请先更新微信应用");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "Login";
        MyApplication.WXAPI.sendReq(req);
    }

    /**
     * Runs on a worker thread. It exchanges the code for an access token and OpenID, then fetches
     * the user profile. An "errcode" key in either JSON reply, or a non-success request, ends in a
     * toast. A complete profile goes to checkUser.
     */
    private void getWxData(String code) throws Exception {
        ReturnData rdAccessToken = WX_GetAccess_Token(code);
        if (rdAccessToken.getStatus() == ReturnDataType.Success) {
            JSONObject json = new JSONObject(rdAccessToken.getData());
            if (json.has("errcode")) {
                myHandler.hideMessage();
                myHandler.toast("登陆失败:" + json.getInt("errcode"));
            } else {
                TLog.i(json.optString("openid"));
                String openid = json.getString("openid");
                String access_token = json.getString("access_token");
                ReturnData rdUserData = WX_UserData(access_token, openid);
                if (rdUserData.getStatus() == ReturnDataType.Success) {
                    JSONObject jsonUserData = new JSONObject(rdUserData.getData());
                    if (jsonUserData.has("errcode")) {
                        myHandler.hideMessage();
                        myHandler.toast("登陆失败:" + jsonUserData.getInt("errcode"));
                    } else {
                        TLog.i(jsonUserData.toString());
                        checkUser(jsonUserData);
                    }
                } else {
                    myHandler.hideMessage();
                    myHandler.toast("登陆失败");
                }
            }
        } else {
            myHandler.hideMessage();
            myHandler.toast("登陆失败");
        }
    }

    /**
     * The OpenID is stored before registering, so it persists even if registration fails. The next
     * launch then tries login with it, and a "not registered" reply clears it. A missing JSON
     * field makes getString throw, which reaches onResp's catch. On success, login runs on the
     * same worker thread.
     */
    public void checkUser(JSONObject json) throws Exception {
        openID = json.getString("openid");
        sp.edit().putString("WX_OpenID", openID).commit();
        ReturnData rd = MyApi.userRegister(json.getString("openid"), json.getString("unionid"), json.getString("nickname"), json.getString("headimgurl"));
        if (rd.getStatus() == ReturnDataType.Success) {
            login();
        } else {
            myHandler.hideMessage();
            myHandler.toast("登陆失败");
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(final BaseResp resp) {
        // Denied, cancelled and unknown codes only show a toast and hide the progress message.
        // ERR_OK reads the auth code from the response and does the network exchange on a new
        // thread.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                myHandler.toast("授权失败");
                myHandler.hideMessage();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                myHandler.toast("取消授权");
                myHandler.hideMessage();
                break;
            case BaseResp.ErrCode.ERR_OK:
                //用户同意
                myHandler.setMessage("正在登陆");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getWxData(((SendAuth.Resp) resp).code);
                        } catch (Exception e) {
                            TLog.e(e.toString());
                            myHandler.hideMessage();
                            myHandler.toast("登陆失败");
                        }
                    }
                }).start();
                break;
            default:
                myHandler.toast("授权失败" + resp.errCode);
                myHandler.hideMessage();
                break;
        }
    }

    @Override
    protected void onComplete(boolean isSuccess, ShareType type) {
    }

    /**
     * Performs a GET request with a 10 s connect timeout. It reads the whole body one byte at a
     * time into a 100 KB buffer and decodes it with WebClient.ENCODE. Any status other than 200
     * returns an Exception result with "网络异常" (network error) instead of throwing. Connection
     * errors still throw.
     */
    public ReturnData WX_GetAccess_Token(String code) throws Exception {
        URL url = new URL(String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code", "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", code));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(10000);
        connection.setDoInput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setRequestMethod("GET");
        if (connection.getResponseCode() == 200) {
            InputStream inStream = connection.getInputStream();
            byte[] buffer = new byte[1024 * 100];
            int offset = 0;
            while (true) {
                int inByte = inStream.read();
                if (inByte == -1) {
                    break;
                }
                buffer[offset] = (byte) inByte;
                offset++;
            }
            inStream.close();
            String result = new String(buffer, 0, offset, WebClient.ENCODE);
            return new ReturnData(ReturnDataType.Success, result, null);
        }
        TLog.e("WebClient.Post Error: no data");
        return new ReturnData(ReturnDataType.Exception, "网络异常", null);
    }

    /**
     * Same request and read pattern as WX_GetAccess_Token, applied to the user-info endpoint with
     * the token and OpenID from the previous step.
     */
    public ReturnData WX_UserData(String access_token, String openid) throws Exception {
        URL url = new URL(String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s", access_token, openid));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(10000);
        connection.setDoInput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setRequestMethod("GET");
        if (connection.getResponseCode() == 200) {
            InputStream inStream = connection.getInputStream();
            byte[] buffer = new byte[1024 * 100];
            int offset = 0;
            while (true) {
                int inByte = inStream.read();
                if (inByte == -1) {
                    break;
                }
                buffer[offset] = (byte) inByte;
                offset++;
            }
            inStream.close();
            String result = new String(buffer, 0, offset, WebClient.ENCODE);
            return new ReturnData(ReturnDataType.Success, result, null);
        }
        TLog.e("WebClient.Post Error: no data");
        return new ReturnData(ReturnDataType.Exception, "网络异常", null);
    }
}
