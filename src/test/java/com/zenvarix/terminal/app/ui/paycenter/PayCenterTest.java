package com.zenvarix.terminal.app.ui.paycenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.base.FragmentParentActivity;
import com.biz.util.IntentBuilder;
import com.google.gson.JsonObject;
import com.biz.push.PushManager;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.MainActivity;
import com.zenvarix.terminal.app.MainScreenSteps;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.activity.SocketMsgActivity;
import com.zenvarix.terminal.app.ui.home.HomeFragmentNew;
import com.zenvarix.terminal.app.util.SocketMsgUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import server.BackendServer;

import static com.zenvarix.terminal.app.AppRule.fragment;
import static com.zenvarix.terminal.app.AppRule.idle;
import static com.zenvarix.terminal.app.AppRule.next;
import static com.zenvarix.terminal.app.AppRule.texts;
import static com.zenvarix.terminal.app.ui.scancode.ScanCodeTest.click;
import static com.zenvarix.terminal.app.ui.scancode.ScanCodeTest.dialogText;
import static com.zenvarix.terminal.app.ui.scancode.ScanCodeTest.tdialog;
import static com.zenvarix.terminal.app.ui.scancode.ScanCodeTest.open;
import static com.zenvarix.terminal.app.ui.scancode.ScanCodeTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PayCenterTest {
    @Rule
    public AppRule app = new AppRule();

    @Before
    public void login() {
        UserModel.login("13800000001", "pass8000", "", "").toBlocking().first();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static EditText firstEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEdit(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the page a tab screen shows. */
    static String page(Activity host) {
        ViewPager pager = find(host.getWindow().getDecorView(), ViewPager.class);
        Fragment shown = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        RecyclerView list = find(shown.getView(), RecyclerView.class);
        return list == null ? texts(shown.getView()) : rows(list);
    }

    static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void dashboardShowsTheTotalsAndOpensTheOrdersOfAStatus() {
        MainActivity main = MainScreenSteps.main("13800000001", "pass8000");
        MainScreenSteps.tap(MainScreenSteps.tab(main, HomeFragmentNew.class).getView(), "在线收款");
        Activity centre = next(main);
        assertEquals("12800.00", text(centre, R.id.tv_history_amount_money));
        assertEquals("640.00", text(centre, R.id.tv_current_day_money));
        click(centre.findViewById(R.id.ll_pending_payment));
        Activity orders = next(centre);
        String shown = page(orders);
        assertTrue(shown, shown.contains("PO20261216001"));
        assertTrue(shown, !shown.contains("PO20261216003"));
    }

    @Test
    public void scannedBoxesBecomeAnOnlineOrderWithItsCode() {
        MainActivity main = MainScreenSteps.main("13800000001", "pass8000");
        MainScreenSteps.tap(MainScreenSteps.tab(main, HomeFragmentNew.class).getView(), "销售出库");
        Activity scan = next(main);
        CreateOrderScanCodeFragment screen = fragment(scan);
        screen.onScanQRCodeSuccess("BX80010001");
        idle();
        screen.onScanQRCodeSuccess("BX80010002");
        idle();
        assertEquals("2", text(scan, R.id.tv_number));
        click(scan.findViewById(R.id.btn_2));

        Activity prices = next(scan);
        rows(prices.findViewById(R.id.rcv_product));
        firstEdit(prices.findViewById(R.id.rcv_product)).setText("");
        click(prices.findViewById(R.id.btn_submit));
        assertEquals("请输入53度酱香500ml的价格;", ShadowToast.getTextOfLatestToast());
        firstEdit(prices.findViewById(R.id.rcv_product)).setText("320");
        click(prices.findViewById(R.id.btn_submit));

        Activity detail = next(prices);
        assertEquals("¥640", text(detail, R.id.tv_amount));
        assertEquals("20", text(detail, R.id.tv_reward_integral));
        click(detail.findViewById(R.id.tv_online_receive_payment));

        JsonObject order = app.server.state("payOrders").getAsJsonArray().get(4).getAsJsonObject();
        assertEquals("1", order.get("payAccountId").getAsString());
        assertEquals("0", order.get("orderType").getAsString());
        assertEquals(2, order.getAsJsonArray("orderBoxList").size());
        assertEquals("320", order.getAsJsonArray("orderBoxList").get(0).getAsJsonObject().get("amount").getAsString());
        Activity code = next(detail);
        assertEquals(order.get("orderNo").getAsString(), text(code, R.id.tv_order_no));
    }

    /** Marks an order paid in the stand-in, as the customer's payment would. */
    static void markPaid(BackendServer server, String orderNo) throws Exception {
        Field field = BackendServer.class.getDeclaredField("state");
        field.setAccessible(true);
        JsonObject paid = new JsonObject();
        paid.addProperty("orderNo", orderNo);
        paid.addProperty("successFlag", "0");
        paid.addProperty("totalAmount", "640");
        paid.addProperty("integral", "20");
        synchronized (server) {
            ((JsonObject) field.get(server)).getAsJsonArray("payResults").add(paid);
        }
    }

    @Test
    public void orderCodeLeadsToCollectingByThePayCodeUntilTheBankReportsPaid() throws Exception {
        Activity code = open(IntentBuilder.Builder().putExtra("KEY_ID", "PO20261216002"), OrderCodeFragment.class);
        assertEquals("PO20261216002", text(code, R.id.tv_order_no));
        click(code.findViewById(R.id.tv_check_pay_type));
        assertTrue(dialogText().contains("请扫描顾客付款码"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Activity collect = next(code);
        shadowOf(collect).getNextStartedActivity(); // the camera permission request
        ReceivePaymentScanCodeFragment screen = fragment(collect);
        screen.onScanQRCodeSuccess("134567890123456789");
        idle();
        // the bank answers "paying" until the customer has paid
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(collect).getNextStartedActivity());
        markPaid(app.server, "PO20261216002");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Activity result = next(collect);
        assertTrue(texts(result.getWindow().getDecorView()).contains("640"));
    }

    @Test
    public void selectedUnpaidOrderIsClosed() {
        Activity orders = open(IntentBuilder.Builder().putExtra("KEY_TYPE", "0"), MyOrdersFragment.class);
        ViewPager pager = find(orders.getWindow().getDecorView(), ViewPager.class);
        Fragment shown = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        RecyclerView list = find(shown.getView(), RecyclerView.class);
        rows(list);
        click(list.getChildAt(0).findViewById(R.id.iv_select));
        click(shown.getView().findViewById(R.id.tv_close_order));
        assertTrue(dialogText().contains("确认关闭所选订单"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        JsonObject closed = app.server.state("payOrders").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("3", closed.get("status").getAsString());
    }

    @Test
    public void unpaidDelayedOrderIsOrderedAgainWithItsControls() {
        Activity orders = open(IntentBuilder.Builder().putExtra("KEY_TYPE", "0"), MyOrdersFragment.class);
        ViewPager pager = find(orders.getWindow().getDecorView(), ViewPager.class);
        Fragment shown = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        RecyclerView list = find(shown.getView(), RecyclerView.class);
        rows(list);
        click(list.getChildAt(0));
        Activity detail = next(orders);
        assertTrue(rows(detail.findViewById(R.id.rcv_product)).contains("BX80010002"));
        click(detail.findViewById(R.id.iv_select_all));
        assertEquals("¥0", text(detail, R.id.tv_amount));
        app.clock.advanceTimeBy(1, TimeUnit.SECONDS); // past the double-tap guard
        click(detail.findViewById(R.id.iv_select_all));
        ((EditText) detail.findViewById(R.id.et_other_product)).setText("100");
        assertEquals("¥740", text(detail, R.id.tv_amount));
        click(detail.findViewById(R.id.tv_del));
        assertTrue(dialogText().contains("确认删除所选订单？"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // the selected boxes are gone; the other products' price is left
        assertTrue(!rows(detail.findViewById(R.id.rcv_product)).contains("BX80010002"));
        assertEquals("¥100", text(detail, R.id.tv_amount));
        // continue scanning reopens the scanner with the order's boxes
        click(detail.findViewById(R.id.tv_continue_scan));
        assertEquals(CreateOrderScanCodeFragment.class,
                shadowOf(detail).getNextStartedActivity().getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT));
    }

    @Test
    public void statementShowsTotalsAndTheSettlementOfAnArrivedPayment() {
        Activity bill = open(IntentBuilder.Builder(), MyBillFragment.class);
        String shown = page(bill);
        assertTrue(shown, shown.contains("PO20261216003"));
        assertTrue(texts(bill.getWindow().getDecorView()).contains("1280"));
        ViewPager pager = find(bill.getWindow().getDecorView(), ViewPager.class);
        Fragment tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        RecyclerView list = find(tab.getView(), RecyclerView.class);
        click(list.getChildAt(0));
        assertTrue(texts(tdialog(bill).getView()).contains("SN0003"));
    }

    @Test
    public void collectionAccountIsEnabled() {
        Activity accounts = open(IntentBuilder.Builder(), ShroffAccountFragment.class);
        RecyclerView list = find(accounts.getWindow().getDecorView(), RecyclerView.class);
        assertTrue(rows(list).contains("6217****0002"));
        click(list.getChildAt(1).findViewById(R.id.check_01));
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, app.server.state("paySigns").getAsJsonArray().get(1).getAsJsonObject().get("enableStatus").getAsInt());
    }

    @Test
    public void paymentMessagesArriveByPushAndOpenTheOrdersOfTheirType() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PushManager push = PushManager.getInstance(main);
        push.deliver("{type:2,orderNo:'PO20261216002',message:'订单PO20261216002已超时'}");
        idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SocketMsgActivity messages = Robolectric.buildActivity(SocketMsgActivity.class, opened).setup().get();
        // a second message refreshes the open list
        push.deliver("{type:1,orderNo:'PO20261216001',message:'红包提现PO20261216001'}");
        idle();
        RecyclerView list = messages.findViewById(R.id.socket_msg_recycle);
        assertTrue(rows(list).contains("订单PO20261216002已超时") && rows(list).contains("红包提现PO20261216001"));
        click(list.getChildAt(0));
        Activity orders = next(messages);
        assertTrue(page(orders).contains("PO20261216002") && !page(orders).contains("PO20261216001"));
        assertEquals("红包提现PO20261216001", SocketMsgUtil.getList().get(0).message);
        assertEquals(1, SocketMsgUtil.getList().size());
    }
}
