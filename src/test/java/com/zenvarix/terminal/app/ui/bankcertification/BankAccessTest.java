/*
 * Robolectric tests of the payment certification channel list reached from the pay centre. They
 * cover the notice for a failed sign-up, the fee dialog, each channel's list and add button, the
 * second company's own records, and the entry hidden for one role. The first user is logged in
 * before each test, and the second test then logs in its own user through the main screen. The
 * static helpers payCenter, click and row are package-visible, and the certification wizard tests
 * reuse them to reopen the lists.
 */
package com.zenvarix.terminal.app.ui.bankcertification;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.biz.base.FragmentParentActivity;
import com.biz.util.IntentBuilder;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.MainActivity;
import com.zenvarix.terminal.app.MainScreenSteps;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.UserInfo;
import com.zenvarix.terminal.app.ui.home.HomeFragmentNew;
import com.zenvarix.terminal.app.ui.paycenter.PayCenterFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import static com.zenvarix.terminal.app.AppRule.fragment;
import static com.zenvarix.terminal.app.AppRule.idle;
import static com.zenvarix.terminal.app.AppRule.next;
import static com.zenvarix.terminal.app.AppRule.texts;
import static com.zenvarix.terminal.app.ui.Screens.labelled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class BankAccessTest {
    @Rule
    public AppRule app = new AppRule();

    @Before
    public void login() {
        UserModel.login("13800000001", "pass8000", "", "").toBlocking().first();
    }

    /** The payment centre as the home menu item Online_collection opens it. */
    static FragmentParentActivity payCenter() {
        // Started directly through IntentBuilder, without going through the main screen.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentBuilder.Builder().startParentActivity(from, PayCenterFragment.class);
        return next(from);
    }

    static void click(View view) {
        labelled(view).performClick();
        idle();
    }

    static View row(FragmentParentActivity host, int list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the row
        // must fit on screen; the tall screen qualifier leaves room for it.
        return ((RecyclerView) host.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void channelsShowWithFailureNoticeAndFeesAndOpenTheirLists() {
        FragmentParentActivity pay = payCenter();
        click(pay.findViewById(R.id.ll_payment_certification));
        FragmentParentActivity access = next(pay);
        assertTrue(fragment(access) instanceof BankAccessFragment);
        // Two channels in adapter order; positions 0 and 1 are the rows clicked below.
        assertEquals("银联商务|费率明细|工商银行|费率明细|", texts(access.findViewById(R.id.list)));

        // one notice per failed sign-up; its button clears the record in the stand-in
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        click(notice.getButton(DialogInterface.BUTTON_POSITIVE));
        // The positive button removes every recorded failure from app.server state and closes the
        // notice.
        assertEquals(0, app.server.state("bankSignFails").getAsJsonArray().size());
        assertTrue(!notice.isShowing());

        click(row(access, R.id.list, 0).findViewById(R.id.tv_cost_detail));
        Dialog fees = ShadowDialog.getLatestDialog();
        assertTrue(texts(fees.getWindow().getDecorView()).startsWith("银联商务费率明细|微信/支付宝|0.38%|银联二维码|0.38%，单笔封顶20元|"));

        // The first channel's row opens its list of records with an add button, which opens the
        // identity step tagged payCenterAdd.
        click(row(access, R.id.list, 0));
        FragmentParentActivity union = next(access);
        String shown = texts(union.findViewById(R.id.frame_holder));
        assertTrue(shown, shown.startsWith("新增银联商务|张店主|八千号便利店|6222020000000000001|审核通过|"));
        click(union.findViewById(R.id.btn_add));
        FragmentParentActivity add = next(union);
        assertTrue(fragment(add) instanceof CertificationFragment);
        assertEquals("payCenterAdd", add.getIntent().getStringExtra("KEY_TAG"));

        app.clock.advanceTimeBy(1, TimeUnit.SECONDS);
        click(row(access, R.id.list, 1));
        FragmentParentActivity icbc = next(access);
        assertTrue(texts(icbc.findViewById(R.id.frame_holder)).startsWith("新增工商银行|张店主|八千号便利店|6222020000000000001|"));
    }

    @Test
    public void theCompany9000UserSeesOnlyItsOwnIcbcCertification() {
        MainActivity main = MainScreenSteps.main("13900000002", "pass9000");
        // The second user reaches the pay centre by tapping the home menu text, so the entry's
        // visibility is also checked on that path.
        MainScreenSteps.tap(MainScreenSteps.tab(main, HomeFragmentNew.class).getView(), "在线收款");
        FragmentParentActivity pay = next(main);
        assertTrue(fragment(pay) instanceof PayCenterFragment);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_payment_certification).getVisibility());
        click(pay.findViewById(R.id.ll_payment_certification));
        FragmentParentActivity access = next(pay);
        click(row(access, R.id.list, 1));
        String shown = texts(next(access).findViewById(R.id.frame_holder));
        // The record shown belongs to the second user's company alone; the first user's name must
        // not appear.
        assertTrue(shown, shown.startsWith("新增工商银行|李店员|九千号烟酒店|6222020000000000009|") && !shown.contains("张店主"));
    }

    @Test
    public void shopAssistantRolesDoNotSeeTheCertificationEntry() {
        UserInfo user = UserModel.getInstance().getUserInfo();
        // showRole 1002 is stored before the pay centre is built, and the entry is then INVISIBLE,
        // not GONE, so it keeps its space in the layout.
        user.showRole = "1002";
        UserModel.getInstance().setUserInfo(user);
        assertEquals(View.INVISIBLE, payCenter().findViewById(R.id.ll_payment_certification).getVisibility());
    }
}
