package com.galrilor.kiss.Activity;

import android.content.Intent;

import com.galrilor.kiss.AppTest;

import org.junit.Test;

public class HbWaitActivityTest extends AppTest {

    @Test
    public void closesWhenTheCountdownEnds() {
        loginAs("oWx_xiaoming");
        phone.top().startActivity(new Intent(phone.top(), HbWaitActivity.class).putExtra("Time", 1.5f));
        waitFor(HbWaitActivity.class);
        waitFor(MainActivity.class);
    }
}
