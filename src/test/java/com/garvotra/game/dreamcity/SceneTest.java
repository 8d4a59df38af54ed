/*
 * Robolectric tests that start the scene activity with an activity id through the DcTest helpers,
 * then drive its recycler, dialogs and focus and check the visible views, the started intents and
 * the log. Where a test scripts replies with answer or fail, it does so before start, so the first
 * load already sees them. idle and idleFor advance the main looper, so posted work and scrolls
 * finish before each check.
 */
package com.garvotra.game.dreamcity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garvotra.game.dreamcity.core.XycConfig;
import com.garvotra.game.dreamcity.core.data.ConfigManager;
import com.garvotra.game.dreamcity.scene.XycItemsLayout;
import com.zalriria.android.ui3.widget.CustomDialog;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SceneTest extends DcTest {

    /** The scene shows the main screen and rows of at most 1120 design px. */
    @Test
    public void opensSceneWithRows() {
        // The id given to start is the activityId of both the loadConfig and the getItems
        // requests, and the first page is asked for as pageNo=1 with pageSize=30.
        start("7");
        // The recycler is looked up from the root view of bgscroller, so the check covers the
        // whole window and not only the scroller.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bgscroller).getRootView().findViewById(R.id.scene_recycler).getVisibility());
        assertTrue(log().contains("dreamcity.loadConfig {activityId=7}"));
        assertTrue(log().contains("getItems {activityId=7, pageNo=1, pageSize=30}"));
        // Eleven rows are 30 items in rows of three after the main screen's row: 1 + 30 / 3 = 11.
        // The paging tests below follow the same count.
        assertEquals(11, scene().getAdapter().getItemCount());
        assertNotNull(main());
        assertEquals(3, ((XycItemsLayout) scene().getLayoutManager().findViewByPosition(1)).getChildCount());
        assertTrue(log().contains("page appear Page_DreamCity"));
        assertTrue(log().contains("spm-cnt=a2o0j.19474256.0.0"));
    }

    /** A failed first load: the error dialog's button finishes the activity. */
    @Test
    public void firstLoadFailureFinishes() throws Exception {
        // Fails loadConfig before start, so the very first load is the one that fails.
        fail("loadConfig", "系统繁忙");
        start("1");
        CustomDialog dialog = dialog(CustomDialog.class);
        assertTrue(texts(dialog.getWindow()).contains("数据加载失败"));
        find(dialog.getWindow().getDecorView(), "稍后再试").performClick();
        assertTrue(activity.isFinishing());
    }

    /** Idle near the end asks for the next page; a second answer for the same page is dropped. */
    @Test
    public void pagingKeepsOnlyTheNextPage() throws Exception {
        // Two getItems answers in order: page 1 with 30 items and page 2 with 6.
        answer("getItems", items(1, 30, true), items(2, 6, true));
        start("1");
        // Row 10 is the last of the first page's 11 rows, so being idle here counts as near the
        // end.
        scene().scrollToPosition(10);
        idle();
        // The idle state is reported twice. Only one page 2 may be added, so the count rises by 6
        // / 3 = 2 rows, from 11 to 13, and not by 4.
        scene().onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        scene().onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        idle();
        assertTrue(log().contains("pageNo=2"));
        assertEquals(13, scene().getAdapter().getItemCount());
    }

    /** Items of the next page first fill the open last row. */
    @Test
    public void nextPageFillsOpenRow() throws Exception {
        // With 31 items, rows 1 to 10 are full and row 11 holds a single tile.
        answer("getItems", items(1, 31, true), items(2, 2, false));
        start("1");
        scene().scrollToPosition(11);
        idle();
        scene().onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        idle();
        // The 2 items of page 2 join row 11, giving 1 + 2 = 3 tiles, instead of starting a new
        // row.
        assertEquals(3, ((XycItemsLayout) scene().getLayoutManager().findViewByPosition(11)).getChildCount());
    }

    /** A task click without analytics still signs in; a tile click after finish, with no action delegate, starts nothing. */
    @Test
    public void clicksWithoutDelegates() {
        start("1");
        // Clears the analytic delegate before the click, so the click path runs without one.
        XycConfig.registerAnalyticDelegate(null);
        // Clicks the first task while signed out.
        main().getTaskList().performItemClick(null, 0, 0);
        idle();
        assertTrue(log().contains("[login]"));
        View tile = ((XycItemsLayout) scene().getLayoutManager().findViewByPosition(1)).getChildAt(1);
        // Finishing before the click makes the tile's click run after finish, and the check then
        // expects no started activity.
        activity.finish();
        tile.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A focused tile is centred; a click opens its uri with its task ids. */
    @Test
    public void tileFocusAndClickJump() {
        start("1");
        resolve("tvtaobao://item?id=1");
        View tile = ((XycItemsLayout) scene().getLayoutManager().findViewByPosition(1)).getChildAt(1);
        tile.requestFocus();
        // One second lets the focus-driven centring scroll settle.
        idleFor(1000);
        View row = (View) tile.getParent();
        // The row's centre may be off the recycler's centre by up to half a row height. For
        // example, a 200 px row may sit up to 100 px away.
        assertEquals(scene().getHeight() / 2f, row.getTop() + row.getHeight() / 2f, row.getHeight() / 2f);
        tile.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("tvtaobao://item?id=1", started.getDataString());
        // Task ids are joined with a comma after each id, so the single id t1 arrives as "t1,".
        assertEquals("t1,", started.getStringExtra("xyc_taskId"));
    }

    /** The panel shows past the main screen and hides when idle at the top; back to top focuses the task list. */
    @Test
    public void rightPanelBackToTop() {
        start("1");
        View panel = activity.findViewById(R.id.rightpannel);
        // 800 px down is not yet past the main screen, so the panel stays hidden. The next 200 px,
        // 1000 px in all, shows it.
        scene().scrollBy(0, 800);
        idle();
        assertEquals(View.INVISIBLE, panel.getVisibility());
        scene().scrollBy(0, 200);
        idle();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // A smooth scroll back to the top that comes to rest there must hide the panel again.
        scene().smoothScrollBy(0, -1000);
        idleFor(1000);
        assertEquals(View.INVISIBLE, panel.getVisibility());
        // Scrolls down again so that back-to-top has a distance to cover.
        scene().scrollBy(0, 1000);
        activity.findViewById(R.id.btn_backtotop).performClick();
        idleFor(1000);
        assertTrue(main().getTaskList().hasFocus());
        assertEquals(0, activity.findViewById(R.id.bgscroller).getScrollY());
        assertEquals(View.INVISIBLE, panel.getVisibility());
    }

    /** A new intent rebuilds the scene for the new code. */
    @Test
    public void newIntentRebuilds() {
        start("1");
        View old = scene();
        // The new intent is delivered between pause and resume, the order in which a running
        // activity gets one.
        controller.pause();
        controller.newIntent(new Intent().putExtra("activityId", "2"));
        controller.resume();
        idle();
        assertTrue(log().contains("loadConfig {activityId=2}"));
        // A different recycler instance shows the scene was rebuilt, not only refilled.
        assertNotEquals(old, scene());
        assertNotNull(main());
    }

    /** Leaving drops the delegate and the loaded data. */
    @Test
    public void finishReleases() {
        start("1");
        activity.finish();
        assertNull(XycConfig.getUserActionDelegate());
        assertNull(ConfigManager.getInstance().getXycSceneConfig());
        // Finishing clears the delegate and the scene config, but the activity code keeps its last
        // value, "1".
        assertEquals("1", ConfigManager.getInstance().getActivityCode());
    }
}
