/*
 * Shared Robolectric harness for the board game tests. Each test gets a fresh temporary folder,
 * named through the server.dir system property, and answer() and fail() write one <api>.json file
 * there per api. System.out is redirected into a buffer, so log() and count() can read the
 * "[server]" lines printed for each request. start() goes through WelcomeActivity to DfwActivity
 * as a real launch does. The view helpers walk the view tree to find the board buttons, list rows,
 * visible texts and the player token.
 */
package com.zalriria.android.games.dafuweng;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.games.WelcomeActivity;
import com.zalriria.android.marketgames.dfw.DfwActivity;
import com.zalriria.android.marketgames.dfw.view.ListItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game from WelcomeActivity as the program does, on answer files written into a
 * temporary server folder, and reads the screen, the dialogs and the requests sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public abstract class DfwTestBase {
    /**
     * Common prefix of the game's api names, joined to the method name, e.g. RICHMAN +
     * "loadEntry".
     */
    static final String RICHMAN = "mtop.taobao.garvotra.marketing.richman.";
    static final String APPLY = "mtop.taobao.buyerResourceMtopWriteService.applyCoupon";
    // Design pixels are screen pixels on this 1920x1080 screen; cell i sits at (100 + 80 i, 500).
    static final String STYLES = "'popup_prize_fail_text_maintitle':'差一点','popup_quit_text_havechance_maintitle':'还有机会',"
            + "'popup_quit_text_nochance_maintitle':'没机会了','popup_unsafe_text_maintitle':'有风险','popup_btn_text_keepgame':'继续',"
            + "'popup_btn_text_quitgame':'离开','popup_btn_text_prizelist':'奖品','popup_prize_textcolor_dateandempty':'#FFE082',"
            + "'point_top_prize_surprise':'900,300','point_bottom_prize_surprise':'1000,400'";
    /**
     * Five missions covering each progress state and target kind; tests index the list rows by
     * this order (m1 to m5 are rows 0 to 4).
     */
    static final String MISSIONS = "{'mission':{'missionId':'m1','promotion':{'progress':'NOT_JOIN','targetUrl':'zalriria://home?page=venue'}},'missionVO':{'title':'会场','btnText':'去1'}},"
            + "{'mission':{'missionId':'m2','promotion':{'progress':'NOT_JOIN','involveType':'ITEM','involveValue':'52'}},'missionVO':{'title':'好物','btnText':'去2'}},"
            + "{'mission':{'missionId':'m3','promotion':{'progress':'JOINED','action':'VISIT_SHOP','involveValue':'31'}},'missionVO':{'title':'好店','btnText':'去3'}},"
            + "{'mission':{'missionId':'m4','promotion':{'progress':'COMPLETED_DELIVERED','action':'VISIT_SHOP','involveValue':'32'}},'missionVO':{'title':'收藏','btnText':'去4'}},"
            + "{'mission':{'missionId':'m5','promotion':{'progress':'JOINED','involveType':'ITEM','involveValue':'53'}},'missionVO':{'title':'新品','btnText':'去5'}}";

    /**
     * The current server folder; newServer() replaces it, so answers written earlier stop being
     * served.
     */
    File dir;
    PrintStream out;
    /**
     * Everything the code under test prints to System.out, kept as UTF-8 bytes.
     */
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    ActivityController<WelcomeActivity> welcome;
    ActivityController<DfwActivity> gameCtl;
    Activity game;

    @Before
    public void setUpServer() throws Exception {
        // Keeps the real System.out so tearDown can restore it; autoflush makes each println reach
        // the buffer at once.
        out = System.out;
        System.setOut(new PrintStream(log, true, "UTF-8"));
        newServer();
    }

    @After
    public void tearDownServer() {
        System.setOut(out);
        // Clearing the property stops one test's folder from reaching the next test.
        System.clearProperty("server.dir");
    }

    /**
     * Gives the ut.dot call and loadEntry (cell 1, 3 plays) default answers; every other api has
     * no file until a test writes one.
     */
    void newServer() throws Exception {
        dir = Files.createTempDirectory("dfw").toFile();
        System.setProperty("server.dir", dir.getPath());
        answer("mtop.taobao.garvotra.system.ut.dot", "{}");
        answer(RICHMAN + "loadEntry", config(1, 3, ""));
    }

    /**
     * Builds the loadEntry data: 20 cells with seq 1 to 20 at x = 100 + 80 i, so i = 3 is seq 4 at
     * "340,500". userExtra is inserted inside the user object, so it must start with a comma.
     */
    static String config(int seq, int plays, String userExtra) {
        StringBuilder cells = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            cells.append(i == 0 ? "" : ",").append("{'seq':").append(i + 1).append(",'pos':'").append(100 + i * 80).append(",500','type':1}");
        }
        // The missions array is written as the literal "[" + MISSIONS + "]", which tests can
        // replace as one string.
        return "{'id':'1','pageName':'Page_Dfw','user':{'playTimes':" + plays + ",'lastPlayCellSeq':" + seq + userExtra + "},"
                + "'activity':{'id':'9001','ruleTitle':'规则','ruleDesc':'每次用掉一次机会','mapUrl':'file:/none/map.png','styles':{" + STYLES + "},"
                + "'mapPaths':[" + cells + "]},'missions':[" + MISSIONS + "]}";
    }

    /**
     * One data object per successive answer; single quotes stand for double quotes.
     */
    void answer(String api, String... datas) throws Exception {
        // The body starts as "[", so a length above 1 means an entry is already there and a comma
        // is needed; no datas gives "[]".
        StringBuilder body = new StringBuilder("[");
        for (String data : datas) {
            body.append(body.length() > 1 ? "," : "").append("{'api':'").append(api).append("','ret':['SUCCESS::调用成功'],'data':").append(data).append("}");
        }
        write(api, body.append("]").toString());
    }

    void fail(String api, String msg) throws Exception {
        // Writes a single object rather than a list, with a FAIL_BIZ ret carrying msg, for every
        // later call of the api.
        write(api, "{'api':'" + api + "','ret':['FAIL_BIZ::" + msg + "'],'data':{'reason':'" + msg + "'}}");
    }

    void write(String api, String text) throws Exception {
        // Every single quote becomes a double quote, so answer text cannot contain an apostrophe;
        // an existing file for the api is overwritten.
        Files.write(new File(dir, api + ".json").toPath(), text.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    /**
     * extras are key, value pairs; a trailing key without a value is skipped by the i + 1 < length
     * test.
     */
    Activity start(String... extras) {
        Intent intent = new Intent().putExtra("gamename", "dafuweng");
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup();
        // The game is built from the intent WelcomeActivity started, after pausing
        // WelcomeActivity, following the real launch path.
        Intent next = shadowOf(welcome.get()).getNextStartedActivity();
        welcome.pause();
        gameCtl = Robolectric.buildActivity(DfwActivity.class, next).setup();
        // Lets posted startup work, such as the first loadEntry, run.
        idle(1);
        return game = gameCtl.get();
    }

    static void idle(int seconds) {
        // Moves the paused main looper's clock forward, running every task that falls due within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    String log() {
        return new String(log.toByteArray(), StandardCharsets.UTF_8);
    }

    int count(String api) {
        // Splits on "[server] <api> " with the dots escaped; limit -1 keeps trailing empty parts,
        // so two requests give three parts and a count of 2. The trailing space keeps longer api
        // names that share the prefix from matching.
        return log().split("\\[server\\] " + api.replace(".", "\\.") + " ", -1).length - 1;
    }

    /**
     * Depth-first, with each parent added before its children.
     */
    static List<View> views(View v, List<View> acc) {
        acc.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                views(((ViewGroup) v).getChildAt(i), acc);
            }
        }
        return acc;
    }

    static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        for (View v : views(root, new ArrayList<View>())) {
            // Only shown, non-empty texts, each followed by '|', e.g. "今天|红包|".
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
                sb.append(((TextView) v).getText()).append('|');
            }
        }
        return sb.toString();
    }

    View screen() {
        return game.getWindow().getDecorView();
    }

    /**
     * The board's four buttons: 0 roll dice, 1 award list, 2 task list, 3 rules.
     */
    View button(int index) {
        List<View> buttons = new ArrayList<>();
        for (View v : views(screen(), new ArrayList<View>())) {
            // Buttons are the focusable ImageViews in tree order; the indices in the javadoc
            // depend on that order.
            if (v instanceof ImageView && v.isFocusable()) {
                buttons.add(v);
            }
        }
        return buttons.get(index);
    }

    View player() {
        for (View v : views(screen(), new ArrayList<View>())) {
            // The player token is recognised only by its 90x110 size; null when no view has that
            // size.
            if (v instanceof ImageView && v.getWidth() == 90 && v.getHeight() == 110) {
                return v;
            }
        }
        return null;
    }

    int playerCell() {
        // Token centre (left + 45), minus the first cell's x of 100, divided by the 80 spacing:
        // left 295 gives (295 + 45 - 100) / 80 = 3.
        return (player().getLeft() + 45 - 100) / 80;
    }

    static Dialog dialog() {
        // The latest dialog Robolectric has recorded, whether or not it still shows; tests compare
        // it by identity to tell whether a new one appeared.
        return ShadowDialog.getLatestDialog();
    }

    static void click(Dialog dialog, String text) {
        for (View v : views(dialog.getWindow().getDecorView(), new ArrayList<View>())) {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                v.performClick();
                idle(1);
                return;
            }
        }
        // Fails with the dialog's visible texts, so the message shows what could have been
        // clicked.
        throw new AssertionError("no " + text + " in " + texts(dialog.getWindow().getDecorView()));
    }

    static void click(View v) {
        v.performClick();
        // Gives work started by the click four seconds of looper time before the test goes on.
        idle(4);
    }

    /**
     * Rows come in tree order, which matches list order in these tests.
     */
    static List<ListItemView> rows(Dialog dialog) {
        List<ListItemView> rows = new ArrayList<>();
        for (View v : views(dialog.getWindow().getDecorView(), new ArrayList<View>())) {
            if (v instanceof ListItemView) {
                rows.add((ListItemView) v);
            }
        }
        return rows;
    }

    void back() {
        // A down and up pair, as a real key press sends.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(1);
    }

    String opened() {
        Intent intent = shadowOf(game).getNextStartedActivity();
        // Each call consumes the next started intent, so a second call returns the one after it,
        // or null. The data uri is preferred, with the component class name used when there is
        // none.
        return intent == null ? null : intent.getData() != null ? intent.getData().toString() : intent.getComponent().getClassName();
    }
}
