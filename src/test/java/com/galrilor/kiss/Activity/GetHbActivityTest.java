/*
 * UI tests of the envelope-opening screen. They cover the full flow from opening to sharing, with
 * the money credited on client and server and the counter advancing. They also cover the hour-long
 * wait that follows and its end once the server's HbTime is cleared, an answer that arrives after
 * the card flip, and a refused open whose server text is toasted.
 */
package com.galrilor.kiss.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrilor.kiss.AppTest;
import com.galrilor.kiss.MyContext;
import com.galrilor.kiss.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GetHbActivityTest extends AppTest {

    /**
     * Joins the text of every child in the number row, so digits 1, 0, 2 and 4 read as 1024.
     */
    private String digits() {
        LinearLayout num = view(R.id.Activity_GetHb_Layout_HbNum);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < num.getChildCount(); i++)
            sb.append(((TextView) num.getChildAt(i)).getText());
        return sb.toString();
    }

    @Test
    public void opensTheEnvelopeAndSharingItAddsTheMoney() {
        loginAs("oWx_xiaoming");
        tapAndWaitFor("Activity_Main_Btn_Item0", GetHbActivity.class);
        assertTrue(phone.until(() -> digits().equals("1024"), 3000));
        assertEquals(View.VISIBLE, view(R.id.Activity_GetHb_Txt_Tip).getVisibility());

        tapAndWaitFor("Activity_GetHb_Btn_Open", HbResultActivity.class);
        String amount = text(R.id.Activity_HbResult_Txt_Money);
        // The first open here is marked as the first share; HbResultActivityTest checks that a
        // later one is not.
        assertTrue(((HbResultActivity) phone.top()).isFirstShare);
        tapAndWaitFor("Activity_HbResult_Btn_Share", AddMoneyActivity.class);
        assertEquals("+" + amount + "元", text(R.id.Activity_AddMoney_Txt_Money));
        // The client balance is updated when AddMoneyActivity is created, while the server's is
        // polled because it changes asynchronously.
        assertEquals(12.5 + Double.parseDouble(amount), MyContext.USER_DATA.getMoney(), 0.001);
        assertTrue(phone.until(() -> Math.abs(server.user("oWx_xiaoming").get("Money").getAsDouble() - 12.5 - Double.parseDouble(amount)) < 0.001, 3000));

        tapAndWaitFor("Activity_AddMoney_Btn_Close", GetHbActivity.class);
        // Back on the opening screen, a countdown just under one hour is shown and the counter has
        // moved from 1024 to 1025.
        assertTrue(phone.until(() -> view(R.id.Activity_GetHb_Txt_Time).getVisibility() == View.VISIBLE
                && text(R.id.Activity_GetHb_Txt_Time).matches(".*00:59:\\d\\d") && digits().equals("1025"), 4000));
        // While the countdown runs, Open leads to the wait screen instead of the result screen.
        tapAndWaitFor("Activity_GetHb_Btn_Open", HbWaitActivity.class);
        assertTrue(phone.until(() -> text(R.id.Activity_HbWait_Txt_Time).matches("倒计时  00:59:\\d\\d"), 3000));
        tapAndWaitFor("Activity_HbWait_Btn_Share", TuiWebActivity.class);

        // the server's countdown is over when the screen comes back: the envelope opens again
        server.user("oWx_xiaoming").addProperty("HbTime", 0);
        phone.tap("back");
        assertTrue(phone.until(() -> phone.top() instanceof GetHbActivity && view(R.id.Activity_GetHb_Txt_Tip).getVisibility() == View.VISIBLE, 3000));
        tapAndWaitFor("Activity_GetHb_Btn_Open", HbResultActivity.class);
    }

    @Test
    public void anAnswerSlowerThanTheFlipStillOpensTheEnvelope() {
        loginAs("oWx_xiaoming");
        tapAndWaitFor("Activity_Main_Btn_Item0", GetHbActivity.class);
        phone.settle(500);
        // Tapping and settling for 1.5 seconds while holding the server object's lock holds its
        // answer back until after that wait; the result screen must still open afterwards.
        synchronized (server) {
            phone.tap("Activity_GetHb_Btn_Open").settle(1500);
        }
        waitFor(HbResultActivity.class);
    }

    @Test
    public void serverRefusalToastsItsText() {
        loginAs("oWx_xiaoming");
        tapAndWaitFor("Activity_Main_Btn_Item0", GetHbActivity.class);
        phone.settle(500);
        // An HbTime one minute ahead makes the server refuse the open; its text must be toasted
        // and the screen must stay in front.
        server.user("oWx_xiaoming").addProperty("HbTime", System.currentTimeMillis() + 60000);
        phone.tap("Activity_GetHb_Btn_Open");
        assertTrue(phone.until(() -> "红包还在准备中".equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertTrue(phone.top() instanceof GetHbActivity);
    }
}
