/*
 * Checks that DownloadImageTask puts a downloaded avatar into an ImageView and that
 * MyContext.downFile keeps the file under MyConfig.FILE_PATH. It checks that downFile returns the
 * kept file again with the network cut off, and that a missing image leaves the load_img
 * placeholder.
 */
package com.galrilor.kiss.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.galrilor.kiss.AppTest;
import com.galrilor.kiss.MyConfig;
import com.galrilor.kiss.MyContext;
import com.galrilor.kiss.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;

public class DownloadImageTaskTest extends AppTest {

    @Test
    public void avatarsAreDownloadedOnceAndAFailureShowsLoadImg() throws Exception {
        // The nanoTime query string makes the URL new on every run, so the first download cannot
        // find a file kept from before.
        String url = "http://server.example/cdn/head/1.png?t=" + System.nanoTime();
        ImageView img = new ImageView(RuntimeEnvironment.getApplication());
        new DownloadImageTask(RuntimeEnvironment.getApplication(), img).execute(url);
        assertTrue(phone.until(() -> img.getDrawable() != null, 5000));
        assertNotEquals(R.drawable.load_img, shadowOf(img.getDrawable()).getCreatedFromResId());
        String path = MyContext.downFile(url);
        assertTrue(path.startsWith(MyConfig.FILE_PATH) && new File(path).length() > 0);

        String port = System.getProperty("http.proxyPort");
        // Binding port 0 picks a free port, and closing the socket at the end of the block leaves
        // nothing listening there. Pointing the proxy at that port makes any real request fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            // The same URL still returns the kept path, so it is served from disk; a new URL has
            // to fetch and therefore returns null.
            assertEquals(path, MyContext.downFile(url));
            assertNull(MyContext.downFile(url + "&again"));
        } finally {
            // The proxy setting is restored even when an assertion fails, so the rest of the run
            // reaches the server through the proxy again.
            System.setProperty("http.proxyPort", port);
        }

        ImageView missing = new ImageView(RuntimeEnvironment.getApplication());
        new DownloadImageTask(RuntimeEnvironment.getApplication(), missing).execute("http://server.example/cdn/head/none.png");
        assertTrue(phone.until(() -> missing.getDrawable() != null, 5000));
        assertEquals(R.drawable.load_img, shadowOf(missing.getDrawable()).getCreatedFromResId());
    }
}
