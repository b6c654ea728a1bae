/*
 * Robolectric tests of the mall orders screen opened from the mine menu, with a tab for orders
 * waiting for receipt and a tab for finished orders. The page helper reaches into the host
 * fragment's fragments list through field() to get a tab's view. The order helper reads the
 * server's mallReceiveOrders array so a test can check what a receipt changed. Tests cover
 * confirming receipt, which moves an order between tabs. They also cover the other account buying
 * through the category, detail and confirm screens and then seeing only its own orders, and
 * scanning, which needs runtime permissions before it opens the scanner with the order's id and
 * scannable count.
 */
package com.zenvarix.terminal.app.ui.mine.order;

import android.Manifest;
import android.view.View;

import com.biz.base.FragmentParentActivity;
import com.google.gson.JsonObject;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.MainActivity;
import com.zenvarix.terminal.app.MainScreenSteps;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.capture.ScanCodeFragment;
import com.zenvarix.terminal.app.ui.category.CategoryFragment;
import com.zenvarix.terminal.app.ui.mine.UserCenterFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.zenvarix.terminal.app.AppRule.texts;
import static com.zenvarix.terminal.app.MainScreenSteps.tap;
import static com.zenvarix.terminal.app.ui.Screens.answer;
import static com.zenvarix.terminal.app.ui.Screens.field;
import static com.zenvarix.terminal.app.ui.Screens.toast;
import static com.zenvarix.terminal.app.ui.mine.UserCenterTest.openFromMine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My mall orders (mine menu 我的订单): orders waiting for receipt, finished orders, receipt. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MyOrderTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * The cast is unchecked because field() returns the reflected value untyped; tab 0 is the
     * waiting list and tab 1 the finished list.
     */
    @SuppressWarnings("unchecked")
    public static View page(FragmentParentActivity host, int tab) {
        // An index past the list's end throws IndexOutOfBoundsException.
        return ((java.util.List<android.support.v4.app.Fragment>) field(AppRule.fragment(host), "fragments")).get(tab).getView();
    }

    /**
     * The index follows the server array's order, not the screen's; in the receipt test index 1 is
     * the order just received.
     */
    private static JsonObject order(AppRule app, int index) {
        return app.server.state("mallReceiveOrders").getAsJsonArray().get(index).getAsJsonObject();
    }

    @Test
    public void confirmingReceiptMovesTheOrderToTheFinishedTab() {
        FragmentParentActivity host = openFromMine("我的订单");
        // The first 8 characters are the two tab titles with their separators, which fixes the tab
        // order the page indexes rely on.
        assertEquals("待收货|已完成|", texts(host.findViewById(R.id.frame_holder)).substring(0, 8));
        String waiting = texts(page(host, 0));
        // An order row reads number|amount|received|receivable|scanned|scannable, so the 3
        // receivable and 2 scannable counts are checked in one string.
        assertTrue(waiting, waiting.contains("订单编号：MO200011|¥360.00|已收货：0|可收货：3|已扫码：0|可扫码：2|"));
        assertTrue(waiting, waiting.contains("金樽老窖|单位：瓶|¥120.00|x3|") && waiting.contains("订单编号：MO200012|"));
        assertFalse(waiting, waiting.contains("MO200010"));
        assertTrue(texts(page(host, 1)).contains("订单编号：MO200010|"));

        // tap clicks the first receipt button, the first waiting order's, and answer(true) accepts
        // the prompt that follows.
        tap(page(host, 0), "确认收货");
        answer(true);
        // The toast counts the 3 receivable items, and the server's record is updated to
        // deliveryStatus 2.
        assertEquals("成功收货3件", toast());
        assertEquals(2, order(app, 1).get("deliveryStatus").getAsInt());
        assertFalse(texts(page(host, 0)).contains("MO200011"));
        assertTrue(texts(page(host, 1)).contains("订单编号：MO200011|"));
    }

    @Test
    public void aCompany9000UserBuysAsItselfAndSeesItsOwnOrders() {
        MainActivity main = MainScreenSteps.main("13900000002", "pass9000");
        tap(MainScreenSteps.tab(main, CategoryFragment.class).getView(), "金樽");
        FragmentParentActivity list = AppRule.next(main);
        tap(list.findViewById(R.id.frame_holder), "金樽老窖");
        FragmentParentActivity detail = AppRule.next(list);
        tap(detail.findViewById(R.id.frame_holder), "立即购买");
        // The buy-now dialog's confirm button is found by id and tapped by its text.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm), "确定");
        FragmentParentActivity confirm = AppRule.next(detail);
        assertEquals(OrderConfirmFragment.class, AppRule.fragment(confirm).getClass());
        String shown = texts(confirm.findViewById(R.id.frame_holder));
        // The confirm screen must be filled with this account's own contact and address.
        assertTrue(shown, shown.contains("李店员|13900000002|江苏 徐州市鼓楼区 北街9号|"));
        tap(confirm.findViewById(R.id.frame_holder), "提交订单");
        answer(true);
        FragmentParentActivity generated = AppRule.next(confirm);
        tap(generated.findViewById(R.id.list), "查看详情");
        shown = texts(AppRule.next(generated).findViewById(R.id.frame_holder));
        // The generated order's detail reads status|amount|contact, with a new order waiting to
        // ship.
        assertTrue(shown, shown.contains("待发货|¥120.00|李店员|"));
        // the received orders are the terminal's own
        tap(MainScreenSteps.tab(main, UserCenterFragment.class).getView(), "我的订单");
        FragmentParentActivity host = AppRule.next(main);
        assertEquals(MyOrderFragment.class, AppRule.fragment(host).getClass());
        String waiting = texts(page(host, 0));
        // The waiting tab shows only this terminal's order, and the finished tab starts with its
        // empty-state text.
        assertTrue(waiting, waiting.contains("订单编号：MO200013|¥240.00|") && !waiting.contains("MO200011"));
        assertTrue(texts(page(host, 1)).startsWith("暂无订单|"));
        tap(page(host, 0), "订单编号：MO200013");
        shown = texts(AppRule.next(host).findViewById(R.id.frame_holder));
        assertTrue(shown, shown.contains("MO200013") && shown.contains("李店员|13900000002|"));
    }

    @Test
    public void scanningAsksForThePermissionsAndOpensTheScannerWithTheOrder() {
        FragmentParentActivity host = openFromMine("我的订单");
        // only the order with codes left to scan offers scanning
        assertEquals(1, texts(page(host, 0)).split("扫码\\|", -1).length - 1);
        tap(page(host, 0), "扫码");
        // With no permissions granted, the tap only shows the denial toast.
        assertEquals("权限被拒绝，请在设置中开启相关权限", toast());

        // Once these four permissions are granted, the same tap starts the scanner for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        tap(page(host, 0), "扫码");
        org.robolectric.shadows.ShadowActivity.IntentForResult scan = shadowOf(host).getNextStartedActivityForResult();
        // The intent names the scanner fragment and carries the order id, its 2 scannable codes,
        // and the list fragment's scan request code.
        assertEquals(ScanCodeFragment.class, scan.intent.getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT));
        assertEquals("MO200011", scan.intent.getStringExtra("KEY_ID"));
        assertEquals(2, scan.intent.getIntExtra("KEY_VALUE", 0));
        assertEquals(ListWaitForReceiveFragment.REQUEST_SCAN_CODE, scan.requestCode);
    }
}
