package com.zenvarix.terminal.app.ui.group;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;

import com.biz.util.IntentBuilder;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.Screens;
import com.zenvarix.terminal.app.ui.group.showEditor.ShowGroupDetaileFragment;
import com.zenvarix.terminal.app.ui.mine.apply.ApplyRecordFragment;
import com.zenvarix.terminal.app.ui.scancode.ScanCodeTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.zenvarix.terminal.app.AppRule.fragment;
import static com.zenvarix.terminal.app.AppRule.idle;
import static com.zenvarix.terminal.app.AppRule.next;
import static com.zenvarix.terminal.app.AppRule.texts;
import static com.zenvarix.terminal.app.ui.familyFeast.FamilyFeastTest.click;
import static com.zenvarix.terminal.app.ui.familyFeast.FamilyFeastTest.dialogView;
import static com.zenvarix.terminal.app.ui.familyFeast.FamilyFeastTest.open;
import static com.zenvarix.terminal.app.ui.familyFeast.FamilyFeastTest.row;
import static com.zenvarix.terminal.app.ui.familyFeast.FamilyFeastTest.shown;
import static com.zenvarix.terminal.app.ui.familyFeastSG.FamilyFeastSGTest.byHint;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupTest {
    @Rule
    public AppRule app = new AppRule();

    private Activity home;

    @Before
    public void login() {
        UserModel.login("13800000001", "pass8000", "", "").toBlocking().first();
        home = Robolectric.buildActivity(Activity.class).setup().get();
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void unitListStopsAUnitShowsAndEditsIt() {
        Activity host = open(home, IntentBuilder.Builder(), GroupListFragment.class);
        View root = fragment(host).getView();
        assertTrue(texts(row(root, 1)).contains("示例商贸有限公司"));
        click(row(root, 0).findViewById(R.id.btn_dealer));
        confirm();
        String applies = app.server.state("groupApplies").toString();
        assertTrue(applies, applies.contains("\"applyType\":2") && applies.contains("\"purchaseUnitCode\":\"GU001\""));

        click(row(root, 0).findViewById(R.id.linearLayout));
        Activity detail = next(host);
        assertEquals(ShowGroupDetaileFragment.class, fragment(detail).getClass());
        assertTrue(shown(detail), shown(detail).contains("刘经理"));

        click(byText(detail.getWindow().getDecorView(), "编辑"));
        Activity editor = next(detail);
        shown(editor);
        click(byText(editor.getWindow().getDecorView(), "提交审核"));
        confirm();
        String edits = app.server.state("groupApplies").toString();
        assertTrue(edits, edits.contains("\"applyType\":1") && edits.contains("刘经理"));
    }

    static View byText(View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = byText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void applyForAUnitThroughCompanyAndStaffSearch() {
        Activity host = open(home, IntentBuilder.Builder(), GroupListFragment.class);
        click(fragment(host).getView().findViewById(R.id.btn_1));
        Activity add = next(host);
        View form = fragment(add).getView();
        click(form.findViewById(R.id.button));
        assertEquals("请输入团购单位", ShadowToast.getTextOfLatestToast());

        fillAndSubmit(form);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        String applies = app.server.state("groupApplies").toString();
        assertTrue(applies, applies.contains("示例科技有限公司") && applies.contains("刘经理") && applies.contains("POS001"));
        assertEquals(ApplyRecordFragment.class.getName(),
                shadowOf(add).getNextStartedActivity().getSerializableExtra("KEY_FRAGMENT").toString().replace("class ", ""));
    }

    private void fillAndSubmit(View form) {
        click(row(form, 0).findViewById(R.id.editText01));
        click(row(dialogView(), 0));
        click(row(form, 0).findViewById(R.id.editText41));
        click(row(dialogView(), 0));
        app.clock.advanceTimeBy(2, TimeUnit.SECONDS);
        click(form.findViewById(R.id.button));
    }

    @Test
    public void aUnitAppliedForAgainIsCoveredOnlyAfterConfirming() {
        for (int round = 0; round < 2; round++) {
            Activity host = open(home, IntentBuilder.Builder(), GroupListFragment.class);
            click(fragment(host).getView().findViewById(R.id.btn_1));
            fillAndSubmit(fragment(next(host)).getView());
        }
        assertEquals(1, app.server.state("groupApplies").getAsJsonArray().size());
        confirm(); // "该团购单位已存在，是否覆盖提交？": resubmitted with isCover 1
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        String applies = app.server.state("groupApplies").toString();
        assertEquals(2, app.server.state("groupApplies").getAsJsonArray().size());
        assertTrue(applies, applies.contains("\"isCover\":1"));
    }

    @Test
    public void theFilterDrawerChoosesTheUnitTypeAndSearches() {
        Activity host = open(home, IntentBuilder.Builder(), GroupListFragment.class);
        Screens.toolbarRight(host);
        DrawerLayout drawer = host.findViewById(R.id.drawer);
        for (int frame = 0; frame < 20; frame++) {
            // nothing draws here, so the drawer's slide is stepped as drawing would
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        Screens.click(byHint(drawer, "请输入团购单位类型"));
        // the type sheet's rows show their type alone
        String sheet = ScanCodeTest.rows(dialogView().findViewById(android.R.id.content));
        assertTrue(sheet, sheet.contains("|银企直签团购单位|") && !sheet.contains("选择出库方式"));
        click(row(dialogView(), 1));
        assertEquals("银企直签团购单位", byHint(drawer, "请输入团购单位类型").getText().toString());
        click(drawer.findViewById(R.id.tv_search));
        assertTrue(texts(row(fragment(host).getView(), 0)).contains("示例科技有限公司"));
    }

    @Test
    public void applyRecordOpensTheRecordDetail() {
        Activity host = open(home, IntentBuilder.Builder(), GroupApplyRecordListFragment.class);
        View root = fragment(host).getView();
        click(row(root, 0).findViewById(R.id.linearLayout));
        Activity result = next(host);
        String shown = texts(fragment(result).getView());
        assertTrue(shown, shown.contains("示例科技有限公司") && shown.contains("审批完成"));
    }
}
