/*
 * Robolectric tests of the board game's award and task list dialogs, built on DfwTestBase. Each
 * test writes canned server answers, starts the game, clicks a board button, then checks the
 * dialog rows, the pages opened, the request counts read from the captured output, and the toasts.
 * award() builds award entries and page() wraps them into pages of a two-page list. idle() and
 * click() advance the main looper, so posted and delayed work has run before each assertion.
 */
package com.zalriria.android.games.dafuweng;

import android.app.Dialog;
import android.util.Pair;
import android.view.View;

import com.yunos.tv.core.RtEnv;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.zalriria.android.marketgames.dfw.view.ListItemView;
import com.zalriria.android.runtime.RtBaseEnv;
import com.zalriria.android.ui3.widget.UI3Toast;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The award list with its paging and row targets, the task list with its login gate and row
 * targets, task pages reporting back, and the refresh on resume.
 */
public class DfwListsTest extends DfwTestBase {

    /**
     * Builds one award entry in the single-quote form that answer() turns into JSON; the targetUrl
     * field is left out when url is null, and the test then expects the row's page to follow from
     * the benefit type alone. For example, name "杯子" gives the button text "用杯子".
     */
    static String award(String type, String date, String name, String url) {
        return "{'award':{'gmtCreate':'" + date + "','promotion':{'deliverBenefit':{'benefitType':'" + type + "'}}},"
                + "'awardVO':{'value':'" + name + "','btnText':'用" + name + "'" + (url == null ? "" : ",'targetUrl':'" + url + "'") + "}}";
    }

    /**
     * totalPage is fixed at 2, so a second page is the last one and a third request would get no
     * answer.
     */
    static String page(int page, String... items) {
        return "{'pageInfo':{'page':" + page + ",'totalPage':2},'data':[" + String.join(",", items) + "]}";
    }

    @Test
    public void awardListPagesAndOpensEachAward() throws Exception {
        // Same pattern as gmtCreate, so the first two awards date from today; the expected texts
        // show "今天" once for both, while older dates show as yy.MM.dd (2020-03-04 becomes
        // 20.03.04).
        String today = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // Two answers for getUserAwards: the first request gets page 1 with three awards, the
        // second gets page 2 with one.
        answer(RICHMAN + "getUserAwards", page(1, award("GARVOTRA_RED", today, "红包", null), award("GARVOTRA_POINT", today, "积分", null),
                award("ITEM_ID", "2020-03-04 10:00:00", "杯子", "zalriria://home?module=detail&itemId=7")),
                page(2, award("SHOP_COUPON", "2019-01-02 10:00:00", "店铺券", null)));
        start();
        click(button(1));
        Dialog dlg = dialog();
        // The first row takes the focus and sits within the last five rows, so page 2 follows.
        assertEquals(2, count(RICHMAN + "getUserAwards"));
        // The second request carries page=2, which shows up in the captured output.
        assertTrue(log().contains("page=2"));
        assertEquals("今天|红包|用红包|积分|用积分|20.03.04|杯子|用杯子|19.01.02|店铺券|用店铺券|", texts(dlg.getWindow().getDecorView()));
        List<ListItemView> rows = rows(dlg);
        // Focusing row 3, the last of the four loaded, sends no third request, because page 2 of 2
        // was already loaded.
        rows.get(3).getBtnDo().requestFocus();
        idle(1);
        assertEquals(2, count(RICHMAN + "getUserAwards"));

        // Rows 0 and 1 have no targetUrl: the red packet opens an activity by class name and the
        // points award opens the point module. Row 2 opens its own url. opened() consumes each
        // started intent, so every click is checked before the next one.
        rows.get(0).getBtnDo().performClick();
        assertEquals("com.yunos.tvtaobao.homebundle.activity.SuperCouponActivity", opened());
        rows.get(1).getBtnDo().performClick();
        assertEquals("zalriria://home?module=point", opened());
        rows.get(2).getBtnDo().performClick();
        assertEquals("zalriria://home?module=detail&itemId=7", opened());
        // Closing the list logs the Expose_MyBonus event after one second of looper time.
        dlg.dismiss();
        idle(1);
        assertTrue(log().contains("Expose_MyBonus,"));

        // The fresh folder holds only the default answers, so getUserAwards now has no answer
        // file.
        newServer();
        button(1).performClick();
        idle(1);
        // The latest dialog is still the closed list, so this click showed nothing new.
        assertTrue(dialog() == dlg);
        // Signs in; the idle after it lets the posted sign-in run before the next click.
        LoginHelperImpl.getJuLoginHelper().startYunosAccountActivity(game, false);
        idle(1);
        button(1).performClick();
        idle(1);
        // With no answer for getUserAwards, the toast names the api.
        assertTrue(((UI3Toast) dialog()).getTextView().getText().toString().contains(RICHMAN + "getUserAwards"));
    }

    @Test
    public void taskRowsAskForLoginThenOpenTheirPages() throws Exception {
        answer(RICHMAN + "startMission", "{}");
        start();
        click(button(2));
        Dialog dlg = dialog();
        List<ListItemView> rows = rows(dlg);
        // One row for each of the five missions in MISSIONS, in the same order.
        assertEquals(5, rows.size());
        // The mark is hidden on m1 (NOT_JOIN) and shown on m4 (COMPLETED_DELIVERED).
        assertEquals(View.INVISIBLE, rows.get(0).getMark().getVisibility());
        assertEquals(View.VISIBLE, rows.get(3).getMark().getVisibility());

        // The first click while signed out only leads through sign-in: afterwards the user is
        // signed in and no startMission request has been sent.
        click(rows.get(0).getBtnDo());
        assertTrue(LoginHelperImpl.getJuLoginHelper().isLogin());
        assertEquals(0, count(RICHMAN + "startMission"));

        // m1 keeps its targetUrl, ITEM missions open a detail page and VISIT_SHOP missions open a
        // shop. All get from=dafuweng except m1, and all get activityId and missionId except m4,
        // which is already COMPLETED_DELIVERED.
        String[] pages = {"zalriria://home?page=venue&activityId=9001&missionId=m1",
                "zalriria://home?module=detail&itemId=52&from=dafuweng&activityId=9001&missionId=m2",
                "zalriria://home?module=shop&shopId=31&from=dafuweng&activityId=9001&missionId=m3",
                "zalriria://home?module=shop&shopId=32&from=dafuweng",
                "zalriria://home?module=detail&itemId=53&from=dafuweng&activityId=9001&missionId=m5"};
        for (int i = 0; i < pages.length; i++) {
            click(rows.get(i).getBtnDo());
            assertEquals(pages[i], opened());
        }
        // Five clicks send only two startMission requests, matching the two NOT_JOIN missions, m1
        // and m2.
        assertEquals(2, count(RICHMAN + "startMission"));

        fail(RICHMAN + "startMission", "忙");
        rows.get(0).getBtnDo().performClick();
        idle(1);
        // The toast shows a fixed busy text, not the server's "忙", and no page opens.
        assertEquals("前方拥挤\n请稍后再试", ((UI3Toast) dialog()).getTextView().getText().toString());
        assertEquals(null, opened());

        dlg.dismiss();
        click(button(2));
        // Reopening after a dismiss builds a new dialog instead of showing the old one again.
        assertFalse(dialog() == dlg);

        // A visit_shop_task_completed message carrying the activity and mission ids makes the game
        // send completeMission with those ids.
        RtEnv.send(new RtBaseEnv.Msg("visit_shop_task_completed", new Pair<>("9001", "m3")));
        assertTrue(log().contains("completeMission {activityId=9001, missionId=m3}"));
    }

    // A mission without promotion, answers without missions, refresh answers after the list closed
    @Test
    public void taskListBearsOddAnswersAndAnEarlyClose() throws Exception {
        // Puts mission m0, which has no promotion, first in the list.
        answer(RICHMAN + "loadEntry", config(1, 3, "").replace("'missions':[", "'missions':[{'mission':{'missionId':'m0'},'missionVO':{'title':'空','btnText':'去0'}},"));
        start();
        LoginHelperImpl.getJuLoginHelper().startYunosAccountActivity(game, false);
        click(button(2));
        Dialog dlg = dialog();
        click(rows(dlg).get(0).getBtnDo());
        // A mission without a promotion opens nothing.
        assertEquals(null, opened());

        // The loadEntry refresh on resume now fails; once the list is closed, the server's message
        // "忙" itself is shown as the toast.
        fail(RICHMAN + "loadEntry", "忙");
        gameCtl.pause().resume();
        dlg.dismiss();
        idle(1);
        assertEquals("忙", ((UI3Toast) dialog()).getTextView().getText().toString());

        // Replacing "[MISSIONS]" with null gives an answer whose missions field is null, along
        // with four plays at cell seq 4 and one newly completed mission.
        answer(RICHMAN + "loadEntry", config(4, 4, ",'newMissionCompleteNum':1").replace("[" + MISSIONS + "]", "null"));
        click(button(2));
        dlg = dialog();
        // The list still opens, with no rows.
        assertTrue(dlg.isShowing() && rows(dlg).isEmpty());
        gameCtl.pause().resume();
        dlg.dismiss();
        idle(1);
        // The refresh made on resume reports one completed mission, and the toast shows it after
        // the list closes.
        assertEquals("任务完成\n获得机会1次", ((UI3Toast) dialog()).getTextView().getText().toString());
    }

    @Test
    public void resumeRefreshesOpenTaskListAndPlaysLeft() throws Exception {
        start();
        click(button(2));
        // Baseline count, since start() and opening the list have already queried.
        int queries = count(RICHMAN + "loadEntry");
        answer(RICHMAN + "loadEntry", config(4, 4, ",'newMissionCompleteNum':1"));
        gameCtl.pause();
        idle(2);
        Thread.sleep(1100); // the re-query waits on System.currentTimeMillis, which is wall-clock time here
        gameCtl.resume();
        idle(1);
        // Two more loadEntry requests were sent across the pause and the resume.
        assertEquals(queries + 2, count(RICHMAN + "loadEntry"));
        assertTrue(texts(screen()).contains("剩余机会 4"));
        // seq 4 is 1-based, so the player stands on cell index 3.
        assertEquals(3, playerCell());
        assertEquals("任务完成\n获得机会1次", ((UI3Toast) dialog()).getTextView().getText().toString());
    }
}
