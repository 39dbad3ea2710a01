/*
 * UI tests of the friend envelope screen, driven through AppTest's phone and a test server whose
 * user records the tests read and edit. They check that a status-0 friend opens the result screen
 * with the right extras, and that sharing credits the balance and turns that friend to status 1.
 * They also check that a newly listed friend is placed apart from an existing one, and that a
 * waiting friend switches to status 0 when its deadline passes.
 */
package com.galrilor.kiss.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AbsoluteLayout;

import com.galrilor.kiss.AppTest;
import com.galrilor.kiss.Data.FriendData;
import com.galrilor.kiss.MyContext;
import com.galrilor.kiss.R;
import com.galrilor.kiss.Utils.FriendItem;
import com.galrilor.kiss.Utils.FriendLayout;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.List;

public class FriendActivityTest extends AppTest {

    /**
     * Finds the on-screen item for a friend id; null until the list has loaded and been placed.
     */
    private FriendItem item(int friendID) {
        return ((FriendLayout) view(R.id.Activity_Friend_Layout_Friend)).findItem(friendID);
    }

    @Test
    public void opensALitFriendEnvelopeAndItsShareStartsTheCountdown() {
        loginAs("oWx_xiaoming");
        tapAndWaitFor("Activity_Main_Btn_Item1", FriendActivity.class);
        // The list loads on a worker thread and is placed after layout, so the test polls for up
        // to 3 seconds.
        assertTrue(phone.until(() -> item(2) != null && item(3) != null, 3000));
        // In the fixture, friend 2 starts at status 0 and friend 3 at status 1.
        assertEquals(0, item(2).getFriendData().getStatus(), 0);
        assertEquals(1, item(3).getFriendData().getStatus(), 0);

        phone.tap("小红");
        waitFor(HbResultActivity.class);
        Intent intent = phone.top().getIntent();
        assertEquals(2, intent.getIntExtra("FriendID", 0));
        assertEquals("http://server.example/cdn/head/2.png", intent.getStringExtra("HeadUrl"));
        // The expected amount is read from the server record rather than written into the test.
        double money = server.user("oWx_xiaoming").getAsJsonObject("Friends").getAsJsonObject("2").get("Money").getAsDouble();
        assertEquals(money, intent.getDoubleExtra("Money", 0), 0.001);

        tapAndWaitFor("Activity_HbResult_Btn_Share", AddMoneyActivity.class);
        tapAndWaitFor("Activity_AddMoney_Btn_Close", FriendActivity.class);
        // Closing AddMoneyActivity resumes FriendActivity, whose reload brings friend 2 back as
        // status 1. 12.5 is the fixture user's starting balance.
        assertTrue(phone.until(() -> item(2).getFriendData().getStatus() == 1, 3000));
        assertEquals(12.5 + money, server.user("oWx_xiaoming").get("Money").getAsDouble(), 0.001);
    }

    @Test
    public void aNewFriendTakesAFreeSlot() {
        loginAs("oWx_xiaoming");
        tapAndWaitFor("Activity_Main_Btn_Item1", FriendActivity.class);
        assertTrue(phone.until(() -> item(2) != null && item(3) != null, 3000));
        // The list repeats friend 2 and adds friend 9, whose place must not overlap friend 3.
        List<FriendData> fds = MyContext.getGson().fromJson("[{\"FriendID\":2,\"Status\":0},{\"FriendID\":9,\"Mark\":\"小九\",\"Status\":0}]",
                new TypeToken<List<FriendData>>() {}.getType());
        ((FriendLayout) view(R.id.Activity_Friend_Layout_Friend)).addFriends(fds);
        AbsoluteLayout.LayoutParams a = (AbsoluteLayout.LayoutParams) item(3).getLayout().getLayoutParams();
        AbsoluteLayout.LayoutParams b = (AbsoluteLayout.LayoutParams) item(9).getLayout().getLayoutParams();
        // The items count as apart when the x or the y gap is at least 15dp in pixels.
        assertTrue(Math.max(Math.abs(a.x - b.x), Math.abs(a.y - b.y)) >= MyContext.dip2px(phone.top(), 15));
    }

    @Test
    public void aCountdownLightsUpAtZero() {
        JsonObject wait = new JsonObject();
        // Time is an epoch-millisecond deadline 6 seconds ahead, so friend 3 starts out waiting.
        wait.addProperty("Time", System.currentTimeMillis() + 6000);
        wait.addProperty("Money", 0.2);
        server.user("oWx_xiaoming").getAsJsonObject("Friends").add("3", wait);
        loginAs("oWx_xiaoming");
        tapAndWaitFor("Activity_Main_Btn_Item1", FriendActivity.class);
        assertTrue(phone.until(() -> item(3) != null, 3000));
        assertEquals(1, item(3).getFriendData().getStatus(), 0);
        // 8 seconds allows the 6-second deadline plus time for the one-second ticks to show the
        // change.
        assertTrue(phone.until(() -> item(3).getFriendData().getStatus() == 0, 8000));
    }
}
