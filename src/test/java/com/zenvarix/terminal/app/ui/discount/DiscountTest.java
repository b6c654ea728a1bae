/*
 * Tests the discount rights screens through their hosting activities, after a login before each
 * test. Each test opens a fragment with open(), answers its dialogs with answer(), and taps by
 * label or id. It then checks the joined view texts together with the records the rule's server
 * keeps, found by code through form(). Covered are the waiting-form prompt that leads to approval,
 * paging of dealer rows, the cash-out form's checks, and the detail screens with their drawer
 * filters.
 */
package com.zenvarix.terminal.app.ui.discount;

import android.app.Activity;

import com.biz.util.IntentBuilder;
import com.google.gson.JsonArray;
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

import java.util.concurrent.TimeUnit;

import static com.zenvarix.terminal.app.AppRule.next;
import static com.zenvarix.terminal.app.AppRule.texts;
import static com.zenvarix.terminal.app.MainScreenSteps.fill;
import static com.zenvarix.terminal.app.MainScreenSteps.pages;
import static com.zenvarix.terminal.app.MainScreenSteps.serve;
import static com.zenvarix.terminal.app.ui.Screens.answer;
import static com.zenvarix.terminal.app.ui.Screens.open;
import static com.zenvarix.terminal.app.ui.Screens.root;
import static com.zenvarix.terminal.app.ui.Screens.tap;
import static com.zenvarix.terminal.app.ui.Screens.toast;
import static com.zenvarix.terminal.app.ui.Screens.type;
import static com.zenvarix.terminal.app.ui.integral.IntegralTest.tapTag;
import static com.zenvarix.terminal.app.ui.scancode.ScanRecordTest.month;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DiscountTest {
    @Rule
    public AppRule app = new AppRule();

    @Before
    public void login() {
        UserModel.login("13800000001", "pass8000", "", "").toBlocking().first();
    }

    /**
     * Returns the rightsDiscountForms entry whose code matches, or null when none does; reading a
     * field of a missing form then fails with a NullPointerException.
     */
    private JsonObject form(String code) {
        for (com.google.gson.JsonElement e : app.server.state("rightsDiscountForms").getAsJsonArray()) {
            if (code.equals(e.getAsJsonObject().get("code").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void unconfirmedFormsLeadToTheCompanysRecordsWhereOneIsApproved() {
        // home menu ZD_ZDZK; company 8000 has a form waiting for the terminal
        Activity host = open(IntentBuilder.Builder(), DiscountFragmentNew.class);
        String shown = texts(root(host));
        // The opening screen lists both company tabs, the dealer and the amount.
        assertTrue(shown, shown.contains("示例一公司|示例二公司") && shown.contains("八千经销商") && shown.contains("300.00"));
        // Confirming the waiting-form dialog moves on to the records screen.
        answer(true);
        Activity records = next(host);
        shown = texts(root(records));
        assertTrue(shown, shown.contains("ZK202612001") && !shown.contains("ZK202612003"));
        // Agreeing asks for confirmation; after it, the stored form's applyStatus is 15 and its
        // row reads as approved.
        tap(records, "同意");
        answer(true);
        assertEquals(15, form("ZK202612001").get("applyStatus").getAsInt());
        assertTrue(texts(root(records)).contains("审批通过|ZK202612001"));
    }

    @Test
    public void dealerRowsLoadTenAtATime() {
        JsonArray rights = app.server.state("rightsDiscount").getAsJsonArray();
        // fill() is given the first company's itemVos and 10, and serve() puts the changed list
        // back, so both hosts below load from it and each is expected to report 10+1.
        fill(rights.get(0).getAsJsonObject().getAsJsonArray("itemVos"), 10);
        serve(app, "rightsDiscount", rights);
        // as the payment result opens it, and as the home menu's company tabs show it
        assertEquals("10+1", pages(root(open(IntentBuilder.Builder(), DiscountFragment.class))));
        // For the second host, the rows are counted inside the page that AwardCenterTest.page
        // returns rather than in the root view.
        assertEquals("10+1", pages(com.zenvarix.terminal.app.ui.awrardcenter.AwardCenterTest.page(open(IntentBuilder.Builder(), DiscountFragmentNew.class)).getView()));
    }

    @Test
    public void cashOutChecksTheAmountAndCodeThenFilesTheForm() {
        Activity host = open(IntentBuilder.Builder(), DiscountFragmentNew.class);
        // Declining the dialog keeps this screen open so its buttons can be tapped.
        answer(false);
        tap(host, "兑现");
        Activity cash = next(host);
        assertTrue(texts(root(cash)), texts(root(cash)).contains("13800000001"));
        // The refusals come in order: an empty amount, then 500 as more than can be cashed, then a
        // missing code. Each toast is checked before the next input.
        tap(cash, "确认兑现");
        assertEquals("兑现金额不能为空，请输入可兑现金额！", toast());
        type(cash, R.id.ed_amount, "500");
        tap(cash, "确认兑现");
        assertEquals("兑现额度不够，请输入可兑现金额！", toast());
        type(cash, R.id.ed_amount, "50");
        tap(cash, "确认兑现");
        assertEquals("请输入有效的验证码！", toast());
        // The code button is tapped before 123456 is typed, and that value is expected to pass.
        tap(cash, R.id.tv_verify_code);
        type(cash, R.id.ed_verify_code, "123456");
        tap(cash, "确认兑现");
        // The new form is the last entry; the typed 50 is stored as the string 50.0, with company
        // 8000 and dealer D8000.
        JsonArray forms = app.server.state("rightsDiscountForms").getAsJsonArray();
        JsonObject filed = forms.get(forms.size() - 1).getAsJsonObject();
        assertEquals("50.0", filed.get("amount").getAsString());
        assertEquals("8000", filed.get("companyCode").getAsString());
        assertEquals("D8000", filed.get("dealerCode").getAsString());
        // Filing moves on to the records screen, whose row shows the new code as pending, with the
        // dealer and 50.00.
        Activity records = next(cash);
        assertTrue(texts(root(records)), texts(root(records)).contains("审批中|" + filed.get("code").getAsString() + "|八千经销商|50.00|"));
    }

    @Test
    public void detailAndRightsDetailShowTheirRecords() {
        Activity host = open(IntentBuilder.Builder(), DiscountFragmentNew.class);
        answer(false);
        tap(host, "折扣明细");
        Activity detail = next(host);
        // month() picks the month whose records the assertions below expect.
        month(detail, 2026, 12);
        String shown = texts(root(detail));
        assertTrue(shown, shown.contains("BX80000021") && shown.contains("示例酒A") && shown.contains("BX80000022"));
        // the drawer's product type
        tapTag(detail, "啤酒");
        tap(detail, R.id.btn_right);
        shown = texts(root(detail));
        assertTrue(shown, shown.contains("BX80000022") && !shown.contains("BX80000021"));
        // reset, then the dealer typed in the drawer, then a box code
        tap(detail, R.id.btn_left);
        type(detail, R.id.edit_activity_search, "八千");
        // The clock moves a second on and queued work runs before the drawer is confirmed with the
        // typed dealer.
        app.clock.advanceTimeBy(1, TimeUnit.SECONDS);
        AppRule.idle();
        tap(detail, R.id.btn_right);
        shown = texts(root(detail));
        assertTrue(shown, shown.contains("BX80000021") && shown.contains("BX80000023") && !shown.contains("BX80000022"));
        // The box code search narrows the dealer filter down to that one record.
        type(detail, R.id.edit_search, "BX80000023");
        tap(detail, R.id.btn_right);
        shown = texts(root(detail));
        assertTrue(shown, shown.contains("BX80000023") && !shown.contains("BX80000021"));

        // reached from the activity page's bridge, without extras: the terminal's rewards and their count
        shown = texts(root(open(IntentBuilder.Builder(), RightsDetailFragment.class)));
        assertTrue(shown, shown.contains("BX80000041") && shown.contains("扫码奖励") && shown.contains("BX80000042"));
        // After a second user logs in, the same screen shows that user's rewards and none of the
        // first user's.
        UserModel.login("13900000002", "pass9000", "", "").toBlocking().first();
        shown = texts(root(open(IntentBuilder.Builder(), RightsDetailFragment.class)));
        assertTrue(shown, shown.contains("BX90000041") && !shown.contains("BX80000041"));
    }
}
