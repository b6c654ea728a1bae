/*
 * Robolectric tests of the order confirm screen as buy-now opens it, and of the generated-order
 * screen it leads to. The @Before step logs in the first account, builds a one-product list (id
 * 102, quantity 3) and starts the confirm fragment from a bare activity, keeping the opened host
 * in confirm. One test changes the address through the address list's result, injects an invoice
 * result and submits. It then checks the saved order on the server and follows the generated order
 * to its detail and back to the main screen. The other test checks the invoice picker's request
 * and that back asks before finishing.
 */
package com.zenvarix.terminal.app.ui.mine.order;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.biz.base.FragmentParentActivity;
import com.biz.util.IntentBuilder;
import com.google.gson.JsonObject;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.MainActivity;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.InvoiceList;
import com.zenvarix.terminal.app.model.entity.ProductInfo;
import com.zenvarix.terminal.app.ui.mine.invoice.InvoiceManagerFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static com.zenvarix.terminal.app.AppRule.fragment;
import static com.zenvarix.terminal.app.AppRule.idle;
import static com.zenvarix.terminal.app.AppRule.next;
import static com.zenvarix.terminal.app.AppRule.texts;
import static com.zenvarix.terminal.app.ui.Screens.labelled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class OrderTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Set again by openConfirm before each test.
     */
    private FragmentParentActivity confirm;

    /** The confirm screen as buy-now opens it: one product with its purchase quantity. */
    @Before
    public void openConfirm() {
        // Blocks on the login observable's first item, so the session exists before the confirm
        // screen loads.
        UserModel.login("13800000001", "pass8000", "", "").toBlocking().first();
        ProductInfo product = new ProductInfo();
        product.id = 102;
        product.purchaseQuantity = 3;
        ArrayList<ProductInfo> list = new ArrayList<>();
        list.add(product);
        // A plain built activity serves as the launcher; next(from) gives the parent activity
        // started from it with request code 11.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentBuilder.Builder().putExtra("KEY_LIST", list).startParentActivity(from, OrderConfirmFragment.class, 11);
        confirm = next(from);
    }

    private static void confirmDialog() {
        // Fails with ClassCastException if the latest dialog is not an AlertDialog.
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        labelled(dialog.getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        idle();
    }

    @Test
    public void confirmPaysAndOpensTheGeneratedOrderAndItsDetail() {
        String shown = texts(confirm.findViewById(R.id.frame_holder));
        // the user's default address in the address book
        assertTrue(shown, shown.contains("张店主|13800000001|江苏 南京市玄武区 中心路1号|"));
        // The total covers the quantity of 3 set in openConfirm.
        assertTrue(shown, shown.contains("八千经销商|") && shown.contains("玉液特曲|") && shown.contains("全部合计：|¥240.00|"));

        // an address picked from the user's list shows its area with 市 once
        labelled(confirm.findViewById(R.id.ll_consignee_info)).performClick();
        idle();
        // The address list is built from the started intent, a row is tapped, and that activity's
        // result code and intent are fed back to confirm.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(confirm).getNextStartedActivityForResult();
        FragmentParentActivity addresses = Robolectric.buildActivity(FragmentParentActivity.class, pick.intent).setup().get();
        idle();
        // The row shows the city without 市; after the round trip the confirm screen shows it with
        // 市 once.
        com.zenvarix.terminal.app.MainScreenSteps.tap(addresses.findViewById(R.id.list), "江苏 南京 鼓楼区 西路3号");
        shadowOf(confirm).receiveResult(pick.intent, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertEquals("江苏 南京市鼓楼区 西路3号", ((android.widget.TextView) confirm.findViewById(R.id.tv_address)).getText().toString());

        // an invoice picked in the invoice list fills the footer and goes with the order
        OrderConfirmFragment f = fragment(confirm);
        InvoiceList.InvoiceInfo invoice = new InvoiceList.InvoiceInfo();
        invoice.title = "八千号便利店";
        invoice.ticketCode = "91320000TAX";
        // Request code 0x459 is the same code the other test asserts for the invoice picker.
        f.onActivityResult(0x459, Activity.RESULT_OK, new Intent().putExtra("KEY_VALUE", invoice));

        labelled(confirm.findViewById(R.id.tv_commit)).performClick();
        idle();
        // Submitting opens a confirm dialog; only its positive button sends the order.
        confirmDialog();
        assertEquals("订单提交成功！", ShadowToast.getTextOfLatestToast());
        com.google.gson.JsonArray orders = app.server.state("mallReceiveOrders").getAsJsonArray();
        // The newest order is the last element of the array.
        JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
        // payAmount matches the shown 240.00, and ticketcode carries the injected invoice's tax
        // code.
        assertEquals(240, order.get("payAmount").getAsInt());
        assertEquals("91320000TAX", order.get("ticketcode").getAsString());
        assertEquals("玉液特曲", order.getAsJsonArray("orderItems").get(0).getAsJsonObject().get("productName").getAsString());

        FragmentParentActivity generated = next(confirm);
        assertTrue(fragment(generated) instanceof GenerateOrderFragment);
        // findViewById returns the first btn_2 under the list, which is the first row's detail
        // button.
        labelled(generated.findViewById(R.id.list).findViewById(R.id.btn_2)).performClick();
        idle();
        FragmentParentActivity detail = next(generated);
        shown = texts(detail.findViewById(R.id.frame_holder));
        // The detail shows the picked address, not the default one, together with the invoice
        // code.
        assertTrue(shown, shown.contains("MO100014") && shown.contains("待发货|¥240.00|张店主|13800000001|江苏 南京市鼓楼区 西路3号|") && shown.contains("91320000TAX"));

        // btn_ok starts MainActivity with KEY_TO_MAIN set to true.
        labelled(generated.findViewById(R.id.btn_ok)).performClick();
        idle();
        Intent main = shadowOf(generated).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra(GenerateOrderFragment.KEY_TO_MAIN, false));
    }

    @Test
    public void backAsksFirstAndTheInvoicePickerOpensForAResult() {
        ((android.widget.CheckBox) confirm.findViewById(R.id.cb_need_invoice)).setChecked(true);
        // Checking the need-invoice box makes the invoice section visible.
        assertEquals(android.view.View.VISIBLE, confirm.findViewById(R.id.ll_invoice).getVisibility());
        labelled(confirm.findViewById(R.id.et_invoice_info)).performClick();
        idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(confirm).getNextStartedActivityForResult();
        assertEquals(InvoiceManagerFragment.class, picker.intent.getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT));
        assertEquals(0x459, picker.requestCode);

        // Back first shows a prompt; only after its positive button is pressed does the screen
        // finish with RESULT_OK.
        confirm.onBackPressed();
        confirmDialog();
        assertTrue(confirm.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
    }
}
