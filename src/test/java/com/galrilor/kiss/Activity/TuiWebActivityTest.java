/*
 * Opens the share page from the main screen's Item2 button and checks the exact URL its WebView
 * loaded. It then taps each of the two share buttons and checks that each one sends an intent to
 * WXEntryActivity, before closing back to the page.
 */
package com.galrilor.kiss.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.galrilor.kiss.AppTest;
import com.galrilor.kiss.R;
import com.galrilor.kiss.wxapi.WXEntryActivity;

import org.junit.Test;

public class TuiWebActivityTest extends AppTest {

    @Test
    public void showsTheSharePageAndSharesItToWeChat() {
        loginAs("oWx_xiaoming");
        tapAndWaitFor("Activity_Main_Btn_Item2", TuiWebActivity.class);
        assertEquals("http://server.example/app/Share.php?U=1", shadowOf((WebView) view(R.id.Activity_TuiWeb_Web)).getLastLoadedUrl());
        tapAndWaitFor("Activity_TuiWeb_Btn_Share", ShareActivity.class);
        for (String button : new String[]{"Activity_Share_Btn_Wx", "Activity_Share_Btn_WxFriend"}) {
            // Clearing the list first makes index 0 the intent this tap produced, not one left
            // over from opening the earlier screens.
            phone.started.clear();
            phone.tap(button);
            Intent sent = phone.started.get(0);
            assertEquals(WXEntryActivity.class.getName(), sent.getComponent().getClassName());
            // With a default of true, the check fails both when the extra is missing and when it
            // is true, so each share must mark its request as not an authorization.
            assertFalse(sent.getBooleanExtra("_wxapi_auth", true));
        }
        tapAndWaitFor("Activity_Share_Btn_Close", TuiWebActivity.class);
    }
}
