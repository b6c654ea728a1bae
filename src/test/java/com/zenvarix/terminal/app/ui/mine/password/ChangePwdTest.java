/*
 * Robolectric tests of the change-password screen. One checks that after a change only the new
 * password logs in. The other checks that each invalid entry shows its own toast, keeps the screen
 * open and leaves the old password working. open logs in and starts the screen with no extras, and
 * change fills the three fields and taps OK.
 */
package com.zenvarix.terminal.app.ui.mine.password;

import android.widget.EditText;

import com.biz.base.FragmentParentActivity;
import com.biz.util.IntentBuilder;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.MainActivity;
import com.zenvarix.terminal.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.zenvarix.terminal.app.AppRule.idle;
import static com.zenvarix.terminal.app.AppRule.next;
import static com.zenvarix.terminal.app.MainScreenSteps.logsIn;
import static com.zenvarix.terminal.app.MainScreenSteps.main;
import static com.zenvarix.terminal.app.ui.Screens.labelled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChangePwdTest {
    @Rule
    public AppRule app = new AppRule();

    /** Mine menu ZD_XGMM opens the screen with no extras. */
    private static FragmentParentActivity open() {
        MainActivity main = main("13800000001", "pass8000");
        IntentBuilder.Builder().startParentActivity(main, ChangePwdFragment.class);
        return next(main);
    }

    private void change(FragmentParentActivity host, String old, String pwd, String again) {
        // Each attempt first moves the rule's clock on by one second, so successive attempts in
        // one test happen at distinct times.
        app.clock.advanceTimeBy(1, TimeUnit.SECONDS);
        ((EditText) host.findViewById(R.id.et_old_password)).setText(old);
        ((EditText) host.findViewById(R.id.et_new_password)).setText(pwd);
        ((EditText) host.findViewById(R.id.et_new_password_again)).setText(again);
        idle();
        labelled(host.findViewById(R.id.btn_ok)).performClick();
        idle();
    }

    @Test
    public void afterwardsOnlyTheNewPasswordLogsIn() {
        FragmentParentActivity host = open();
        change(host, "pass8000", "pass8001", "pass8001");
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(host.isFinishing());
        // logsIn must reject the old password and accept the new one after the change.
        assertFalse(logsIn("13800000001", "pass8000"));
        assertTrue(logsIn("13800000001", "pass8001"));
    }

    @Test
    public void eachWrongEntrySaysWhyAndKeepsTheOldPassword() {
        FragmentParentActivity host = open();
        // The cases run in this order: "p8001" has 5 characters and fails the length rule, "pass
        // 8001" contains a space and fails the letters-and-digits rule, differing entries fail the
        // match check, and only valid new passwords reach the old-password check.
        change(host, "pass8000", "p8001", "p8001");
        assertEquals("密码长度不能少于6位", ShadowToast.getTextOfLatestToast());
        change(host, "pass8000", "pass 8001", "pass 8001");
        assertEquals("密码须为6-16位字母和数字组合", ShadowToast.getTextOfLatestToast());
        change(host, "pass8000", "pass8001", "pass8002");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        change(host, "wrong000", "pass8001", "pass8001");
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        // After all four refusals, the screen is still open and the old password still logs in.
        assertFalse(host.isFinishing());
        assertTrue(logsIn("13800000001", "pass8000"));
    }
}
