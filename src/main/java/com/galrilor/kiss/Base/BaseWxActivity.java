/*
 * Base for screens that share a web page to WeChat. While resumed, it registers itself as the
 * app-wide WeChat callback handler. Both share methods build the same webpage message and send it
 * through the app's IWXAPI, differing only in the scene. Subclasses must supply onComplete for a
 * share's outcome and type.
 */
package com.galrilor.kiss.Base;

import com.galrilor.kiss.MyApplication;
import com.galrilor.kiss.Utils.ShareType;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 能分享到微信的界面，显示时接收微信的回调
 */
public abstract class BaseWxActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume so that the screen now in front receives callbacks; it is not
        // cleared when the screen pauses.
        MyApplication.WX_LISTENER = this;
    }

    /**
     * 分享给微信好友
     */
    public void shareWXFriend(String url, String title, String des) {
        share(url, title, des, SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * 分享到朋友圈
     */
    public void shareWXTimeLine(String url, String title, String des) {
        share(url, title, des, SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * Link, title and description go into a WXMediaMessage wrapped in a SendMessageToWX request;
     * scene selects chat or timeline.
     */
    private void share(String url, String title, String des, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = des;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = scene;
        // Needs the WXAPI created in MyApplication.onCreate.
        MyApplication.WXAPI.sendReq(req);
    }

    protected abstract void onComplete(boolean isSuccess, ShareType type);
}
