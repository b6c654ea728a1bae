/*
 * Robolectric tests drive the family-feast (SG) promotion screens from the home menu onward,
 * checking both what the screens show and the server state held by the AppRule. After the login in
 * @Before, a test signs the terminal, picks an activity and creates an order, works through the
 * my-orders tabs and detail, or scans boxes out and back by typed code. config must run after that
 * login because it reads the logged-in user. menu calls the home fragment's private item dispatch
 * by reflection, so a menu code takes the same path as a real tap. The static helpers config, menu
 * and byHint are also imported by other test classes.
 */
package com.zenvarix.terminal.app.ui.familyFeastSG;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.util.IntentBuilder;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.ProtocolModel;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.UserInfo;
import com.zenvarix.terminal.app.model.entity.ModelConfigInfo;
import com.zenvarix.terminal.app.ui.Screens;
import com.zenvarix.terminal.app.ui.home.HomeFragmentNew;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import static com.zenvarix.terminal.app.AppRule.fragment;
import static com.zenvarix.terminal.app.AppRule.idle;
import static com.zenvarix.terminal.app.AppRule.next;
import static com.zenvarix.terminal.app.AppRule.texts;
import static com.zenvarix.terminal.app.ui.Screens.labelled;
import static com.zenvarix.terminal.app.ui.familyFeast.FamilyFeastTest.click;
import static com.zenvarix.terminal.app.ui.familyFeast.FamilyFeastTest.dialogView;
import static com.zenvarix.terminal.app.ui.familyFeast.FamilyFeastTest.find;
import static com.zenvarix.terminal.app.ui.familyFeast.FamilyFeastTest.open;
import static com.zenvarix.terminal.app.ui.familyFeast.FamilyFeastTest.row;
import static com.zenvarix.terminal.app.ui.familyFeast.FamilyFeastTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FamilyFeastSGTest {
    @Rule
    public AppRule app = new AppRule();

    private Activity home;

    @Before
    public void login() {
        // toBlocking().first() waits for the login to finish, so the user model already holds the
        // user when config or any screen reads it.
        UserModel.login("13900000002", "pass9000", "", "").toBlocking().first();
        // A bare Activity, created and set up, is the host that open starts the screens under test
        // from.
        home = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The model config MainActivity hands to the home screen. */
    public static ModelConfigInfo config() {
        // showRole and showUrid come from the logged-in user, so calling this before a login fails
        // here.
        UserInfo user = UserModel.getInstance().getUserInfo();
        ModelConfigInfo config = ProtocolModel.getModelConfig(0, user.showRole, user.showUrid).toBlocking().first().data;
        // The config is stored on the user model before it is returned, so screens that read the
        // model see the same config as the one passed in the intent.
        UserModel.getInstance().setModelInfo(config);
        return config;
    }

    /** Taps a home menu item as the home screen dispatches it. */
    public static void menu(Activity homeHost, String code) throws Exception {
        // Gson builds an item with only itemCode set and every other field at its default, so the
        // dispatch has only the code to go on.
        ModelConfigInfo.ProgramVosBean.TemplateDataBean.ItemsBean item = new com.google.gson.Gson().fromJson(
                "{\"itemCode\":\"" + code + "\"}", ModelConfigInfo.ProgramVosBean.TemplateDataBean.ItemsBean.class);
        // getDeclaredMethod needs the exact parameter type, and setAccessible lets the private
        // method be called from the test; an exception thrown inside it arrives wrapped in
        // InvocationTargetException.
        Method dispatch = HomeFragmentNew.class.getDeclaredMethod("itemClickListener", item.getClass());
        dispatch.setAccessible(true);
        dispatch.invoke(fragment(homeHost), item);
        // Lets the dialogs and activity starts that the dispatch posts run before the caller looks
        // for them.
        idle();
    }

    /**
     * Depth-first search for the first EditText whose hint equals the text; String.valueOf turns a
     * missing hint into "null" instead of throwing, and the method returns null when nothing
     * matches.
     */
    public static EditText byHint(View v, String hint) {
        if (v instanceof EditText && hint.equals(String.valueOf(((EditText) v).getHint()))) {
            return (EditText) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                // Children are searched in index order, so when two fields share a hint, the one
                // earlier in the tree wins.
                EditText found = byHint(((android.view.ViewGroup) v).getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void signThenActivityListAndCreateOrder() throws Exception {
        Activity homeHost = open(home, IntentBuilder.Builder().putExtra("KEY_DATA", config()), HomeFragmentNew.class);
        menu(homeHost, "ZD_JYTG");
        // not signed yet: the protocol tip, then agreeing signs the terminal
        labelled(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        idle();
        // Agreeing both shows the success toast and records this terminal's code in
        // feastSignedTerminals; only after that does the activity list open.
        assertEquals("签约成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(app.server.state("feastSignedTerminals").toString().contains("T9000001"));
        Activity list = next(homeHost);
        View root = fragment(list).getView();
        assertTrue(texts(root), texts(root).contains("苏北家宴活动"));

        // Row 1 is an activity that has already ended, so creating an order for it is refused with
        // a toast and no screen opens.
        click(row(root, 1).findViewById(R.id.iv_select));
        click(root.findViewById(R.id.tv_create_order));
        assertEquals("该活动已过期，不可创建订单！", ShadowToast.getTextOfLatestToast());

        click(row(root, 0).findViewById(R.id.iv_select));
        app.clock.advanceTimeBy(2, TimeUnit.SECONDS);
        click(root.findViewById(R.id.tv_create_order));
        Activity create = next(list);
        View form = fragment(create).getView();
        assertTrue(texts(form), texts(form).contains("苏酒"));
        // Tapping the salesman field fills it with the salesman's name, with no dialog to answer.
        EditText salesman = byHint(form, "请输入服务业务员");
        click(salesman);
        assertEquals("赵业务", salesman.getText().toString());
        // Confirming the form with no quantity entered is refused first with the quantity toast.
        click(form.findViewById(R.id.btn_confirm_create));
        assertEquals("请输入购买数量！", ShadowToast.getTextOfLatestToast());
        // a session's time is picked from the list
        EditText time = row(form.findViewById(R.id.recyclerView), 0).findViewById(R.id.editText3);
        click(time);
        // The session time chooser is a popup window, so its rows are read from the latest popup's
        // content view, not from a dialog.
        click(row(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), 1));
        assertEquals("晚宴", time.getText().toString());

        // filled in and saved, the order shows in my orders' 全部 and 待出库
        View session = row(form.findViewById(R.id.recyclerView), 0);
        ((TextView) session.findViewById(R.id.editText1)).setText("8");
        // The date field opens a dialog that is accepted as it stands; editText4 then takes row 0
        // of another popup, and editText8's question is answered yes.
        Screens.click(session.findViewById(R.id.tv_date1));
        com.zenvarix.terminal.app.MainScreenSteps.tap(dialogView(), "确定");
        Screens.click(session.findViewById(R.id.editText4));
        click(row(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), 0));
        Screens.click(session.findViewById(R.id.editText8));
        Screens.answer(true);
        ((TextView) session.findViewById(R.id.editText5)).setText("北街酒楼");
        ((TextView) session.findViewById(R.id.editText6)).setText("02566666666");
        byHint(form, "请输入创建人").setText("孙店员");
        byHint(form, "请输入创建人电话").setText("13900000005");
        byHint(form, "请输入购买数量").setText("6");
        byHint(form, "请输入当事人姓名").setText("吴先生");
        byHint(form, "请输入当事人电话").setText("13900000006");
        byHint(form, "请输入经办人姓名").setText("郑女士");
        byHint(form, "请输入经办人电话").setText("13900000007");
        byHint(form, "请输入经办人与当事人关系").setText("亲戚");
        Screens.click(form.findViewById(R.id.btn_confirm_create));
        assertEquals("订单创建成功！", ShadowToast.getTextOfLatestToast());
        // The new order sits at index 2 of feastSgOrderList, after the two orders the list already
        // holds.
        String orderNo = app.server.state("feastSgOrderList").getAsJsonArray().get(2).getAsJsonObject().get("orderNo").getAsString();

        // A fresh MainActivity reaches the same activity list through the home tab's item, which
        // the started intent's KEY_FRAGMENT confirms.
        com.zenvarix.terminal.app.MainActivity main = com.zenvarix.terminal.app.MainScreenSteps.main("13900000002", "pass9000");
        com.zenvarix.terminal.app.MainScreenSteps.tap(com.zenvarix.terminal.app.MainScreenSteps.tab(main, HomeFragmentNew.class).getView(), "家宴推广");
        assertEquals(ActivityListFragment.class, org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity().getSerializableExtra("KEY_FRAGMENT"));
        Activity again = next(main);
        Screens.toolbarRight(again);
        Activity orders = next(again);
        // Tab 0 lists every order and tab 1 the waiting ones; the new order is row 2 of the first
        // and row 1 of the second, and the checks match whole "|"-ended fields.
        String all = texts(row(tab(orders, 0), 2));
        String waiting = texts(row(tab(orders, 1), 1));
        assertTrue(all + waiting, all.contains(orderNo + "|") && all.contains("|苏北家宴活动|") && waiting.contains(orderNo + "|") && waiting.contains("未出库|"));
        // its rights amount: 6 bought at the activity's price of 200
        click(row(tab(orders, 0), 2));
        // The order's detail opens from its row in tab 0.
        assertTrue(texts(fragment(next(orders)).getView()).contains("|1200元|"));
    }

    /** Home 家宴推广 (agreeing to sign the terminal), then the activity list's 我的订单. */
    private Activity myOrders() throws Exception {
        Activity homeHost = open(home, IntentBuilder.Builder().putExtra("KEY_DATA", config()), HomeFragmentNew.class);
        menu(homeHost, "ZD_JYTG");
        Screens.answer(true);
        Activity list = next(homeHost);
        // The list toolbar's right button opens my orders.
        Screens.toolbarRight(list);
        return next(list);
    }

    @Test
    public void myOrdersTabsDetailAndClose() throws Exception {
        // home 家宴查询 opens my orders on the query tab
        Activity homeHost = open(home, IntentBuilder.Builder().putExtra("KEY_DATA", config()), HomeFragmentNew.class);
        menu(homeHost, "ZD_JYCX");
        // The query menu code opens my orders with its pager on item 3, not on the first tab.
        assertEquals(3, find(next(homeHost).getWindow().getDecorView(), android.support.v4.view.ViewPager.class).getCurrentItem());
        Activity host = myOrders();
        // SO2002 shows under all orders and in tab 2 but not among the waiting orders of tab 1.
        assertTrue(texts(row(tab(host, 0), 1)).contains("SO2002"));
        assertFalse(texts(tab(host, 1)).contains("SO2002"));
        assertTrue(texts(tab(host, 2)).contains("SO2002"));

        click(row(tab(host, 0), 1));
        Activity detail = next(host);
        assertTrue(texts(fragment(detail).getView()), texts(fragment(detail).getView()).contains("周女士"));

        // Cancelling the first waiting order removes SO2001 from the server's order list, not only
        // from the screen.
        View waiting = tab(host, 1);
        click(row(waiting, 0));
        click(waiting.findViewById(R.id.tv_cancel));
        assertFalse(app.server.state("feastSgOrderList").toString().contains("SO2001"));
    }

    @Test
    public void scanOutAndReturnByTypedCode() throws Exception {
        Activity host = myOrders();
        View waiting = tab(host, 1);
        click(row(waiting, 0));
        // The operation button of the selected waiting order opens a scan screen; btn_1 there
        // opens a dialog for typing a box code, which textView2 sends.
        click(waiting.findViewById(R.id.tv_opearation));
        click(fragment(next(host)).getView().findViewById(R.id.btn_1));
        ((TextView) dialogView().findViewById(R.id.editText1)).setText("SGBX02");
        click(dialogView().findViewById(R.id.textView2));
        assertTrue(app.server.state("feastSgSales").toString().contains("SGBX02"));

        // Tab 2 holds the shipped orders; its refund button opens the same kind of scan screen,
        // and the sale recorded for the typed code has operateStatus 2.
        View out = tab(host, 2);
        click(row(out, 0));
        click(out.findViewById(R.id.tv_refund));
        Activity scan = next(host);
        View root = fragment(scan).getView();
        click(root.findViewById(R.id.btn_1));
        ((TextView) dialogView().findViewById(R.id.editText1)).setText("SGBX01");
        click(dialogView().findViewById(R.id.textView2));
        assertTrue(app.server.state("feastSgSales").toString().contains("\"operateStatus\":2"));

        // the order's detail counts the box shipped and the box returned
        click(out.findViewById(R.id.tv_detail));
        Activity detail = next(host);
        String shown = texts(fragment(detail).getView());
        assertTrue(shown, shown.contains("SGBX01") && shown.contains("出货：1箱") && shown.contains("退货：1箱"));
    }
}
