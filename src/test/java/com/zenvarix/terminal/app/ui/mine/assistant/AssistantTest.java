/*
 * Robolectric tests drive clerk management and the branch shop screens reached from the mine
 * screen's "店员管理" entry, reading back the fake server's mineStoreTags and mineShopApplies arrays.
 * The clerk list groups clerks under a store row; adding, editing and deleting go through dialogs
 * that stay open on a failed check. Branch shops are listed, deleted, applied for from a
 * searchable list of terminal shops, and edited with an address picked on a map screen. For that
 * last test, KnownStreet replaces the platform geocoder and a fixed GPS fix is set up.
 */
package com.zenvarix.terminal.app.ui.mine.assistant;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.biz.base.FragmentParentActivity;
import com.google.gson.JsonArray;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.zenvarix.terminal.app.AppRule.idle;
import static com.zenvarix.terminal.app.AppRule.texts;
import static com.zenvarix.terminal.app.ui.Screens.labelled;
import static com.zenvarix.terminal.app.ui.mine.UserCenterTest.dialogButton;
import static com.zenvarix.terminal.app.ui.mine.UserCenterTest.openFromMine;
import static com.zenvarix.terminal.app.ui.scancode.ScanCodeTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AssistantTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Unlike the address tests, the list here is a plain RecyclerView; a row that is not laid out
     * yields null.
     */
    private static View row(FragmentParentActivity host, int position) {
        RecyclerView list = host.findViewById(R.id.list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void clerksAreListedByStoreAndAddedEditedAndDeletedThroughDialogs() {
        FragmentParentActivity host = openFromMine("店员管理");
        String shown = texts(host.findViewById(android.R.id.content));
        // The header shows the store, its owner and the branch entry, followed by the list of
        // stores with their clerks.
        assertTrue(shown, shown.contains("八千号便利店|终端店主|张店主|13800000001|分店管理|八千号便利店|添加店员|王店员|13700000001|普通终端店员|"));
        shown = rows(host.findViewById(R.id.list));
        assertTrue(shown, shown.contains("|八千号西店|添加店员|") && !shown.contains("钱店员"));

        labelled(row(host, 0).findViewById(R.id.tv_add_assistant)).performClick();
        idle();
        // Accepting with an empty name only shows the toast and leaves the dialog open, so the
        // same dialog's fields are filled next.
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("请输入店员姓名", ShadowToast.getTextOfLatestToast());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.et_name)).setText("孙店员");
        ((EditText) dialog.findViewById(R.id.et_phone)).setText("13800000001");
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        // The logged-in owner's own phone is refused as a clerk.
        assertEquals("该店员已为该会员终端店长", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_phone)).setText("13700000009");
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        shown = rows(host.findViewById(R.id.list));
        // The new clerk is listed after the existing one, inside the first store's group and
        // before the branch store.
        assertTrue(shown, shown.contains("八千号便利店|添加店员|王店员|13700000001|普通终端店员|编辑|删除|孙店员|13700000009|普通终端店员|编辑|删除|八千号西店|"));

        // Row 0 is the store row with the add button, so row 1 is the first clerk.
        labelled(row(host, 1).findViewById(R.id.tv_editor)).performClick();
        idle();
        dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.et_name)).setText("王二");
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        shown = rows(host.findViewById(R.id.list));
        assertTrue(shown, shown.contains("|王二|13700000001|") && !shown.contains("王店员"));

        // Deleting row 1, now the renamed clerk, must leave the clerk added above.
        labelled(row(host, 1).findViewById(R.id.tv_delete)).performClick();
        idle();
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        shown = rows(host.findViewById(R.id.list));
        assertTrue(shown, !shown.contains("13700000001") && shown.contains("孙店员|13700000009|"));
    }

    @Test
    public void aStoreManagerSeesNoBranchShopEntry() {
        // The second user, a store manager, opens the clerk screen directly; the role label
        // changes and the branch entry is hidden.
        com.zenvarix.terminal.app.model.UserModel.login("13900000002", "pass9000", "", "").toBlocking().first();
        android.app.Activity from = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.biz.util.IntentBuilder.Builder().startParentActivity(from, MyAssistantFragment.class);
        FragmentParentActivity host = AppRule.next(from);
        assertEquals("普通终端店长", ((android.widget.TextView) host.findViewById(R.id.tv_shop_manage)).getText().toString());
        assertEquals(View.GONE, host.findViewById(R.id.tv_label_manage).getVisibility());
    }

    /**
     * Types the keyword, moves the test clock a second, taps search and waits, so repeated
     * searches in a test all reach the list.
     */
    private void search(FragmentParentActivity shops, String text) {
        ((EditText) shops.findViewById(R.id.et_search)).setText(text);
        app.clock.advanceTimeBy(1, java.util.concurrent.TimeUnit.SECONDS);
        labelled(shops.findViewById(R.id.tv_search)).performClick();
        idle();
    }

    @Test
    public void branchShopsAreListedDeletedAndAppliedForFromTheTerminalShops() {
        FragmentParentActivity assistants = openFromMine("店员管理");
        labelled(assistants.findViewById(R.id.tv_label_manage)).performClick();
        idle();
        FragmentParentActivity tags = AppRule.next(assistants);
        String shown = texts(tags.findViewById(R.id.list));
        // The main store comes first, marked as default, and then the branch store with its
        // address and delete button.
        assertTrue(shown, shown.startsWith("主店名称|八千号便利店|默认|分店名称|八千号西店|分店地址|示例市西路3号|删除|"));
        // Row 1 is the branch store; after it is deleted, the server keeps two tags.
        labelled(row(tags, 1).findViewById(R.id.tv_delete)).performClick();
        idle();
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("the other terminal's tag stays", 2, app.server.state("mineStoreTags").getAsJsonArray().size());
        assertTrue(texts(tags.findViewById(R.id.list)).startsWith("主店名称|八千号便利店|默认|"));

        labelled(tags.findViewById(R.id.tv_add_tag)).performClick();
        idle();
        FragmentParentActivity shops = AppRule.next(tags);
        shown = texts(shops.findViewById(R.id.list));
        assertTrue(shown, shown.contains("西街烟酒店|可选择|示例市西街5号|北街副食店|已使用|"));
        // Searching with an empty keyword shows only a toast.
        labelled(shops.findViewById(R.id.tv_search)).performClick();
        idle();
        assertEquals("请输入需要搜索的终端门店关键字", ShadowToast.getTextOfLatestToast());
        search(shops, "北街");
        shown = rows(shops.findViewById(R.id.list));
        assertTrue(shown, shown.contains("北街副食店|已使用|") && !shown.contains("西街烟酒店"));
        // A shop already in use is refused with a toast and opens no confirmation.
        labelled(row(shops, 0)).performClick();
        idle();
        assertEquals("该终端门店已经被使用，不能添加成为新的终端分店！", ShadowToast.getTextOfLatestToast());
        search(shops, "西街");
        labelled(row(shops, 0)).performClick();
        idle();
        // The positive button records the application at index 1 of mineShopApplies, after the
        // seed entry.
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        JsonArray applied = app.server.state("mineShopApplies").getAsJsonArray();
        assertEquals("S1001", applied.get(1).getAsJsonObject().get("shopCode").getAsString());
        // the terminal's one salesman on the shared findPositionInfo route (seed homePositions)
        assertEquals("ywy001", applied.get(1).getAsJsonObject().get("salesmanCode").getAsString());
        // masterSmpCode ties the application to the logged-in terminal.
        assertEquals("T8000001", applied.get(1).getAsJsonObject().get("masterSmpCode").getAsString());
    }

    /** The host's geocoder knows one street. */
    @Implements(Geocoder.class)
    public static class KnownStreet {
        @Implementation
        protected java.util.List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(java.util.Locale.CHINA);
            address.setAddressLine(0, "示例市南路8号");
            address.setLocality("示例市");
            return java.util.Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = KnownStreet.class)
    public void aBranchShopIsEditedWithAnAddressPickedOnTheMap() {
        // Grants fine location and sets a last known GPS fix at 31.5, 121.5; these are the
        // coordinates the saved branch must carry.
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.5);
        fix.setLongitude(121.5);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        FragmentParentActivity assistants = openFromMine("店员管理");
        labelled(assistants.findViewById(R.id.tv_label_manage)).performClick();
        idle();
        FragmentParentActivity tags = AppRule.next(assistants);
        labelled(row(tags, 1)).performClick();
        idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).startsWith("编辑分店|八千号西店|示例市西路3号|"));
        ((EditText) dialog.findViewById(R.id.et_address)).setText("");
        idle();
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("请定位地址", ShadowToast.getTextOfLatestToast());

        // Refresh starts the map screen for a result with request code 1988.
        labelled(dialog.findViewById(R.id.tv_refresh)).performClick();
        idle();
        Intent toMap = shadowOf(tags).peekNextStartedActivityForResult().intent;
        assertEquals(1988, shadowOf(tags).peekNextStartedActivityForResult().requestCode);
        Activity map = AppRule.next(tags);
        RecyclerView places = map.findViewById(R.id.list);
        // The map list is built from the single address KnownStreet returns.
        assertEquals("示例市南路8号|示例市南路8号|", texts(places));
        labelled(places.findViewHolderForAdapterPosition(0).itemView).performClick();
        idle();
        assertTrue(map.isFinishing());
        // Robolectric does not pass a result back by itself, so the map's result code and data are
        // handed to the tag screen, which fills the open dialog's address field.
        shadowOf(tags).receiveResult(toMap, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        idle();
        assertEquals("示例市南路8号", ((EditText) dialog.findViewById(R.id.et_address)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_tag)).setText("八千号南店");
        idle();
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        com.google.gson.JsonObject saved = app.server.state("mineStoreTags").getAsJsonArray().get(1).getAsJsonObject();
        // The saved tag keeps id 2 and stores the new name, the picked address and the fix's
        // latitude and longitude.
        assertEquals("2|八千号南店|示例市南路8号|31.5|121.5", saved.get("id").getAsString() + "|" + saved.get("storeTagName").getAsString() + "|"
                + saved.get("storeTagAddr").getAsString() + "|" + saved.get("latitude").getAsString() + "|" + saved.get("longitude").getAsString());
        assertTrue(texts(tags.findViewById(R.id.list)).contains("分店名称|八千号南店|分店地址|示例市南路8号|"));
    }
}
