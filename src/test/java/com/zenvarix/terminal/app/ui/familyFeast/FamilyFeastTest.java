/*
 * Robolectric tests walk the family-feast flow: the activity list reached from home menu codes,
 * joining and choosing an activity, creating an order, the order tabs, handing an order to staff,
 * scanning boxes out and back, and paying online or offline. Before each test the first user logs
 * in and a bare Activity is built to act as the caller from which screens are started. The static
 * helpers measure and lay out view trees at a fixed 1080 by 4000 so that RecyclerView rows and
 * pager pages exist, then find, click or read them. Assertions compare screen texts and toasts
 * with the JSON state the server keeps, such as feastOrderList, feastSales and payOrders.
 */
package com.zenvarix.terminal.app.ui.familyFeast;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.biz.util.IntentBuilder;
import com.google.gson.JsonObject;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.MainActivity;
import com.zenvarix.terminal.app.MainScreenSteps;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.Screens;
import com.zenvarix.terminal.app.ui.home.HomeFragmentNew;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.zenvarix.terminal.app.AppRule.fragment;
import static com.zenvarix.terminal.app.AppRule.idle;
import static com.zenvarix.terminal.app.AppRule.next;
import static com.zenvarix.terminal.app.AppRule.texts;
import static com.zenvarix.terminal.app.ui.Screens.labelled;
import static com.zenvarix.terminal.app.ui.familyFeastSG.FamilyFeastSGTest.byHint;
import static com.zenvarix.terminal.app.ui.familyFeastSG.FamilyFeastSGTest.config;
import static com.zenvarix.terminal.app.ui.familyFeastSG.FamilyFeastSGTest.menu;
import static com.zenvarix.terminal.app.ui.scancode.ScanCodeTest.tdialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FamilyFeastTest {
    /**
     * Its server holds the feast state the tests read and, through MainScreenSteps.serve,
     * override.
     */
    @Rule
    public AppRule app = new AppRule();

    /**
     * A plain activity with no screen of its own, used only as the caller that starts the home
     * screen.
     */
    private Activity home;

    @Before
    public void login() {
        UserModel.login("13800000001", "pass8000", "", "").toBlocking().first();
        // setup() brings the activity to resumed, so it can start other activities.
        home = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens a screen with the chain its caller uses, and returns the host. */
    public static Activity open(Activity from, IntentBuilder builder, Class<? extends Fragment> screen) {
        // Starts the host through the same builder call the app uses, then returns the activity
        // that Robolectric recorded as started next.
        builder.startParentActivity(from, screen);
        return next(from);
    }

    /** The idx-th row of the first list under root, laid out. */
    public static View row(View root, int idx) {
        // Takes the first RecyclerView found depth-first under root; if there is none, list is
        // null and the measure call throws.
        RecyclerView list = find(root, RecyclerView.class);
        // Exact measure and layout make the layout manager bind rows; without them
        // findViewByPosition finds no row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Returns null when no row at idx was laid out.
        return list.getLayoutManager().findViewByPosition(idx);
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> V find(View v, Class<V> type) {
        if (type.isInstance(v)) {
            return (V) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What the whole host shows once laid out (pages of a pager included). */
    public static String shown(Activity host) {
        // The decor view covers the whole window, toolbar included, not just the fragment.
        View decor = host.getWindow().getDecorView();
        // Laying out the whole window lets a pager create its pages, so their texts are read too.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 4000);
        // Runs work posted during layout before the texts are collected.
        idle();
        return texts(decor);
    }

    public static void click(View v) {
        // Clicks the view that labelled returns for v, then idles so that toasts and started
        // screens are in place before the next assertion.
        labelled(v).performClick();
        idle();
    }

    /** The home screen's menu item {@code code}, tapped as the home screen dispatches it. */
    private Activity menuItem(String code) throws Exception {
        // Home gets config() as KEY_DATA, which it builds its menu from.
        Activity homeHost = open(home, IntentBuilder.Builder().putExtra("KEY_DATA", config()), HomeFragmentNew.class);
        // Dispatches the item with this code through the home screen's own menu handling.
        menu(homeHost, code);
        return next(homeHost);
    }

    /** Home 家宴推广, then the activity list's 我的订单. */
    private Activity myOrders() throws Exception {
        // ZD_JYTG opens the activity list, whose toolbar right action opens my orders.
        Activity list = menuItem("ZD_JYTG");
        Screens.toolbarRight(list);
        return next(list);
    }

    @Test
    public void activityListJoinsShowsTheSelfOrderQrAndCreatesAnOrder() throws Exception {
        Activity host = menuItem("ZD_JYTG");
        View root = fragment(host).getView();
        // The list shows the activity loaded from the server.
        assertTrue(texts(root), texts(root).contains("春节家宴活动"));
        // an activity not joined yet cannot be chosen
        click(row(root, 1).findViewById(R.id.iv_select));
        assertEquals("请先参加活动！", ShadowToast.getTextOfLatestToast());
        // Joins the second activity from its row; the server answers with the success toast.
        click(row(root, 1).findViewById(R.id.tv_activity_joined));
        assertEquals("参加活动成功", ShadowToast.getTextOfLatestToast());
        // the list loaded again shows it joined: it can be chosen
        View again = fragment(menuItem("ZD_JYTG")).getView();
        click(row(again, 1).findViewById(R.id.iv_select));
        // Choosing an activity shows the bottom bar with the order actions.
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_bottom).getVisibility());

        // Back on the first list, row 0 is chosen before the QR and create buttons are used.
        click(row(root, 0).findViewById(R.id.iv_select));
        click(root.findViewById(R.id.tv_consumer_self_order));
        // The self-order QR opens in a dialog.
        assertNotNull(ShadowDialog.getLatestDialog());

        click(root.findViewById(R.id.tv_create_order));
        Activity create = next(host);
        // The create screen gets the chosen activity's code, FA001, under KEY.
        assertEquals("FA001", create.getIntent().getStringExtra("KEY"));
        View form = fragment(create).getView();
        assertTrue(texts(form), texts(form).contains("精品白酒"));
        // an empty form names the first missing field
        click(form.findViewById(R.id.btn_confirm_create));
        assertEquals("请输入创建人姓名！", ShadowToast.getTextOfLatestToast());
        // The refused submit filed nothing: the server still holds its two orders.
        assertEquals(2, app.server.state("feastOrderList").getAsJsonArray().size());

        // filled in, with a session whose date, time and kind come from pickers
        byHint(form, "请输入创建人").setText("王先生");
        byHint(form, "请输入创建人电话").setText("13800000009");
        byHint(form, "请输入购买数量").setText("2");
        byHint(form, "请输入当事人姓名").setText("李女士");
        byHint(form, "请输入当事人电话").setText("13800000008");
        // Row 0 of the form's session list, where the date, time, kind, place and phone are set.
        View session = row(form.findViewById(R.id.recyclerView), 0);
        ((android.widget.TextView) session.findViewById(R.id.editText1)).setText("10");
        Screens.click(session.findViewById(R.id.tv_date1));
        // Confirms the date picker with its current value.
        MainScreenSteps.tap(dialogView(), "确定");
        Screens.click(session.findViewById(R.id.editText3));
        // The first popup's row 1 is taken, and row 0 of the second popup.
        click(row(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), 1));
        Screens.click(session.findViewById(R.id.editText4));
        click(row(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), 0));
        ((android.widget.TextView) session.findViewById(R.id.editText5)).setText("中心路酒店");
        ((android.widget.TextView) session.findViewById(R.id.editText6)).setText("02588888888");
        Screens.click(form.findViewById(R.id.btn_confirm_create));
        assertEquals("订单创建成功", ShadowToast.getTextOfLatestToast());
        // A successful create closes the form.
        assertTrue(create.isFinishing());

        // the new order is read back: in my orders, waiting to go out, and in its detail
        MainActivity main = MainScreenSteps.main("13800000001", "pass8000");
        MainScreenSteps.tap(MainScreenSteps.tab(main, HomeFragmentNew.class).getView(), "家宴推广");
        // peek leaves the started intent queued, so next(main) can still take it.
        assertEquals(ActivityListFragment.class, shadowOf(main).peekNextStartedActivity().getSerializableExtra("KEY_FRAGMENT"));
        Activity list = next(main);
        Screens.toolbarRight(list);
        Activity orders = next(list);
        // Row 1 of the first tab is the new order, FO1003; row 0 holds the waiting order FO1001.
        View created = row(tab(orders, 0), 1);
        assertTrue(texts(created), texts(created).contains("FO1003|") && texts(created).contains("精品白酒|"));
        click(created.findViewById(R.id.tv_terminal_detail));
        String detail = shown(next(orders));
        assertTrue(detail, detail.contains("李女士") && detail.contains("13800000009") && detail.contains("中心路酒店") && detail.contains("晚宴"));
    }

    /** The child screen of a tab host, by position. */
    public static View tab(Activity host, int idx) {
        // Indexes the host's child fragments; a page that does not exist yet makes get throw.
        return fragment(host).getChildFragmentManager().getFragments().get(idx).getView();
    }

    public static View dialogView() {
        // The decor view of the newest dialog, for finding its buttons and fields.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void orderViewDistributesToARoleAndShowsOpenBottleRecords() throws Exception {
        JsonObject staff = app.server.state("feastDistUsers").getAsJsonObject();
        // Fills the staff records to 20 with MainScreenSteps.fill and serves the result under the
        // same name, so the user list reports 20+1 pages.
        MainScreenSteps.fill(staff.getAsJsonArray("records"), 20);
        MainScreenSteps.serve(app, "feastDistUsers", staff);
        Activity orders = myOrders();
        click(row(tab(orders, 0), 0).findViewById(R.id.tv_terminal_detail));
        Activity detail = next(orders);
        Screens.toolbarRight(detail);
        // Kept, and clicked again after the toolbar menu is reopened.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(popup.findViewById(R.id.tv_distribute));
        View roles = tdialog(detail).getView();
        click(roles.findViewById(R.id.tv_confirm));
        // no role chosen: nothing opens
        assertEquals(null, shadowOf(detail).peekNextStartedActivity());
        // Chooses the first role; the confirm button then opens the user list.
        click(row(roles, 0));
        click(roles.findViewById(R.id.tv_confirm));
        View users = fragment(next(detail)).getView();
        assertEquals("20+1", MainScreenSteps.pages(users));
        click(row(users, 0));
        click(users.findViewById(R.id.tv_submit));
        JsonObject dist = app.server.state("feastDistSaved").getAsJsonArray().get(0).getAsJsonObject();
        // Order FO1001, role code 1 and user u001, joined so one assertion checks all three.
        assertEquals("FO1001|1|u001", dist.get("orderNo").getAsString() + "|" + dist.get("roleTypeCode").getAsInt() + "|" + dist.get("userName").getAsString());

        // Fills the saved distributions the same way, so their list also reports 20+1.
        MainScreenSteps.serve(app, "feastDistSaved", MainScreenSteps.fill(app.server.state("feastDistSaved").getAsJsonArray(), 20));
        Screens.toolbarRight(detail);
        click(popup.findViewById(R.id.tv_distributed));
        Activity distributed = next(detail);
        String listed = shown(distributed);
        assertTrue(listed, listed.contains("王业务") && listed.contains("岗位编码"));
        assertEquals("20+1", MainScreenSteps.pages(fragment(distributed).getView()));

        Screens.tap(detail, "查看");
        String bottles = shown(next(detail));
        // Two bottles are opened in all, and one of them counts as valid.
        assertTrue(bottles, bottles.contains("全部开瓶(2)") && bottles.contains("有效开瓶(1)") && bottles.contains("BT0002"));
    }

    @Test
    public void myOrdersListByTypeViewAndClose() throws Exception {
        // home 家宴查询 opens my orders on the query tab
        Activity query = menuItem("ZD_JYCX");
        // ZD_JYCX opens my orders with the pager on page 2.
        assertEquals(2, find(query.getWindow().getDecorView(), android.support.v4.view.ViewPager.class).getCurrentItem());
        Activity host = myOrders();
        View waiting = tab(host, 0);
        View out = tab(host, 1);
        // The tabs split orders by state: FO1001 waits, and FO1002 has gone out.
        assertTrue(texts(waiting), texts(waiting).contains("FO1001") && !texts(waiting).contains("FO1002"));
        assertTrue(texts(out).contains("FO1002"));
        assertTrue(texts(tab(host, 2)), texts(tab(host, 2)).contains("开瓶奖励5元") && !texts(tab(host, 2)).contains("开瓶奖励3元"));

        click(row(waiting, 0).findViewById(R.id.tv_terminal_detail));
        Activity detail = next(host);
        // The detail screen is told which order to show under KEY_ORDER_NO.
        assertEquals("FO1001", detail.getIntent().getStringExtra("KEY_ORDER_NO"));
        assertTrue(texts(fragment(detail).getView()).contains("王先生"));

        // the bar's cancel button (关闭订单) shows once an order is chosen, and closes it
        assertFalse(texts(waiting).contains("关闭订单"));
        // Choosing the row brings up the bar with its cancel button.
        click(row(waiting, 0));
        click(waiting.findViewById(R.id.tv_cancel));
        // The closed order is removed from the server list, and the waiting tab then shows it is
        // empty.
        assertFalse(app.server.state("feastOrderList").toString().contains("FO1001"));
        assertTrue(texts(waiting).contains("暂无订单数据"));
    }

    @Test
    public void aJoinedActivityCanBeChosenAtOnce() throws Exception {
        View root = fragment(menuItem("ZD_JYTG")).getView();
        click(row(root, 1).findViewById(R.id.tv_activity_joined));
        assertEquals("参加活动成功", ShadowToast.getTextOfLatestToast());
        // Unlike the first test, the same root is used: joining updates the row in place, so it
        // can be chosen at once.
        click(row(root, 1).findViewById(R.id.iv_select));
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_bottom).getVisibility());
    }

    @Test
    public void thePurchaseCountIsEditedFromWhatItShows() throws Exception {
        Activity host = menuItem("ZD_JYTG");
        View root = fragment(host).getView();
        click(row(root, 0).findViewById(R.id.iv_select));
        click(root.findViewById(R.id.tv_create_order));
        View form = fragment(next(host)).getView();
        android.widget.EditText count = byHint(form, "请输入购买数量");
        // one backspace, then a digit
        count.setText(count.getText().subSequence(0, count.length() - 1));
        count.append("2");
        idle();
        assertTrue(texts(form), texts(form).contains("|600|总价"));
    }

    @Test
    public void scanOutByTypedCodeThenPayOnlineOrOffline() throws Exception {
        Activity host = myOrders();
        View waiting = tab(host, 0);
        click(row(waiting, 0));
        click(waiting.findViewById(R.id.tv_opearation));
        // the server is asked first whether the order may be scanned out
        assertEquals(1, app.server.state("feastSaleChecks").getAsJsonArray().get(0).getAsJsonObject().get("operateStatus").getAsInt());
        Activity scan = next(host);
        View root = fragment(scan).getView();
        // One box has been counted before anything is scanned.
        assertTrue(texts(root), texts(root).contains("1箱0盒"));

        click(root.findViewById(R.id.btn_1));
        // Submitting the code dialog while the field is empty shows a prompt.
        click(dialogView().findViewById(R.id.textView2));
        assertEquals("请输入箱码", ShadowToast.getTextOfLatestToast());
        ((android.widget.TextView) dialogView().findViewById(R.id.editText1)).setText("BX0009");
        click(dialogView().findViewById(R.id.textView2));
        JsonObject sale = app.server.state("feastSales").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("FO1001", sale.get("orderNo").getAsString());
        // operateStatus is stored here as a string, unlike the integer in the sale check.
        assertEquals("1", sale.get("operateStatus").getAsString());
        assertEquals("箱码扫描成功！请继续扫码！", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(root), texts(root).contains("2箱0盒"));

        click(root.findViewById(R.id.btn_2));
        Activity detail = next(scan);
        String shown = shown(detail);
        // Two boxes, BX0001 and BX0009, come to 600.00, and both payment ways are offered.
        assertTrue(shown, shown.contains("BX0001") && shown.contains("BX0009") && shown.contains("2箱") && shown.contains("￥600.00元")
                && shown.contains("在线支付") && shown.contains("线下交款"));
        // a box deleted from the detail is gone from the order
        click(row(fragment(detail).getView(), 1).findViewById(R.id.iv_delete));
        assertFalse(app.server.state("feastSales").toString().contains("BX0009"));
        shown = shown(detail);
        // One box is left, and the total drops to 300.00, so each box counts 300.
        assertTrue(shown, !shown.contains("BX0009") && shown.contains("1箱") && shown.contains("￥300.00元"));
        // online: the one enabled payment account of the terminal (not the company 9000 one's), then the order's pay code, unpaid
        click(detail.findViewById(R.id.tv_online_payment));
        Activity code = next(detail);
        JsonObject pay = last(app.server.state("payOrders"));
        // feastOrderNo, payAccountId and status are joined: the pay record ties FO1001 to account
        // 1 with status 0.
        assertEquals("FO1001|1|0", pay.get("feastOrderNo").getAsString() + "|" + pay.get("payAccountId").getAsString() + "|" + pay.get("status").getAsString());
        assertTrue(texts(fragment(code).getView()).contains(pay.get("orderNo").getAsString()));
        // the pay code shows the banquet order's amount
        assertTrue(texts(fragment(code).getView()), texts(fragment(code).getView()).contains("¥1500"));

        // The scan screen is still open, so its confirm opens a new detail for the offline path.
        Screens.click(root.findViewById(R.id.btn_2));
        Activity detail2 = next(scan);
        click(detail2.findViewById(R.id.tv_offline_payment));
        pay = last(app.server.state("payOrders"));
        assertEquals("FO1001|1", pay.get("feastOrderNo").getAsString() + "|" + pay.get("orderType").getAsString());
        // The offline record has no payAccountId: the field is absent or JSON null.
        assertTrue(!pay.has("payAccountId") || pay.get("payAccountId").isJsonNull());
        // Offline payment closes both the detail and the scan screen.
        assertTrue(detail2.isFinishing() && scan.isFinishing());
    }

    private static JsonObject last(com.google.gson.JsonElement list) {
        // The last element of a JSON array; throws when list is not an array or is empty.
        return list.getAsJsonArray().get(list.getAsJsonArray().size() - 1).getAsJsonObject();
    }

    @Test
    public void returnScanThenConfirmTheRefund() throws Exception {
        Activity host = myOrders();
        // Tab 1 holds FO1002, the order that has gone out.
        View out = tab(host, 1);
        click(row(out, 0));
        click(out.findViewById(R.id.tv_refund));
        Activity scan = next(host);
        View root = fragment(scan).getView();
        // The return scan starts from zero boxes.
        assertTrue(texts(root), texts(root).contains("0箱0盒"));
        click(root.findViewById(R.id.btn_1));
        ((android.widget.TextView) dialogView().findViewById(R.id.editText1)).setText("BX0002");
        click(dialogView().findViewById(R.id.textView2));
        assertTrue(texts(root), texts(root).contains("1箱0盒"));
        click(root.findViewById(R.id.btn_2));
        Activity detail = next(scan);
        assertTrue(shown(detail), shown(detail).contains("BX0002") && shown(detail).contains("1箱"));
        // the order's detail counts the returned box as a return
        click(out.findViewById(R.id.tv_detail));
        String counts = shown(next(host));
        assertTrue(counts, counts.contains("退货：1箱0盒"));
        click(detail.findViewById(R.id.tv_confirm_refund));
        // The confirmed refund is filed against FO1002.
        assertTrue(app.server.state("feastReturnOrders").toString().contains("FO1002"));
        // The screen that opens next shows the refund of 300.00, one box.
        assertTrue(texts(fragment(next(detail)).getView()).contains("300.00"));
    }
}
