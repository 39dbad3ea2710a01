/*
 * Stand-in for the WeChat Open SDK: it plays the WeChat app, installed and supported. sendReq
 * answers by starting the app's .wxapi.WXEntryActivity with the answer in the intent; handleIntent
 * reads it back and calls onResp. Settings (system properties): wechat.openid is the signed-in
 * WeChat user (an auth code is made from it), wechat.errCode the user's answer (0 = OK).
 */
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.UUID;

public final class WXAPIFactory {

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            public boolean isWXAppInstalled() {
                return true;
            }

            public boolean isWXAppSupportAPI() {
                return true;
            }

            public boolean sendReq(BaseReq req) {
                int errCode = Integer.getInteger("wechat.errCode", BaseResp.ErrCode.ERR_OK);
                Intent intent = new Intent().setComponent(new ComponentName(context, context.getPackageName() + ".wxapi.WXEntryActivity"))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("_wxapi_auth", req instanceof SendAuth.Req)
                        .putExtra("_wxapi_errcode", errCode);
                if (req instanceof SendAuth.Req && errCode == BaseResp.ErrCode.ERR_OK)
                    intent.putExtra("_wxapi_code", "CODE_" + System.getProperty("wechat.openid", "oWx_newcomer") + "_" + UUID.randomUUID());
                context.startActivity(intent);
                return true;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                BaseResp resp;
                if (intent.getBooleanExtra("_wxapi_auth", false)) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra("_wxapi_code");
                    resp = auth;
                } else {
                    resp = new SendMessageToWX.Resp();
                }
                resp.errCode = intent.getIntExtra("_wxapi_errcode", BaseResp.ErrCode.ERR_COMM);
                if (handler != null)
                    handler.onResp(resp);
                return handler != null;
            }
        };
    }
}
