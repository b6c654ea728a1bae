/*
 * Robolectric tests of the pay centre screens, run against the backend that AppRule provides. Each
 * test logs in or opens a screen, clicks views and lets the main looper run with idle. It then
 * checks either the texts shown or the JSON the backend keeps under keys such as payOrders,
 * payResults and paySigns. login runs before every test, and a few tests log in again as another
 * user through MainScreenSteps. The static helpers find views by type, read the page a tab screen
 * shows, locate a product's price field and decode a QR code image, while two places reach the
 * backend's private state field by reflection to change it in place.
 */
package com.zenvarix.terminal.app.ui.paycenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.base.FragmentParentActivity;
import com.biz.util.IntentBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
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
import static com.zenvarix.terminal.app.ui.Screens.labelled;
import static com.zenvarix.terminal.app.ui.scancode.ScanCodeTest.click;
import static com.zenvarix.terminal.app.ui.scancode.ScanCodeTest.dialogText;
import static com.zenvarix.terminal.app.ui.scancode.ScanCodeTest.tdialog;
import static com.zenvarix.terminal.app.ui.scancode.ScanCodeTest.open;
import static com.zenvarix.terminal.app.ui.scancode.ScanCodeTest.rows;
import static com.zenvarix.terminal.app.ui.scancode.ScanRecordTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PayCenterTest {
    /**
     * The backend (app.server) and the clock (app.clock) used to step past double-tap guards come
     * from this rule; JUnit builds a new test object for each method, so each test gets its own
     * AppRule instance.
     */
    @Rule
    public AppRule app = new AppRule();

    @Before
    public void login() {
        // toBlocking().first() waits for the login's first emitted value, so the test continues
        // only once the login call has answered, and an error from it fails the test here.
        UserModel.login("13800000001", "pass8000", "", "").toBlocking().first();
    }

    static String text(Activity a, int id) {
        // Throws ClassCastException if the id names a view that isn't a TextView, and
        // NullPointerException if the activity has no view with that id.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first, pre-order search: the view itself is checked, then each child in index order,
     * and the first EditText found wins; null when the subtree holds none.
     */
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
        // Assumes the screen has a ViewPager, since a null pager throws here. The adapter's
        // fragment for the current index is read row by row with rows if it holds a RecyclerView,
        // otherwise all its view texts are joined by texts.
        ViewPager pager = find(host.getWindow().getDecorView(), ViewPager.class);
        Fragment shown = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        RecyclerView list = find(shown.getView(), RecyclerView.class);
        return list == null ? texts(shown.getView()) : rows(list);
    }

    /**
     * Same depth-first walk as firstEdit but for any view class; isInstance also matches
     * subclasses, so asking for View.class returns the root itself.
     */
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

    /** A paid order of a terminal. */
    private static JsonObject paid(String terminal, String payTime, int amount) {
        JsonObject order = new JsonObject();
        // \D strips every non-digit from the pay time, so a time written as yyyy-MM-dd HH:mm:ss
        // gives PO plus its 14 digits; two orders paid in the same second get the same number.
        order.addProperty("orderNo", "PO" + payTime.replaceAll("\\D", ""));
        order.addProperty("terminalCode", terminal);
        // Status 2 is what these tests treat as paid; the dashboard test builds its expected
        // figures from payAmount and payTime of such orders.
        order.addProperty("status", "2");
        order.addProperty("payAmount", amount);
        order.addProperty("payTime", payTime);
        return order;
    }

    /** The pay centre as the home menu opens it after the user's login. */
    private static Activity centre(String user, String password) {
        // Logs in through the main screen, taps the home tab's item labelled 在线收款 and takes the
        // activity that tap started; the assert fails the calling test if that activity hosts
        // anything but PayCenterFragment.
        MainActivity main = MainScreenSteps.main(user, password);
        MainScreenSteps.tap(MainScreenSteps.tab(main, HomeFragmentNew.class).getView(), "在线收款");
        Activity centre = next(main);
        assertEquals(PayCenterFragment.class, fragment(centre).getClass());
        return centre;
    }

    /** The total, month and day figures the pay centre shows. */
    private static String figures(Activity centre) {
        // Joined with | so one assertEquals checks all three figures, e.g. 450|130|100.
        return text(centre, R.id.tv_history_amount_money) + "|" + text(centre, R.id.tv_current_month_money) + "|"
                + text(centre, R.id.tv_current_day_money);
    }

    @Test
    public void dashboardShowsTheTotalsAndOpensTheOrdersOfAStatus() {
        // the figures are the terminal's paid orders by their pay time: seeded in November, and now paid today
        // and on the first of this month
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // The seeded orders are read, the two new paid orders appended, and the whole array served
        // again so the backend answers with it.
        JsonArray all = app.server.state("payOrders").getAsJsonArray();
        all.add(paid("T9000001", today + " 08:00:00", 100));
        // substring(0, 8) keeps yyyy-MM-, so this order is paid one second past midnight on the
        // first of the current month.
        all.add(paid("T9000001", today.substring(0, 8) + "01 00:00:01", 30));
        MainScreenSteps.serve(app, "payOrders", all);
        Activity centre = centre("13900000002", "pass9000");
        // Worked numbers: the new orders add 100 today and 30 on the first, so the month shows 130
        // and the total of 450 holds 320 from the terminal's seeded orders; on the first of a
        // month both new orders fall on today, so the day shows 130 instead of 100.
        assertEquals("450|130|" + (today.endsWith("-01") ? "130" : "100"), figures(centre));
        // the company 9000 user sees its own terminal's orders
        click(centre.findViewById(R.id.ll_pending_payment));
        // next returns the activity the click started; its current tab must list the 9000
        // terminal's order and neither of the other two order numbers.
        Activity orders = next(centre);
        String shown = page(orders);
        assertTrue(shown, shown.contains("PO20261216901"));
        assertTrue(shown, !shown.contains("PO20261216001") && !shown.contains("PO20261216003"));
        // the 8000 terminal's one paid order
        assertTrue(figures(centre("13800000001", "pass8000")).startsWith("640|"));
    }

    /** The price field of the row showing the product. */
    static EditText price(View list, String product) {
        // rows is run first and its result dropped, so the children are walked only after it has
        // run; each row is tested by its joined texts, and the first one containing the product
        // gives its first EditText.
        rows(list);
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            if (texts(((ViewGroup) list).getChildAt(i)).contains(product)) {
                return firstEdit(((ViewGroup) list).getChildAt(i));
            }
        }
        // No row shows the product, so the test fails with the product name as message.
        throw new AssertionError(product);
    }

    /**
     * The text of the QR code an image view shows. The image is a whole code as drawn, so it is
     * read as a pure barcode: the finder search alone misses about one code in three hundred.
     */
    public static String qrText(ImageView view) throws Exception {
        // The image view must hold a BitmapDrawable, otherwise this cast throws.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // getPixels fills one packed ARGB int per pixel, row after row with the width as stride,
        // which is the layout RGBLuminanceSource reads.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // HybridBinarizer turns luminance into black and white; decode throws a ZXing exception
        // when no code is read, so a missing code fails the test instead of returning null.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                java.util.Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    @Test
    public void scannedBoxesBecomeAnOnlineOrderWithItsCode() throws Exception {
        // Logs in as the 8000 user through the main screen and opens the home item labelled 销售出库.
        MainActivity main = MainScreenSteps.main("13800000001", "pass8000");
        MainScreenSteps.tap(MainScreenSteps.tab(main, HomeFragmentNew.class).getView(), "销售出库");
        Activity scan = next(main);
        CreateOrderScanCodeFragment screen = fragment(scan);
        // Scan results go straight to the fragment's callback, each followed by idle so the work a
        // scan starts has run before the next; two codes share the BX8001 prefix and one is
        // BX8002.
        screen.onScanQRCodeSuccess("BX80010001");
        idle();
        screen.onScanQRCodeSuccess("BX80010002");
        idle();
        screen.onScanQRCodeSuccess("BX80020001");
        idle();
        assertEquals("3", text(scan, R.id.tv_number));
        click(scan.findViewById(R.id.btn_2));

        Activity prices = next(scan);
        // Clearing one product's price and submitting must be refused with a toast that names that
        // product.
        price(prices.findViewById(R.id.rcv_product), "53度酱香500ml").setText("");
        click(prices.findViewById(R.id.btn_submit));
        assertEquals("请输入53度酱香500ml的价格;", ShadowToast.getTextOfLatestToast());
        // With 300 for this product and 100 for the other products, the second submit goes
        // through.
        price(prices.findViewById(R.id.rcv_product), "53度酱香500ml").setText("300");
        ((EditText) prices.findViewById(R.id.et_other_product)).setText("100");
        click(prices.findViewById(R.id.btn_submit));

        // two boxes at the price set, one at its own, and the other products; the products' rewards
        Activity detail = next(prices);
        // Worked total: two boxes at 300 make 600 and the other products add 100, so the third box
        // counts 320 to reach 1020.
        assertEquals("¥1020", text(detail, R.id.tv_amount));
        assertEquals("25", text(detail, R.id.tv_reward_integral));
        // Tapping online collection posts the order; the asserts below read it as the last element
        // of payOrders.
        click(detail.findViewById(R.id.tv_online_receive_payment));

        JsonArray orders = app.server.state("payOrders").getAsJsonArray();
        JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
        // Status 0 marks the new order as unpaid, unlike the 2 that paid() writes.
        assertEquals("1", order.get("payAccountId").getAsString());
        assertEquals("0", order.get("orderType").getAsString());
        assertEquals("0", order.get("status").getAsString());
        assertEquals(3, order.getAsJsonArray("orderBoxList").size());
        // The first box entry carries the 300 entered on the price screen.
        assertEquals("300", order.getAsJsonArray("orderBoxList").get(0).getAsJsonObject().get("amount").getAsString());
        Activity code = next(detail);
        String orderNo = order.get("orderNo").getAsString();
        assertEquals(orderNo, text(code, R.id.tv_order_no));
        assertEquals("¥1020", text(code, R.id.tv_order_total_amount));
        assertEquals("53度酱香500ml", text(code, R.id.tv_order_product));
        assertTrue(text(code, R.id.tv_order_time).startsWith(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));
        // The QR code drawn on the code screen must decode to exactly the order number.
        assertEquals(orderNo, qrText(code.findViewById(R.id.iv_order_code)));
        // the unpaid orders show it with its products
        String unpaid = page(open(IntentBuilder.Builder().putExtra("KEY_TYPE", "0"), MyOrdersFragment.class));
        // The unpaid tab lists the new order together with its second product.
        assertTrue(unpaid, unpaid.contains(orderNo) && unpaid.contains("42度浓香500ml"));
    }

    /** Marks an order paid in the stand-in, as the customer's payment would. */
    static void markPaid(BackendServer server, String orderNo) throws Exception {
        // state is a private field of BackendServer, so it is reached by reflection and the entry
        // is appended to the object the server itself holds.
        Field field = BackendServer.class.getDeclaredField("state");
        field.setAccessible(true);
        JsonObject paid = new JsonObject();
        paid.addProperty("orderNo", orderNo);
        // successFlag 0, total 640 and 20 points are fixed whatever order number is passed; the
        // collection test then looks for 640 on the result screen.
        paid.addProperty("successFlag", "0");
        paid.addProperty("totalAmount", "640");
        paid.addProperty("integral", "20");
        // The append holds the server's monitor, so it cannot interleave with other code that
        // synchronises on the same server object.
        synchronized (server) {
            ((JsonObject) field.get(server)).getAsJsonArray("payResults").add(paid);
        }
    }

    @Test
    public void orderCodeLeadsToCollectingByThePayCodeUntilTheBankReportsPaid() throws Exception {
        // Opens the code screen directly on an existing order through the KEY_ID extra.
        Activity code = open(IntentBuilder.Builder().putExtra("KEY_ID", "PO20261216002"), OrderCodeFragment.class);
        assertEquals("PO20261216002", text(code, R.id.tv_order_no));
        click(code.findViewById(R.id.tv_check_pay_type));
        assertTrue(dialogText().contains("请扫描顾客付款码"));
        labelled(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        idle();
        Activity collect = next(code);
        shadowOf(collect).getNextStartedActivity(); // the camera permission request
        ReceivePaymentScanCodeFragment screen = fragment(collect);
        // A customer payment code is handed to the scan callback as if the camera had read it.
        screen.onScanQRCodeSuccess("134567890123456789");
        idle();
        // the bank answers "paying" until the customer has paid
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(collect).getNextStartedActivity());
        // Once a pay result exists, the next five seconds must end on the result screen, which
        // shows the 640 that markPaid set.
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
        // Only the first row is selected, then closing the selection is asked for and confirmed.
        click(list.getChildAt(0).findViewById(R.id.iv_select));
        click(shown.getView().findViewById(R.id.tv_close_order));
        assertTrue(dialogText().contains("确认关闭所选订单"));
        labelled(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        idle();
        // The assert expects the first row's order to be payOrders[0], and closing to set its
        // status to 3.
        JsonObject closed = app.server.state("payOrders").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("3", closed.get("status").getAsString());
    }

    @Test
    public void paidOrderDetailShowsTheOtherProductsPrice() throws Exception {
        // payOrders[2] gets an otherProduct with amount 100 through the server's private state,
        // under the server's lock as in markPaid.
        Field field = BackendServer.class.getDeclaredField("state");
        field.setAccessible(true);
        JsonObject other = new JsonObject();
        other.addProperty("amount", "100");
        synchronized (app.server) {
            ((JsonObject) field.get(app.server)).getAsJsonArray("payOrders").get(2).getAsJsonObject().add("otherProduct", other);
        }
        // KEY_TYPE 2 is the tab expected to list that order, and its row is then looked up by
        // number.
        Activity orders = open(IntentBuilder.Builder().putExtra("KEY_TYPE", "2"), MyOrdersFragment.class);
        ViewPager pager = find(orders.getWindow().getDecorView(), ViewPager.class);
        Fragment shown = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        RecyclerView list = find(shown.getView(), RecyclerView.class);
        assertTrue(rows(list), rows(list).contains("PO20261216003"));
        View row = list.getChildAt(0);
        // Reads child i after each miss, i counting from 0; the assert above makes sure the row is
        // on the list.
        for (int i = 0; !texts(row).contains("PO20261216003"); i++) {
            row = list.getChildAt(i);
        }
        click(row);
        Activity detail = next(orders);
        // The detail must show the other-products block, with the amount followed by 元.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_other_product).getVisibility());
        assertEquals("100元", text(detail, R.id.tv_other_product_price));
    }

    @Test
    public void unpaidDelayedOrderIsOrderedAgainWithItsControls() {
        Activity orders = open(IntentBuilder.Builder().putExtra("KEY_TYPE", "0"), MyOrdersFragment.class);
        ViewPager pager = find(orders.getWindow().getDecorView(), ViewPager.class);
        Fragment shown = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        RecyclerView list = find(shown.getView(), RecyclerView.class);
        rows(list);
        // Opens the detail of the first unpaid order.
        click(list.getChildAt(0));
        Activity detail = next(orders);
        assertTrue(rows(detail.findViewById(R.id.rcv_product)).contains("BX80010002"));
        click(detail.findViewById(R.id.iv_select_all));
        // After the first tap on select-all the amount reads ¥0; the second tap, made once the
        // clock has moved a second, must select the boxes again.
        assertEquals("¥0", text(detail, R.id.tv_amount));
        app.clock.advanceTimeBy(1, TimeUnit.SECONDS); // past the double-tap guard
        click(detail.findViewById(R.id.iv_select_all));
        ((EditText) detail.findViewById(R.id.et_other_product)).setText("100");
        // Worked amount: the selected boxes plus 100 for other products make ¥740, so the boxes
        // count 640.
        assertEquals("¥740", text(detail, R.id.tv_amount));
        click(detail.findViewById(R.id.tv_del));
        assertTrue(dialogText().contains("确认删除所选订单？"));
        labelled(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        idle();
        // the selected boxes are gone; the other products' price is left
        assertTrue(!rows(detail.findViewById(R.id.rcv_product)).contains("BX80010002"));
        // Deleting the selected boxes leaves only the 100 for other products.
        assertEquals("¥100", text(detail, R.id.tv_amount));
        // continue scanning reopens the scanner with the order's boxes
        click(detail.findViewById(R.id.tv_continue_scan));
        // The started intent names the scanner fragment through the KEY_FRAGMENT extra of
        // FragmentParentActivity.
        assertEquals(CreateOrderScanCodeFragment.class,
                shadowOf(detail).getNextStartedActivity().getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT));
    }

    @Test
    public void statementShowsTotalsAndTheSettlementOfAnArrivedPayment() {
        Activity bill = open(IntentBuilder.Builder(), MyBillFragment.class);
        // the terminal's payments of the days chosen, the arrived and the pending apart
        pick(bill.findViewById(R.id.ll_start_date), 2026, 11, 15);
        // With both dates set, the list must hold the orders ending 003 and 009 and not the one
        // ending 901.
        pick(bill.findViewById(R.id.ll_end_date), 2026, 11, 16);
        String shown = page(bill);
        assertTrue(shown, shown.contains("PO20261216003") && shown.contains("PO20261215009") && !shown.contains("PO20261216901"));
        // Three totals joined by | for one comparison: 1280.0 in all, 636.16 settled and 640.0 not
        // yet settled.
        assertEquals("1280.0|636.16|640.0", text(bill, R.id.tv_total_amount_money) + "|" + text(bill, R.id.tv_clear_score_money)
                + "|" + text(bill, R.id.tv_not_clear_score_money));
        ViewPager pager = find(bill.getWindow().getDecorView(), ViewPager.class);
        // Tab index 2 lists the order ending 009 but not the one ending 003.
        pager.setCurrentItem(2);
        shown = page(bill);
        assertTrue(shown, shown.contains("PO20261215009") && !shown.contains("PO20261216003"));
        // Moving the start date one day later drops the 009 order, and the total falls to 640.0,
        // so the totals follow the dates chosen.
        pick(bill.findViewById(R.id.ll_start_date), 2026, 11, 16);
        assertTrue(!page(bill).contains("PO20261215009"));
        assertEquals("640.0", text(bill, R.id.tv_total_amount_money));

        pager.setCurrentItem(1);
        Fragment tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        RecyclerView list = find(tab.getView(), RecyclerView.class);
        // On tab 1, tapping the first row opens a dialog whose view must show SN0003.
        click(list.getChildAt(0));
        assertTrue(texts(tdialog(bill).getView()).contains("SN0003"));
    }

    @Test
    public void collectionAccountsAreSwitchedOnAndOff() {
        Activity accounts = open(IntentBuilder.Builder(), ShroffAccountFragment.class);
        RecyclerView list = find(accounts.getWindow().getDecorView(), RecyclerView.class);
        // Each collection account is a row; the card ending 0002 must be listed.
        assertTrue(rows(list).contains("6217****0002"));
        // Ticking row 1's check box turns that account on, which shows a success toast and sets
        // enableStatus 1 on paySigns[1].
        click(list.getChildAt(1).findViewById(R.id.check_01));
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, app.server.state("paySigns").getAsJsonArray().get(1).getAsJsonObject().get("enableStatus").getAsInt());
        // and the account in use is switched off
        app.clock.advanceTimeBy(1, TimeUnit.SECONDS);
        // Unticking row 0 turns the account in use off, which sets enableStatus 0 on paySigns[0].
        click(list.getChildAt(0).findViewById(R.id.check_01));
        assertEquals(0, app.server.state("paySigns").getAsJsonArray().get(0).getAsJsonObject().get("enableStatus").getAsInt());
    }

    @Test
    public void paymentMessagesArriveByPushAndOpenTheOrdersOfTheirType() {
        // MainActivity is built and set up directly, with no login step through the main screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PushManager push = PushManager.getInstance(main);
        // A type 2 message is delivered through the push manager, and handling it must start
        // SocketMsgActivity from the application.
        push.deliver("{type:2,orderNo:'PO20261216002',message:'订单PO20261216002已超时'}");
        idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SocketMsgActivity.class.getName(), opened.getComponent().getClassName());
        // The message screen is built from the started intent, so it gets the same extras.
        SocketMsgActivity messages = Robolectric.buildActivity(SocketMsgActivity.class, opened).setup().get();
        // a second message refreshes the open list
        push.deliver("{type:1,orderNo:'PO20261216001',message:'红包提现PO20261216001'}");
        idle();
        // Both messages are listed, so the second delivery reached the screen that was already
        // open.
        RecyclerView list = messages.findViewById(R.id.socket_msg_recycle);
        assertTrue(rows(list).contains("订单PO20261216002已超时") && rows(list).contains("红包提现PO20261216001"));
        // Row 0 holds the type 2 message; tapping it opens orders that list the one ending 002 but
        // not the one ending 001.
        click(list.getChildAt(0));
        Activity orders = next(messages);
        assertTrue(page(orders).contains("PO20261216002") && !page(orders).contains("PO20261216001"));
        // The opened message has left SocketMsgUtil's list, which keeps only the type 1 message.
        assertEquals("红包提现PO20261216001", SocketMsgUtil.getList().get(0).message);
        assertEquals(1, SocketMsgUtil.getList().size());
    }
}
