/*
 * Base class for the app tests. Before each test it starts the server, clears MyContext's cache
 * and builds a fresh Phone. After each test it clears the wechat.errCode and wechat.openid
 * properties, so one test's settings do not reach the next. The helpers wrap Phone: loginAs saves
 * an OpenID and launches, waitFor polls the top activity, and view and text read from the top
 * activity's window.
 */
package com.galrilor.kiss;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.galrilor.kiss.Activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Phone;
import standin.StandInServer;

/** Each test runs the app on the stand-in phone against a freshly seeded stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StandInServer server;
    protected Phone phone;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        // The cache is cleared before the Phone launches anything, so no screen sees data cached
        // by an earlier test.
        MyContext.clearCache();
        phone = new Phone();
    }

    @After
    public void clearSettings() {
        System.clearProperty("wechat.errCode");
        System.clearProperty("wechat.openid");
    }

    /**
     * This is the preferences file that Launcher also writes WX_OpenID to. An OpenID stored here
     * starts the app as a returning user.
     */
    protected SharedPreferences startPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Activity.StartActivity", Context.MODE_PRIVATE);
    }

    /** Starts the app as a returning user and waits for MainActivity. */
    protected void loginAs(String openid) {
        startPrefs().edit().putString("WX_OpenID", openid).commit();
        phone.launch();
        waitFor(MainActivity.class);
    }

    protected void waitFor(final Class<?> screen) {
        // Polls for up to 8000 ms; if time runs out, the failure message carries the current
        // screen dump.
        assertTrue(screen.getSimpleName() + " expected, got\n" + phone.screen(), phone.until(() -> screen.isInstance(phone.top()), 8000));
    }

    protected void tapAndWaitFor(String tap, Class<?> screen) {
        phone.tap(tap);
        waitFor(screen);
    }

    protected <T extends View> T view(int id) {
        // Searches only the top activity, not an open dialog; the cast to T is unchecked, so a
        // wrong type fails where the caller uses it.
        return phone.top().findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }
}
