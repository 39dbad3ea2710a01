/*
 * Checks smaller UI pieces outside any screen flow: TipDialog's message and close-button listener,
 * ChuiLeiAdapter's rows built from ad responses, and the notification text
 * DownloadNotificationAppTask leaves after a good download and after a failed one. Each piece is
 * hosted by a bare Activity or by the application context.
 */
package com.galrilor.kiss.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobad.chuilei.BaiduChuileiResponse;
import com.galrilor.kiss.Adapter.ChuiLeiAdapter;
import com.galrilor.kiss.AppTest;
import com.galrilor.kiss.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import standin.Phone;

public class PartsTest extends AppTest {

    @Test
    public void tipDialogShowsItsMessageAndItsButtonCallsTheListener() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final DialogInterface[] closed = new DialogInterface[1];
        TipDialog dialog = new TipDialog.Builder(activity).setMessage("余额不足")
                .setCloseOnClick((d, which) -> closed[0] = which == -1 ? d : null).create();
        dialog.show();
        // The visible texts in tree order are the message and then the button's default label.
        assertEquals("[余额不足, 确定]", Phone.texts(dialog.getWindow().getDecorView()).toString());
        dialog.findViewById(R.id.Layout_Tip_Btn_Close).performClick();
        assertEquals(dialog, closed[0]);
    }

    @Test
    public void chuiLeiAdapterShowsEachTitleAndIcon() {
        ChuiLeiAdapter adapter = new ChuiLeiAdapter(RuntimeEnvironment.getApplication());
        adapter.addItem(Arrays.asList(new BaiduChuileiResponse("一", "http://server.example/cdn/head/1.png"),
                new BaiduChuileiResponse("二", "http://server.example/cdn/head/2.png")));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        assertEquals(2, adapter.getCount());
        // A null convertView makes getView inflate a fresh row; position 1 must show the second
        // response's title.
        assertEquals("二", ((TextView) adapter.getView(1, null, parent).findViewById(R.id.Item_ChuiLei_Name)).getText().toString());
        final ImageView icon = adapter.getView(0, null, parent).findViewById(R.id.Item_ChuiLei_Icon);
        // The icon loads asynchronously from the response's image URL, so the test polls until a
        // drawable is set.
        assertTrue(phone.until(() -> icon.getDrawable() != null, 5000));
    }

    @Test
    public void notificationDownloadEndsInDoneOrFailed() {
        Context app = RuntimeEnvironment.getApplication();
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        new DownloadNotificationAppTask(app, "Kiss").execute("http://server.example/cdn/kiss.apk");
        // Each task posts a notification. The test polls the content text of all notifications,
        // first for the done text and then, for the missing file, for the failed text.
        assertTrue(phone.until(() -> texts(manager).contains("下载完成"), 5000));
        new DownloadNotificationAppTask(app, "Kiss").execute("http://server.example/cdn/missing.apk");
        assertTrue(phone.until(() -> texts(manager).contains("下载失败.."), 5000));
    }

    /**
     * Collects the content text of every notification Robolectric recorded; String.valueOf turns a
     * missing text into "null" instead of throwing.
     */
    private static List<String> texts(NotificationManager manager) {
        List<String> out = new java.util.ArrayList<>();
        for (Notification n : shadowOf(manager).getAllNotifications())
            out.add(String.valueOf(shadowOf(n).getContentText()));
        return out;
    }
}
