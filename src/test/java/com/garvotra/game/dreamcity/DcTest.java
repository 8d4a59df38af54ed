/*
 * Base of the Robolectric tests for DreamCityActivity. Before each test it points the server.dir
 * property at a fresh temporary folder, writes default answers there as one JSON file per API, and
 * captures standard output, which the tests read through log(). Tests overwrite answers before
 * calling start(), drive the screen with clicks and key(), advance the paused main looper with
 * idle(), and inspect dialogs with dialog(), texts() and find(). tearDown() restores output, then
 * finishes and destroys the activity.
 */
package com.garvotra.game.dreamcity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.garvotra.game.dreamcity.scene.MainScreen;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.zalriria.android.games.dreamcity.DreamCityActivity;
import com.zalriria.android.ui3.widget.UI3Toast;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.PrintStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts DreamCityActivity on answers the test writes (single quotes stand for double quotes).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public abstract class DcTest {
    /**
     * Prefix for both the file name and the api field of every answer.
     */
    static final String API = "mtop.taobao.garvotra.marketing.dreamcity.";
    /**
     * One open mission of each type, with ids 1 to 4; single quotes become double quotes when
     * written.
     */
    static final String TASKS = "[{'taskId':'1','type':'CHECKIN','open':true,'title':'签到','btnText':'去签到'},"
            + "{'taskId':'2','type':'EASTER_EGG','open':true,'title':'彩蛋','btnText':'去寻找','extraData':[2,9]},"
            + "{'taskId':'3','type':'POINT_EXCHANGE','open':true,'title':'领能量','btnText':'去领取','exchangeInfo':{'benefitValue':'50','benefitName':'能量'}},"
            + "{'taskId':'4','type':'JUMP','open':true,'title':'逛店','btnText':'去逛逛','jumpUrl':'tvtaobao://shop?id=4'}]";
    /**
     * Level 2 with 3 of 5 experience; the main screen's level icon shows it as 2级.
     */
    static final String USER = "{'level':2,'currentLevelExp':3,'nextLevelExp':5,'hasNextLevel':true,'ipName':'二级'}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set by start(); tearDown() finishes and destroys them when present.
     */
    ActivityController<DreamCityActivity> controller;
    DreamCityActivity activity;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;

    @Before
    public void setUpServer() throws Exception {
        // The property is set before any answer is written or any activity starts. The defaults
        // give each test a config, an entry, a first item page of 30 with more to come, and an
        // empty exchange list; a test changes one by calling answer again.
        System.setProperty("server.dir", folder.getRoot().getPath());
        config("");
        entry("");
        answer("getItems", items(1, 30, true));
        answer("getExchangeList", "{'list':[]}");
        stdout = System.out;
        // An auto-flushing UTF-8 stream, so log() sees every print, Chinese text included, as soon
        // as it is made.
        System.setOut(new PrintStream(out, true, "UTF-8"));
    }

    @After
    public void tearDown() {
        // Output is restored first, so it comes back even if finishing the activity throws.
        System.setOut(stdout);
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        if (controller != null) {
            controller.destroy();
        }
        System.clearProperty("server.dir");
    }

    /** Writes successive answers of api (the last repeats); "!msg" is a failure with that message. */
    void answer(String api, String... data) throws Exception {
        // The body is a JSON array with one object per answer. For answer("x", "{'a':1}", "!no")
        // it holds two objects: the first with a SUCCESS ret and data {'a':1}, the second with ret
        // FAIL_BIZ::no and empty data. A comma is added once the builder holds more than its
        // opening bracket.
        StringBuilder body = new StringBuilder("[");
        for (String d : data) {
            body.append(body.length() > 1 ? "," : "").append("{'api':'").append(API).append(api).append(d.startsWith("!")
                    ? "','ret':['FAIL_BIZ::" + d.substring(1) + "'],'data':{}}" : "','ret':['SUCCESS::调用成功'],'data':" + d + "}");
        }
        write(api, body.append("]").toString());
    }

    void fail(String api, String msg) throws Exception {
        answer(api, "!" + msg);
    }

    private void write(String api, String text) throws Exception {
        // Files.write truncates an existing file, so the latest answer() for an api wins. Every
        // single quote is replaced, so an answer can never carry a literal one.
        Files.write(new File(folder.getRoot(), API + api + ".json").toPath(), text.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    /** The config answer: the colours the screens parse, point name, two bubble messages, plus extra fields. */
    void config(String extra) throws Exception {
        // extra is appended after bubbleMsgs inside config and must start with a comma, as in
        // ",'ruleDialogContents':['p1','p2']".
        answer("loadConfig", "{'config':{'pointName':'能量','exchangeButtonPointsTextColor':'#FFFFFF','checkinOpenTextColor':'#FFFFFF',"
                + "'checkinFinishTextColor':'#00FF00','checkRewardTextColor':'#FFD200','exchangeDialogShotsTextColor':'#FF8080',"
                + "'exchangeDialogCostTextColor':'#FFD200','bubbleMsgs':['甲','乙']" + extra + "}}");
    }

    /** The entry answer: user, 100 points, TASKS, one reward page, plus extra fields. */
    void entry(String extra) throws Exception {
        // extra goes after awards at the top level and must also start with a comma.
        answer("loadEntry", "{'userInfo':" + USER + ",'points':100,'missions':" + TASKS
                + ",'awards':{'pageNo':1,'totalNum':0,'hasNext':false,'list':[]}" + extra + "}");
    }

    /**
     * Builds n items of 360 by 200, each with one JUMP task t<i> and a jump URI ending in its
     * index i; items(1, 2, false) lists ids 0 and 1 and says no page follows.
     */
    static String items(int page, int n, boolean hasNext) {
        StringBuilder b = new StringBuilder("{'pageNo':" + page + ",'hasNext':" + hasNext + ",'items':[");
        for (int i = 0; i < n; i++) {
            b.append(i > 0 ? "," : "").append("{'width':360,'height':200,'bgType':1,'jumpUri':'tvtaobao://item?id=").append(i)
                    .append("','tasks':[{'taskId':'t").append(i).append("','type':'JUMP'}]}");
        }
        return b.append("]}").toString();
    }

    DreamCityActivity start(String activityId) {
        Intent intent = new Intent().putExtra("activityId", activityId);
        // setup() takes the activity through create, start and resume; the following idle() then
        // lets queued work, such as the first answers, finish.
        controller = Robolectric.buildActivity(DreamCityActivity.class, intent).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    void idle() {
        idleFor(400);
    }

    /**
     * Advances the main looper's clock by ms and runs the tasks due in that time; delayed work
     * beyond it stays queued.
     */
    void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    void login() {
        LoginHelperImpl.getJuLoginHelper().startYunosAccountActivity(activity, false);
        idle();
    }

    String log() {
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    String toast() {
        // UI3Toast is looked up as a dialog, so this is null when none is showing.
        UI3Toast toast = dialog(UI3Toast.class);
        return toast == null ? null : toast.getTextView().getText().toString();
    }

    /** Lets a host activity answer this uri. */
    void resolve(String uri) {
        // Registers a resolver for intents whose data is exactly this uri, naming an activity
        // host.Page in package host.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "host";
        info.activityInfo.name = "host.Page";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent().setData(Uri.parse(uri)), info);
    }

    RecyclerView scene() {
        return activity.findViewById(R.id.scene_recycler);
    }

    MainScreen main() {
        // The main screen is the scene list's item at position 0; this is null if that item is not
        // laid out.
        return (MainScreen) scene().getLayoutManager().findViewByPosition(0);
    }

    /** The newest showing dialog of type c, or null. */
    @SuppressWarnings("unchecked")
    <T extends Dialog> T dialog(Class<T> c) {
        T found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Dismissed dialogs stay in the shown list, hence the isShowing check; later matches
            // replace earlier ones.
            if (c.isInstance(d) && d.isShowing()) {
                found = (T) d;
            }
        }
        return found;
    }

    /** Every text shown in the window, joined by "|". */
    static String texts(Window w) {
        StringBuilder b = new StringBuilder();
        texts(w.getDecorView(), b);
        return b.toString();
    }

    /**
     * Pre-order walk: a view that is not VISIBLE is skipped together with its whole subtree. Each
     * text is followed by '|', so a visible group holding texts A and B yields "A|B|", and
     * assertions can match a whole text by its closing bar.
     */
    private static void texts(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), b);
            }
        }
    }

    static TextView find(View v, String text) {
        // Exact match via contentEquals. Unlike texts(), visibility is ignored, and the first hit
        // in depth-first order is returned, or null.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Presses a remote key in the window, moving focus as the host's window does when no view takes it. */
    void key(Window w, int code) {
        // Only the down event's result decides whether a view handled the key; the up event is
        // sent so the key press is complete.
        boolean used = w.getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        w.getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        // Keys other than the four arrows map to 0 and never move focus here.
        int dir = code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
                : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : 0;
        View focused = w.getDecorView().findFocus();
        if (!used && dir != 0 && focused != null) {
            // When nothing used the key, focus moves as a window would: the focused rect is
            // carried through the decor view into the next view's coordinates and given to
            // requestFocus, so the target can place focus near the old one.
            View next = focused.focusSearch(dir);
            if (next != null && next != focused) {
                android.graphics.Rect rect = new android.graphics.Rect();
                focused.getFocusedRect(rect);
                ((ViewGroup) w.getDecorView()).offsetDescendantRectToMyCoords(focused, rect);
                ((ViewGroup) w.getDecorView()).offsetRectIntoDescendantCoords(next, rect);
                next.requestFocus(dir, rect);
            }
        }
        // Always waits 500 ms afterwards, whether focus moved or not.
        idleFor(500);
    }
}
