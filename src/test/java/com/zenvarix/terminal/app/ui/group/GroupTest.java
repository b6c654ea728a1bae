/*
 * Robolectric tests of the group-purchase unit screens: the unit list and its filter drawer, unit
 * detail and editor, applying for a unit, and the apply records. Each test opens a screen for the
 * user logged in by @Before and checks what it shows and what lands in the server's groupUnits
 * state; one test logs in a second account to see that units and dealer follow the user. confirm
 * presses the latest dialog's positive button, byText finds a TextView by its exact text, and
 * touch sends a real down/up pair to the window, so hit-testing decides which view gets it.
 * fillAndSubmit picks one unit and one staff member by search text, then submits.
 */
package com.zenvarix.terminal.app.ui.group;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.biz.util.IntentBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.Screens;
import com.zenvarix.terminal.app.ui.group.entity.DealerInfo;
import com.zenvarix.terminal.app.ui.group.viewholder.ScreenViewHolder;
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
import static com.zenvarix.terminal.app.ui.Screens.labelled;
import static com.zenvarix.terminal.app.ui.familyFeast.FamilyFeastTest.click;
import static com.zenvarix.terminal.app.ui.familyFeast.FamilyFeastTest.dialogView;
import static com.zenvarix.terminal.app.ui.familyFeast.FamilyFeastTest.find;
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

    /**
     * The latest dialog must be an AlertDialog, or the cast throws; idle then runs whatever the
     * button posts, such as a request and its toast.
     */
    static void confirm() {
        labelled(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        idle();
    }

    /** The unit of this code in the stand-in. */
    private JsonObject unit(String code) {
        // A linear scan returning the first unit with that purchaseUnitCode, or null when none has
        // it.
        for (JsonElement e : app.server.state("groupUnits").getAsJsonArray()) {
            if (code.equals(e.getAsJsonObject().get("purchaseUnitCode").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void unitListFiltersByNameAndTypeEditsAUnitAndStartsAnother() {
        Activity host = open(home, IntentBuilder.Builder(), GroupListFragment.class);
        View root = fragment(host).getView();
        // the terminal's ordinary units (the type the drawer starts with)
        String shown = shown(host);
        assertTrue(shown, shown.contains("示例科技有限公司") && shown.contains("示例商贸有限公司") && !shown.contains("示例银行直签单位")
                && !shown.contains("苏北示例商行"));
        // the drawer's name and type
        GroupListFragment list = fragment(host);
        ((ScreenViewHolder) Screens.field(list, "unitHolder")).setEditText("商贸");
        Screens.click(root.findViewById(R.id.tv_search));
        assertTrue(shown(host), shown(host).contains("示例商贸有限公司") && !shown(host).contains("示例科技有限公司"));
        ((ScreenViewHolder) Screens.field(list, "unitHolder")).setEditText("");
        Screens.click(((ScreenViewHolder) Screens.field(list, "groupUnitTypeHolder")).itemView.findViewById(R.id.editText));
        // Row 1 of the type sheet is the bank-direct type and row 0 the ordinary one.
        click(row(dialogView(), 1));
        Screens.click(root.findViewById(R.id.tv_search));
        assertTrue(shown(host), shown(host).contains("示例银行直签单位") && !shown(host).contains("示例商贸有限公司"));
        Screens.click(((ScreenViewHolder) Screens.field(list, "groupUnitTypeHolder")).itemView.findViewById(R.id.editText));
        click(row(dialogView(), 0));
        Screens.click(root.findViewById(R.id.tv_search));
        assertTrue(shown(host), shown(host).contains("示例科技有限公司"));

        click(row(root, 0).findViewById(R.id.linearLayout));
        Activity detail = next(host);
        assertEquals(ShowGroupDetaileFragment.class, fragment(detail).getClass());
        assertTrue(shown(detail), shown(detail).contains("刘经理"));

        click(byText(detail.getWindow().getDecorView(), "编辑"));
        Activity editor = next(detail);
        shown(editor);
        // Submitting the unchanged editor for review stores applyType 1 on GU001, keeping its
        // contact.
        click(byText(editor.getWindow().getDecorView(), "提交审核"));
        confirm();
        String edit = unit("GU001").toString();
        assertTrue(edit, edit.contains("\"applyType\":1") && edit.contains("刘经理"));

        // a stopped unit is started again: the unit waits for approval, as the list shows
        click(row(root, 1).findViewById(R.id.btn_dealer));
        confirm();
        assertEquals(3, unit("GU002").get("applyType").getAsInt());
        assertTrue(texts(row(root, 1)), texts(row(root, 1)).contains("审批中"));

        // a bank-type unit signs two product protocols: its switch is turned on by a touch where it shows
        Screens.click(((ScreenViewHolder) Screens.field(list, "groupUnitTypeHolder")).itemView.findViewById(R.id.editText));
        click(row(dialogView(), 1));
        Screens.click(root.findViewById(R.id.tv_search));
        click(row(root, 0).findViewById(R.id.linearLayout));
        Activity bankDetail = next(host);
        click(byText(bankDetail.getWindow().getDecorView(), "编辑"));
        Activity bankEditor = next(bankDetail);
        // Touching the tab label turns the editor's pager to the supply page, whose view is the
        // second child fragment.
        touch(bankEditor, byText(bankEditor.getWindow().getDecorView(), "供货关系"));
        View protocols = fragment(bankEditor).getChildFragmentManager().getFragments().get(1).getView();
        assertTrue(shown(bankEditor), !shown(bankEditor).contains("添加协议"));
        assertTrue("the protocol chooser shows while the switch is off", !row(protocols, 0).findViewById(R.id.editText01).isShown());
        touch(bankEditor, row(protocols, 0).findViewById(R.id.switch_btn));
        assertTrue(shown(bankEditor), shown(bankEditor).contains("添加协议") && row(protocols, 0).findViewById(R.id.editText01).isShown());
        // The dealer is chosen through the field whose hint asks for one; the saved unit is later
        // checked for that dealer's name.
        Screens.click(byHint(row(protocols, 0), "请选择经销商"));
        Screens.click(row(protocols, 0).findViewById(R.id.editText01));
        // the chooser offers the terminal's own protocols
        String offered = texts(dialogView());
        // The chooser's rows read as name, newline, code, then "|", and it offers PR01 and PR02
        // but not PR91.
        assertTrue(offered, offered.contains("团购协议一\nPR01|") && offered.contains("团购协议二\nPR02|") && !offered.contains("PR91"));
        click(row(dialogView(), 0));
        // Adding a protocol makes row 1, whose chooser takes its row 1, so the unit holds two
        // different protocols.
        Screens.click(byText(row(protocols, 0), "添加协议"));
        Screens.click(row(protocols, 1).findViewById(R.id.editText01));
        click(row(dialogView(), 1));
        // The toolbar's right button saves; the save happens only after the confirm dialog is
        // accepted.
        Screens.toolbarRight(bankEditor);
        confirm();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        String signed = unit("GU003").toString();
        assertTrue(signed, unit("GU003").getAsJsonArray("productVos").size() == 2 && signed.contains("\"protocolId\":\"PR01\"")
                && signed.contains("\"protocolId\":\"PR02\"") && signed.contains("八千经销商"));
        // the unit's detail shows each protocol's period, started
        Screens.click(root.findViewById(R.id.tv_search));
        click(row(root, 0).findViewById(R.id.linearLayout));
        Activity signedDetail = next(host);
        touch(signedDetail, byText(signedDetail.getWindow().getDecorView(), "供货关系"));
        shown = shown(signedDetail);
        assertTrue(shown, shown.contains("2026-01-01至2026-12-31|启用|") && shown.contains("2026-07-01至2027-06-30|启用|"));
    }

    /** A touch (down, then up) at the centre of where the view shows, given to the window, so the view on top there takes it. */
    private static void touch(Activity host, View view) {
        // The view must be laid out before its place is read; with width or height 0, the
        // assertion below fails before any event is sent.
        shown(host);
        View decor = host.getWindow().getDecorView();
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(at);
        decor.getLocationInWindow(origin);
        // Window positions are made relative to the decor view, then moved to the centre: a view
        // at 100,300 of size 200 by 40, with the decor at 0,0, is touched at 200,320.
        float x = at[0] - origin[0] + view.getWidth() / 2f;
        float y = at[1] - origin[1] + view.getHeight() / 2f;
        assertTrue("nothing shows to touch", labelled(view).isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            // Both events carry the same time and place, so the view sees a tap, not a drag;
            // recycle hands each back to the pool once dispatched.
            android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action, x, y, 0);
            decor.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
        // nothing draws here, so a pager's page turn is stepped as drawing would
        android.support.v4.view.ViewPager pager = find(decor, android.support.v4.view.ViewPager.class);
        // With no pager the loop does nothing; otherwise 20 steps of 50 ms move the main looper on
        // one second, and computeScroll moves the page each step.
        for (int frame = 0; pager != null && frame < 20; frame++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            pager.computeScroll();
        }
    }

    @Test
    public void anotherTerminalsUserHasItsOwnUnitsAndDealer() {
        // This second login replaces the user from @Before before any screen opens, so the list
        // shows that account's units.
        UserModel.login("13900000002", "pass9000", "", "").toBlocking().first();
        Activity host = open(home, IntentBuilder.Builder(), GroupListFragment.class);
        assertTrue(shown(host), shown(host).contains("苏北示例商行") && !shown(host).contains("示例科技有限公司"));
        click(fragment(host).getView().findViewById(R.id.btn_1));
        // btn_1 starts the add screen with the user's dealer in KEY_INFO.
        assertEquals("D9000", ((DealerInfo) next(host).getIntent().getParcelableExtra("KEY_INFO")).dealerCode);
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given text; Button
     * extends TextView, so buttons match too, and null means no match.
     */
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
        // Submitting with no unit chosen is refused with a toast asking for one.
        click(form.findViewById(R.id.button));
        assertEquals("请输入团购单位", ShadowToast.getTextOfLatestToast());

        // the typed text keeps the companies holding it, and the unit's staff
        fillAndSubmit(form, "物流", "");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonArray units = app.server.state("groupUnits").getAsJsonArray();
        // The new apply is appended as the last unit, so it carries the chosen company, staff
        // member and pos code with this user's terminal code.
        String applied = units.get(units.size() - 1).toString();
        assertTrue(applied, applied.contains("示例物流有限公司") && applied.contains("周主任") && applied.contains("POS001")
                && applied.contains("\"terminalCode\":\"T8000001\""));
        // The extra holds a Class, whose toString starts with "class ", so that prefix is removed
        // before comparing with getName.
        assertEquals(ApplyRecordFragment.class.getName(),
                shadowOf(add).getNextStartedActivity().getSerializableExtra("KEY_FRAGMENT").toString().replace("class ", ""));
        // the new apply shows in the user's apply records
        assertTrue(shown(open(home, IntentBuilder.Builder(), GroupApplyRecordListFragment.class)).contains("示例物流有限公司"));
    }

    /** Picks the one unit and then the one staff member that hold the typed texts, then submits. */
    private void fillAndSubmit(View form, String unit, String staff) {
        click(row(form, 0).findViewById(R.id.editText01));
        ((TextView) dialogView().findViewById(R.id.editText)).setText(unit);
        idle();
        // Exactly one match is required, so row 0 is certainly the searched company; an empty
        // search text in the staff step then needs a unit with one staff member.
        assertEquals(1, find(dialogView(), RecyclerView.class).getAdapter().getItemCount());
        click(row(dialogView(), 0));
        click(row(form, 0).findViewById(R.id.editText41));
        ((TextView) dialogView().findViewById(R.id.editText)).setText(staff);
        idle();
        assertEquals(1, find(dialogView(), RecyclerView.class).getAdapter().getItemCount());
        click(row(dialogView(), 0));
        // The clock is moved on two seconds before the submit tap, as the other tests do before a
        // repeated tap.
        app.clock.advanceTimeBy(2, TimeUnit.SECONDS);
        click(form.findViewById(R.id.button));
    }

    @Test
    public void aUnitAppliedForAgainIsCoveredOnlyAfterConfirming() {
        Activity host = open(home, IntentBuilder.Builder(), GroupListFragment.class);
        click(fragment(host).getView().findViewById(R.id.btn_1));
        fillAndSubmit(fragment(next(host)).getView(), "科技", "陈");
        // An apply for a unit that already exists is not saved yet: it waits on the overwrite
        // question.
        assertTrue(!unit("GU001").toString().contains("陈会计"));
        confirm(); // "该团购单位已存在，是否覆盖提交？": resubmitted with isCover 1
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // the existing unit is covered, no second one is added
        assertEquals(4, app.server.state("groupUnits").getAsJsonArray().size());
        String covered = unit("GU001").toString();
        assertTrue(covered, covered.contains("\"isCover\":1") && covered.contains("陈会计"));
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
        // The drawer slides in from the right after the toolbar button, once the stepped frames
        // have run.
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        Screens.click(byHint(drawer, "请输入团购单位类型"));
        // the type sheet's rows show their type alone
        String sheet = ScanCodeTest.rows(dialogView().findViewById(android.R.id.content));
        assertTrue(sheet, sheet.contains("|银企直签团购单位|") && !sheet.contains("选择出库方式"));
        click(row(dialogView(), 1));
        assertEquals("银企直签团购单位", byHint(drawer, "请输入团购单位类型").getText().toString());
        click(drawer.findViewById(R.id.tv_search));
        assertTrue(texts(row(fragment(host).getView(), 0)).contains("示例银行直签单位"));
    }

    @Test
    public void applyRecordOpensTheRecordDetail() {
        Activity host = open(home, IntentBuilder.Builder(), GroupApplyRecordListFragment.class);
        View root = fragment(host).getView();
        // the user's unit applies alone
        String records = shown(host);
        // Only this user's unit applies show, not other units' or the other terminal's.
        assertTrue(records, records.contains("示例商贸有限公司") && !records.contains("示例银行直签单位") && !records.contains("苏北示例商行"));
        click(row(root, 0).findViewById(R.id.linearLayout));
        Activity result = next(host);
        String shown = texts(fragment(result).getView());
        // The record detail shows the unit and its finished approval.
        assertTrue(shown, shown.contains("示例科技有限公司") && shown.contains("审批完成"));
    }
}
