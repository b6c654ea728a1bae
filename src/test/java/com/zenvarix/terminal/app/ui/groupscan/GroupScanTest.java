package com.zenvarix.terminal.app.ui.groupscan;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.biz.util.IntentBuilder;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.home.HomeFragmentNew;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.zenvarix.terminal.app.AppRule.fragment;
import static com.zenvarix.terminal.app.AppRule.next;
import static com.zenvarix.terminal.app.AppRule.texts;
import static com.zenvarix.terminal.app.ui.familyFeast.FamilyFeastTest.click;
import static com.zenvarix.terminal.app.ui.familyFeast.FamilyFeastTest.dialogView;
import static com.zenvarix.terminal.app.ui.familyFeast.FamilyFeastTest.open;
import static com.zenvarix.terminal.app.ui.familyFeast.FamilyFeastTest.row;
import static com.zenvarix.terminal.app.ui.familyFeastSG.FamilyFeastSGTest.config;
import static com.zenvarix.terminal.app.ui.familyFeastSG.FamilyFeastSGTest.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GroupScanTest {
    @Rule
    public AppRule app = new AppRule();

    private Activity home;

    @Before
    public void login() {
        UserModel.login("13800000001", "pass8000", "", "").toBlocking().first();
        home = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void type(String code) {
        ((TextView) dialogView().findViewById(R.id.editText1)).setText(code);
        click(dialogView().findViewById(R.id.textView2));
    }

    @Test
    public void groupScanOutFromUnitChoiceToDetail() throws Exception {
        Activity homeHost = open(home, IntentBuilder.Builder().putExtra("KEY_DATA", config()), HomeFragmentNew.class);
        menu(homeHost, "channel_terminal_scan");
        View choice = dialogView();
        click(choice.findViewById(R.id.btn_2));
        assertEquals("请选择团购单位", ShadowToast.getTextOfLatestToast());
        click(choice.findViewById(R.id.textView2));
        click(row(dialogView(), 0));
        click(choice.findViewById(R.id.textView3));
        click(row(dialogView(), 0));
        click(choice.findViewById(R.id.btn_2));
        Activity scan = next(homeHost);
        View root = fragment(scan).getView();

        click(root.findViewById(R.id.btn_1));
        type("GB0001");
        assertEquals("已成功扫码一箱精品白酒", ShadowToast.getTextOfLatestToast());
        assertEquals("1", ((TextView) root.findViewById(R.id.tv_number)).getText().toString());

        click(root.findViewById(R.id.btn_2));
        Activity detail = next(scan);
        View list = fragment(detail).getView();
        assertTrue(texts(row(list, 0)), texts(row(list, 0)).contains("精品白酒"));
        // the location stand-in gives no address, and submitting needs one
        click(list.findViewById(R.id.btn_2));
        assertEquals("请定位当前地址", ShadowToast.getTextOfLatestToast());
        assertEquals(0, app.server.state("groupScanSaves").getAsJsonArray().size());
    }

    @Test
    public void counterScanRefusesAnUnknownCodeAndRecordsShowScans() {
        Activity scan = open(home, IntentBuilder.Builder().putExtra("KEY_TAG", "ZD_SMSGB"), GInputScanCodeFragment.class);
        assertTrue(texts(scan.getWindow().getDecorView()).contains("手工班出库扫码"));
        View root = fragment(scan).getView();
        click(root.findViewById(R.id.btn_1));
        type("NOPE");
        assertEquals("", ((TextView) root.findViewById(R.id.tv_number)).getText().toString());

        Activity records = open(home, IntentBuilder.Builder(), GScanCodeRecordFragment.class);
        String shown = texts(row(fragment(records).getView(), 0));
        assertTrue(shown, shown.contains("GB0100"));
    }
}
