/*
 * Tests the delivery address list and editor after login, with extras choosing how the list opens.
 * address() looks up a stored address by id in the rule's dreamAddresses list. collect() gathers
 * the visible edit fields in view order, so the fields are reached by position. The tests edit,
 * save and delete one address, add one with a map point returned through onActivityResult, and
 * pick an address for order confirmation, checking the result intent.
 */
package com.zenvarix.terminal.app.ui.dream;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import com.biz.util.IntentBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.zenvarix.terminal.app.AppRule.idle;
import static com.zenvarix.terminal.app.AppRule.next;
import static com.zenvarix.terminal.app.AppRule.texts;
import static com.zenvarix.terminal.app.ui.Screens.answer;
import static com.zenvarix.terminal.app.ui.Screens.click;
import static com.zenvarix.terminal.app.ui.Screens.comeBack;
import static com.zenvarix.terminal.app.AppRule.fragment;
import static com.zenvarix.terminal.app.ui.Screens.find;
import static com.zenvarix.terminal.app.ui.Screens.open;
import static com.zenvarix.terminal.app.ui.Screens.root;
import static com.zenvarix.terminal.app.ui.Screens.tap;
import static com.zenvarix.terminal.app.ui.Screens.toast;
import static com.zenvarix.terminal.app.ui.Screens.toolbarRight;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Delivery addresses, as the mine menu opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DreamAddressTest {
    @Rule
    public AppRule app = new AppRule();

    @Before
    public void login() {
        UserModel.login("13800000001", "pass8000", "", "").toBlocking().first();
    }

    /**
     * Returns the matching entry or null; after a delete, null is what the first test expects.
     */
    private JsonObject address(String id) {
        for (JsonElement e : app.server.state("dreamAddresses").getAsJsonArray()) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void editNeedsANameThenSavesAndDeletes() {
        // mine menu ZD_SHDZ
        Activity list = open(IntentBuilder.Builder().putExtra("KEY", false).putExtra("KEY_VALUE", true), MyAddressFragment.class);
        String shown = texts(root(list));
        assertTrue(shown, shown.contains("李四") && !shown.contains("张店主"));

        tap(list, R.id.iv_edited);
        Activity editor = next(list);
        // The EditText that find() returns is used as the consignee name field.
        EditText name = find(root(editor), EditText.class);
        name.setText("");
        // Saving with an empty name is refused by toast; once a name is set, entry A2 on the
        // server holds it.
        tap(editor, "保存");
        assertEquals("请输入收货人姓名", toast());
        name.setText("王五");
        tap(editor, "保存");
        assertEquals("王五", address("A2").get("deliveryname").getAsString());
        // comeBack returns to the list so that its reloaded rows can be checked.
        comeBack(list);

        assertTrue(texts(root(list)).contains("王五"));

        tap(list, R.id.iv_edited);
        // Opening the editor again and pressing the toolbar's right action deletes A2; idle() lets
        // the delete finish before the lookup.
        toolbarRight(next(list));
        idle();
        assertNull(address("A2"));
    }

    @Test
    public void addAScannedAddressWithItsAreaAndMapPoint() {
        Activity list = open(IntentBuilder.Builder().putExtra("KEY", false).putExtra("KEY_VALUE", true), MyAddressFragment.class);
        toolbarRight(list);
        Activity editor = next(list);
        // Fields are taken by position: name, then phone, then a field whose click brings up a
        // dialog confirmed by answer(true); the saved entry must then have a province name.
        java.util.List<EditText> fields = new java.util.ArrayList<>();
        collect(root(editor), fields);
        fields.get(0).setText("赵六");
        fields.get(1).setText("13800000007");
        click(fields.get(2));
        idle();
        answer(true);
        // the point comes back from the map screen
        PoiInfo point = new PoiInfo();
        point.location = new LatLng(31.25, 121.45);
        // The map result goes straight to the fragment with request code 1999, an address line and
        // a PoiInfo whose location gives latitude 31.25.
        fragment(editor).onActivityResult(1999, Activity.RESULT_OK,
                new Intent().putExtra("KEY_ADDRESS", "示例路8号").putExtra("KEY_INFO", point));
        tap(editor, "保存");
        JsonElement added = null;
        // The new entry is found by name; if none matches, added stays null and the assertions
        // fail.
        for (JsonElement e : app.server.state("dreamAddresses").getAsJsonArray()) {
            if ("赵六".equals(e.getAsJsonObject().get("deliveryname").getAsString())) {
                added = e;
            }
        }
        assertEquals("示例路8号", added.getAsJsonObject().get("deliveryaddress").getAsString());
        assertEquals("31.25", added.getAsJsonObject().get("latitude").getAsString());
        // The saved entry is expected to carry addressType 3.
        assertEquals(3, added.getAsJsonObject().get("addressType").getAsInt());
        assertTrue(!added.getAsJsonObject().get("provinceName").getAsString().isEmpty());
    }

    private static void collect(android.view.View view, java.util.List<EditText> into) {
        // Only visible edit fields are collected, so hidden ones do not shift positions; children
        // are walked depth first in index order.
        if (view instanceof EditText && view.getVisibility() == android.view.View.VISIBLE) {
            into.add((EditText) view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    @Test
    public void confirmOrderPicksAnAddress() {
        // With KEY true, tapping a row ends the list with RESULT_OK and the address in
        // KEY_ADDRESS, here A1.
        Activity list = open(IntentBuilder.Builder().putExtra("KEY", true).putExtra("KEY_ADDRESS", false), MyAddressFragment.class);
        tap(list, "张店主");
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("A1", ((com.zenvarix.terminal.app.ui.dream.entity.ShopAddrEntity) shadowOf(list).getResultIntent()
                .getParcelableExtra("KEY_ADDRESS")).id);
    }
}
