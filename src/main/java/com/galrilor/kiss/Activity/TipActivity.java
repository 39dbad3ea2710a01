/*
 * Shows the "Message" string extra from the launching intent and can only be closed with its close
 * button. Touches outside the window do not finish it, and Back is overridden to do nothing.
 */
package com.galrilor.kiss.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galrilor.kiss.Base.BaseActivity;
import com.galrilor.kiss.R;

public class TipActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip);

        ((TextView)findViewById(R.id.Activity_Tip_Txt_Message)).setText(getIntent().getStringExtra("Message"));
        findViewById(R.id.Activity_Tip_Btn_Close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        setFinishOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
    }
}
