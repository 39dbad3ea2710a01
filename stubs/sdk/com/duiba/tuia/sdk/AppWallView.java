/* Stand-in for the Tuia floating-wall ad: a plain view that shows a square and reports a received ad once loaded. */
package com.duiba.tuia.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AppWallView extends View {
    private AdListener listener;

    public AppWallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String slotId) {
        setBackgroundColor(0xFFFFE082);
        if (listener != null)
            listener.onReceiveAd();
    }
}
