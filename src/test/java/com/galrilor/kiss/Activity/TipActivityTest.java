/*
 * Checks that TipActivity, started with a Message extra over the signed-in main screen, shows that
 * text, stays open when back is pressed and goes back to MainActivity only through its close
 * button.
 */
package com.galrilor.kiss.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galrilor.kiss.AppTest;
import com.galrilor.kiss.R;

import org.junit.Test;

public class TipActivityTest extends AppTest {

    @Test
    public void showsTheMessageAndClosesOnItsButtonOnly() {
        loginAs("oWx_xiaoming");
        phone.top().startActivity(new Intent(phone.top(), TipActivity.class).putExtra("Message", "提示"));
        waitFor(TipActivity.class);
        assertEquals("提示", text(R.id.Activity_Tip_Txt_Message));
        phone.tap("back");
        assertTrue(phone.top() instanceof TipActivity);
        tapAndWaitFor("Activity_Tip_Btn_Close", MainActivity.class);
    }
}
