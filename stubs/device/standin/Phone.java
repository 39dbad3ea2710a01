/*
 * Stand-in for the phone: Robolectric is the app's host. It starts the app at its launcher
 * activity, follows the activities the app starts and finishes (pausing, stopping, resuming and
 * destroying them as a phone would), taps views by id name or by text (the clickable view around it), and describes the screen
 * (activity, visible texts, the last toast if a new one showed, open dialog) or draws it to a PNG.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

public final class Phone {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<Activity, String> states = new IdentityHashMap<>();
    /** Every activity intent the app sent, in order; those for other apps (the installer) go no further. */
    public final List<Intent> started = new ArrayList<>();
    private int toastsSeen = 0;

    /** Starts the app at the launcher activity of its manifest. */
    public Phone launch() {
        // Frames run only as the phone moves its clock, so an animation lasts its time.
        ShadowChoreographer.setPaused(true);
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return settle(300);
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Lets the app run for the given real time, following what it starts and finishes. */
    public Phone settle(long millis) {
        until(() -> false, millis);
        return this;
    }

    /** Lets the app run until the condition holds or the time is up; tells whether it holds. */
    public boolean until(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis, last = System.currentTimeMillis();
        do {
            // The phone's clock keeps pace with the real one, which the app's threads sleep on.
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(1, now - last)));
            last = now;
            follow();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            if (condition.getAsBoolean())
                return true;
        } while (System.currentTimeMillis() < end);
        return false;
    }

    private void follow() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            started.add(next);
            if (inApp(next))
                open(next);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> ac = stack.get(i);
            if (ac.get().isFinishing()) {
                stack.remove(i);
                String state = states.remove(ac.get());
                if (state.equals("resumed"))
                    ac.pause();
                if (!state.equals("stopped"))
                    ac.stop();
                ac.destroy();
            }
        }
        Activity top = top();
        if (top != null && !states.get(top).equals("resumed")) {
            ActivityController<? extends Activity> ac = stack.get(stack.size() - 1);
            if (states.get(top).equals("stopped"))
                ac.restart();
            ac.resume().visible();
            states.put(top, "resumed");
        }
    }

    public boolean inApp(Intent intent) {
        ComponentName c = intent.getComponent();
        return c != null && c.getPackageName().equals(app.getPackageName());
    }

    private void open(Intent intent) {
        Activity below = top();
        if (below != null && states.get(below).equals("resumed")) {
            stack.get(stack.size() - 1).pause();
            states.put(below, "paused");
        }
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> ac = Robolectric.buildActivity(cls, intent);
            stack.add(ac);
            states.put(ac.get(), "resumed");
            ac.setup();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
        if (below != null && !below.isFinishing() && !top().isFinishing()) {
            stack.get(stack.size() - 2).stop();
            states.put(below, "stopped");
        }
    }

    /** Taps the view with this id name, or else the one showing this text; "back" presses back. */
    public Phone tap(String what) {
        if (what.equals("back")) {
            top().onBackPressed();
        } else {
            View v = find(root(), what);
            if (v == null)
                throw new IllegalArgumentException("nothing to tap: " + what + "\n" + screen());
            while (!v.isClickable() && v.getParent() instanceof View)
                v = (View) v.getParent();
            v.performClick();
        }
        return settle(300);
    }

    private View root() {
        Dialog d = dialog();
        return d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /** The showing dialog of the top activity; a finished activity's dialogs went with it. */
    public Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing())
            return null;
        Context c = d.getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity))
            c = ((ContextWrapper) c).getBaseContext();
        return c == top() ? d : null;
    }

    private View find(View v, String what) {
        if (!v.isShown())
            return null;
        if (v.getId() > 0 && what.equals(idName(v)))
            return v;
        if (v instanceof TextView && what.contentEquals(((TextView) v).getText()))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), what);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    /** The visible texts of a view tree, in order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.isShown()) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0)
                out.add(((TextView) v).getText().toString());
            if (v instanceof ViewGroup)
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                    out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** Texts of the top activity, of the open dialog and of the last toast if one showed since the last call. */
    public String screen() {
        StringBuilder sb = new StringBuilder("== " + (top() == null ? "(app closed)" : top().getClass().getSimpleName()) + "\n");
        if (top() != null)
            sb.append("texts: ").append(texts(top().getWindow().getDecorView())).append('\n');
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            sb.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        Dialog d = dialog();
        if (d != null)
            sb.append("dialog: ").append(texts(d.getWindow().getDecorView())).append('\n');
        return sb.toString();
    }

    /** Draws the top activity into a PNG file (needs Robolectric's native graphics). */
    public void png(File file) throws Exception {
        View v = top().getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
