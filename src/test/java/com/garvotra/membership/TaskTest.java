/*
 * Robolectric tests of the task list opened from the main page's banner. clickTask clicks a row of
 * the dialog's RecyclerView and idles. opened() takes the next activity the page started and
 * returns its data uri. The checkMission answers are used one per click, so each click in
 * missionCheckOutcomes meets the next outcome in the list.
 */
package com.garvotra.membership;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.garvotra.membership.ui.R;
import com.garvotra.membership.ui.dlg.TaskListDialog;
import com.zalriria.android.games.MemberShipActivity;
import com.zalriria.android.ui3.widget.UI3Toast;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Doing a task from the task list, and the uri jumps it makes. */
public class TaskTest extends MembershipTestBase {

    /**
     * The RecyclerView is taken as the first child of content_container. The row at position must
     * already be bound, since the holder lookup returns null for rows not laid out.
     */
    private void clickTask(TaskListDialog dialog, int position) {
        RecyclerView rv = (RecyclerView) ((ViewGroup) dialog.findViewById(R.id.content_container)).getChildAt(0);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /**
     * Each call consumes the intent it returns, so a null right after a click means that click
     * started nothing.
     */
    private String opened(MemberShipActivity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getDataString();
    }

    @Test
    public void missionCheckOutcomes() throws Exception {
        // There is one answer per click of row 0: available, unsafe user, LIMIT, and a system
        // failure. Only the unsafe user blocks the jump and shows its msgInfo as a toast; LIMIT
        // and the failure both still open the uri.
        answer("checkMission", "{'available':true}",
                "{'available':false,'msgCode':'FAIL_BIZ_BASE_UNSAFE_USER_ERR','msgInfo':'账号存在风险'}",
                "{'available':false,'msgCode':'LIMIT','msgInfo':'今日已完成'}", "!FAIL_SYS::超时");
        ActivityController<MemberShipActivity> c = startMain();
        MemberShipActivity a = c.get();
        click(a, R.id.banner);
        TaskListDialog tasks = dialog(TaskListDialog.class);
        // The row's uri with the activity and task ids appended.
        String withIds = "tv://shop?id=11&tvactivity_id=7&tvtask_id=m1";

        clickTask(tasks, 0);
        assertTrue(out(), printed(API + "checkMission", "missionId=m1"));
        assertTrue(out(), printed("tv_membership_tasklist_showtask_button_todotask", "shop_id=11", "P=1"));
        assertEquals(withIds, opened(a));
        // Pausing and resuming refreshes the list, and the refresh names m1 as the mission left to
        // do.
        c.pause().resume();
        idle();
        assertTrue("the mission left to do goes with the next list request", printed(API + "queryMissions", "lastMissionId=m1"));

        clickTask(tasks, 0);
        assertEquals("[账号存在风险]", texts(dialog(UI3Toast.class)));
        assertNull(opened(a));
        clickTask(tasks, 0);
        assertEquals(withIds, opened(a));
        clickTask(tasks, 0);
        assertEquals(withIds, opened(a));
    }

    @Test
    public void completedTaskJumpsAtOnceAndLoginGatedTaskSignsInFirst() throws Exception {
        answer("checkMission", "{'available':true}");
        MemberShipActivity a = startMain().get();
        click(a, R.id.banner);
        TaskListDialog tasks = dialog(TaskListDialog.class);
        // Row 2 is complete, so it jumps at once. Its uri carries tvtask=1 instead of the ids, and
        // checkMission is never called.
        clickTask(tasks, 2);
        assertEquals("tv://shop?id=33&tvtask=1", opened(a));
        assertFalse(out().contains(API + "checkMission"));
        assertTrue(out(), printed("tv_membership_tasklist_showtask_button_goshopping", "task_id=m3"));

        // Row 1 needs sign-in first: the login screen is printed before checkMission, and then the
        // jump carries both ids.
        clickTask(tasks, 1);
        assertTrue(out(), out().contains("[login] account screen"));
        assertTrue(out(), out().indexOf("[login] account screen") < out().indexOf(API + "checkMission"));
        assertEquals("tv://item?id=22&tvactivity_id=7&tvtask_id=m2", opened(a));
    }

    @Test
    public void taskWhoseReportLacksAClickIdStillJumps() throws Exception {
        // Giving the completed task a report with only a page leaves it without a click id; the
        // jump must still happen.
        answer("queryMissions", MISSIONS.replace("'complete':true", "'complete':true,'report':{'page':'p'}"));
        MemberShipActivity a = startMain().get();
        click(a, R.id.banner);
        clickTask(dialog(TaskListDialog.class), 2);
        assertEquals("tv://shop?id=33&tvtask=1", opened(a));
    }
}
