/*
 * Holds the app-wide WeChat API handle, created once at process start from the configured app id,
 * and the screen that currently receives WeChat callbacks.
 */
package com.galrilor.kiss;

import android.app.Application;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MyApplication extends Application {

    /** 微信接口 */
    public static IWXAPI WXAPI;

    /** 接收微信回调的界面 */
    public static IWXAPIEventHandler WX_LISTENER;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity, so screens can use WXAPI.
        WXAPI = WXAPIFactory.createWXAPI(this, MyConfig.WX_APP_ID, true);
    }
}
