/*
 * Robolectric test of the change-phone flow from the user-center tab: the form, sending a
 * verification code, a refused wrong code, a filed application, and a read-only view of the
 * pending application when reopened. The confirm helper taps the submit button and accepts the
 * dialog that follows. The server's phoneApplies array is read to check that a wrong code files
 * nothing and that the accepted application carries the old phone and position code.
 */
package com.zenvarix.terminal.app.ui.mine.phone;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.biz.base.FragmentParentActivity;
import com.google.gson.JsonObject;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.MainActivity;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.mine.UserCenterFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.zenvarix.terminal.app.AppRule.fragment;
import static com.zenvarix.terminal.app.AppRule.idle;
import static com.zenvarix.terminal.app.AppRule.next;
import static com.zenvarix.terminal.app.AppRule.texts;
import static com.zenvarix.terminal.app.MainScreenSteps.main;
import static com.zenvarix.terminal.app.MainScreenSteps.tab;
import static com.zenvarix.terminal.app.MainScreenSteps.tap;
import static com.zenvarix.terminal.app.ui.Screens.click;
import static com.zenvarix.terminal.app.ui.Screens.labelled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ChangePhoneTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void aNewPhoneIsSentWithItsCodeAndTheSalesmanForApproval() {
        MainActivity main = main("13800000001", "pass8000");
        View mine = tab(main, UserCenterFragment.class).getView();
        tap(mine, "修改手机号");
        FragmentParentActivity host = next(main);
        assertTrue(fragment(host) instanceof ChangePhoneFragment);
        String shown = texts(host.findViewById(android.R.id.content));
        assertTrue(shown, shown.contains("八千号便利店") && shown.contains("张店主") && shown.contains("13800000001"));
        // The send-code button starts disabled and stays so for 7 digits; it is enabled once the
        // field holds an 11-digit number.
        assertFalse(host.findViewById(R.id.verificationCode).isEnabled());

        ((EditText) host.findViewById(R.id.editPhone)).setText("1380000");
        idle();
        assertFalse("not a phone number yet", host.findViewById(R.id.verificationCode).isEnabled());
        ((EditText) host.findViewById(R.id.editPhone)).setText("13700000017");
        idle();
        labelled(host.findViewById(R.id.verificationCode)).performClick();
        idle();
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());

        // a wrong code is refused and nothing is filed
        ((EditText) host.findViewById(R.id.editPassword)).setText("246802");
        idle();
        confirm(host);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(host.isFinishing());
        // The refused code leaves the phoneApplies array empty.
        assertEquals(0, app.server.state("phoneApplies").getAsJsonArray().size());

        ((EditText) host.findViewById(R.id.editPassword)).setText("123456");
        idle();
        confirm(host);
        // The accepted code files one application and finishes the screen.
        assertEquals("更改绑定手机号流程发起成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(host.isFinishing());
        JsonObject apply = app.server.state("phoneApplies").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("13800000001", apply.get("oldPhone").getAsString());
        // The filed application records the old phone and the terminal's position code.
        assertEquals("POS001", apply.get("positionCode").getAsString());

        // opened again, the screen shows the pending application and its process instead of the form
        tap(mine, "修改手机号");
        FragmentParentActivity again = next(main);
        EditText phone = again.findViewById(R.id.editPhone);
        assertEquals("13700000017", phone.getText().toString());
        assertFalse(phone.isEnabled());
        assertEquals(View.GONE, again.findViewById(R.id.btnLogin).getVisibility());
        shown = texts(again.findViewById(R.id.llProcess));
        assertTrue(shown, shown.contains("流程信息") && shown.contains("八千号便利店") && shown.contains("张店主提交申请"));
    }

    /** Confirms the change with the one salesman the terminal has. */
    private static void confirm(FragmentParentActivity host) {
        // Taps submit with Screens.click, then the positive button of the latest AlertDialog.
        click(host.findViewById(R.id.btnLogin));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        labelled(confirm.getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        idle();
    }
}
