/*
 * Robolectric tests of the dream-city tasks, both in the main screen's task list and in
 * TaskListDialog: check-in, the surprise-egg hint, point exchange, jump tasks and the rotating
 * bubble. Mission replies are scripted before start. Rows are clicked by position, and results are
 * read from dialogs, toasts, the log and the TaskManager singleton. A click made while signed out
 * only signs in, so most flows sign in first, either with login() or with an earlier click.
 */
package com.garvotra.game.dreamcity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotra.game.dreamcity.core.data.TaskManager;
import com.garvotra.game.dreamcity.core.data.model.ITaskItem;
import com.garvotra.game.dreamcity.dlg.CheckinResultDialog;
import com.garvotra.game.dreamcity.dlg.SupriseHintDialog;
import com.garvotra.game.dreamcity.dlg.TaskListDialog;
import com.garvotra.game.dreamcity.scene.XycItemsLayout;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TasksTest extends DcTest {
    /**
     * A completeMission reply for check-in: a success message, 20 as the reward and three day
     * steps, of which only the first is checked.
     */
    static final String CHECKIN = "{'success':true,'resultMessage':'签到成功','rewards':'20','steps':[{'info':'+20','summary':'第1天','checked':true},"
            + "{'info':'+30','summary':'第2天'},{'info':'+50','summary':'第3天'}]}";

    /** Check-in from the main list: signed out a click only signs in; then start and complete show the result. */
    @Test
    public void mainTaskCheckinAfterLogin() throws Exception {
        // Both replies are in place before start, because the click flow calls startMission and
        // then completeMission.
        answer("startMission", "{'success':true}");
        answer("completeMission", CHECKIN);
        start("1");
        ListView list = main().getTaskList();
        list.performItemClick(null, 0, 0);
        idle();
        assertTrue(log().contains("[login]"));
        assertFalse(log().contains("startMission"));
        // The first click's sign-in leaves the user signed in, so the same row now starts and
        // completes the mission.
        list.performItemClick(null, 0, 0);
        idle();
        assertTrue(log().contains("startMission {activityId=1, missionId=1}"));
        String shown = texts(dialog(CheckinResultDialog.class).getWindow());
        // In the string from texts, each view's text is followed by '|'. The check finds the
        // success line and the second day's summary as whole texts.
        assertTrue(shown, shown.contains("签到成功\n恭喜获得|") && shown.contains("第2天|"));
    }

    /** The main list's other tasks: the egg hint sets the positions and arrow; point exchange toasts; a jump carries its task. */
    @Test
    public void mainTaskEggPointsJump() throws Exception {
        answer("completeMission", "{'success':true}");
        start("1");
        login();
        ListView list = main().getTaskList();
        // Row 1 is the egg task. Its hint dialog is confirmed with the centre key.
        list.performItemClick(null, 1, 1);
        idle();
        key(dialog(SupriseHintDialog.class).getWindow(), KeyEvent.KEYCODE_DPAD_CENTER);
        assertArrayEquals(new int[]{2, 9}, TaskManager.getInstance().getSurprisePositions());
        // The arrow stays hidden because, with positions 2 and 9, the nearest egg row is already
        // laid out, the case eggHintRowChoice covers.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.surpriseHint).getVisibility());
        // Pausing and resuming rebinds the rows, so the tiles pick up the new egg positions.
        controller.pause().resume();
        idle();
        XycItemsLayout row = (XycItemsLayout) scene().getLayoutManager().findViewByPosition(1);
        // With positions 2 and 9, the second tile of row 1 carries the tag and the first does not.
        assertEquals(View.VISIBLE, row.getChildAt(1).findViewById(R.id.dreamcity_ui_tag).getVisibility());
        assertEquals(View.INVISIBLE, row.getChildAt(0).findViewById(R.id.dreamcity_ui_tag).getVisibility());
        list.performItemClick(null, 2, 2);
        idle();
        // Row 2 is point exchange. Completing it only toasts the gained energy.
        assertEquals("任务完成\n 获得50能量", toast());
        resolve("tvtaobao://shop?id=4");
        list.performItemClick(null, 3, 3);
        // Row 3 is a jump task. The started intent carries its id in the comma-ended form, "4,".
        assertEquals("4,", shadowOf(activity).getNextStartedActivity().getStringExtra("xyc_taskId"));
        controller.pause().resume();
        idle();
        // After the jump, returning to the activity reports the visited task id in the log.
        assertTrue(log().contains("taskIds=4,"));
    }

    /** The arrow shows only when the nearest egg row is not laid out, or no loaded row holds an egg. */
    @Test
    public void eggHintRowChoice() {
        start("1");
        View arrow = activity.findViewById(R.id.surpriseHint);
        // Position 29 alone: that egg row is not laid out, so the arrow shows.
        TaskManager.getInstance().setSurprisePositions(new int[]{29});
        TaskManager.getInstance().setSupriseHintOn(true);
        assertEquals(View.VISIBLE, arrow.getVisibility());
        // Adding position 2 makes row 2 the nearest egg row. It is laid out, so the arrow hides.
        TaskManager.getInstance().setSurprisePositions(new int[]{29, 2});
        TaskManager.getInstance().setSupriseHintOn(true);
        assertEquals(View.INVISIBLE, arrow.getVisibility());
        // Position 40 lies beyond the 30 loaded items, so no loaded row holds an egg and the arrow
        // shows.
        TaskManager.getInstance().setSurprisePositions(new int[]{40});
        TaskManager.getInstance().setSupriseHintOn(true);
        assertEquals(View.VISIBLE, arrow.getVisibility());
        TaskManager.getInstance().setSupriseHintOn(false);
        assertEquals(View.INVISIBLE, arrow.getVisibility());
    }

    /** The task list acts per row after login and follows task updates. */
    @Test
    public void taskListDialogRows() throws Exception {
        answer("completeMission", "{'success':true}");
        start("1");
        // Adds a mission row that is already claimed and closed, so the list holds a row whose
        // title and button differ from the others.
        entry(",'missions':[{'taskId':'3','type':'POINT_EXCHANGE','open':false,'title':'已领取','btnText':'已完成'}]");
        main().getTaskButton().performClick();
        TaskListDialog d = dialog(TaskListDialog.class);
        idle();
        // Still signed out, so this click only signs in and sends no completeMission.
        find(d.getWindow().getDecorView(), "去领取").performClick();
        idle();
        assertTrue(log().contains("[login]"));
        assertFalse(log().contains("completeMission"));
        resolve("tvtaobao://shop?id=4");
        find(d.getWindow().getDecorView(), "去逛逛").performClick();
        assertEquals("4,", shadowOf(activity).getNextStartedActivity().getStringExtra("xyc_taskId"));
        // Now signed in, the same button completes the mission.
        find(d.getWindow().getDecorView(), "去领取").performClick();
        idle();
        assertEquals("任务完成\n 获得50能量", toast());
        // Both the dialog row and the main list's first item take the new title, so one task
        // update reaches both lists.
        assertTrue(texts(d.getWindow()).contains("已领取|"));
        assertEquals("已领取", ((ITaskItem) main().getTaskList().getItemAtPosition(0)).getTitle());
    }

    /** The egg row closes the list after its hint; a failed check-in toasts, a good one shows the result. */
    @Test
    public void taskListEggAndCheckin() throws Exception {
        answer("startMission", "{'success':true}");
        // The first completeMission reply, starting with '!', is a failure that ends in the
        // failure toast. The second is the check-in result.
        answer("completeMission", "!今日已签到", CHECKIN);
        start("1");
        login();
        main().getTaskButton().performClick();
        TaskListDialog d = dialog(TaskListDialog.class);
        idle();
        find(d.getWindow().getDecorView(), "去签到").performClick();
        idle();
        assertEquals("签到失败", toast());
        find(d.getWindow().getDecorView(), "去签到").performClick();
        idle();
        assertNotNull(dialog(CheckinResultDialog.class));
        // Closes the result, so the next lookup works on the task list dialog again.
        dialog(CheckinResultDialog.class).dismiss();
        find(d.getWindow().getDecorView(), "去寻找").performClick();
        idle();
        key(dialog(SupriseHintDialog.class).getWindow(), KeyEvent.KEYCODE_DPAD_CENTER);
        // Confirming the egg hint from the list also closes the list dialog.
        assertFalse(d.isShowing());
        assertArrayEquals(new int[]{2, 9}, TaskManager.getInstance().getSurprisePositions());
    }

    /** The bubble switches to another message every 10 s. */
    @Test
    public void bubbleSwitches() {
        start("1");
        // The bubble shows one of two messages, so the test takes whichever of the two is on
        // screen.
        TextView bubble = find(main(), "甲") != null ? find(main(), "甲") : find(main(), "乙");
        String before = bubble.getText().toString();
        idleFor(10000);
        assertNotEquals(before, bubble.getText().toString());
    }
}
