/*
 * Robolectric tests of the reward page. Each case registers answers for queryMyRewards, launches
 * MyRewardActivity with the shared activityId extra and drains the main looper. It then checks the
 * printed log, the window's texts, the list adapter and focus. rewards() builds the answer body,
 * and open() does the answering, launching and idling, so checks see the page only after sign-in
 * and the list request have run. Keys go straight to the RecyclerView, and logout passes through a
 * CustomDialog confirm.
 */
package com.garvotra.membership;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.garvotra.membership.ui.R;
import com.yunos.tv.core.common.User;
import com.zalriria.android.games.MyRewardActivity;
import com.zalriria.android.ui3.widget.CustomDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.ref.WeakReference;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reward list behind its login, scrolling, and logout. */
public class MyRewardTest extends MembershipTestBase {

    /**
     * Builds n awards numbered from 1, each with exchangeDate "11-0" followed by i, so n above 9
     * would give "11-010". A comma goes only before the second and later awards. The report's
     * page_bonus and its args are what the tracking checks expect.
     */
    private static String rewards(int n) {
        StringBuilder awards = new StringBuilder();
        for (int i = 1; i <= n; i++) {
            awards.append(i > 1 ? "," : "").append("{'exchangeDate':'11-0").append(i).append("','awardName':'奖").append(i)
                    .append("','awardDescTop':'5元','awardDescBottom':'已发放'}");
        }
        return "{'report':{'page':'page_bonus','args':{'spm':'a.b'}},'awards':[" + awards + "]}";
    }

    /**
     * setup() runs create, start and resume; the idle after it lets sign-in and the answered
     * request finish before the caller looks at the page.
     */
    private ActivityController<MyRewardActivity> open(String... answers) throws Exception {
        answer("queryMyRewards", answers);
        ActivityController<MyRewardActivity> c = Robolectric.buildActivity(MyRewardActivity.class,
                new Intent().putExtra("activityId", activityId)).setup();
        idle();
        return c;
    }

    @Test
    public void signsInThenListsRewardsWithFooterAndTracksThePage() throws Exception {
        ActivityController<MyRewardActivity> c = open(rewards(6));
        MyRewardActivity a = c.get();
        // Sign-in must be printed earlier than the request carrying the activityId.
        assertTrue(out(), out().indexOf("[login] account screen") < out().indexOf(API + "queryMyRewards {activityId=" + activityId + "}"));
        String screen = texts(a.getWindow().getDecorView());
        assertTrue(screen, screen.contains("本地用户"));
        assertTrue(screen, screen.contains("6, , 奖1, 兑换时间：11-01, 5元, 已发放"));
        RecyclerView list = a.findViewById(R.id.list_rv);
        // Six rewards make seven items while five make five, so the extra item appears only past
        // five rows.
        assertEquals(7, list.getAdapter().getItemCount());
        assertTrue(out(), out().contains("[ut] page appear page_bonus page_bonus"));
        // The page properties from the answer's report args are printed only once the page pauses.
        c.pause();
        assertTrue(out(), out().contains("[ut] page properties page_bonus {spm=a.b}"));

        // A DPAD_DOWN sent straight to the list must scroll it.
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        idle();
        assertTrue("down scrolls the list", list.computeVerticalScrollOffset() > 0);
    }

    @Test
    public void upScrollsOncePerPress() throws Exception {
        // With nine rows, two downs move the list two steps. An UP held 100 ms before release must
        // leave the list still able to scroll up, so it moved one step, not one on press and
        // another on release.
        RecyclerView list = open(rewards(9)).get().findViewById(R.id.list_rv);
        for (int i = 0; i < 2; i++) {
            list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
            idle();
        }
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
        idle();
        assertTrue("one press scrolls up one step, not two", list.canScrollVertically(-1));
    }

    @Test
    public void fewOrNoRewards() throws Exception {
        RecyclerView list = open(rewards(5)).get().findViewById(R.id.list_rv);
        assertEquals("no footer for five rows", 5, list.getAdapter().getItemCount());

        // The changed activityId makes the second page ask with a different id.
        activityId += "e";
        MyRewardActivity a = open("{'awards':[]}").get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_empty_hint).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.list_rv).getVisibility());
        // With no awards the hint shows, the list is gone and focus lands on the account view.
        assertTrue(a.findViewById(R.id.accountview).isFocused());
    }

    @Test
    public void closedPageIsNotKeptBySignIn() throws Exception {
        // After pause, stop, destroy and a collection the weak reference must be clear, so nothing
        // left from sign-in still holds the page.
        WeakReference<MyRewardActivity> page = new WeakReference<>(open(rewards(1)).pause().stop().destroy().get());
        idle();
        System.gc();
        assertNull(page.get());
    }

    @Test
    public void pageClosedBeforeItsListIgnoresTheAnswer() throws Exception {
        answer("queryMyRewards", rewards(1));
        // The page is destroyed before idle delivers the answer; the request still goes out, and
        // handling the answer afterwards must not throw.
        Robolectric.buildActivity(MyRewardActivity.class, new Intent().putExtra("activityId", activityId)).setup().pause().stop().destroy();
        idle();
        assertTrue(out(), out().contains(API + "queryMyRewards"));
    }

    @Test
    public void failedLoginFinishes() throws Exception {
        answer("queryMyRewards", rewards(1));
        // No activityId extra is given; onLogin(false) alone must finish the page.
        MyRewardActivity a = Robolectric.buildActivity(MyRewardActivity.class, new Intent()).setup().get();
        a.onLogin(false);
        assertTrue(a.isFinishing());
    }

    @Test
    public void logoutAsksFirstThenSignsOutAndCloses() throws Exception {
        MyRewardActivity a = open(rewards(2)).get();
        click(a, R.id.accountview);
        CustomDialog confirm = dialog(CustomDialog.class);
        assertEquals("[是否退出当前账号?, 确定退出, 暂不退出]", texts(confirm));
        // Declining closes the dialog and keeps the user signed in.
        press(confirm, "暂不退出");
        assertFalse(confirm.isShowing());
        assertTrue(User.isLogined());

        RecyclerView list = a.findViewById(R.id.list_rv);
        // CENTER on the list opens the same confirm as clicking the account view.
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        idle();
        press(dialog(CustomDialog.class), "确定退出");
        assertFalse(User.isLogined());
        assertTrue(a.isFinishing());
        // Confirming signs out, finishes the page and notifies the logout action, and both clicks
        // are tracked.
        assertTrue(out(), out().contains("[account] notify LOGOUT_ACTION"));
        assertTrue(out(), printed("button_logout") && printed("tv_membership_mybonus_logout_resure_button_resure"));
    }
}
