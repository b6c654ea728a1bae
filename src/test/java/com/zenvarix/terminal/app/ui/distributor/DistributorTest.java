/*
 * Tests the distributor rebate screens after a login before each test. One test pads the third
 * company's itemVos and checks paging. The other walks the balance, the rebate detail, a cash-out
 * with a code check and the rejection of a form on the records screen, reading the rule's
 * rightsFundForms list after the key steps.
 */
package com.zenvarix.terminal.app.ui.distributor;

import android.app.Activity;

import com.biz.util.IntentBuilder;
import com.google.gson.JsonArray;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
import static com.zenvarix.terminal.app.ui.familyFeastSG.FamilyFeastSGTest.byHint;
import static com.zenvarix.terminal.app.ui.scancode.ScanRecordTest.month;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DistributorTest {
    @Rule
    public AppRule app = new AppRule();

    @Before
    public void login() {
        UserModel.login("13800000001", "pass8000", "", "").toBlocking().first();
    }

    @Test
    public void dealerRowsLoadTenAtATime() {
        JsonArray rights = app.server.state("rightsDiscount").getAsJsonArray();
        // Here the third entry of rightsDiscount is changed, not the first, and this screen is
        // expected to report 10+1.
        fill(rights.get(2).getAsJsonObject().getAsJsonArray("itemVos"), 10);
        serve(app, "rightsDiscount", rights);
        assertEquals("10+1", pages(root(open(IntentBuilder.Builder(), DistributorFragment.class))));
    }

    @Test
    public void refundShowsBalanceDetailAndFilesAndApprovesForms() {
        // home menu ZD_FXS
        Activity host = open(IntentBuilder.Builder(), DistributorFragment.class);
        String shown = texts(root(host));
        assertTrue(shown, shown.contains("88.00") && shown.contains("八千经销商"));
        tap(host, "返利明细");
        Activity detail = next(host);
        month(detail, 2026, 12);
        shown = texts(root(detail));
        assertTrue(shown, shown.contains("BX80000031"));

        // Cash-out is opened from the main host again, not from the detail screen.
        tap(host, "兑现");
        Activity cash = next(host);
        type(cash, R.id.ed_amount, "10");
        tap(cash, "获取验证码");
        // the code goes into the field the screen shows for it
        android.widget.EditText code = byHint(root(cash), "请输入验证码");
        assertTrue("no code field shows", code != null && code.isShown());
        // a wrong code is refused, and no form is filed
        code.setText("111111");
        tap(cash, R.id.btn_submit);
        assertEquals("验证码错误", toast());
        // rightsFundForms still has a single entry, so the refused code filed no form.
        assertEquals(1, app.server.state("rightsFundForms").getAsJsonArray().size());
        code.setText("123456");
        tap(cash, R.id.btn_submit);
        // The correct code files a form, found as the last entry; the typed 10 is stored as the
        // string 10.0.
        JsonArray forms = app.server.state("rightsFundForms").getAsJsonArray();
        assertEquals("10.0", forms.get(forms.size() - 1).getAsJsonObject().get("amount").getAsString());

        Activity records = next(cash);
        // the new form shows the dealer it was filed with
        assertTrue(texts(root(records)), texts(root(records)).contains(forms.get(forms.size() - 1).getAsJsonObject().get("code").getAsString() + "|八千经销商|10.00|"));
        // Rejecting asks for confirmation; the assertion then reads applyStatus of the list's
        // first form and expects 45.
        tap(records, "拒绝");
        answer(true);
        assertEquals(45, app.server.state("rightsFundForms").getAsJsonArray().get(0).getAsJsonObject().get("applyStatus").getAsInt());
    }
}
