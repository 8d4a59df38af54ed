/*
 * Robolectric tests of the membership main screen: the first load with its style and tracking, the
 * load error dialogs, the refresh on return, the account and rules buttons, and the task list
 * dialog. They rely on MembershipTestBase's default answers: power 500, eight gifts and three
 * missions. Screens are driven through ActivityController, so pause, resume and destroy can be
 * ordered by hand. Checks search the text gathered from views and the printed request and tracking
 * lines.
 */
package com.garvotra.membership;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.garvotra.membership.ui.R;
import com.garvotra.membership.ui.dlg.RulesDialog;
import com.garvotra.membership.ui.dlg.TaskListDialog;
import com.zalriria.android.games.MemberShipActivity;
import com.zalriria.android.games.MyRewardActivity;
import com.zalriria.android.ui3.widget.ErrorDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, its first load, refresh, header buttons and task list. */
public class MainScreenTest extends MembershipTestBase {

    @Test
    public void opensWithActivityDataStyleAndTracking() {
        MemberShipActivity a = startMain().get();
        String screen = texts(a.getWindow().getDecorView());
        // The texts come from activity(500, ""): the power and the style's button text, then gift
        // e0 with its price of 100 and unit.
        assertTrue(screen, screen.contains("我的活力, 500, 赚活力, 登录后可兑换福利"));
        assertTrue(screen, screen.contains("红包, 100, 活力, 登录兑换"));
        assertTrue(screen, screen.contains("活动公告"));
        // The first load queries the activity and the missions with no types filter.
        assertTrue(out(), out().contains(API + "queryActivity {activityId=" + activityId + "}"));
        assertTrue(out(), out().contains(API + "queryMissions {activityId=" + activityId + "}"));
        assertTrue(out(), out().contains("[ut] page appear page_tv_membership_index page_tv_membership_index"));
        // The banner image is handed on to the image loader (Glide keeps its request on the view)
        assertTrue(a.findViewById(R.id.img_banner).getTag() instanceof Request);
    }

    @Test
    public void endedActivityShowsAbortDialogThatFinishes() throws Exception {
        // A failure reply with the offline code makes the screen show the ended-activity dialog
        // rather than a refresh dialog.
        answer("queryActivity", "!FAIL_BIZ_OFFLINE::empty_data");
        MemberShipActivity a = startMain().get();
        ErrorDialog dialog = dialog(ErrorDialog.class);
        assertEquals("[来晚啦，活动已结束, 返回]", texts(dialog));
        press(dialog, "返回");
        assertTrue(a.isFinishing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void otherLoadErrorOffersRefreshAndCancelFinishes() throws Exception {
        // Three replies: the first load and the first refresh fail, and the second refresh
        // succeeds.
        answer("queryActivity", "!FAIL_SYS::busy", "!FAIL_SYS::busy", activity(500, ""));
        MemberShipActivity a = startMain().get();
        ErrorDialog first = dialog(ErrorDialog.class);
        assertEquals("[前方拥堵，刷新一下试试, 刷新]", texts(first));
        press(first, "刷新");
        ErrorDialog second = dialog(ErrorDialog.class);
        assertNotNull("a refresh that fails again shows another dialog", second);
        // The second failure gets a new dialog instance rather than the first one shown again.
        assertFalse(first == second);
        press(second, "刷新");
        assertNull(dialog(ErrorDialog.class));
        assertTrue(texts(a.getWindow().getDecorView()).contains("我的活力, 500"));
        assertFalse(a.isFinishing());

        // Rewrites the reply file with a single failure before a second screen starts under
        // another activity id.
        answer("queryActivity", "!FAIL_SYS::busy");
        MemberShipActivity b = Robolectric.buildActivity(MemberShipActivity.class, new Intent().putExtra("activityId", activityId + "b")).setup().get();
        idle();
        // Cancelling the dialog, rather than pressing refresh, finishes the screen.
        dialog(ErrorDialog.class).cancel();
        idle();
        assertTrue(b.isFinishing());
    }

    @Test
    public void returningRefreshesPowerDanmuMissionsAndLoginTip() throws Exception {
        // The second reply, power 620, is the one read when the screen comes back.
        answer("queryActivity", activity(500, ""), activity(620, ""));
        ActivityController<MemberShipActivity> c = startMain();
        login(c.get());
        c.pause();
        assertTrue(out(), out().contains("[ut] page disappear page_tv_membership_index"));
        c.resume();
        idle();
        // On return only the power and barrages are queried, not the whole activity.
        assertTrue(out(), out().contains(API + "queryActivity {activityId=" + activityId + ", types=myPower,barrages}"));
        assertEquals("620", ((TextView) c.get().findViewById(R.id.taskdetail)).getText().toString());
        assertEquals(View.GONE, c.get().findViewById(R.id.login_tip).getVisibility());
    }

    @Test
    public void accountButtonLogsInFirstThenOpensMyReward() {
        MemberShipActivity a = startMain().get();
        // Signed out, the account button tracks the click, signs in and then opens the reward page
        // with this activityId.
        click(a, R.id.accountview);
        assertTrue(out(), out().contains("[ut] control page_tv_membership_index button_mybonus"));
        assertTrue(out(), out().contains("[ut] next page spm a2o0j.27203073.function.mybonus"));
        assertTrue(out(), out().contains("[login] account screen"));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MyRewardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(activityId, next.getStringExtra("activityId"));
        // signed in now: straight to the reward page
        click(a, R.id.accountview);
        assertEquals(MyRewardActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void secondVisitUsesItsOwnActivity() {
        ActivityController<MemberShipActivity> first = startMain();
        // The first screen is fully destroyed before a second one starts.
        first.pause().stop().destroy();
        MemberShipActivity second = startMain().get();
        click(second, R.id.banner);
        RecyclerView rv = (RecyclerView) ((android.view.ViewGroup) dialog(TaskListDialog.class).findViewById(R.id.content_container)).getChildAt(0);
        // Row 2 is mission m3. Its jump uri is started with tvtask=1 added, and it is started from
        // the second screen, which is where the check looks.
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("tv://shop?id=33&tvtask=1", shadowOf(second).getNextStartedActivity().getDataString());
    }

    @Test
    public void closedScreenHearsNoLaterLogin() {
        ActivityController<MemberShipActivity> c = startMain();
        RecyclerView rv = c.get().findViewById(R.id.gifts_rv);
        // Tapping a gift while signed out starts a sign-in. Destroying the screen before it
        // returns must not lead to a later preExchange.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        c.pause().stop().destroy();
        idle();
        assertFalse(out(), out().contains(API + "preExchange"));
    }

    @Test
    public void rulesDialogShowsStatementAndTracksItsPage() {
        MemberShipActivity a = startMain().get();
        click(a, R.id.rulesview);
        RulesDialog dialog = dialog(RulesDialog.class);
        // The statement's "\n" shows as a line break. The check expects a non-breaking space
        // inside the second rule.
        assertEquals("[活动规则, 规则一\n规则\u00a0二]", texts(dialog));
        assertTrue(out(), out().contains("[ut] next page spm a2o0j.27203073.function.rule"));
        assertTrue(out(), out().contains("[ut] page appear page_tv_membership_rule"));
        dialog.dismiss();
        idle();
        assertTrue(out(), out().contains("[ut] page properties page_tv_membership_rule {spm=a2o0j.27203084, huodong_id=" + activityId + "}"));
        // After the rules dialog closes, the last printed line is the main page appearing again.
        assertTrue(out(), out().endsWith("[ut] page appear page_tv_membership_index page_tv_membership_index\n"));
    }

    @Test
    public void taskListShowsMissionsRefreshesLiveAndClosesWithoutList() throws Exception {
        // Three queryMissions replies: the default three missions, one new mission, and an object
        // with no mission list.
        answer("queryMissions", MISSIONS, "{'missions':[{'missionId':'m9','title':'新任务'}]}", "{}");
        ActivityController<MemberShipActivity> c = startMain();
        click(c.get(), R.id.banner);
        TaskListDialog dialog = dialog(TaskListDialog.class);
        String list = texts(dialog);
        // Row texts are title, left description, an empty text and the button. The completed
        // mission m3 shows 已完成 with empty descriptions.
        assertTrue(list, list.contains("逛店铺, +20活力, , 去完成") && list.contains("关注店铺, , , 已完成"));
        assertTrue(out(), out().contains("tv_membership_tasklist_showtask {"));

        // Coming back with the dialog open reloads the missions into it, here the single new
        // mission.
        c.pause().resume();
        idle();
        RecyclerView rv = (RecyclerView) ((android.view.ViewGroup) dialog.findViewById(R.id.content_container)).getChildAt(0);
        assertEquals(1, rv.getAdapter().getItemCount());
        // The third reply has no missions, so the reload closes the dialog and prints an expose
        // event.
        c.pause().resume();
        idle();
        assertFalse("no mission list closes the dialog", dialog.isShowing());
        assertTrue(out(), out().contains("[ut] expose null tv_membership_tasklist {huodong_id=" + activityId + "}"));
    }
}
