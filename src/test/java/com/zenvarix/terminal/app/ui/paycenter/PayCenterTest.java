package com.zenvarix.terminal.app.ui.paycenter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.util.IntentBuilder;
import com.google.gson.JsonObject;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.zenvarix.terminal.app.AppRule.fragment;
import static com.zenvarix.terminal.app.AppRule.idle;
import static com.zenvarix.terminal.app.AppRule.next;
import static com.zenvarix.terminal.app.AppRule.texts;
import static com.zenvarix.terminal.app.ui.scancode.ScanCodeTest.click;
import static com.zenvarix.terminal.app.ui.scancode.ScanCodeTest.open;
import static com.zenvarix.terminal.app.ui.scancode.ScanCodeTest.rows;
import static org.junit.Assert.assertEquals;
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
        Activity centre = open(IntentBuilder.Builder(), PayCenterFragment.class);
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
        Activity centre = open(IntentBuilder.Builder(), PayCenterFragment.class);
        click(centre.findViewById(R.id.tv_create_sale_order));
        Activity scan = next(centre);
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
}
