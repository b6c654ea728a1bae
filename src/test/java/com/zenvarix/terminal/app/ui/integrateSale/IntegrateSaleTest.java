/*
 * Drives the integrated-sale order screens end to end under Robolectric, with a user logged in
 * before each test. The screens covered are the tab host that lists orders by status, the
 * pickup-code scan screen, the order detail, and the box scan and review screens. Each screen is
 * started through open from a bare activity, the screen that launch produced is taken with next,
 * and it is read back as text through texts. typeCode, button and lastDialog work on the TDialog
 * fragment the host shows last. open, lastDialog, button and alert are static and are reused by
 * LiveOrderTest, and results are checked both on screen and in app.server's stored orders.
 */
package com.zenvarix.terminal.app.ui.integrateSale;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.util.IntentBuilder;
import com.google.gson.JsonObject;
import com.timmy.tdialog.TDialog;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.MainActivity;
import com.zenvarix.terminal.app.MainScreenSteps;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.home.HomeFragmentNew;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.zenvarix.terminal.app.AppRule.fragment;
import static com.zenvarix.terminal.app.AppRule.idle;
import static com.zenvarix.terminal.app.AppRule.next;
import static com.zenvarix.terminal.app.AppRule.texts;
import static com.zenvarix.terminal.app.ui.Screens.labelled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The h2000dp qualifier gives a 2000dp tall screen, so the lists lay out enough rows for
 * getChildAt to reach the rows the tests tap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class IntegrateSaleTest {
    @Rule
    public AppRule app = new AppRule();

    @Before
    public void login() {
        // Logs in as the company 8000 user before each test. toBlocking().first() waits for the
        // login to finish, so every screen opens with a session.
        UserModel.login("13800000001", "pass8000", "", "").toBlocking().first();
    }

    public static Activity open(IntentBuilder extras, Class<? extends Fragment> screen) {
        // Starts the screen inside a parent activity launched from a throwaway Activity, passing
        // the extras along. The activity returned by next(from) is the one the tests go on to
        // drive.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        extras.startParentActivity(from, screen, true);
        return next(from);
    }

    /** The page of the tab host whose order type is {@code type}. */
    private static Fragment page(Activity host, String type) {
        // Pages are matched by their KEY_ORDER_TYPE argument rather than by tab position. A type
        // that no page carries fails with an AssertionError naming that type.
        List<Fragment> pages = fragment(host).getChildFragmentManager().getFragments();
        for (Fragment page : pages) {
            if (type.equals(page.getArguments().getString("KEY_ORDER_TYPE"))) {
                return page;
            }
        }
        throw new AssertionError(type);
    }

    /** The view of the dialog fragment the host shows last. */
    public static View lastDialog(Activity host) {
        List<Fragment> all = ((FragmentActivity) host).getSupportFragmentManager().getFragments();
        // Walks from the newest fragment backwards, so the most recently added TDialog wins. With
        // none present the index drops below zero and get throws, which fails the test.
        for (int i = all.size() - 1; ; i--) {
            if (all.get(i) instanceof TDialog) {
                return all.get(i).getView();
            }
        }
    }

    /** A button of the last dialog fragment itself, not of the list rows it holds. */
    public static View button(Activity host, int id) {
        ViewGroup root = (ViewGroup) lastDialog(host);
        // Only the direct children of the dialog's root view are compared. When no child matches,
        // getChildAt returns null past the end and the getId call on it throws.
        for (int i = 0; ; i++) {
            if (root.getChildAt(i).getId() == id) {
                return root.getChildAt(i);
            }
        }
    }

    /** Types a code into the scan screen's input dialog and confirms it. */
    void typeCode(Activity host, String code) {
        // btn_1 opens the code input dialog. The dialog is then found as the last TDialog, its
        // field is filled, and its confirm button is tapped straight away, without a clock
        // advance.
        click(host.findViewById(R.id.btn_1));
        ((TextView) lastDialog(host).findViewById(R.id.editText1)).setText(code);
        labelled(button(host, R.id.textView2)).performClick();
        idle();
    }

    public static String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty string stands for no dialog or a dismissed one, so callers can call contains on
        // the result without a null check.
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    /** Clicks a second later than the last click, past the buttons' double-click guard. */
    void click(View view) {
        app.clock.advanceTimeBy(1, TimeUnit.SECONDS);
        labelled(view).performClick();
        idle();
    }

    @Test
    public void tabsShowTheOrdersOfTheirStatus() {
        // The all tab holds the company's orders but not QY20269001, which only the company 9000
        // user sees in the next test.
        Activity host = open(IntentBuilder.Builder(), IntegrateSaleTabFragment.class);
        String all = texts(page(host, "").getView());
        assertTrue(all, all.contains("QY20260001") && all.contains("QY20260003") && !all.contains("QY20269001"));
        // The waiting tab lists its order together with the customer's name, and it leaves out
        // QY20260003, which the all tab shows.
        String waiting = texts(page(host, "waitDeliverGoods").getView());
        assertTrue(waiting, waiting.contains("QY20260002") && waiting.contains("王先生"));
        assertFalse(waiting, waiting.contains("QY20260003"));
        assertTrue(texts(page(host, "completed").getView()).contains("已完成"));
    }

    @Test
    public void theCompany9000UserSeesOnlyItsTerminalsOrders() {
        // Reaching the screen through the home tile also checks the menu route. The tab host is
        // the screen that the tap starts.
        MainActivity main = MainScreenSteps.main("13900000002", "pass9000");
        MainScreenSteps.tap(MainScreenSteps.tab(main, HomeFragmentNew.class).getView(), "营销功能");
        Activity host = next(main);
        assertTrue(fragment(host) instanceof IntegrateSaleTabFragment);
        String waiting = texts(page(host, "waitDeliverGoods").getView());
        // The waiting tab shows this company's order and none of company 8000's.
        assertTrue(waiting, waiting.contains("QY20269001") && waiting.contains("孙先生") && !waiting.contains("QY20260002"));
    }

    @Test
    public void pickupCodeOpensTheOrderWhichShipsWithoutCodes() {
        Activity tabs = open(IntentBuilder.Builder(), IntegrateSaleTabFragment.class);
        // Row 1 is the second order waiting to ship. Its pickup-code button opens the scan screen
        // for that order only.
        RecyclerView list = page(tabs, "waitDeliverGoods").getView().findViewById(R.id.list);
        click(list.getChildAt(1).findViewById(R.id.tv_scan_self_code));
        Activity scan = next(tabs);
        assertEquals("请扫自提码", ((TextView) scan.findViewById(R.id.textView1)).getText().toString());

        typeCode(scan, "ZT8009");
        // An unknown code raises a not-found alert, which is dismissed before the next try.
        assertTrue(alert(), alert().contains("not found"));
        ShadowDialog.getLatestDialog().dismiss();
        // the pickup code of another order
        typeCode(scan, "ZT8001");
        assertTrue(alert(), alert().contains("not found"));
        // The row's own code is accepted: the scan screen closes and the order detail opens in its
        // place.
        typeCode(scan, "ZT8002");
        assertTrue(scan.isFinishing());
        Activity detail = next(scan);
        String shown = texts(detail.findViewById(android.R.id.content));
        assertTrue(shown, shown.contains("QY20260002") && shown.contains("赵女士") && shown.contains("总额：128.0元"));
        // An order opened by its pickup code shows no scan-out action here, and tv_no_scan_exp
        // completes it directly.
        assertFalse(shown, shown.contains("扫码出库"));

        click(detail.findViewById(R.id.tv_no_scan_exp));
        assertTrue(detail.isFinishing());
        // Index 1 of the server's integrateOrders array is the order the detail showed, and it is
        // now marked completed.
        JsonObject order = app.server.state("integrateOrders").getAsJsonArray().get(1).getAsJsonObject();
        assertEquals("completed", order.get("orderStatus").getAsString());
    }

    @Test
    public void boxesScannedOutForAnOrderReachTheServer() {
        // KEY_ORDER_NO binds the scan screen to QY20260001, whose pickup code ZT8001 was refused
        // for the other order in the previous test.
        Activity scan = open(IntentBuilder.Builder().putExtra("KEY_TITLE", "扫自提码").putExtra("KEY_ORDER_NO", "QY20260001"),
                IntegrateScanFragment.class);
        typeCode(scan, "ZT8001");
        Activity detail = next(scan);
        assertTrue(texts(detail.findViewById(android.R.id.content)).contains("扫码出库"));
        click(detail.findViewById(R.id.tv_scan_exp));
        scan = next(detail);

        typeCode(scan, "BX1001");
        typeCode(scan, "BX2001");
        typeCode(scan, "BX1002");
        // Three boxes of two products have been taken, so the counter reads 3.
        assertEquals("3", ((TextView) scan.findViewById(R.id.tv_number)).getText().toString());
        // Pressing back with scans pending asks first. The alert gives the count, and once it is
        // dismissed the screen stays open.
        scan.onBackPressed();
        assertTrue(alert(), alert().contains("已扫码3条"));
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(scan.isFinishing());
        // BX1003 is refused as one too many of that product after BX1001 and BX1002. Repeating
        // BX1002 then gets the no-repeat message instead.
        typeCode(scan, "BX1003");
        assertTrue(alert(), alert().contains("订单中此产品扫码数量已经够了"));
        typeCode(scan, "BX1002");
        assertTrue(alert(), alert().contains(scan.getString(R.string.text_no_repeat)));

        // btn_2 moves to the review screen, which lists the product. The review's own btn_2
        // followed by the dialog's confirm button ships the order and closes the review.
        click(scan.findViewById(R.id.btn_2));
        Activity review = next(scan);
        assertTrue(texts(review.findViewById(android.R.id.content)).contains("醇香白酒"));
        click(review.findViewById(R.id.btn_2));
        click(button(review, R.id.textView2));
        assertTrue(review.isFinishing());
        // the order is shipped with its boxes: it leaves the orders waiting to ship
        String waiting = texts(page(open(IntentBuilder.Builder(), IntegrateSaleTabFragment.class), "waitDeliverGoods").getView());
        assertTrue(waiting, waiting.contains("QY20260002") && !waiting.contains("QY20260001"));
        // Only the three accepted boxes reach the server's stored order, together with the
        // receiving address.
        JsonObject saved = app.server.state("integrateOrders").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(3, saved.getAsJsonArray("checkCommonVos").size());
        assertEquals("示例市中心路1号", saved.get("receivingAddress").getAsString());
    }
}
