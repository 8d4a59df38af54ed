/*
 * Robolectric tests of the board game screen, built on DfwTestBase. Each case registers answers
 * for the game's calls (RICHMAN plus a name) and starts the game through the welcome page. It
 * presses buttons and dialog labels, then checks the screen texts, the player's cell, the top
 * dialog, call counts and the printed log. Answers listed for one call are used one per request,
 * so a list of rolls plays out over successive presses of button(0). config() builds scene bodies
 * and roll() builds roll bodies.
 */
package com.zalriria.android.games.dafuweng;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.yunos.tv.core.account.LoginHelperImpl;
import com.zalriria.android.games.WelcomeActivity;
import com.zalriria.android.ui3.widget.UI3Toast;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Launch, scene, rolls, award dialogs, exit, login, guide, rules and the game screen's lifecycle.
 */
public class DfwGameTest extends DfwTestBase {
    /**
     * A fragment starting with a comma, meant as roll()'s rest: a shop coupon award carrying
     * sellerId and uuid, with a dialog title and two button labels.
     */
    static final String COUPON = ",'award':{'id':'a1','promotion':{'deliverBenefit':{'benefitType':'SHOP_COUPON',"
            + "'benefitExt':{'sellerId':'88','uuid':'u1'}}}},'awardVO':{'title':'店铺券','btnText':'去用','btn2Text':'继续游戏'}";

    /**
     * rest must be empty or start with a comma, because it is spliced in after userInfo. The same
     * seq also fills lastPlayCellSeq. For example, roll(3, 2, COUPON) lands on cell seq 3 with 2
     * plays left and the coupon award.
     */
    static String roll(int seq, int plays, String rest) {
        return "{'cell':{'seq':" + seq + ",'type':1},'userInfo':{'playTimes':" + plays + ",'lastPlayCellSeq':" + seq + "}" + rest + "}";
    }

    @Test
    public void launchLoadsSceneAndDrawsBoard() throws Exception {
        answer(RICHMAN + "loadEntry", config(5, 3, ",'newMissionCompleteNum':2"));
        start("zpAdId", "ad1");
        assertTrue(welcome.get().isFinishing());
        assertTrue(log().contains("modules=activity, missions, awards"));
        assertTrue(texts(screen()).contains("剩余机会 3"));
        // The player's cell is one below the seq given: scene seq 5 gives cell 4, and in the roll
        // test seq 3 gives 2 and seq 8 gives 7.
        assertEquals(4, playerCell());
        // The newMissionCompleteNum of 2 comes back as the count in the toast.
        assertEquals("任务完成\n获得机会2次", ((UI3Toast) dialog()).getTextView().getText().toString());
        // Every image view as wide as the 1920 px screen must carry a Glide request as its tag.
        for (View v : views(screen(), new ArrayList<View>())) {
            if (v instanceof ImageView && v.getWidth() == 1920) {
                assertTrue(v.getTag() instanceof com.bumptech.glide.request.Request);
            }
        }

        // A failed loadEntry shows its message on the game screen.
        fail(RICHMAN + "loadEntry", "活动太火爆");
        start();
        assertTrue(texts(screen()).contains("活动太火爆"));

        // A welcome page started with some other gamename must start nothing.
        WelcomeActivity other = Robolectric.buildActivity(WelcomeActivity.class, new Intent().putExtra("gamename", "x")).setup().get();
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void unsafeUserGetsOnlyTheBlockingDialog() throws Exception {
        answer(RICHMAN + "loadEntry", config(1, 3, ",'unsafeUser':true"));
        start();
        // An unsafe user stays on the loading screen behind the blocking dialog; leaving is
        // tracked and ends the game.
        assertTrue(texts(screen()).contains("加载中"));
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("有风险"));
        click(dialog(), "离开");
        assertTrue(log().contains("Expose_Unsafe"));
        assertTrue(game.isFinishing());
    }

    // Login gate, step across the board's end and plain, coupon applied, goods award
    @Test
    public void rollMovesPlayerAndShowsItsAward() throws Exception {
        answer(RICHMAN + "loadEntry", config(17, 3, ""));
        answer(RICHMAN + "roll", roll(3, 2, COUPON), roll(8, 1, ",'award':{'id':'a2','promotion':{'deliverBenefit':{'benefitType':'ITEM_ID'}}},"
                + "'awardVO':{'title':'好物','btnText':'去看','btn2Text':'继续游戏','targetUrl':'zalriria://home?module=detail&itemId=7','item':{'id':'7','title':'杯子','price':'59.90'}}"));
        answer(APPLY, "{}");
        answer(RICHMAN + "receiveCouponConfirm", "{}");
        start();
        // The first press signs the user in and reloads the scene instead of rolling, so loadEntry
        // has run twice and roll not at all.
        click(button(0));
        assertTrue(LoginHelperImpl.getJuLoginHelper().isLogin());
        assertEquals(0, count(RICHMAN + "roll"));
        assertEquals(2, count(RICHMAN + "loadEntry"));

        click(button(0));
        assertEquals(2, playerCell());
        assertTrue(texts(screen()).contains("剩余机会 2"));
        // The shop coupon is applied and confirmed before its dialog shows.
        assertTrue(log().contains("receiveSuccess=true"));
        Dialog dlg = dialog();
        assertTrue(texts(dlg.getWindow().getDecorView()).contains("店铺券"));
        click(dlg, "去用");
        assertFalse(dlg.isShowing());
        assertTrue(log().contains("eventName=Expose_GotBonus,"));

        click(button(0));
        assertEquals(7, playerCell());
        // The goods dialog drops the price's trailing zero, so 59.90 becomes 59.9, and its texts
        // are joined with "|".
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("¥59.9|"));
        assertTrue(log().contains("[ut] page appear"));
        click(dialog(), "去看");
        assertEquals("zalriria://home?module=detail&itemId=7", opened());
        // Following the goods link keeps the dialog up; only continuing closes it.
        assertTrue(dialog().isShowing());
        click(dialog(), "继续游戏");
        assertFalse(dialog().isShowing());
    }

    @Test
    public void awardStyleFollowsTheRollAndTheCouponApply() throws Exception {
        // Four rolls come in order: a coupon whose apply fails, tips only, no award, and an item
        // coupon with no benefitExt. Each press below meets the next one.
        answer(RICHMAN + "roll", roll(2, 2, COUPON), roll(3, 1, ",'awardVO':{'tips':'下次'}"), roll(4, 1, ""),
                roll(5, 0, ",'award':{'id':'a3','promotion':{'deliverBenefit':{'benefitType':'ITEM_COUPON'}}},'awardVO':{}"));
        fail(APPLY, "券已领完");
        answer(RICHMAN + "receiveCouponConfirm", "{}");
        start();
        click(button(0));
        click(button(0));
        // A failed apply is logged with its answer, and the coupon turns into the no-bonus dialog.
        assertTrue(log().contains("receiveSuccess=false, receiveRet={\"api\":\"" + APPLY));
        Dialog dlg = dialog();
        assertTrue(texts(dlg.getWindow().getDecorView()).contains("差一点"));
        click(dlg, "继续");
        assertTrue(log().contains("popup_type=nobonus"));

        click(button(0));
        assertTrue(texts(dialog().getWindow().getDecorView()).startsWith("差一点"));
        click(dialog(), "继续");
        Dialog last = dialog();
        click(button(0));
        assertEquals(3, playerCell());
        // A roll with no award opens no dialog, so the top dialog is still the last one, now
        // closed.
        assertTrue(dialog() == last && !last.isShowing());

        click(button(0));
        // The item coupon lacking benefitExt ends in a toast that names it.
        assertTrue(((UI3Toast) dialog()).getTextView().getText().toString().contains("benefitExt"));

        // A failed roll shows its message on the screen.
        fail(RICHMAN + "roll", "机会用完了");
        button(0).performClick();
        idle(1);
        assertTrue(texts(screen()).contains("机会用完了"));
    }

    @Test
    public void exitDialogLeavesOrStaysByPlaysLeft() throws Exception {
        start();
        back();
        // With plays left, BACK offers to stay: continuing keeps the game, and leaving ends it and
        // is tracked.
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("还有机会"));
        click(dialog(), "继续");
        assertFalse(game.isFinishing());
        back();
        click(dialog(), "离开");
        assertTrue(game.isFinishing());
        assertTrue(log().contains("Expose_UrgeToStay_Button"));

        answer(RICHMAN + "loadEntry", config(1, 0, ""));
        start();
        back();
        // With no plays left the dialog changes, and its awards button asks for the user's awards
        // once without ending the game.
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("没机会了"));
        click(dialog(), "奖品");
        assertFalse(game.isFinishing());
        assertEquals(1, count(RICHMAN + "getUserAwards"));
        back();
        click(dialog(), "离开");
        assertTrue(game.isFinishing());
    }

    @Test
    public void loginReloadsSceneOrClosesTheGame() throws Exception {
        // Two scene answers are given, one before and one after sign-in, so signing in reloads
        // with seq 6 and 5 plays.
        answer(RICHMAN + "loadEntry", config(1, 3, ""), config(6, 5, ""));
        start();
        click(button(0));
        assertTrue(texts(screen()).contains("剩余机会 5"));
        assertEquals(5, playerCell());

        newServer();
        // A fresh server answers loadEntry with a success and then a FAIL_BIZ failure. After
        // logout the press signs in again, and the reload fails. Its message after "FAIL_BIZ::" is
        // toasted, and the game closes a little later.
        write(RICHMAN + "loadEntry", "[{'ret':['SUCCESS::'],'data':" + config(1, 3, "") + "},{'ret':['FAIL_BIZ::请稍后再试']}]");
        LoginHelperImpl.getJuLoginHelper().logout();
        start();
        button(0).performClick();
        idle(1);
        assertEquals("请稍后再试", ((UI3Toast) dialog()).getTextView().getText().toString());
        idle(3);
        assertTrue(game.isFinishing());
    }

    @Test
    public void guideRulesAndClose() throws Exception {
        answer(RICHMAN + "loadEntry", config(1, 3, ",'newUser':true"));
        start();
        assertTrue(log().contains("Expose_NewGuid"));
        // A new user starts with focus on the guide, not on the roll button; clicking the guide
        // hands focus to the roll button.
        View guide = screen().findFocus();
        assertFalse(guide == button(0));
        click(guide);
        assertTrue(button(0).isFocused());

        click(button(3));
        // button(3) opens the rules.
        assertEquals("规则|每次用掉一次机会|", texts(dialog().getWindow().getDecorView()));
        dialog().dismiss();

        // Signing in while the screen is stopped must not reload the scene, so loadEntry stays at
        // one call.
        gameCtl.pause().stop();
        LoginHelperImpl.getJuLoginHelper().startYunosAccountActivity(game, false);
        idle(1);
        assertEquals(1, count(RICHMAN + "loadEntry"));
        gameCtl.destroy();
        // Destroying the screen logs event 2001 with the time spent on the page.
        assertTrue(log().contains("eventId=2001") && log().contains("pageStayTime="));
    }
}
