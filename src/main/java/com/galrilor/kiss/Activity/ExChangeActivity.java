/*
 * Wallet screen. It sets its title bar, shows the logged-in user's balance to two decimals and
 * opens MoneyLogActivity from its log button.
 */
package com.galrilor.kiss.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galrilor.kiss.Base.BaseActivity;
import com.galrilor.kiss.MyContext;
import com.galrilor.kiss.R;

public class ExChangeActivity extends BaseActivity implements View.OnClickListener {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ex_change);
        setTopTitle("我的钱包");
        setOtherImg(-1);
        findViewById(R.id.Activity_ExChange_Btn_MoneyLog).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The balance is refreshed on every resume rather than once in onCreate, so a change made
        // while another screen was in front is shown on return. With no user, the text keeps its
        // layout value.
        if (MyContext.USER_DATA != null) {
            ((TextView) findViewById(R.id.Activity_ExChange_Txt_Money)).setText(String.format("%.2f元", MyContext.USER_DATA.getMoney()));
        }
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(this, MoneyLogActivity.class));
    }
}
