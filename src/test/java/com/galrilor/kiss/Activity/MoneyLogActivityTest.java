/*
 * UI tests of the wallet and income log. They cover the balance and the text of the first log row,
 * page-by-page loading as the list is scrolled to its end, and the tip shown to a user with no
 * income.
 */
package com.galrilor.kiss.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.galrilor.kiss.AppTest;
import com.galrilor.kiss.R;
import com.google.gson.JsonObject;

import org.junit.Test;

public class MoneyLogActivityTest extends AppTest {

    private void openLog(String openid) {
        loginAs(openid);
        tapAndWaitFor("Activity_Main_Btn_Item3", ExChangeActivity.class);
        tapAndWaitFor("Activity_ExChange_Btn_MoneyLog", MoneyLogActivity.class);
    }

    @Test
    public void walletShowsTheBalanceAndTheLogListsTheIncome() {
        loginAs("oWx_xiaoming");
        tapAndWaitFor("Activity_Main_Btn_Item3", ExChangeActivity.class);
        assertEquals("12.50元", text(R.id.Activity_ExChange_Txt_Money));
        tapAndWaitFor("Activity_ExChange_Btn_MoneyLog", MoneyLogActivity.class);
        assertTrue(phone.until(() -> ((ListView) view(R.id.Activity_MoneyLog_List_Data)).getChildCount() == 2, 3000));
        View first = ((ListView) view(R.id.Activity_MoneyLog_List_Data)).getChildAt(0);
        // Phone.texts lists a row's text views in order: mark, signed amount and creation time.
        assertEquals("[好友红包 小红, +0.30元, 2026-12-02 09:00:00]", standin.Phone.texts(first).toString());
    }

    @Test
    public void scrollingToTheEndLoadsPagesUntilOneAddsNothing() throws InterruptedException {
        // 23 entries added to the fixture's 2 make 25, so pages of 10 load as 10, 20 and 25 rows.
        for (int i = 0; i < 23; i++) {
            JsonObject log = new JsonObject();
            log.addProperty("HeadUrl", "head/0.png");
            log.addProperty("Mark", "土豪红包");
            log.addProperty("Money", 0.1);
            log.addProperty("CreateTime", "2026-12-03 10:00:00");
            server.user("oWx_xiaoming").getAsJsonArray("Log").add(log);
        }
        openLog("oWx_xiaoming");
        final MoneyLogActivity activity = (MoneyLogActivity) phone.top();
        final ListView list = view(R.id.Activity_MoneyLog_List_Data);
        // Page 4 returns nothing, so the page stays at 4 and further scrolling adds no rows.
        int[] counts = {10, 20, 25, 25, 25};
        int[] pages = {1, 2, 3, 4, 4};
        for (int i = 0; i < counts.length; i++) {
            final int count = counts[i], page = pages[i];
            assertTrue(count + " rows", phone.until(() -> list.getAdapter().getCount() == count && activity.getPage() == page, 3000));
            list.setSelection(count - 1);
            phone.settle(100);
            // The idle callback is called directly to trigger the end-of-list check.
            activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            // a page reaches the list on the main thread only, which this test holds meanwhile
            Thread.sleep(500);
            assertEquals(count, list.getAdapter().getCount());
        }
    }

    @Test
    public void anEmptyLogSaysSo() {
        // This fixture user has an empty log.
        openLog("oWx_xiaogang");
        assertTrue(phone.until(() -> text(R.id.Activity_MoneyLog_Txt_Tip).equals("还没有收入哦，快去抢红包吧"), 3000));
        assertEquals(View.VISIBLE, view(R.id.Activity_MoneyLog_Txt_Tip).getVisibility());
    }
}
