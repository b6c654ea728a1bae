/*
 * Robolectric tests of group-purchase box scanning: the unit and key-man chooser opened from the
 * home menu, boxes entered by typed code in place of the camera, the scan detail and its submit,
 * the result totals, and the group scan record list with its month, unit and box-code filters. A
 * box is typed into the input dialog's editText1 and sent with its textView2, a scan is submitted
 * through the detail's btn_2 and a confirm dialog, and the tests then read the records saved in
 * the server's groupScanRecords. locate sets the address the saved records carry and must run
 * before the scan screen opens.
 */
package com.zenvarix.terminal.app.ui.groupscan;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.biz.util.IntentBuilder;
import com.google.gson.JsonObject;
import com.zenvarix.terminal.app.ui.scancode.ScanCodeTest;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.MainActivity;
import com.zenvarix.terminal.app.MainScreenSteps;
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
import static com.zenvarix.terminal.app.ui.scancode.ScanCodeTest.locate;
import static com.zenvarix.terminal.app.ui.scancode.ScanCodeTest.rows;
import static com.zenvarix.terminal.app.ui.scancode.ScanRecordTest.month;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

    /** In the chooser a box of two key men opens: the second key man, then the first dealer. */
    private static void pickSecondKeyManAndFirstDealer() {
        // The chooser's view is kept because dialogView returns the newest dialog, which becomes
        // each opened list.
        View choice = dialogView();
        click(choice.findViewById(R.id.textView2));
        click(row(dialogView(), 1));
        click(choice.findViewById(R.id.textView4));
        click(row(dialogView(), 0));
        // btn_2 confirms the choice, and the box is then counted.
        click(choice.findViewById(R.id.btn_2));
    }

    private static void type(String code) {
        ((TextView) dialogView().findViewById(R.id.editText1)).setText(code);
        click(dialogView().findViewById(R.id.textView2));
    }

    @Test
    public void groupScanOutFromUnitChoiceToSubmit() throws Exception {
        // The address set here is the one each saved record carries.
        locate("示例市中心路1号");
        Activity homeHost = open(home, IntentBuilder.Builder().putExtra("KEY_DATA", config()), HomeFragmentNew.class);
        menu(homeHost, "channel_terminal_scan");
        View choice = dialogView();
        // Confirming the chooser with no unit is refused with a toast, so the scan screen does not
        // open.
        click(choice.findViewById(R.id.btn_2));
        assertEquals("请选择团购单位", ShadowToast.getTextOfLatestToast());
        click(choice.findViewById(R.id.textView2));
        // the terminal's own units
        assertTrue(texts(dialogView()), texts(dialogView()).contains("示例科技有限公司") && !texts(dialogView()).contains("苏北示例商行"));
        click(row(dialogView(), 0));
        click(choice.findViewById(R.id.textView3));
        click(row(dialogView(), 0));
        click(choice.findViewById(R.id.btn_2));
        Activity scan = next(homeHost);
        View root = fragment(scan).getView();

        click(root.findViewById(R.id.btn_1));
        type("GB0001");
        assertEquals("已成功扫码一箱精品白酒", ShadowToast.getTextOfLatestToast());
        // tv_number counts the boxes scanned so far on this screen.
        assertEquals("1", ((TextView) root.findViewById(R.id.tv_number)).getText().toString());
        com.zenvarix.terminal.app.ui.Screens.click(root.findViewById(R.id.btn_1));
        type("GB0002");
        assertEquals("2", ((TextView) root.findViewById(R.id.tv_number)).getText().toString());

        click(root.findViewById(R.id.btn_2));
        Activity detail = next(scan);
        View list = fragment(detail).getView();
        assertTrue(texts(row(list, 0)), texts(row(list, 0)).contains("精品白酒"));
        click(list.findViewById(R.id.btn_2));
        ScanCodeTest.click(ScanCodeTest.tdialog(detail).getView(), "确定");
        // one record row of each box, at the unit and address of the scan
        JsonObject saved = app.server.state("groupScanRecords").getAsJsonArray().get(2).getAsJsonObject();
        assertEquals("示例市中心路1号|GU001|GB0001", saved.get("address").getAsString() + "|" + saved.get("groupCode").getAsString()
                + "|" + saved.get("boxCode").getAsString());
        // Submitting opens the result screen with totals of shipped boxes, submitted boxes and
        // boxes with rights.
        Activity result = next(detail);
        assertEquals(GSubmitScanDetailFragment.class, fragment(result).getClass());
        // the totals counted from the two boxes submitted, one of them with rights
        assertEquals("2 箱|2 箱|1 箱", ((TextView) result.findViewById(R.id.textView1)).getText() + "|"
                + ((TextView) result.findViewById(R.id.textView2)).getText() + "|" + ((TextView) result.findViewById(R.id.textView3)).getText());
        assertTrue(rows(result.findViewById(R.id.list)), rows(result.findViewById(R.id.list)).contains("GB0002"));

        // the group scan records of this month show the two boxes, and count only what a filter keeps
        MainActivity main = MainScreenSteps.main("13800000001", "pass8000");
        MainScreenSteps.tap(MainScreenSteps.tab(main, HomeFragmentNew.class).getView(), "扫描记录");
        MainScreenSteps.tap(MainScreenSteps.dialog(android.app.Dialog.class).getWindow().getDecorView(), "团购扫码记录");
        assertEquals(GScanCodeRecordFragment.class, shadowOf(main).peekNextStartedActivity().getSerializableExtra("KEY_FRAGMENT"));
        Activity records = next(main);
        assertTrue(rows(records.findViewById(R.id.list)), rows(records.findViewById(R.id.list)).contains("GB0001|")
                && rows(records.findViewById(R.id.list)).contains("刘经理"));
        assertEquals("2 箱|1 箱", ((TextView) records.findViewById(R.id.textView1)).getText() + "|" + ((TextView) records.findViewById(R.id.textView3)).getText());
        // Moving the records to a month without scans brings the box total down to 0.
        month(records, 2026, 4);
        assertEquals("0 箱", ((TextView) records.findViewById(R.id.textView1)).getText().toString());
    }

    @Test
    public void counterScanRefusesAnUnknownCodeAndFilesTheKeyManScanned() throws Exception {
        locate("示例市中心路1号");
        // KEY_TAG ZD_SMSGB opens the counter scan screen, and its title shows that mode.
        Activity scan = open(home, IntentBuilder.Builder().putExtra("KEY_TAG", "ZD_SMSGB"), GInputScanCodeFragment.class);
        assertTrue(texts(scan.getWindow().getDecorView()).contains("手工班出库扫码"));
        View root = fragment(scan).getView();
        click(root.findViewById(R.id.btn_1));
        type("NOPE");
        // An unknown code adds no box, and the count stays an empty string, not 0.
        assertEquals("", ((TextView) root.findViewById(R.id.tv_number)).getText().toString());
        // a box's key man goes with it to the record, as no unit is chosen
        com.zenvarix.terminal.app.ui.Screens.click(root.findViewById(R.id.btn_1));
        type("GB0001");
        // a box of two key men takes the key man picked, then a dealer queried without a unit
        com.zenvarix.terminal.app.ui.Screens.click(root.findViewById(R.id.btn_1));
        type("GB0003");
        pickSecondKeyManAndFirstDealer();
        assertEquals("2", ((TextView) root.findViewById(R.id.tv_number)).getText().toString());
        click(root.findViewById(R.id.btn_2));
        Activity detail = next(scan);
        click(fragment(detail).getView().findViewById(R.id.btn_2));
        ScanCodeTest.click(ScanCodeTest.tdialog(detail).getView(), "确定");
        com.google.gson.JsonArray records = app.server.state("groupScanRecords").getAsJsonArray();
        // GB0001's record is second from last, before GB0003's, and its key man comes from the box
        // itself because no unit is chosen.
        assertEquals("刘经理", records.get(records.size() - 2).getAsJsonObject().get("keyManFullName").getAsString());
        View list = open(home, IntentBuilder.Builder(), GScanCodeRecordFragment.class).findViewById(R.id.list);
        // GB0003's record shows the picked second key man and his phone.
        assertTrue(rows(list), rows(list).contains("GB0003|") && rows(list).contains("王经理|13600000007"));
    }

    @Test
    public void aBoxAddedOnTheDetailKeepsTheKeyManPicked() throws Exception {
        locate("示例市中心路1号");
        Activity scan = open(home, IntentBuilder.Builder().putExtra("KEY_TAG", "ZD_SMSGB"), GInputScanCodeFragment.class);
        View root = fragment(scan).getView();
        click(root.findViewById(R.id.btn_1));
        type("GB0001");
        click(root.findViewById(R.id.btn_2));
        Activity detail = next(scan);
        // a box of two key men added from the detail's own input
        com.zenvarix.terminal.app.ui.Screens.toolbarRight(detail);
        type("GB0003");
        pickSecondKeyManAndFirstDealer();
        click(fragment(detail).getView().findViewById(R.id.btn_2));
        ScanCodeTest.click(ScanCodeTest.tdialog(detail).getView(), "确定");
        com.google.gson.JsonArray records = app.server.state("groupScanRecords").getAsJsonArray();
        // GB0003's record is the last one saved, and it carries the key man picked in the chooser,
        // not the box's first.
        JsonObject added = records.get(records.size() - 1).getAsJsonObject();
        assertEquals("GB0003|王经理", added.get("boxCode").getAsString() + "|" + added.get("keyManFullName").getAsString());
    }

    @Test
    public void recordsFilterByMonthUnitAndBoxCode() {
        Activity records = open(home, IntentBuilder.Builder(), GScanCodeRecordFragment.class);
        View list = records.findViewById(R.id.list);
        month(records, 2026, 3);
        assertTrue(rows(list), rows(list).contains("GB0100|") && rows(list).contains("GB0101|"));

        // textView5 opens the filter; row 1 of the unit field's list keeps only GB0101, and
        // btn_right applies the filter.
        click(records.findViewById(R.id.textView5));
        click(byHint(records.findViewById(R.id.content), "请输入团购单位"));
        click(row(dialogView(), 1));
        click(records.findViewById(R.id.btn_right));
        assertTrue(rows(list), !rows(list).contains("GB0100|") && rows(list).contains("GB0101|"));

        click(records.findViewById(R.id.btn_lift));
        ((TextView) byHint(records.findViewById(R.id.content), "请输入箱码")).setText("GB0100");
        app.clock.advanceTimeBy(2, java.util.concurrent.TimeUnit.SECONDS);
        click(records.findViewById(R.id.btn_right));
        assertTrue(rows(list), rows(list).contains("GB0100|") && !rows(list).contains("GB0101|"));

        month(records, 2026, 4);
        // In the next month no GB01 box shows.
        assertTrue(rows(list), !rows(list).contains("GB01"));
    }

    /**
     * Unlike FamilyFeastSGTest.byHint, this search takes any TextView by its hint and returns it
     * as a View; the loop's condition stops at once for a view that is not a ViewGroup.
     */
    private static View byHint(View v, String hint) {
        if (v instanceof TextView && hint.equals(String.valueOf(((TextView) v).getHint()))) {
            return v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View found = byHint(((android.view.ViewGroup) v).getChildAt(i), hint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
