/*
 * Tests of the dialogs the activity pops on its own: bonus, lottery, draw result, level-up, unsafe
 * user and rules. Each test writes its loadEntry answers before start(). When several are given,
 * the first serves the first load and the last serves every refresh, which the tests trigger with
 * controller.pause().resume(). Keys go through DcTest.key(), so each press is followed by a 500 ms
 * wait.
 */
package com.garvotra.game.dreamcity;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.garvotra.game.dreamcity.dlg.BonusDialog;
import com.garvotra.game.dreamcity.dlg.DrawResultDialog;
import com.garvotra.game.dreamcity.dlg.LevelUpDialog;
import com.garvotra.game.dreamcity.dlg.LotteryDialog;
import com.garvotra.game.dreamcity.dlg.RulesDialog;
import com.garvotra.game.dreamcity.dlg.UnsafeUserDialog;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PopupTest extends DcTest {
    /**
     * Filled with String.format: popUp for BONUS, then started and countDownSeconds for LOTTERY.
     * Both start with a comma so they can be appended to an entry.
     */
    static final String BONUS = ",'bonus':{'popUp':%s,'shopName':'旗舰店','benefitValue':'30','shopId':'100'}";
    static final String LOTTERY = ",'lottery':{'started':%s,'countDownSeconds':%s}";

    /**
     * Like DcTest.entry(), but without awards; extra is appended at the top level.
     */
    String entryWith(String extra) {
        return "{'userInfo':" + USER + ",'points':100,'missions':" + TASKS + extra + "}";
    }

    /** Queue order: bonus, then lottery, then level-up, one at a time; the bonus is claimed after login. */
    @Test
    public void popupsInOrderAndBonusClaim() throws Exception {
        // String.format fills popUp true, started true and a countdown of 0, and a userInfo with
        // newLevel follows; refreshes get a plain entry.
        answer("loadEntry", entryWith(String.format(BONUS + LOTTERY, true, true, 0) + ",'userInfo':{'newLevel':true,'ipName':'二级'}"), entryWith(""));
        answer("receiveBonus", "{'success':true}");
        start("1");
        BonusDialog bonus = dialog(BonusDialog.class);
        assertTrue(texts(bonus.getWindow()).contains("旗舰店|为你助力| X30|"));
        assertNull(dialog(LotteryDialog.class));
        // Not signed in, so the first OK only logs in and the bonus stays; the second OK claims
        // it.
        key(bonus.getWindow(), KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(bonus.isShowing() && log().contains("[login]"));
        key(bonus.getWindow(), KeyEvent.KEYCODE_DPAD_CENTER);
        // Either parameter order is accepted.
        assertTrue(log().contains("receiveBonus {activityId=1, shopId=100}") || log().contains("receiveBonus {shopId=100, activityId=1}"));
        assertEquals("领取成功", toast());
        assertFalse(bonus.isShowing());
        LotteryDialog lottery = dialog(LotteryDialog.class);
        // Closing the lottery lets the level-up, last in the queue, show.
        key(lottery.getWindow(), KeyEvent.KEYCODE_BACK);
        LevelUpDialog levelUp = dialog(LevelUpDialog.class);
        assertTrue(texts(levelUp.getWindow()).contains("解锁二级|"));
        key(levelUp.getWindow(), KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(levelUp.isShowing());
    }

    /** popCurrentBonus: a first-load bonus that is no pop-up is dropped; a refreshed one shows once. */
    @Test
    public void bonusIsPoppedOnce() throws Exception {
        // popUp is false, so the first load shows nothing, but the same answer on a refresh after
        // login does.
        answer("loadEntry", entryWith(String.format(BONUS, false)));
        start("1");
        assertNull(dialog(BonusDialog.class));
        login();
        // pause().resume() makes the activity reload the entry.
        controller.pause().resume();
        idle();
        key(dialog(BonusDialog.class).getWindow(), KeyEvent.KEYCODE_BACK);
        controller.pause().resume();
        idle();
        assertNull(dialog(BonusDialog.class));
    }

    /** The lottery pop-up draws after login and shows the result; closing it reloads the lottery. */
    @Test
    public void lotteryPopUpDraws() throws Exception {
        answer("loadEntry", entryWith(String.format(LOTTERY, true, 0)));
        answer("draw", "{'success':true,'desc':'恭喜抽中','value':'100','unit':'能量'}");
        start("1");
        LotteryDialog lottery = dialog(LotteryDialog.class);
        // The first OK logs in and does not draw.
        key(lottery.getWindow(), KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(log().contains("dreamcity.draw"));
        key(lottery.getWindow(), KeyEvent.KEYCODE_DPAD_CENTER);
        // A longer wait, so the draw answer and the result dialog arrive.
        idleFor(1000);
        DrawResultDialog result = dialog(DrawResultDialog.class);
        assertTrue(texts(result.getWindow()).contains("恭喜抽中|100 能量|"));
        assertTrue(log().contains("entries=Lottery}"));
        key(result.getWindow(), KeyEvent.KEYCODE_DPAD_CENTER);
        // Closing the result also closes the lottery pop-up.
        assertFalse(lottery.isShowing());
    }

    /** The lottery button draws after login; an error shows in the result dialog; closing a result reloads the lottery. */
    @Test
    public void lotteryButtonDraws() throws Exception {
        answer("loadEntry", entryWith(String.format(LOTTERY, true, 0)));
        // The first draw fails with a message; the last answer succeeds and repeats.
        answer("draw", "!已抽过", "{'success':true,'desc':'恭喜抽中'}");
        start("1");
        key(dialog(LotteryDialog.class).getWindow(), KeyEvent.KEYCODE_BACK);
        // The lottery button is the view that a focus search finds to the right of the task list.
        View button = main().getTaskList().focusSearch(View.FOCUS_RIGHT);
        button.performClick();
        idle();
        assertTrue(log().contains("[login]") && !log().contains("dreamcity.draw"));
        button.performClick();
        idle();
        DrawResultDialog result = dialog(DrawResultDialog.class);
        assertTrue(texts(result.getWindow()).contains("已抽过|"));
        result.dismiss();
        // split() yields one more piece per reload logged, so the counts compare reloads before
        // and after closing a result.
        int before = log().split("entries=Lottery}").length;
        button.performClick();
        idle();
        key(dialog(DrawResultDialog.class).getWindow(), KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(before + 1, log().split("entries=Lottery}").length);
    }

    /** A countdown of 0 reloads the lottery after 3 s and pops it once started. */
    @Test
    public void lotteryCountdownZeroIsThreeSeconds() throws Exception {
        // The first load has a lottery not yet started with countdown 0; the reload gets a started
        // one.
        answer("loadEntry", entryWith(String.format(LOTTERY, false, 0)), entryWith(String.format(LOTTERY, true, 0)));
        long t0 = SystemClock.uptimeMillis();
        start("1");
        // Steps the clock 50 ms at a time and gives up after 10 s, so the time of the reload is
        // measured to within 50 ms.
        while (!log().contains("entries=Lottery}") && SystemClock.uptimeMillis() - t0 < 10000) {
            idleFor(50);
        }
        assertEquals(200 + 3000, SystemClock.uptimeMillis() - t0, 100); // the config and entry answers take 100 ms each
        idle();
        assertTrue(dialog(LotteryDialog.class).isShowing());
    }

    /** A negative countdown schedules nothing. */
    @Test
    public void negativeCountdownSchedulesNothing() throws Exception {
        // countDownSeconds is -1 and the lottery is not started.
        answer("loadEntry", entryWith(String.format(LOTTERY, false, -1)));
        start("1");
        // A full minute passes without a lottery reload.
        idleFor(60000);
        assertFalse(log().contains("entries=Lottery}"));
    }

    /** A level reached on refresh pops the level-up and updates the main screen. */
    @Test
    public void levelUpOnRefresh() throws Exception {
        // The refresh answer raises the level to 3 with newLevel set.
        answer("loadEntry", entryWith(""), entryWith(",'userInfo':{'level':3,'newLevel':true,'ipName':'三级','currentLevelExp':1,'nextLevelExp':4,'hasNextLevel':true}"));
        start("1");
        assertNull(dialog(LevelUpDialog.class));
        // The first load takes its level from USER, level 2.
        assertEquals("2级", main().getLevelIcon().getText().toString());
        controller.pause().resume();
        idle();
        assertTrue(texts(dialog(LevelUpDialog.class).getWindow()).contains("解锁三级|"));
        assertEquals("3级", main().getLevelIcon().getText().toString());
    }

    /** Closing the unsafe-user dialog finishes the activity. */
    @Test
    public void unsafeUserFinishes() throws Exception {
        // extra adds a second userInfo with unsafe set.
        answer("loadEntry", entryWith(",'userInfo':{'unsafe':true}"));
        start("1");
        key(dialog(UnsafeUserDialog.class).getWindow(), KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(activity.isFinishing());
    }

    /** The rules show the config's pages, scroll with down and close with OK. */
    @Test
    public void rules() throws Exception {
        // The two rule pages come from the config answer.
        config(",'ruleDialogContents':['p1','p2']");
        start("1");
        main().getRuleButton().performClick();
        idle();
        RulesDialog rules = dialog(RulesDialog.class);
        RecyclerView list = rules.findViewById(R.id.rulelist);
        assertEquals(2, list.getAdapter().getItemCount());
        key(rules.getWindow(), KeyEvent.KEYCODE_DPAD_DOWN);
        // One down scrolls the list rather than moving focus out of it.
        assertTrue(list.computeVerticalScrollOffset() > 0);
        key(rules.getWindow(), KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(rules.isShowing());
    }
}
