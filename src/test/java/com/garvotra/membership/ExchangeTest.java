/*
 * Robolectric tests of exchanging a membership gift, from the tap over the local power check, the
 * pre-check and each delivery kind to the result or failure dialog. Each test writes preExchange,
 * exchange, queryAddress or queryActivity replies through MembershipTestBase, signs in, taps a
 * gift by its adapter position, and reads dialogs, toasts and printed request and tracking lines.
 * Positions index GIFTS in the base class: with the default power of 500, gift 4 at price 800 is
 * refused locally, gift 6 is out of stock and gift 7 has a target type that leads to nothing.
 */
package com.garvotra.membership;

import android.os.Looper;
import android.widget.EditText;

import com.garvotra.membership.ui.dlg.TaskListDialog;
import com.garvotra.membership.ui.exchange.PhoneDialog;
import com.zalriria.android.addresswares.AddressPickDlg;
import com.zalriria.android.games.MemberShipActivity;
import com.zalriria.android.ui3.widget.CustomDialog;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.view.floatlayer.ExchangeLayer;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A gift's exchange, from the power check over each delivery to the result. */
public class ExchangeTest extends MembershipTestBase {
    /**
     * A pre-check success with an empty mobile. Phone delivery then opens PhoneDialog instead of
     * asking to confirm a known number.
     */
    static final String PRE_OK = "{'success':true,'mobile':''}";
    /**
     * An exchange success whose popup title and content are the texts ExchangeLayer shows.
     */
    static final String EXCHANGED = "{'success':true,'popupVO':{'title':'兑换成功','content':'已发放'}}";

    /**
     * Starts the main screen and signs in. Both helpers idle afterwards, so the screen is loaded
     * and signed in on return.
     */
    private MemberShipActivity signedIn() {
        MemberShipActivity a = startMain().get();
        login(a);
        return a;
    }

    @Test
    public void tapBeforeLoginSignsInThenPreChecksWithoutLocalPowerCheck() throws Exception {
        // Signed out, the tap first signs in and then sends preExchange for gift 4, even though
        // 800 is above the power of 500. A failed pre-check toasts its msgInfo, and the gift list
        // is queried again with types=exchanges.
        answer("preExchange", "{'success':false,'msgCode':'OTHER','msgInfo':'稍后再试'}");
        MemberShipActivity a = startMain().get();
        clickGift(a, 4);
        assertTrue(out(), out().contains("[login] account screen"));
        assertTrue(out(), printed(API + "preExchange", "exchangeId=e4", "activityId=" + activityId, "groupId=g"));
        assertTrue(out(), out().contains(API + "queryActivity {activityId=" + activityId + ", types=exchanges}"));
        assertEquals("[稍后再试]", texts(dialog(UI3Toast.class)));
    }

    @Test
    public void powerCheckStockAndPreExchangeFailures() throws Exception {
        // Two preExchange replies, used in order: a source-lack code, then a system error with
        // code 500.
        answer("preExchange", "{'success':false,'msgCode':'FAIL_BIZ_DEDUCT_SRC_LACK'}", "{'success':false,'msgCode':'500','msgInfo':'系统错误'}");
        MemberShipActivity a = signedIn();
        clickGift(a, 4);
        // Signed in, gift 4's price of 800 is above the power of 500, so the lack dialog shows
        // without any request.
        assertFalse("price above power is refused locally", out().contains(API + "preExchange"));
        CustomDialog lack = dialog(CustomDialog.class);
        assertEquals("[你的活力值不够\n快去赚活力吧, 去赚活力, 取消]", texts(lack));
        press(lack, "去赚活力");
        TaskListDialog tasks = dialog(TaskListDialog.class);
        assertTrue(texts(tasks), texts(tasks).contains("逛店铺"));
        tasks.dismiss();

        // Gift 6's status is not CAN_EXCHANGE, so its status text is toasted and nothing is sent.
        clickGift(a, 6);
        assertEquals("[已兑光]", texts(dialog(UI3Toast.class)));
        assertFalse(out().contains(API + "preExchange"));

        // Gift 0 costs 100, below 500, so preExchange is sent. The source-lack reply brings up the
        // same lack dialog as the local check.
        clickGift(a, 0);
        assertEquals("[你的活力值不够\n快去赚活力吧, 去赚活力, 取消]", texts(dialog(CustomDialog.class)));
        press(dialog(CustomDialog.class), "取消");
        // The second reply, code 500, shows the generic failure dialog and prints a failure event
        // with the server's code and message.
        clickGift(a, 0);
        assertEquals("[兑换失败, 你可以过一会再兑换, 知道了]", texts(dialog(CustomDialog.class)));
        assertTrue(out(), printed("tv_membership_exchange_failed", "error_code=500", "error_message=系统错误"));
    }

    @Test
    public void deliveryByTargetType() throws Exception {
        answer("preExchange", PRE_OK);
        answer("queryAddress", "{'addresses':[]}");
        answer("exchange", EXCHANGED);
        MemberShipActivity a = signedIn();
        // Gift 7's target type leads to no dialog at all.
        clickGift(a, 7);
        assertNull("an unknown type does nothing", dialog(CustomDialog.class));
        // Gift 2's type goes through a plain confirm whose text holds its price of 150.
        clickGift(a, 2);
        CustomDialog confirm = dialog(CustomDialog.class);
        assertEquals("[确认使用150活力兑换吗, 确定, 取消]", texts(confirm));
        press(confirm, "确定");
        assertTrue(out(), out().contains(API + "exchange {exchangeId=e2, activityId=" + activityId + ", groupId=g}"));
        clickGift(a, 1);
        // Gift 1's type needs an address, so the address picker opens, here with an empty list.
        assertNotNull(dialog(AddressPickDlg.class));
        dialog(AddressPickDlg.class).dismiss();
        // Gift 3's type needs a phone. Because PRE_OK carries no mobile, the phone dialog opens.
        clickGift(a, 3);
        assertNotNull(dialog(PhoneDialog.class));
    }

    @Test
    public void giftWhoseReportLacksAClickIdStillExchanges() throws Exception {
        // Adds a report with no click id to gift e2 only, by keying the replace on its exchangeId.
        answer("queryActivity", activity(500, "").replace("'exchangeId':'e2'", "'report':{'page':'p'},'exchangeId':'e2'"));
        answer("preExchange", PRE_OK);
        clickGift(signedIn(), 2);
        assertEquals("[确认使用150活力兑换吗, 确定, 取消]", texts(dialog(CustomDialog.class)));
    }

    @Test
    public void addressPickConfirmsAndExchangesToTheAddress() throws Exception {
        answer("preExchange", PRE_OK);
        answer("exchange", EXCHANGED);
        // queryAddress answers one address first and a failure the second time.
        answer("queryAddress", "{'addresses':[{'name':'张三','phoneNumber':'13800001234','detail':'文三路100号'}]}", "!FAIL::down");
        MemberShipActivity a = signedIn();
        clickGift(a, 1);
        AddressPickDlg pick = dialog(AddressPickDlg.class);
        // An address row reads as name, two spaces, phone, a newline and the detail.
        assertEquals("[请选择地址, 张三  13800001234\n文三路100号, 编辑地址]", texts(pick));
        press(pick, "编辑地址");
        assertEquals("com.yunos.tvtaobao.tradelink.activity.AddressEditActivity",
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Picking the address closes the picker and leads to the confirm. The exchange then
        // carries that address's detail, phone and name.
        press(pick, "张三  13800001234\n文三路100号");
        assertFalse(pick.isShowing());
        press(dialog(CustomDialog.class), "确定");
        assertTrue(out(), printed(API + "exchange {", "exchangeId=e1", "address=文三路100号", "mobile=13800001234", "userName=张三"));
        // The second tap gets the failing queryAddress reply and only toasts.
        clickGift(a, 1);
        assertEquals("[获取地址失败]", texts(dialog(UI3Toast.class)));
    }

    @Test
    public void phoneDeliveryValidatesTheNumberAndConfirmsIt() throws Exception {
        // The first pre-check has no mobile, so the phone dialog opens. The second has one, so the
        // known-number confirm shows.
        answer("preExchange", PRE_OK, "{'success':true,'mobile':'13800001234'}");
        answer("exchange", EXCHANGED);
        MemberShipActivity a = signedIn();
        clickGift(a, 3);
        PhoneDialog phone = dialog(PhoneDialog.class);
        ((EditText) phone.getWindow().getDecorView().findFocus()).setText("1390000567");
        // Ten digits are rejected: the dialog stays open and a toast asks for a valid number.
        press(phone, "确定");
        assertTrue(phone.isShowing());
        assertEquals("[请输入正确的手机号]", texts(dialog(UI3Toast.class)));
        ((EditText) phone.getWindow().getDecorView().findFocus()).setText("13900005678");
        // Eleven digits are accepted. The next dialog repeats the entered number for confirmation.
        press(phone, "确定");
        assertFalse(phone.isShowing());
        CustomDialog known = dialog(CustomDialog.class);
        assertEquals("[是否将会员发放到, 淘宝账号对应的手机号:13900005678, 确认, 换手机号]", texts(known));
        press(known, "确认");
        press(dialog(CustomDialog.class), "确定");
        assertTrue(out(), printed(API + "exchange {", "exchangeId=e3", "mobile=13900005678"));

        dialog(ExchangeLayer.class).dismiss();
        // This tap gets the second pre-check reply with a mobile. Choosing to change it reopens
        // the phone dialog.
        clickGift(a, 3);
        press(dialog(CustomDialog.class), "换手机号");
        assertNotNull("a known phone can be changed", dialog(PhoneDialog.class));
    }

    @Test
    public void exchangeResults() throws Exception {
        answer("preExchange", PRE_OK);
        // Three exchange replies in order: success, a business failure for lack of source, and a
        // system failure.
        answer("exchange", EXCHANGED, "{'success':false,'msgCode':'FAIL_BIZ_DEDUCT_SRC_LACK','msgInfo':'活力不足'}", "!FAIL_SYS::网络错误");
        // The third queryActivity reply, 400, is what the power refresh after the successful
        // exchange reads: 500 less gift 0's price of 100.
        answer("queryActivity", activity(500, ""), activity(500, ""), activity(400, ""));
        MemberShipActivity a = signedIn();
        clickGift(a, 0);
        CustomDialog confirm = dialog(CustomDialog.class);
        press(confirm, "确定");
        assertEquals("[兑换成功, 已发放, 知道了]", texts(dialog(ExchangeLayer.class)));
        // After a success, only the power is queried again, with types=myPower.
        assertTrue(out(), out().contains(API + "queryActivity {activityId=" + activityId + ", types=myPower}"));
        assertTrue(texts(a.getWindow().getDecorView()).contains("我的活力, 400"));
        dialog(ExchangeLayer.class).dismiss();

        clickGift(a, 0);
        press(dialog(CustomDialog.class), "确定");
        assertTrue(out(), printed("tv_membership_exchange_failed", "error_code=FAIL_BIZ_DEDUCT_SRC_LACK", "error_message=活力不足"));
        // Runs the looper a further 100 ms past press's own 300 ms before looking up the failure
        // dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("[兑换失败, 你可以过一会再兑换, 知道了]", texts(dialog(CustomDialog.class)));
        press(dialog(CustomDialog.class), "知道了");

        clickGift(a, 0);
        press(dialog(CustomDialog.class), "确定");
        // A system failure shows the same generic dialog as the business failure, and its own code
        // and message are printed.
        assertEquals("[兑换失败, 你可以过一会再兑换, 知道了]", texts(dialog(CustomDialog.class)));
        assertTrue(out(), printed("tv_membership_exchange_failed", "error_code=FAIL_SYS", "error_message=网络错误"));
    }
}
