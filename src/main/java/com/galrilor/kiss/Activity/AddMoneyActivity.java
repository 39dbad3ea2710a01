/*
 * Shows the amount passed in the "Money" extra as a signed yuan figure and hands it to
 * USER_DATA.changeMoney as soon as the screen is created. The close button only finishes the
 * screen.
 */
package com.galrilor.kiss.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galrilor.kiss.Base.BaseActivity;
import com.galrilor.kiss.MyContext;
import com.galrilor.kiss.R;

public class AddMoneyActivity extends BaseActivity implements View.OnClickListener {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_money);
        // A missing extra reads as 0, so the screen shows +0.00元; 0.3 shows +0.30元.
        double money = getIntent().getDoubleExtra("Money", 0);
        ((TextView) findViewById(R.id.Activity_AddMoney_Txt_Money)).setText(String.format("+%.2f元", money));
        // The amount is narrowed to float here, while the text above formats the double.
        MyContext.USER_DATA.changeMoney((float) money);
        findViewById(R.id.Activity_AddMoney_Btn_Close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
