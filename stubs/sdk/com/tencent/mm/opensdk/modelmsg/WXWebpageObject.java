/* Stand-in for the WeChat Open SDK (not served with isWXAppSupportAPI): only what the app uses. */
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
