/*
 * Checks that a wait screen given 3 seconds keeps counting while a tip screen covers it, so that
 * dismissing the tip lands on the main screen.
 */
package com.galrilor.kiss.Activity;

import android.content.Intent;

import com.galrilor.kiss.AppTest;

import org.junit.Test;

public class HbWaitActivityTest extends AppTest {

    @Test
    public void closesWhenTheCountdownEnds() {
        loginAs("oWx_xiaoming");
        // Time is a float count of seconds.
        phone.top().startActivity(new Intent(phone.top(), HbWaitActivity.class).putExtra("Time", 3f));
        waitFor(HbWaitActivity.class);
        // the countdown goes on after another screen covered it for a while
        phone.top().startActivity(new Intent(phone.top(), TipActivity.class).putExtra("Message", "提示"));
        waitFor(TipActivity.class);
        phone.tap("Activity_Tip_Btn_Close");
        waitFor(MainActivity.class);
    }
}
