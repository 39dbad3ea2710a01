/*
 * UI tests of the launch screen. They cover a returning user's login and config load, a new user's
 * WeChat sign-in that gets the same account back after local data is cleared, and the update
 * screen for a newer server version. They also cover the screen ad countdown, an unknown stored
 * openid, the load-failure dialog with retry and exit, and the toasts for WeChat refusals and a
 * bad login code. An openid stored in the start screen's preferences makes login run without the
 * button.
 */
package com.galrilor.kiss.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galrilor.kiss.AppTest;
import com.galrilor.kiss.MyContext;
import com.galrilor.kiss.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import standin.Phone;

public class StartActivityTest extends AppTest {

    @Test
    public void returningUserLogsInLoadsConfigAndOpensMain() {
        loginAs("oWx_xiaoming");
        assertEquals("小明", MyContext.USER_DATA.getNick());
        assertEquals("http://server.example/cdn/", MyContext.CONFIG.getCDN());
    }

    @Test
    public void newUserSignsInWithWeChatAndKeepsTheAccountNextTime() {
        phone.launch();
        assertEquals(View.VISIBLE, view(R.id.Activity_Start_Layout_Login).getVisibility());
        tapAndWaitFor("Activity_Btn_LoginWx", MainActivity.class);
        assertEquals("oWx_newcomer", MyContext.USER_DATA.getOpenID());
        // The new openid is kept in preferences under WX_OpenID.
        assertEquals("oWx_newcomer", startPrefs().getString("WX_OpenID", ""));
        int id = MyContext.USER_DATA.getID();

        // After the preferences are cleared, signing in again with the same openid must return the
        // same account id.
        startPrefs().edit().clear().commit();
        phone.tap("back").launch();
        tapAndWaitFor("Activity_Btn_LoginWx", MainActivity.class);
        assertEquals(id, MyContext.USER_DATA.getID());
    }

    @Test
    public void newerServerVersionOpensUpdateInsteadOfMain() {
        // Server VersionCode 2 is newer than the installed app, so the launch opens UpdateActivity
        // instead of main.
        server.config().addProperty("VersionCode", 2);
        startPrefs().edit().putString("WX_OpenID", "oWx_xiaoming").commit();
        phone.launch();
        waitFor(UpdateActivity.class);
    }

    @Test
    public void screenAdCountsDownThenOpensMain() {
        server.config().addProperty("ADScreen", true);
        startPrefs().edit().putString("WX_OpenID", "oWx_xiaoming").commit();
        phone.launch();
        // The ad countdown shows a single digit from 1 to 5 while the start screen stays on top.
        assertTrue(phone.until(() -> text(R.id.RS_Time).matches("[1-5]"), 5000));
        assertTrue(phone.top() instanceof StartActivity);
        waitFor(MainActivity.class);
    }

    @Test
    public void unregisteredOpenIdShowsTheLoginPanelAgain() {
        startPrefs().edit().putString("WX_OpenID", "oWx_nobody").commit();
        phone.launch();
        assertTrue(phone.until(() -> view(R.id.Activity_Start_Layout_Login).getVisibility() == View.VISIBLE, 5000));
        // The unknown openid is overwritten with an empty string, not removed.
        assertEquals("", startPrefs().getString("WX_OpenID", null));
    }

    @Test
    public void failedLoadShowsDialogWhoseRetryLogsInAgainAndExitCloses() throws Exception {
        String port = System.getProperty("https.proxyPort");
        // A port bound and closed at once has nothing listening, so pointing the HTTPS proxy port
        // at it makes requests fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        startPrefs().edit().putString("WX_OpenID", "oWx_xiaoming").commit();
        phone.launch();
        assertTrue(phone.until(() -> phone.dialog() != null, 5000));
        assertEquals("[数据加载失败, 重试, 退出]", Phone.texts(phone.dialog().getWindow().getDecorView()).toString());
        phone.tap("退出");
        // Exit closes the start screen, leaving no activity.
        assertNull(phone.top());

        phone.launch();
        assertTrue(phone.until(() -> phone.dialog() != null, 5000));
        // Restoring the proxy port before Retry lets the second login reach the server.
        System.setProperty("https.proxyPort", port);
        tapAndWaitFor("重试", MainActivity.class);
    }

    @Test
    public void weChatRefusalsAndBadCodesToast() {
        phone.launch();
        // Each pair is a WeChat error code and the toast it must produce; -3 falls to the text
        // that carries the code.
        String[][] cases = {{"-4", "授权失败"}, {"-2", "取消授权"}, {"-3", "授权失败-3"}};
        for (String[] c : cases) {
            System.setProperty("wechat.errCode", c[0]);
            phone.tap("Activity_Btn_LoginWx");
            assertTrue(c[1], phone.until(() -> c[1].equals(ShadowToast.getTextOfLatestToast()), 3000));
        }
        System.clearProperty("wechat.errCode");
        // With no error code, an openid the server does not know must toast the failure code and
        // leave the start screen in front.
        System.setProperty("wechat.openid", "oWx_nobody");
        phone.tap("Activity_Btn_LoginWx");
        assertTrue(phone.until(() -> "登陆失败:40029".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(phone.top() instanceof StartActivity);
    }
}
