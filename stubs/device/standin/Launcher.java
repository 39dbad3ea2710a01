/*
 * The start: runs the app on the stand-in phone against the stand-in server. Settings (system
 * properties): taps = comma-separated view id names or texts to tap in turn ("back" presses back,
 * "wait" lets seven seconds pass); openid = a WeChat OpenID saved as if signed in before;
 * server=off leaves the stand-in server down; wechat.openid, wechat.errCode and standin.<Key> as
 * the stand-ins say. Each step prints the screen and writes target/screens/<step>.png.
 */
package standin;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void run() throws Exception {
        if (!"off".equals(System.getProperty("server")))
            StandInServer.start();
        String openid = System.getProperty("openid");
        if (openid != null)
            RuntimeEnvironment.getApplication().getSharedPreferences("Activity.StartActivity", Context.MODE_PRIVATE)
                    .edit().putString("WX_OpenID", openid).commit();
        Phone phone = new Phone().launch().settle(3000);
        show(phone, 0, "start");
        int step = 1;
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.isEmpty())
                continue;
            if (tap.equals("wait"))
                phone.settle(7000);
            else
                phone.tap(tap).settle(3000);
            show(phone, step++, tap);
        }
    }

    private static void show(Phone phone, int step, String what) throws Exception {
        System.out.println("-- step " + step + ": " + what);
        System.out.print(phone.screen());
        for (Intent intent : phone.started)
            if (!phone.inApp(intent))
                System.out.println("started outside the app: " + intent);
        phone.started.clear();
        if (phone.top() != null)
            phone.png(new File("target/screens/" + step + ".png"));
    }
}
