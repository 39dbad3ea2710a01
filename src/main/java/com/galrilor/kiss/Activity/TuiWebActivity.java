/*
 * Promotion screen. For a logged-in user, it loads the configured share page in a WebView with the
 * user's id as the U query parameter; its button opens ShareActivity.
 */
package com.galrilor.kiss.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.galrilor.kiss.Base.BaseActivity;
import com.galrilor.kiss.MyContext;
import com.galrilor.kiss.R;

public class TuiWebActivity extends BaseActivity implements View.OnClickListener {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tui_web);
        setTopTitle("推广赚钱");
        setOtherImg(-1);
        // With no user, nothing is loaded. A user id of 7 loads the share URL followed by ?U=7.
        if (MyContext.USER_DATA != null) {
            ((WebView) findViewById(R.id.Activity_TuiWeb_Web)).loadUrl(MyContext.CONFIG.getShareUrl() + "?U=" + MyContext.USER_DATA.getID());
        }
        findViewById(R.id.Activity_TuiWeb_Btn_Share).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(this, ShareActivity.class));
    }
}
