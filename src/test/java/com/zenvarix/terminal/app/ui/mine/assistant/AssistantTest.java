package com.zenvarix.terminal.app.ui.mine.assistant;

import android.content.DialogInterface;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.zenvarix.terminal.app.AppRule.idle;
import static com.zenvarix.terminal.app.AppRule.texts;
import static com.zenvarix.terminal.app.ui.mine.UserCenterTest.dialogButton;
import static com.zenvarix.terminal.app.ui.mine.UserCenterTest.openFromMine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AssistantTest {
    @Rule
    public AppRule app = new AppRule();

    private static View row(FragmentParentActivity host, int position) {
        RecyclerView list = host.findViewById(R.id.list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void clerksAreListedByStoreAndAddedAndDeletedThroughDialogs() {
        FragmentParentActivity host = openFromMine("店员管理");
        String shown = texts(host.findViewById(android.R.id.content));
        assertTrue(shown, shown.contains("八千号便利店|终端店主|张店主|13800000001|分店管理|八千号便利店|添加店员|王店员|13700000001|普通终端店员|"));

        row(host, 0).findViewById(R.id.tv_add_assistant).performClick();
        idle();
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("请输入店员姓名", ShadowToast.getTextOfLatestToast());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.et_name)).setText("孙店员");
        ((EditText) dialog.findViewById(R.id.et_phone)).setText("13800000001");
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("该店员已为该会员终端店长", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_phone)).setText("13700000009");
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        JsonArray saved = app.server.state("mineClerkSaves").getAsJsonArray();
        assertEquals("孙店员", saved.get(0).getAsJsonObject().get("fullname").getAsString());
        assertEquals("0", saved.get(0).getAsJsonObject().get("uid").getAsString());

        row(host, 1).findViewById(R.id.tv_delete).performClick();
        idle();
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("13700000001", app.server.state("mineClerkDeletes").getAsJsonArray().get(0).getAsJsonObject().get("phone").getAsString());
    }

    @Test
    public void aStoreManagerSeesNoBranchShopEntry() {
        com.zenvarix.terminal.app.model.UserModel.login("13900000002", "pass9000", "", "").toBlocking().first();
        android.app.Activity from = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.biz.util.IntentBuilder.Builder().startParentActivity(from, MyAssistantFragment.class);
        FragmentParentActivity host = AppRule.next(from);
        assertEquals("普通终端店长", ((android.widget.TextView) host.findViewById(R.id.tv_shop_manage)).getText().toString());
        assertEquals(View.GONE, host.findViewById(R.id.tv_label_manage).getVisibility());
    }

    @Test
    public void branchShopsAreListedDeletedAndAppliedForFromTheTerminalShops() {
        FragmentParentActivity assistants = openFromMine("店员管理");
        assistants.findViewById(R.id.tv_label_manage).performClick();
        idle();
        FragmentParentActivity tags = AppRule.next(assistants);
        String shown = texts(tags.findViewById(R.id.list));
        assertTrue(shown, shown.startsWith("主店名称|八千号便利店|默认|分店名称|八千号西店|分店地址|示例市西路3号|删除|"));
        row(tags, 1).findViewById(R.id.tv_delete).performClick();
        idle();
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, app.server.state("mineStoreTags").getAsJsonArray().size());
        assertTrue(texts(tags.findViewById(R.id.list)).startsWith("主店名称|八千号便利店|默认|"));

        tags.findViewById(R.id.tv_add_tag).performClick();
        idle();
        FragmentParentActivity shops = AppRule.next(tags);
        shown = texts(shops.findViewById(R.id.list));
        assertTrue(shown, shown.contains("西街烟酒店|可选择|示例市西街5号|北街副食店|已使用|"));
        shops.findViewById(R.id.tv_search).performClick();
        idle();
        assertEquals("请输入需要搜索的终端门店关键字", ShadowToast.getTextOfLatestToast());
        row(shops, 1).performClick();
        idle();
        assertEquals("该终端门店已经被使用，不能添加成为新的终端分店！", ShadowToast.getTextOfLatestToast());
        row(shops, 0).performClick();
        idle();
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        JsonArray applied = app.server.state("mineShopApplies").getAsJsonArray();
        assertEquals("S1001", applied.get(1).getAsJsonObject().get("shopCode").getAsString());
        // the terminal's one salesman on the shared findPositionInfo route (seed homePositions)
        assertEquals("ywy001", applied.get(1).getAsJsonObject().get("salesmanCode").getAsString());
        assertEquals("T8000001", applied.get(1).getAsJsonObject().get("masterSmpCode").getAsString());
    }
}
