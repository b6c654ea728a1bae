/*
 * Robolectric tests cover the points mall's cart, order confirmation, checkstand payment behind an
 * SMS code, cancellation and the integral order list. Each step acts through the UI helpers and
 * then checks both the screen texts and the JSON state the server keeps under names such as
 * dreamCart, dreamOrders and dreamAccount. Screens are opened directly in their fragment host with
 * open(), or reached with next() from the screen that started them. The order helper looks a
 * stored order up by its number, so that a status change can be checked after a dialog closes.
 */
package com.zenvarix.terminal.app.ui.dream;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.biz.util.IntentBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.MainActivity;
import com.zenvarix.terminal.app.MainScreenSteps;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.mine.UserCenterFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static com.zenvarix.terminal.app.AppRule.fragment;
import static com.zenvarix.terminal.app.AppRule.next;
import static com.zenvarix.terminal.app.AppRule.texts;
import static com.zenvarix.terminal.app.ui.Screens.answer;
import static com.zenvarix.terminal.app.ui.Screens.click;
import static com.zenvarix.terminal.app.ui.Screens.open;
import static com.zenvarix.terminal.app.ui.Screens.root;
import static com.zenvarix.terminal.app.ui.Screens.tap;
import static com.zenvarix.terminal.app.ui.Screens.tapInDialog;
import static com.zenvarix.terminal.app.ui.Screens.toast;
import static com.zenvarix.terminal.app.ui.Screens.typeInDialog;
import static com.zenvarix.terminal.app.ui.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Integral mall: cart, confirm order, pay, integral orders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DreamOrderTest {
    /**
     * Its server holds the cart, order and account state that the assertions read.
     */
    @Rule
    public AppRule app = new AppRule();

    @Before
    public void login() {
        // Blocks until login completes; a test that needs the other terminal logs in again through
        // MainScreenSteps.
        UserModel.login("13800000001", "pass8000", "", "").toBlocking().first();
    }

    /**
     * Searches dreamOrders in order for a matching orderNo and returns null when none matches,
     * which the delete check relies on.
     */
    private JsonObject order(String orderNo) {
        for (JsonElement e : app.server.state("dreamOrders").getAsJsonArray()) {
            if (orderNo.equals(e.getAsJsonObject().get("orderNo").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void cartCountThenCheckOutConfirmAndPay() throws Exception {
        // the main screen keeps the config, whose master phone gets the pay code
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Lets the main screen finish loading before other screens depend on what it keeps.
        AppRule.idle();
        Activity cart = open(IntentBuilder.Builder(), DreamCartFragment.class);
        assertTrue(texts(root(cart)), texts(root(cart)).contains("精酿啤酒一箱"));
        // Pressing + on the only line raises product 102 from 2 to 3 pieces on the server.
        tap(cart, "+");
        assertEquals(3, DreamMallTest.pieces(app.server.state("dreamCart").getAsJsonArray(), "102"));
        // Checkout with no line ticked shows only a toast and opens nothing.
        tap(cart, "结算");
        assertEquals("请选择购买商品", toast());
        // Ticks the first checkbox in the cart, which selects the line.
        tap(cart, R.id.checkbox);
        tap(cart, "结算");

        // the stand-in prices the items: 3 x 120
        Activity confirm = next(cart);
        String shown = texts(root(confirm));
        // 360 is 3 pieces times 120 points, and the address is the first terminal's.
        assertTrue(shown, shown.contains("360 积分") && shown.contains("中心路1号"));
        tap(confirm, "提交订单");
        JsonArray orders = app.server.state("dreamOrders").getAsJsonArray();
        // The newest order is the last element of the array.
        JsonObject filed = orders.get(orders.size() - 1).getAsJsonObject();
        assertEquals("360", filed.get("totalIntegral").getAsString());
        // A new order starts with status 0, and checkout removes the bought lines from the cart.
        assertEquals(0, filed.get("orderStatus").getAsInt());
        assertEquals(0, app.server.state("dreamCart").getAsJsonArray().size());
        // The creation time must parse with this pattern and fall within 120000 ms, two minutes,
        // of now on either side.
        assertTrue(filed.toString(), Math.abs(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(filed.get("createTimeDesc").getAsString())
                .getTime() - System.currentTimeMillis()) < 120000);

        // the terminal's points pay the order after the SMS code
        Activity checkstand = next(confirm);
        tap(checkstand, "确认支付");
        // Asks for a code first; the first attempt then types a wrong one.
        tapInDialog(R.id.tv_code);
        typeInDialog(R.id.editText1, "111111");
        tapInDialog(R.id.textView2);
        assertEquals("验证码错误", toast());
        // The pay dialog is opened again for the second attempt, and the code is typed without
        // asking for a new one.
        tap(checkstand, "确认支付");
        typeInDialog(R.id.editText1, "123456");
        tapInDialog(R.id.textView2);
        Activity result = next(checkstand);
        assertTrue(texts(root(result)).contains("订单支付成功"));
        // Paying 360 leaves 1200.00 - 360 = 840.00 points on the first account.
        assertEquals("840.00", app.server.state("dreamAccount").getAsJsonArray().get(0).getAsJsonObject().get("integral").getAsString());
        // 返回梦想俱乐部 brings back the main screen (a single task) on the dream club
        tap(result, "返回梦想俱乐部");
        // Robolectric only records the started intent, so it is delivered to the existing main
        // activity by hand.
        main.newIntent(shadowOf(result).getNextStartedActivity());
        AppRule.idle();
        assertTrue(texts(main.get().findViewById(R.id.fl_main)), texts(main.get().findViewById(R.id.fl_main)).contains("热门兑换"));
        Activity paid = open(IntentBuilder.Builder(), DreamOrderFeagment.class);
        // a tab takes its tap in the tab view around its title
        click((View) withText(root(paid), "待发货").getParent());
        // Index 2 of the child fragments is the page behind the tapped tab; its KEY_ORDER_TYPE of
        // 1 selects that list.
        Fragment waiting = fragment(paid).getChildFragmentManager().getFragments().get(2);
        assertEquals(1, waiting.getArguments().getInt("KEY_ORDER_TYPE"));
        assertTrue(texts(waiting.getView()), texts(waiting.getView()).contains(filed.get("orderNo").getAsString()));

        // after an older order is deleted, the next order takes a number of its own
        tap(open(IntentBuilder.Builder(), DreamOrderFeagment.class), "删除订单");
        // Confirms the delete dialog.
        answer(true);
        // Adds product 102 again from its detail screen, so there is a line to check out.
        tap(open(IntentBuilder.Builder().putExtra("KEY_ID", "102"), DreamProductDetailFragment.class), R.id.tv_add_cart);
        cart = open(IntentBuilder.Builder(), DreamCartFragment.class);
        tap(cart, R.id.checkbox);
        tap(cart, "结算");
        tap(next(cart), "提交订单");
        orders = app.server.state("dreamOrders").getAsJsonArray();
        // The new number differs from the first order's, even though the list got shorter in
        // between.
        assertNotEquals(filed.get("orderNo"), orders.get(orders.size() - 1).getAsJsonObject().get("orderNo"));
    }

    @Test
    public void anotherTerminalsUserHasItsOwnCartAddressAndOrders() {
        // Logs in as the second terminal's user, replacing the session from login().
        MainScreenSteps.main("13900000002", "pass9000");
        String shown = texts(root(open(IntentBuilder.Builder(), DreamOrderFeagment.class)));
        // Only this user's order is listed, not the first terminal's.
        assertTrue(shown, shown.contains("JF20261105") && !shown.contains("JF20261101"));
        Activity cart = open(IntentBuilder.Builder(), DreamCartFragment.class);
        assertTrue(texts(root(cart)), texts(root(cart)).contains("购物车还是空的"));
        tap(open(IntentBuilder.Builder().putExtra("KEY_ID", "101"), DreamProductDetailFragment.class), R.id.tv_add_cart);
        cart = open(IntentBuilder.Builder(), DreamCartFragment.class);
        tap(cart, R.id.checkbox);
        tap(cart, "结算");
        Activity confirm = next(cart);
        shown = texts(root(confirm));
        assertTrue(shown, shown.contains("北街9号") && !shown.contains("中心路1号"));
        tap(confirm, "提交订单");
        JsonArray orders = app.server.state("dreamOrders").getAsJsonArray();
        JsonObject filed = orders.get(orders.size() - 1).getAsJsonObject();
        // Code, name and address are joined so that one assertion shows all three fields of the
        // order.
        assertEquals("T9000001|九千号烟酒店|北街9号", filed.get("customCode").getAsString() + "|" + filed.get("customName").getAsString()
                + "|" + filed.get("consigneeAddress").getAsString());
        // the checkstand offers the terminal's own points
        shown = texts(root(next(confirm)));
        // The checkstand offers 360.00 points, the second terminal's balance.
        assertTrue(shown, shown.contains("可用积分|360.00积分"));
        // the first terminal's cart line stays
        assertEquals(2, DreamMallTest.pieces(app.server.state("dreamCart").getAsJsonArray(), "102"));
        // the code goes to the master phone of the user's own terminal, so the new order can be cancelled
        tap(open(IntentBuilder.Builder(), DreamOrderFeagment.class), "取消订单");
        tapInDialog(R.id.tv_code);
        typeInDialog(R.id.editText1, "123456");
        tapInDialog(R.id.radioButton2);
        tapInDialog(R.id.textView2);
        // A valid code and a reason move the cancelled order to status 5.
        assertEquals(5, order(filed.get("orderNo").getAsString()).get("orderStatus").getAsInt());
    }

    @Test
    public void cartDeletesTheSelectedLines() {
        Activity cart = open(IntentBuilder.Builder(), DreamCartFragment.class);
        tap(cart, R.id.checkbox);
        tap(cart, "删除");
        // Deleting the ticked line empties the server cart, so the first user's cart held just
        // that one line.
        assertEquals(0, app.server.state("dreamCart").getAsJsonArray().size());
        assertTrue(texts(root(cart)), texts(root(cart)).contains("购物车还是空的"));
    }

    @Test
    public void cancelNeedsTheSmsCodeAndAReason() {
        // mine menu ZD_JFDD; the main screen keeps the config, whose master phone gets the code
        MainActivity main = MainScreenSteps.main("13800000001", "pass8000");
        // Opens the integral orders from the mine tab, the way a user reaches them.
        MainScreenSteps.tap(MainScreenSteps.tab(main, UserCenterFragment.class).getView(), "积分订单");
        Activity orders = next(main);
        assertTrue(fragment(orders) instanceof DreamOrderFeagment);
        tap(orders, "取消订单");
        tapInDialog(R.id.tv_code);
        assertEquals("验证码发送成功", toast());
        // Each missing input gets its own toast in turn: no code, then no reason, then a wrong
        // code.
        tapInDialog(R.id.textView2);
        assertEquals("请输入验证码", toast());
        typeInDialog(R.id.editText1, "111111");
        tapInDialog(R.id.textView2);
        assertEquals("请选择取消原因", toast());
        tapInDialog(R.id.radioButton2);
        tapInDialog(R.id.textView2);
        assertEquals("验证码错误", toast());
        // None of the refused attempts changed the order's status.
        assertEquals(0, order("JF20261101").get("orderStatus").getAsInt());

        tap(orders, "取消订单");
        // No reason is tapped on this attempt, yet the cancel goes through with the right code.
        typeInDialog(R.id.editText1, "123456");
        tapInDialog(R.id.textView2);
        assertEquals(5, order("JF20261101").get("orderStatus").getAsInt());
        // Once cancelled, no order in the list offers cancellation any more.
        assertTrue(texts(root(orders)), !texts(root(orders)).contains("取消订单"));
    }

    @Test
    public void ordersByStatusReceiptDeleteDetailAndLogistics() {
        // mine menu ZD_JFDD
        Activity orders = open(IntentBuilder.Builder(), DreamOrderFeagment.class);
        String shown = texts(root(orders));
        assertTrue(shown, shown.contains("JF20261101") && shown.contains("JD8800001") && shown.contains("JF20261104"));
        // Tapping by text hits the first matching button, here the receipt of JF20261102, which
        // moves it to status 4.
        tap(orders, "确认收货");
        answer(true);
        assertEquals(4, order("JF20261102").get("orderStatus").getAsInt());
        tap(orders, "删除订单");
        answer(true);
        // order() returns null once the order is gone from the server.
        assertNull(order("JF20261104"));
        tap(orders, "去支付");
        Activity checkstand = next(orders);
        assertTrue(fragment(checkstand) instanceof CheckstandFragment);
        shown = texts(root(checkstand));
        // 300 points are due against 1200 available.
        assertTrue(shown, shown.contains("300积分") && shown.contains("可用积分|1200积分"));
        // The list activity stays the caller, so each later screen is taken with next(orders).
        tap(orders, "查看物流");
        shown = texts(root(next(orders)));
        // the JD order shows its parcel and its JD track
        assertTrue(shown, shown.contains("SF1234567890") && shown.contains("您的订单已出库"));
        tap(orders, "典藏白酒礼盒");
        shown = texts(root(next(orders)));
        assertTrue(shown, shown.contains("JF20261101") && shown.contains("典藏白酒礼盒"));
    }
}
