package com.zenvarix.terminal.app.ui.dream;

import android.app.Activity;
import android.widget.EditText;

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
import static com.zenvarix.terminal.app.ui.Screens.comeBack;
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
        EditText name = find(root(editor), EditText.class);
        name.setText("");
        tap(editor, "保存");
        assertEquals("请输入收货人姓名", toast());
        name.setText("王五");
        tap(editor, "保存");
        assertEquals("王五", address("A2").get("deliveryname").getAsString());
        comeBack(list);

        assertTrue(texts(root(list)).contains("王五"));

        tap(list, R.id.iv_edited);
        toolbarRight(next(list));
        idle();
        assertNull(address("A2"));
    }

    @Test
    public void confirmOrderPicksAnAddress() {
        Activity list = open(IntentBuilder.Builder().putExtra("KEY", true).putExtra("KEY_ADDRESS", false), MyAddressFragment.class);
        tap(list, "张店主");
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("A1", ((com.zenvarix.terminal.app.ui.dream.entity.ShopAddrEntity) shadowOf(list).getResultIntent()
                .getParcelableExtra("KEY_ADDRESS")).id);
    }
}
