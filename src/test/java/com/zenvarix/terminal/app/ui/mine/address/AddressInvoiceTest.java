/*
 * Robolectric tests drive the address and invoice manager screens against the fake server's
 * mineAddresses and mineInvoices arrays. These arrays hold entries of two users, 13800000001 and
 * 13900000002, so fixed indices are checked alongside what each screen lists. Most tests open a
 * manager the way an order screen does, in pick mode for a result, and then make entries default,
 * delete them, add them or pick them. Each step that hits the server is followed by idle. The last
 * test enters from the main screen as the second user and checks that it sees and changes only its
 * own entries.
 */
package com.zenvarix.terminal.app.ui.mine.address;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.biz.base.FragmentParentActivity;
import com.biz.util.IntentBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.MainActivity;
import com.zenvarix.terminal.app.MainScreenSteps;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.AddressInfo;
import com.zenvarix.terminal.app.ui.mine.UserCenterFragment;
import com.zenvarix.terminal.app.ui.mine.UserInfoFragment;
import com.zenvarix.terminal.app.ui.mine.invoice.InvoiceManagerFragment;
import com.zenvarix.terminal.app.ui.widget.XRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.zenvarix.terminal.app.AppRule.idle;
import static com.zenvarix.terminal.app.AppRule.texts;
import static com.zenvarix.terminal.app.ui.Screens.labelled;
import static com.zenvarix.terminal.app.ui.mine.UserCenterTest.dialogButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressInvoiceTest {
    @Rule
    public AppRule app = new AppRule();

    /** Opens a manager screen as the order confirmation does: to pick an entry. */
    private static FragmentParentActivity openForOrder(Class<? extends android.support.v4.app.Fragment> screen) {
        // toBlocking().first() waits for the login to finish, so the manager screen loads as that
        // user.
        UserModel.login("13800000001", "pass8000", "", "").toBlocking().first();
        // A bare Activity plays the order screen: it starts the manager with KEY_BOOLEAN true and
        // request code 1, and AppRule.next then builds whatever it started.
        Activity order = Robolectric.buildActivity(Activity.class).setup().get();
        IntentBuilder.Builder().putExtra("KEY_BOOLEAN", true).startParentActivity(order, screen, 1);
        return AppRule.next(order);
    }

    /**
     * Unwraps the XRecyclerView to its inner RecyclerView. findViewHolderForAdapterPosition
     * returns null for a row that is not laid out, so only rows already on screen can be used.
     */
    private static View row(FragmentParentActivity host, int position) {
        RecyclerView list = ((XRecyclerView) host.findViewById(R.id.list)).getRecyclerView();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads an entry's defaultDetail as an int; the assertions use 1 for the default entry and 0
     * for the others.
     */
    private static int flag(JsonArray items, int index) {
        return items.get(index).getAsJsonObject().get("defaultDetail").getAsInt();
    }

    @Test
    public void addressesAreListedMadeDefaultDeletedAndPicked() {
        FragmentParentActivity host = openForOrder(AddressManagerFragment.class);
        String shown = texts(host.findViewById(R.id.list));
        assertTrue(shown, shown.contains("张店主|江苏 南京 玄武区 中心路1号|") && shown.contains("默认地址|") && shown.contains("鼓楼区 西路3号|"));

        // Ticking the second row's default box must move the user's default from entry 0 to entry
        // 1 on the server.
        labelled(row(host, 1).findViewById(R.id.cb_default)).performClick();
        idle();
        JsonArray state = app.server.state("mineAddresses").getAsJsonArray();
        assertEquals(0, flag(state, 0));
        assertEquals(1, flag(state, 1));
        // the company 9000 user's default stays
        assertEquals(1, flag(state, 2));

        // The delete button opens a confirmation; only its positive button removes the entry,
        // taking the array from three to two.
        labelled(row(host, 0).findViewById(R.id.tv_delete)).performClick();
        idle();
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, app.server.state("mineAddresses").getAsJsonArray().size());
        String left = texts(host.findViewById(R.id.list));
        assertTrue(left, left.contains("西路3号") && !left.contains("北街9号"));

        // In pick mode a row tap returns RESULT_OK with the AddressInfo under KEY_VALUE and
        // finishes. After the delete, row 0 is the entry with id 2.
        labelled(row(host, 0)).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        assertEquals(2, ((AddressInfo) shadowOf(host).getResultIntent().getParcelableExtra("KEY_VALUE")).id);
        assertTrue(host.isFinishing());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "h2000dp")
    public void aNewAddressNeedsAValidPhoneAndTakesItsAreaFromThePicker() {
        FragmentParentActivity list = openForOrder(AddressManagerFragment.class);
        labelled(list.findViewById(R.id.tv_add_new)).performClick();
        idle();
        FragmentParentActivity host = AppRule.next(list);
        ((EditText) host.findViewById(R.id.edit_name)).setText("周收货");
        ((EditText) host.findViewById(R.id.edit_tel)).setText("12345");
        ((EditText) host.findViewById(R.id.edit_address_detail)).setText("南路6号");
        // "12345" fails the phone check, so only the toast appears and nothing is saved.
        labelled(host.findViewById(R.id.btn_confirm)).performClick();
        idle();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        ((EditText) host.findViewById(R.id.edit_tel)).setText("13600000006");
        app.clock.advanceTimeBy(1, java.util.concurrent.TimeUnit.SECONDS);
        labelled(host.findViewById(R.id.edit_area)).performClick();
        idle();
        // Accepting the area picker without changing it yields its first entries, joined by spaces
        // into the area field.
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        String area = ((EditText) host.findViewById(R.id.edit_area)).getText().toString();
        assertEquals("北京 北京 东城区", area);
        labelled(host.findViewById(R.id.btn_confirm)).performClick();
        idle();
        JsonArray state = app.server.state("mineAddresses").getAsJsonArray();
        // The new address is appended after the three seed entries, at index 3.
        JsonObject saved = state.get(3).getAsJsonObject();
        assertEquals("周收货", saved.get("deliveryName").getAsString());
        assertEquals("13600000006", saved.get("deliveryMobile").getAsString());
        assertTrue(host.isFinishing());
        // the new address is the user's only default, and its area reads back in the list and the edit form
        assertEquals("0|0|1|1", flag(state, 0) + "|" + flag(state, 1) + "|" + flag(state, 2) + "|" + flag(state, 3));
        // Reopening the manager reloads from the server. This user sees its two seed addresses and
        // the new one, so the new row is at position 2.
        list = openForOrder(AddressManagerFragment.class);
        String shown = texts(list.findViewById(R.id.list));
        assertTrue(shown, shown.contains("周收货|北京 北京 东城区 南路6号|"));
        labelled(row(list, 2).findViewById(R.id.tv_edit)).performClick();
        idle();
        assertEquals("北京 北京 东城区", ((EditText) AppRule.next(list).findViewById(R.id.edit_area)).getText().toString());
    }

    @Test
    public void invoicesAreAddedAfterTheTitleCheckAndDeleted() {
        // Opens the invoice manager in pick mode, the same way as the address tests.
        FragmentParentActivity list = openForOrder(InvoiceManagerFragment.class);
        assertTrue(texts(list.findViewById(R.id.list)).contains("八千号便利店"));
        labelled(list.findViewById(R.id.tv_add_new)).performClick();
        idle();
        FragmentParentActivity host = AppRule.next(list);
        // Confirming with an empty title stops at the title check.
        labelled(host.findViewById(R.id.btn_confirm)).performClick();
        idle();
        assertEquals("请填写发票抬头", ShadowToast.getTextOfLatestToast());
        ((EditText) host.findViewById(R.id.edit_title)).setText("八千号二店");
        ((EditText) host.findViewById(R.id.edit_code)).setText("91320100000000002X");
        app.clock.advanceTimeBy(1, java.util.concurrent.TimeUnit.SECONDS);
        labelled(host.findViewById(R.id.btn_confirm)).performClick();
        idle();
        JsonArray state = app.server.state("mineInvoices").getAsJsonArray();
        // The new invoice lands at index 2, after the two seed invoices.
        assertEquals("91320100000000002X", state.get(2).getAsJsonObject().get("ticketCode").getAsString());
        // the new invoice is the user's only default; the company 9000 user's stays
        assertEquals("0|1|1", flag(state, 0) + "|" + flag(state, 1) + "|" + flag(state, 2));
        assertTrue(host.isFinishing());

        // Row 0 is this user's seed invoice; after it is deleted, the list must still hide the
        // other user's invoice, which the server keeps.
        labelled(row(list, 0).findViewById(R.id.tv_delete)).performClick();
        idle();
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, app.server.state("mineInvoices").getAsJsonArray().size());
        String left = texts(list.findViewById(R.id.list));
        assertTrue(left, left.contains("八千号二店") && !left.contains("九千号烟酒店"));
    }

    @Test
    public void theCompany9000UserListsAndEditsOnlyItsOwnAddressesAndInvoices() {
        // Logs in as the second user and opens the main screen; the user-centre tab's avatar leads
        // to the info screen, whose layout3 and layout4 open the address and invoice managers.
        MainActivity main = MainScreenSteps.main("13900000002", "pass9000");
        View avatar = MainScreenSteps.tab(main, UserCenterFragment.class).getView().findViewById(R.id.avatar);
        assertEquals(View.VISIBLE, avatar.getVisibility());
        labelled(avatar).performClick();
        idle();
        FragmentParentActivity info = AppRule.next(main);
        assertTrue(AppRule.fragment(info) instanceof UserInfoFragment);
        labelled(info.findViewById(R.id.layout3)).performClick();
        idle();
        FragmentParentActivity addresses = AppRule.next(info);
        String shown = texts(addresses.findViewById(R.id.list));
        assertTrue(shown, shown.contains("李店员|江苏 徐州 鼓楼区 北街9号|") && !shown.contains("张店主"));
        labelled(row(addresses, 0).findViewById(R.id.tv_edit)).performClick();
        idle();
        FragmentParentActivity edit = AppRule.next(addresses);
        ((EditText) edit.findViewById(R.id.edit_address_detail)).setText("北街11号");
        labelled(edit.findViewById(R.id.btn_confirm)).performClick();
        idle();
        JsonArray state = app.server.state("mineAddresses").getAsJsonArray();
        // Index 0 still belongs to the first user, so the edit touched only the second user's
        // entry.
        assertEquals("13800000001", state.get(0).getAsJsonObject().get("userId").getAsString());
        // The only row this user sees is entry 2, and saving the edit keeps its userId.
        assertEquals("北街11号|13900000002", state.get(2).getAsJsonObject().get("deliveryAddress").getAsString()
                + "|" + state.get(2).getAsJsonObject().get("userId").getAsString());
        app.clock.advanceTimeBy(1, java.util.concurrent.TimeUnit.SECONDS);
        // Reopening the addresses from the info screen must show the edited street and none of the
        // first user's addresses.
        labelled(info.findViewById(R.id.layout3)).performClick();
        idle();
        shown = texts(AppRule.next(info).findViewById(R.id.list));
        assertTrue(shown, shown.contains("北街11号") && !shown.contains("中心路1号"));

        labelled(info.findViewById(R.id.layout4)).performClick();
        idle();
        FragmentParentActivity invoices = AppRule.next(info);
        shown = texts(invoices.findViewById(R.id.list));
        assertTrue(shown, shown.contains("九千号烟酒店") && !shown.contains("八千号便利店"));
        labelled(row(invoices, 0).findViewById(R.id.tv_edit)).performClick();
        idle();
        edit = AppRule.next(invoices);
        ((EditText) edit.findViewById(R.id.edit_title)).setText("九千号烟酒店北街店");
        labelled(edit.findViewById(R.id.btn_confirm)).performClick();
        idle();
        state = app.server.state("mineInvoices").getAsJsonArray();
        // Each user's invoice keeps its own title and owner after the second user edits its
        // invoice.
        assertEquals("八千号便利店|13800000001", state.get(0).getAsJsonObject().get("title").getAsString()
                + "|" + state.get(0).getAsJsonObject().get("userId").getAsString());
        assertEquals("九千号烟酒店北街店|13900000002", state.get(1).getAsJsonObject().get("title").getAsString()
                + "|" + state.get(1).getAsJsonObject().get("userId").getAsString());
    }
}
