/*
 * UI tests of the envelope result screen. They cover a share that WeChat reports as failed, with
 * the screens and server state that follow, and whether a second envelope opened after a
 * successful share still counts as the first share.
 */
package com.galrilor.kiss.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galrilor.kiss.AppTest;
import com.galrilor.kiss.R;

import org.junit.Test;

public class HbResultActivityTest extends AppTest {

    private void openEnvelope() {
        // HbTime 0 removes any server wait, so the envelope opens at once.
        server.user("oWx_xiaoming").addProperty("HbTime", 0);
        tapAndWaitFor("Activity_Main_Btn_Item0", GetHbActivity.class);
        tapAndWaitFor("Activity_GetHb_Btn_Open", HbResultActivity.class);
    }

    @Test
    public void failedShareShowsThePanelThenReportsFalseAndOpensTip() {
        loginAs("oWx_xiaoming");
        // The property makes the test's WeChat answer the share with error code -3.
        System.setProperty("wechat.errCode", "-3");
        openEnvelope();
        phone.tap("Activity_HbResult_Btn_Share");
        // A failed share hides the money panel, shows the failure panel and relabels the button.
        assertEquals(View.VISIBLE, view(R.id.Activity_HbResult_Layout_Failed).getVisibility());
        assertEquals(View.GONE, view(R.id.Activity_HbResult_Layout_Money).getVisibility());
        assertEquals("确认并分享", text(R.id.Activity_HbResult_Btn_Share));
        tapAndWaitFor("确认并分享", TipActivity.class);
        assertEquals("红包领取失败!\n必须分享才能取红包", text(R.id.Activity_Tip_Txt_Message));
        // Confirming opens the tip; the server still starts its wait, and the balance stays at the
        // starting 12.5.
        assertTrue(phone.until(() -> server.user("oWx_xiaoming").get("HbTime").getAsLong() > System.currentTimeMillis(), 3000));
        assertEquals(12.5, server.user("oWx_xiaoming").get("Money").getAsDouble(), 0);

        tapAndWaitFor("Activity_Tip_Btn_Close", GetHbActivity.class);
        tapAndWaitFor("back", MainActivity.class);
        openEnvelope();
        // Back first switches a fresh result screen into the failed state, and a second back opens
        // the tip.
        phone.tap("back");
        assertEquals("确认并分享", text(R.id.Activity_HbResult_Btn_Share));
        tapAndWaitFor("back", TipActivity.class);
    }

    @Test
    public void laterSharesOfTheDayGoToAFriend() {
        loginAs("oWx_xiaoming");
        openEnvelope();
        tapAndWaitFor("Activity_HbResult_Btn_Share", AddMoneyActivity.class);
        tapAndWaitFor("Activity_AddMoney_Btn_Close", GetHbActivity.class);
        tapAndWaitFor("back", MainActivity.class);
        openEnvelope();
        // After a successful share, the next envelope is no longer the first share.
        assertFalse(((HbResultActivity) phone.top()).isFirstShare);
    }
}
