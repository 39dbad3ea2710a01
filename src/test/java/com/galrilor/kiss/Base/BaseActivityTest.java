/*
 * Tests what BaseActivity gives every screen. This covers the banner and floating ad switched by
 * server config, the page statistics logged on resume and pause, and the shared top bar's title
 * and extras. It also covers the return to StartActivity when cached data is gone or the app was
 * away too long, and MyHandler's dialog and toast calls made from a background thread. Logged
 * events are read back from Robolectric's ShadowLog.
 */
package com.galrilor.kiss.Base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.galrilor.kiss.Activity.ExChangeActivity;
import com.galrilor.kiss.Activity.GetHbActivity;
import com.galrilor.kiss.Activity.MainActivity;
import com.galrilor.kiss.Activity.StartActivity;
import com.galrilor.kiss.AppTest;
import com.galrilor.kiss.MyContext;
import com.galrilor.kiss.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.Phone;

public class BaseActivityTest extends AppTest {

    /**
     * Returns true if any captured log entry matches both the tag and the message exactly;
     * Robolectric records every android.util.Log call.
     */
    private boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            if (item.tag.equals(tag) && item.msg.equals(msg))
                return true;
        return false;
    }

    @Test
    public void topBarAdsAndStatisticsFollowTheScreenAndConfig() {
        loginAs("oWx_xiaoming");
        assertEquals(View.GONE, view(R.id.AC_Banner).getVisibility());
        assertFalse(logged("Kiss", "onReceiveAd"));
        assertTrue(logged("StatService", "onResume MainActivity"));

        // After the flags change, the test leaves MainActivity and launches again, so the app
        // starts fresh with ADBanner and ADTuHaiFloat switched on.
        server.config().addProperty("ADBanner", true);
        server.config().addProperty("ADTuHaiFloat", true);
        phone.tap("back");
        loginAs("oWx_xiaoming");
        assertEquals(View.VISIBLE, view(R.id.AC_Banner).getVisibility());
        assertTrue(logged("Kiss", "onReceiveAd"));

        tapAndWaitFor("Activity_Main_Btn_Item0", GetHbActivity.class);
        assertTrue(logged("StatService", "onPause MainActivity"));
        assertEquals("土豪红包", text(R.id.Layout_Top_Txt_Title));
        assertEquals("12.50元", text(R.id.Layout_Top_Txt_Other_Text));
        assertEquals(R.drawable.top_qb, shadowOf(((ImageView) view(R.id.Layout_Top_Img_Other_Img)).getDrawable()).getCreatedFromResId());
        tapAndWaitFor("Layout_Top_Btn_Back", MainActivity.class);
        tapAndWaitFor("Activity_Main_Btn_Item3", ExChangeActivity.class);
        // On ExChangeActivity the top bar's extra image is hidden, unlike GetHbActivity, where it
        // shows R.drawable.top_qb.
        assertEquals(View.GONE, view(R.id.Layout_Top_Img_Other_Img).getVisibility());
    }

    @Test
    public void screensGoBackToStartWhenDataIsGoneOrAfterTenMinutesAsleep() {
        loginAs("oWx_xiaoming");
        // Dropping the cache under a live MainActivity leaves the next screen with no data.
        // Opening ExChange then lands on StartActivity, which goes on to MainActivity.
        MyContext.clearCache();
        tapAndWaitFor("Activity_Main_Btn_Item3", StartActivity.class);
        waitFor(MainActivity.class);

        BaseActivity main = (BaseActivity) phone.top();
        tapAndWaitFor("Activity_Main_Btn_Item3", ExChangeActivity.class);
        // Moving lastTime back by 11 × 60 × 1000 = 660000 ms puts it past the ten-minute limit.
        // Returning to this MainActivity then finishes it and opens StartActivity.
        main.lastTime -= 11 * 60 * 1000;
        tapAndWaitFor("back", StartActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void handlerShowsDialogAndToastsFromAnyThread() throws Exception {
        loginAs("oWx_xiaoming");
        // The handler is read on the main thread and then called from a plain thread, which is
        // joined before the main looper runs.
        final MyHandler handler = ((BaseActivity) phone.top()).myHandler;
        Thread t = new Thread(() -> {
            handler.showMessage("加载中");
            handler.setMessage("正在登陆");
            handler.toast("你好");
        });
        t.start();
        t.join();
        // settle(100) runs the main looper, so anything the thread's calls posted to it is done
        // before the checks.
        phone.settle(100);
        // Only the second text shows, so setMessage replaced the text that showMessage put in the
        // same dialog.
        assertEquals("[正在登陆]", Phone.texts(phone.dialog().getWindow().getDecorView()).toString());
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        t = new Thread(handler::hideMessage);
        t.start();
        t.join();
        phone.settle(100);
        // dialog() returns null once no dialog is showing, so this proves hideMessage dismissed
        // it.
        assertEquals(null, phone.dialog());
    }
}
