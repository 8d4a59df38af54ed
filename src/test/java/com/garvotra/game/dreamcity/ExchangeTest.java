/*
 * Tests of the exchange list, the address picker and the reward list. openExchange() starts the
 * activity with a three-item list and opens it from the main screen. exchangeRow() presses a row's
 * button and confirm() presses the confirm dialog's button, each followed by idle(). Expected
 * texts come from the answers DcTest writes.
 */
package com.garvotra.game.dreamcity;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.garvotra.game.dreamcity.dlg.ExchangeListDialog;
import com.garvotra.game.dreamcity.dlg.RewardListDialog;
import com.zalriria.android.addresswares.AddressPickDlg;
import com.zalriria.android.ui3.widget.CustomDialog;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExchangeTest extends DcTest {
    /**
     * e1 costs 100 and needs no address, e2 costs 800 and needs one, and e3 is invalid at 3000;
     * the default entry holds 100 points.
     */
    static final String LIST = "{'list':[{'id':'e1','title':'5元券','valid':true,'btnText':'立即兑换','cost':'100','costName':'能量'},"
            + "{'id':'e2','title':'抱枕','valid':true,'needAddress':true,'btnText':'立即兑换','cost':'800','costName':'能量'},"
            + "{'id':'e3','title':'月卡','valid':false,'btnText':'能量不足','cost':'3000','costName':'能量'}]}";

    /**
     * The list answer is written before start(), so it is in place whenever the list is requested.
     */
    ExchangeListDialog openExchange() throws Exception {
        answer("getExchangeList", LIST);
        start("1");
        main().getExchangeButton().performClick();
        idle();
        return dialog(ExchangeListDialog.class);
    }

    /**
     * row is the RecyclerView child index, counted among the rows laid out, not the adapter
     * position.
     */
    void exchangeRow(ExchangeListDialog d, int row) {
        ((RecyclerView) d.findViewById(R.id.exchangelist)).getChildAt(row).findViewById(R.id.btn_do).performClick();
        idle();
    }

    /**
     * Fails with a NullPointerException if no confirm dialog is showing.
     */
    void confirm() {
        find(dialog(CustomDialog.class).getWindow().getDecorView(), "立即兑换").performClick();
        idle();
    }

    /** Signed in, an item without address is exchanged after confirming; the list and points follow. */
    @Test
    public void exchangeWithoutAddress() throws Exception {
        answer("exchange", "{'success':true}");
        ExchangeListDialog d = openExchange();
        String shown = texts(d.getWindow());
        assertTrue(shown, shown.contains("共有3个权益|") && shown.contains(" 能量100|") && shown.contains("月卡|"));
        // Not yet signed in, so the first press only prints [login].
        exchangeRow(d, 0);
        assertTrue(log().contains("[login]"));
        // The refreshed entry reports 70, not 100 minus 100, which shows that the points after the
        // exchange come from the reload rather than from a local subtraction.
        entry(",'points':70");
        exchangeRow(d, 0);
        assertTrue(texts(dialog(CustomDialog.class).getWindow()).contains("确认100能量\n兑换5元券吗?|"));
        confirm();
        // e1 needs no address, so no address field is sent.
        assertTrue(log().contains("exchangeId=e1") && !log().contains("addressDetail"));
        assertEquals("兑换成功！\n去我的奖品中查看", toast());
        assertTrue(log().contains("entries=Awards"));
        assertTrue(texts(d.getWindow()).contains(" 70个|"));
    }

    /** An item with an address goes through the picker; editing opens the host's editor; errors toast. */
    @Test
    public void exchangeWithAddress() throws Exception {
        answer("getAddressList", "{'addressList':[{'name':'张三','phoneNumber':'13800000000','detail':'杭州'}]}");
        // The exchange fails with a business error whose message the toast repeats.
        fail("exchange", "能量不足");
        ExchangeListDialog d = openExchange();
        // Signed in first, so the press opens the picker directly.
        login();
        exchangeRow(d, 1);
        AddressPickDlg pick = dialog(AddressPickDlg.class);
        assertTrue(texts(pick.getWindow()).contains("请选择地址|"));
        // An address row reads name, two spaces, phone, a newline, then detail.
        find(pick.getWindow().getDecorView(), "张三  13800000000\n杭州").performClick();
        confirm();
        assertTrue(log().contains("exchangeId=e2") && log().contains("addressDetail=杭州") && log().contains("fullName=张三")
                && log().contains("mobile=13800000000"));
        assertEquals("能量不足", toast());
        exchangeRow(d, 1);
        find(dialog(AddressPickDlg.class).getWindow().getDecorView(), "编辑地址").performClick();
        assertEquals("com.yunos.tvtaobao.tradelink.activity.AddressEditActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Once the address list fails, pressing the row shows a toast instead of the picker.
        fail("getAddressList", "x");
        exchangeRow(d, 1);
        assertEquals("获取地址失败", toast());
    }

    /** My rewards open after login, load the next page near the end, and a button opens its reward. */
    @Test
    public void rewardsPageAndUse() throws Exception {
        // Ten rewards with buttons and jump URLs form page 1 of 12; page 2 answers the last two.
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            list.append(i > 0 ? "," : "").append("{'title':'R").append(i).append("','btnText':'用").append(i)
                    .append("','jumpUrl':'tvtaobao://coupon?id=").append(i).append("'}");
        }
        entry(",'awards':{'pageNo':1,'totalNum':12,'hasNext':true,'list':[" + list + "]}");
        answer("getUserAwards", "{'pageNo':2,'totalNum':12,'hasNext':false,'list':[{'title':'R10'},{'title':'R11'}]}");
        start("1");
        main().getRewardButton().performClick();
        idle();
        RewardListDialog d = dialog(RewardListDialog.class);
        assertTrue(texts(d.getWindow()).contains("12个|R0|"));
        RecyclerView rv = d.findViewById(R.id.awardlist);
        // Eleven downs from row 0: the first nine reach row 9, the end of page 1, which triggers
        // the page 2 request, and the last two reach row 11.
        rv.getChildAt(0).findViewById(R.id.btn_do).requestFocus();
        for (int i = 0; i < 11; i++) {
            key(d.getWindow(), KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertTrue(log().contains("getUserAwards {activityId=1, pageNo=2}"));
        assertEquals(12, rv.getAdapter().getItemCount());
        View row = rv.findContainingItemView(d.getCurrentFocus());
        assertEquals(11, rv.getChildAdapterPosition(row));
        // The focused row's background is drawn fully opaque.
        assertEquals(255, row.getBackground().getAlpha());
        // Makes the coupon URI resolvable before its button is pressed.
        resolve("tvtaobao://coupon?id=9");
        find(d.getWindow().getDecorView(), "用9").performClick();
        assertEquals("tvtaobao://coupon?id=9", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** An empty reward list shows the empty text. */
    @Test
    public void emptyRewards() {
        // The default entry has an empty first award page.
        start("1");
        login();
        main().getRewardButton().performClick();
        // No idle after the click, so the dialog and its empty state are checked as performClick
        // leaves them.
        RewardListDialog d = dialog(RewardListDialog.class);
        assertEquals(View.VISIBLE, d.findViewById(R.id.empty_text).getVisibility());
        assertFalse(d.findViewById(R.id.awardlist).isShown());
    }
}
