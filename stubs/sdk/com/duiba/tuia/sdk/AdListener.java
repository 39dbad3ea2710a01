/* Stand-in for the Tuia ad SDK's listener. */
package com.duiba.tuia.sdk;

public interface AdListener {
    void onReceiveAd();

    void onFailedToReceiveAd();

    void onLoadFailed();

    void onCloseClick();

    void onAdClick();

    void onAdExposure();
}
