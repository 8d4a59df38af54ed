/*
 * Drives one activity by hand under Robolectric on a 960×540 dp landscape xhdpi screen. start()
 * reads the system properties, registers a host activity for the link scheme, opens the first
 * activity, presses each key with a print after it, and ends with a screenshot. A list of
 * controllers stands for the task stack. open() pushes onto it, and settle() advances the main
 * looper, pushes every activity started from the stack and pops those that finish. While
 * onHostPage is set, an intent with no component covers the top, so keys and printing are
 * diverted.
 */
package com.zalriria.android.games;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start launcher, not a test: plays the host's part under Robolectric. It starts the activity named by
 * -Dactivity with the extras of -Dextras (k=v,k=v), follows the activities it opens, prints the texts of the
 * screen and its open dialogs, presses the remote keys of -Dkeys in order, printing after each, and writes
 * the last screen to -Dpng (default target/start.png).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Ordered bottom to top: the last controller is the visible, resumed activity, and those below
     * it are stopped.
     */
    private final List<ActivityController<Activity>> stack = new ArrayList<>();
    /**
     * Compared by identity, so each dialog instance is recorded once however its equals behaves; a
     * closed dialog already in the set is not printed again.
     */
    private final Set<Dialog> printed = Collections.newSetFromMap(new IdentityHashMap<Dialog, Boolean>());
    /**
     * How many entries of the application's shown-toast list have been printed; only later entries
     * are printed next time.
     */
    private int toastsPrinted;
    /**
     * Set when an intent with no component is started, meaning the host covers the top activity;
     * only BACK in press() clears it.
     */
    private boolean onHostPage;

    @Test
    public void start() throws Exception {
        // A short name is looked up in the games package first and then taken as a fully qualified
        // name. If both fail, the second ClassNotFoundException ends the run.
        String name = System.getProperty("activity", "WelcomeActivity");
        Class<?> cls;
        try {
            cls = Class.forName("com.zalriria.android.games." + name);
        } catch (ClassNotFoundException e) {
            cls = Class.forName(name);
        }
        Intent intent = new Intent();
        String extras = System.getProperty("extras", "");
        // For example "a=1,b=x=y" gives a="1" and b="x=y", since only the first '=' splits.
        // Entries with no '=' or nothing before it, such as the lone empty entry from an empty
        // property, are skipped, and every value is put as a String.
        for (String kv : extras.split(",")) {
            int eq = kv.indexOf('=');
            if (eq > 0) {
                intent.putExtra(kv.substring(0, eq), kv.substring(eq + 1));
            }
        }
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV remote, not a touch screen
        // The host app declares the activities that open its tvtaobao: links.
        ComponentName links = new ComponentName("host", "host.LinkActivity");
        IntentFilter filter = new IntentFilter();
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("tvtaobao");
        // Registering a component with a DEFAULT-category filter for the scheme lets the package
        // manager resolve such links. Started intents with no component are then treated by
        // follow() as the host's page.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(links);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(links, filter);
        open(cls, intent);
        print("start " + cls.getSimpleName());
        for (String key : System.getProperty("keys", "").split(",")) {
            if (key.trim().isEmpty()) {
                continue;
            }
            // A name like DPAD_DOWN becomes KEYCODE_DPAD_DOWN. Blanks around names are trimmed,
            // and empty entries, for instance from ",," or no keys at all, are skipped.
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + key.trim());
            press(code);
            print("key " + key.trim());
        }
        // The screenshot is written only once, after the last key.
        screenshot(System.getProperty("png", "target/start.png"));
    }

    @SuppressWarnings("unchecked")
    private void open(Class<?> cls, Intent intent) {
        // This follows the platform's order: the activity below pauses first, setup() creates,
        // starts and resumes the new one, and only then does the one below stop.
        ActivityController<Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            below.pause();
        }
        // The component always names the games package, whatever package the class itself is in.
        intent.setComponent(new ComponentName("com.zalriria.android.games", cls.getName()));
        stack.add(Robolectric.buildActivity((Class<Activity>) cls, intent).setup());
        if (below != null) {
            below.stop();
        }
        settle();
    }

    /** Runs the main looper for a while and follows every activity the top one starts. */
    private void settle() {
        // Thirty rounds each sleep 20 ms of real time and advance the looper 200 ms, about six
        // seconds of looper time in all, so work on other threads can post back between advances.
        for (int i = 0; i < 30; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // Iterates over a copy because follow() can push onto the stack. Every activity on the
            // stack is drained, not only the top one, and its started intents are followed in
            // order.
            for (ActivityController<Activity> c : new ArrayList<>(stack)) {
                Intent next;
                while ((next = shadowOf(c.get()).getNextStartedActivity()) != null) {
                    follow(next);
                }
            }
            // Walks down from the top so a removal never shifts an index still to be visited. For
            // a stack [A, B] with B finishing, B is paused, stopped and destroyed, then A is
            // restarted, started and resumed. A finishing lower activity is already stopped and is
            // only destroyed.
            for (int j = stack.size() - 1; j >= 0; j--) {
                ActivityController<Activity> c = stack.get(j);
                if (c.get().isFinishing()) {
                    boolean wasTop = j == stack.size() - 1;
                    stack.remove(j);
                    if (wasTop) {
                        c.pause().stop();
                    }
                    c.destroy();
                    if (wasTop && !stack.isEmpty()) {
                        stack.get(stack.size() - 1).restart().start().resume();
                    }
                }
            }
        }
    }

    /**
     * An intent with no component opens the host's page. It pauses and stops the top only the
     * first time, so a second such intent while the page is up changes nothing. A named class that
     * loads is pushed with open(); one that doesn't load is only printed.
     */
    private void follow(Intent next) {
        ComponentName c = next.getComponent();
        if (c == null) {
            System.out.println("host opens: " + next.toUri(0));
            if (!onHostPage) { // the host's page covers the top activity until BACK
                onHostPage = true;
                stack.get(stack.size() - 1).pause().stop();
            }
            return;
        }
        try {
            Class<?> cls = Class.forName(c.getClassName());
            System.out.println("host starts " + c.getShortClassName());
            open(cls, next);
        } catch (ClassNotFoundException e) {
            System.out.println("host opens: " + c.getClassName());
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /**
     * ShadowDialog's list also holds dialogs shown earlier and since closed, so only those still
     * showing are kept, in the order they were shown.
     */
    private List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                shown.add(d);
            }
        }
        return shown;
    }

    private void press(int code) {
        // While the host's page is up, every key other than BACK is dropped. BACK restarts and
        // resumes the covered activity.
        if (onHostPage) { // keys go to the host's page; BACK closes it
            if (code == KeyEvent.KEYCODE_BACK) {
                onHostPage = false;
                stack.get(stack.size() - 1).restart().start().resume();
                settle();
            }
            return;
        }
        List<Dialog> shown = dialogs();
        boolean handled = false;
        View root = null;
        // The last showing dialog is taken as the top one and gets both DOWN and UP; only the DOWN
        // result decides whether the key was handled.
        if (!shown.isEmpty()) {
            Dialog d = shown.get(shown.size() - 1);
            handled = d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            root = d.getWindow().getDecorView();
        } else if (!stack.isEmpty()) {
            handled = top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            root = top().getWindow().getDecorView();
        }
        // An arrow key nothing consumed moves focus, as the window's view root does on a device.
        int direction = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        View focused = root == null ? null : root.findFocus();
        // Focus moves only for an unhandled arrow while some view has focus; other keys map to
        // direction 0. A search that finds nothing, or finds the same view, leaves focus where it
        // is.
        if (!handled && direction != 0 && focused != null) {
            View next = focused.focusSearch(direction);
            if (next != null && next != focused) {
                next.requestFocus(direction);
            }
        }
        // Settling after every key lets activities the key started or finished be pushed or popped
        // before the next print.
        settle();
    }

    private void print(String step) {
        if (onHostPage) {
            System.out.println("== " + step + ": host's page");
            return;
        }
        // The top activity's visible texts are printed only while some activity is left.
        System.out.println("== " + step + (stack.isEmpty() ? ": no activity left" : ": " + top().getClass().getSimpleName()));
        if (!stack.isEmpty()) {
            texts(top().getWindow().getDecorView(), "  ");
        }
        // Open dialogs every time; one that opened and closed again since the last print (a toast) once.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            boolean open = d.isShowing();
            // add() is true the first time a dialog is seen. An open dialog therefore prints every
            // time, and a closed one prints only on the first print that sees it, marked closed.
            if (printed.add(d) || open) {
                System.out.println("  [dialog " + d.getClass().getSimpleName() + (open ? "]" : ", closed]"));
                texts(d.getWindow().getDecorView(), "    ");
            }
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsPrinted < toasts.size(); toastsPrinted++) {
            // The toast's text is read by reflection from its shadow's text field.
            System.out.println("  [toast] " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsPrinted)), "text"));
        }
    }

    /**
     * A view that is not VISIBLE hides its whole subtree. Text views with text print it with
     * newlines turned into " / ", and a focused view without text prints its class in parentheses.
     * Children keep the same indent, so the output is flat.
     */
    private void texts(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String focus = v.isFocused() ? " <focus>" : "";
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + ((TextView) v).getText().toString().replace("\n", " / ") + focus);
        } else if (!focus.isEmpty()) {
            System.out.println(indent + "(" + v.getClass().getSimpleName() + ")" + focus);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), indent);
            }
        }
    }

    private void screenshot(String path) throws Exception {
        if (stack.isEmpty()) {
            return;
        }
        View root = top().getWindow().getDecorView();
        // Each side is at least 1 pixel, since createBitmap rejects zero sizes, as a window not
        // yet laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // Each showing dialog is drawn centred over the activity, whatever gravity it sets. On the
        // configured screen's 1920×1080 px window, an 800×400 dialog is translated by (560, 340).
        for (Dialog d : dialogs()) {
            View dv = d.getWindow().getDecorView();
            canvas.save();
            canvas.translate((bitmap.getWidth() - dv.getWidth()) / 2f, (bitmap.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        // The folder of path must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + path);
    }
}
