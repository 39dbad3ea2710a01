/*
 * Drives UpdateActivity by serving a higher VersionCode and launching as a returning user. One
 * test forces the update, downloads it and hands the file to the installer. The other makes the
 * update optional, has its download fail, and then cancels.
 */
package com.galrilor.kiss.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.galrilor.kiss.AppTest;
import com.galrilor.kiss.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class UpdateActivityTest extends AppTest {

    /**
     * VersionCode and VersionMust are set on the server before launch. The saved OpenID skips
     * sign-in, and the release-note check confirms UpdateActivity shows the served notes.
     */
    private void openUpdate(boolean must) {
        server.config().addProperty("VersionCode", 2);
        server.config().addProperty("VersionMust", must);
        startPrefs().edit().putString("WX_OpenID", "oWx_xiaoming").commit();
        phone.launch();
        waitFor(UpdateActivity.class);
        assertEquals("版本:1.1\n修复已知问题", text(R.id.Activity_Update_Txt_Mark));
    }

    @Test
    public void forcedUpdateDownloadsAndOpensTheInstallerButCannotBeLeft() {
        openUpdate(true);
        assertEquals(View.GONE, view(R.id.Activity_Update_Btn_Cancel).getVisibility());
        phone.tap("back");
        assertTrue(phone.top() instanceof UpdateActivity);

        phone.tap("Activity_Update_Btn_OK");
        // Waits until the newest started intent is one outside the app's package, which marks the
        // installer apart from the app's own screens; 5000 ms bounds the download.
        assertTrue(phone.until(() -> !phone.started.isEmpty() && !phone.inApp(phone.started.get(phone.started.size() - 1)), 5000));
        Intent installer = phone.started.get(phone.started.size() - 1);
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The file the installer intent points to must hold 64 × 1024 = 65536 bytes, the whole
        // served body.
        assertEquals(64 * 1024, new File(installer.getData().getPath()).length());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("已下载成功，请安装试用"));
        assertEquals("重新下载", text(R.id.Activity_Update_Btn_OK));
    }

    @Test
    public void failedDownloadOffersToDownloadAgainAndCancelCloses() {
        server.config().addProperty("VersionUrl", "http://server.example/cdn/missing.apk");
        openUpdate(false);
        int sent = phone.started.size();
        phone.tap("Activity_Update_Btn_OK");
        assertTrue(phone.until(() -> text(R.id.Activity_Update_Btn_OK).equals("重新下载"), 5000));
        // The count is unchanged, so the failed download started nothing, not even the installer.
        assertEquals(sent, phone.started.size());
        phone.tap("Activity_Update_Btn_Cancel");
        // Cancel is allowed here because VersionMust was false; it leaves StartActivity on top.
        assertTrue(phone.top() instanceof StartActivity);
    }
}
