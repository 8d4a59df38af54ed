/*
 * Shared Robolectric setup for the membership tests, on a 960 by 540 dp landscape screen. Before
 * each test, the server.dir property is pointed at a fresh temporary folder, the next activity id
 * is taken and default reply files are written. System.out is captured, so tests can search the
 * printed request and tracking lines. The helpers start the screen, sign in, click views and
 * gifts, and idle the main looper 300 ms after each action. Others find the newest open dialog of
 * a class, gather visible texts or click the view with an exact text.
 */
package com.garvotra.membership;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvotra.membership.ui.R;
import com.yunos.tv.core.CoreApplication;
import com.zalriria.android.games.MemberShipActivity;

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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Answer files in a temporary server folder, a fresh activity id per start, and the printed
 * request and tracking lines.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public abstract class MembershipTestBase {
    /**
     * Prefix of every reply file name and of every printed request line.
     */
    static final String API = "mtop.taobao.garvotra.membership.";
    /**
     * Style texts and colours for the screen, with the banner image pointing at a local file path.
     */
    static final String STYLE = "{'missionBtnText':'赚活力','bgColor':'#2B1B4A','bannerStartColor':'#FF7A00','bannerEndColor':'#FF3D6E',"
            + "'notice':'活动公告','bannerImg':'file:/none/b.png','giftBtnColorLogin':'#FF2D55','missionBtnColorEnable':'#FF5000'}";
    /**
     * Eight gifts whose list position matches the digit of their exchangeId. All share groupId g.
     * e5 and e6 are the only ones not in CAN_EXCHANGE status.
     */
    static final String GIFTS = "["
            + gift("e0", "红包", 100, "GARVOTRA_RED", "CAN_EXCHANGE") + ","
            + gift("e1", "音箱", 300, "REALISTIC", "CAN_EXCHANGE") + ","
            + gift("e2", "兑换码", 150, "TCL_MEMBER", "CAN_EXCHANGE") + ","
            + gift("e3", "会员月卡", 200, "KONKA_MEMBER", "CAN_EXCHANGE") + ","
            + gift("e4", "教育会员", 800, "HISENSE_EDUCATION_MEMBER", "CAN_EXCHANGE") + ","
            + gift("e5", "健康会员", 400, "HISENSE_HEALTH_MEMBER", "LESS_SOURCE_BENEFIT") + ","
            + gift("e6", "大礼包", 500, "REALISTIC", "NO_TARGET_BENEFIT") + ","
            + gift("e7", "优惠券", 10, "COUPON", "CAN_EXCHANGE") + "]";
    /**
     * Three missions with only m3 complete. m1 has a left description, and m2 and m3 need a login.
     */
    static final String MISSIONS = "{'missions':["
            + "{'missionId':'m1','activityId':'7','missionType':'VISIT_SHOP','sceneValue':'11','title':'逛店铺','leftDesc':'+20活力','jumpUri':'tv://shop?id=11','needLogin':false,'complete':false},"
            + "{'missionId':'m2','activityId':'7','missionType':'SHOP_CART','sceneValue':'22','title':'加购商品','jumpUri':'tv://item?id=22','needLogin':true,'complete':false},"
            + "{'missionId':'m3','activityId':'7','missionType':'FOLLOW_SHOP','sceneValue':'33','title':'关注店铺','jumpUri':'tv://shop?id=33','needLogin':true,'complete':true}]}";
    /**
     * Counter across all tests in the JVM, so each test's activity id differs: t1, t2 and so on.
     */
    private static int ids;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;
    String activityId;

    /**
     * Builds one gift's JSON with single quotes. stockId is "s" plus the id, so e0 gets se0. Every
     * gift carries the same status text.
     */
    static String gift(String id, String title, int price, String type, String status) {
        return "{'groupId':'g','exchangeId':'" + id + "','stockId':'s" + id + "','title':'" + title + "','price':" + price
                + ",'priceUnit':'活力','targetType':'" + type + "','exchangeStatusEnum':'" + status + "','exchangeStatusText':'已兑光'}";
    }

    /**
     * The "\\n" in the source becomes the JSON escape \n, so the statement reaches the screen as
     * two lines.
     */
    static String activity(int power, String mobile) {
        return "{'activity':{'styleConfig':" + STYLE + ",'businessStatement':'规则一\\n规则 二'},'powerCount':" + power
                + ",'mobile':'" + mobile + "','danmuMsg':['弹幕一'],'exchangeList':" + GIFTS + "}";
    }

    @Before
    public void setUpServer() throws Exception {
        System.setProperty("server.dir", folder.getRoot().getAbsolutePath());
        // Pre-increment, so the first test gets t1.
        activityId = "t" + (++ids);
        // Default replies. A test that calls answer again for the same name overwrites the file.
        answer("queryActivity", activity(500, ""));
        answer("queryMissions", MISSIONS);
        stdout = System.out;
        // Auto-flush puts each printed line in the buffer at once, and UTF-8 matches the decoding
        // in out(), so Chinese text compares intact.
        System.setOut(new PrintStream(out, true, "UTF-8"));
    }

    @After
    public void tearDownServer() {
        // Restores the real stream, so later tests and the runner print normally.
        System.setOut(stdout);
        System.clearProperty("server.dir");
    }

    /**
     * The answer's data, or several successive answers (each data JSON, or "!code::msg" for a
     * failure). The server counts answers per file, so a file is written before its first request.
     */
    void answer(String name, String... answers) throws Exception {
        StringBuilder text = new StringBuilder("[");
        for (String a : answers) {
            // A comma goes in front of every entry but the first, because only then does the
            // builder hold more than "[". For example, answer("x", "{'a':1}", "!FAIL::down")
            // writes [{"ret":["SUCCESS::ok"],"data":{"a":1}},{"ret":["FAIL::down"]}].
            text.append(text.length() > 1 ? "," : "").append(a.startsWith("!")
                    ? "{'ret':['" + a.substring(1) + "']}" : "{'ret':['SUCCESS::ok'],'data':" + a + "}");
        }
        // Every single quote becomes a double quote, so an answer cannot hold a literal
        // apostrophe.
        Files.write(new File(folder.getRoot(), API + name + ".json").toPath(),
                text.append("]").toString().replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    String out() {
        // Decodes everything captured so far. Each call sees the whole output of the test up to
        // that moment.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Whether one printed line holds all the parts (map entries print in any order). */
    boolean printed(String... parts) {
        for (String line : out().split("\n")) {
            boolean all = true;
            for (String part : parts) {
                // &= keeps a false once any part is missing. The line must hold all the parts, not
                // just one.
                all &= line.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    static void idle() {
        // Advances the main looper by 300 ms, which runs posted and delayed work due in that
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    ActivityController<MemberShipActivity> startMain() {
        // setup() takes the screen through create, start, resume and visible before idling.
        ActivityController<MemberShipActivity> c = Robolectric.buildActivity(MemberShipActivity.class,
                new Intent().putExtra("activityId", activityId)).setup();
        idle();
        return c;
    }

    static void login(Activity activity) {
        CoreApplication.getLoginHelper(activity).startYunosAccountActivity(activity, false);
        idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void clickGift(Activity activity, int position) {
        RecyclerView rv = activity.findViewById(R.id.gifts_rv);
        // Scrolls first, because findViewHolderForAdapterPosition returns null for a position that
        // is not laid out.
        rv.scrollToPosition(position);
        idle();
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** The last shown dialog still open, of the given class. */
    static <T extends Dialog> T dialog(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest shown dialog backwards, skipping dialogs no longer showing, so the
        // open one of the class is found. Returns null when there is none.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                return type.cast(shown.get(i));
            }
        }
        return null;
    }

    static String texts(Dialog dialog) {
        // Fails with an assertion instead of a null pointer when the dialog is absent.
        assertNotNull(dialog);
        return texts(dialog.getWindow().getDecorView());
    }

    static String texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        // List.toString gives the "[a, b]" form that the assertions compare against.
        return texts.toString();
    }

    private static void collect(View view, List<String> texts) {
        // Views that are invisible or gone are skipped with their whole subtree, so hidden texts
        // never appear.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Clicks the dialog's view showing exactly this text. */
    static void press(Dialog dialog, String text) {
        assertNotNull(text, dialog);
        View view = find(dialog.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        view.performClick();
        idle();
    }

    private static View find(View view, String text) {
        // Exact match, depth first, returning the first hit in child order. Unlike collect, it
        // does not skip hidden views.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
