/*
 * Tests the forgot-password flow under Robolectric, from the login screen's link to the code
 * screen, then the new-password screen, and back to login. forgetScreen chains codeSent and
 * confirm, which fill the phone and code fields and tap their buttons. setPassword then fills both
 * password fields on the next screen. Each test ends by logging in through logsIn to prove which
 * password the account now has.
 */
package com.zenvarix.terminal.app.ui.login;

import android.widget.EditText;
import android.widget.TextView;

import com.biz.base.FragmentParentActivity;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.R;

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
import static com.zenvarix.terminal.app.MainScreenSteps.logsIn;
import static com.zenvarix.terminal.app.ui.Screens.labelled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PasswordRecoveryTest {
    @Rule
    public AppRule app = new AppRule();

    /** The login screen's forgot link, then phone 13800000001 and the given code. */
    private static FragmentParentActivity forgetScreen(String code) {
        return confirm(codeSent("13800000001"), code);
    }

    /** The login screen's forgot link, then a code asked for the given phone. */
    private static FragmentParentActivity codeSent(String phone) {
        // Builds a fresh login screen on each call, so the forgot link is tapped once per built
        // activity.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        labelled(login.findViewById(R.id.tvForgotPassword)).performClick();
        idle();
        FragmentParentActivity forget = next(login);
        // next has already taken the forgot screen's start, so a start left over here would mean
        // the link opened two screens.
        assertNull("one screen per tap", shadowOf(login).getNextStartedActivity());
        assertTrue(fragment(forget) instanceof ForgetPasswordFragment);
        ((EditText) forget.findViewById(R.id.username)).setText(phone);
        // The phone goes into the username field, and btn_code asks for a code for that phone.
        labelled(forget.findViewById(R.id.btn_code)).performClick();
        idle();
        return forget;
    }

    private static FragmentParentActivity confirm(FragmentParentActivity forget, String code) {
        ((EditText) forget.findViewById(R.id.password)).setText(code);
        // The code goes into the field with id password on this screen, and btn_ok checks it.
        labelled(forget.findViewById(R.id.btn_ok)).performClick();
        idle();
        return forget;
    }

    private FragmentParentActivity setPassword(FragmentParentActivity set, String pwd, String again) {
        // The clock advance stops a second tap on btn_ok of the same screen, as in the wrong-input
        // test, from being dropped.
        app.clock.advanceTimeBy(1, TimeUnit.SECONDS);
        ((EditText) set.findViewById(R.id.password)).setText(pwd);
        ((EditText) set.findViewById(R.id.password_again)).setText(again);
        idle();
        labelled(set.findViewById(R.id.btn_ok)).performClick();
        idle();
        return set;
    }

    @Test
    public void aForgottenPasswordIsResetBySmsAndOnlyTheNewOneLogsIn() {
        FragmentParentActivity forget = forgetScreen("123456");
        FragmentParentActivity set = next(forget);
        // A right code closes the forgot screen and opens the set-password screen, which shows the
        // account.
        assertTrue(forget.isFinishing());
        assertEquals("账号：13800000001", ((TextView) set.findViewById(R.id.account)).getText().toString());
        setPassword(set, "newpass88", "newpass88");
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(next(set) instanceof LoginActivity);
        // The old password stops working and the new one logs in.
        assertFalse(logsIn("13800000001", "pass8000"));
        assertTrue(logsIn("13800000001", "newpass88"));
    }

    @Test
    public void aWrongCodeOrUnequalPasswordsSayWhyAndChangeNothing() {
        FragmentParentActivity forget = forgetScreen("000000");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(forget).getNextStartedActivity());
        // The clock moves on before the second tap on btn_ok of the same screen.
        app.clock.advanceTimeBy(1, TimeUnit.SECONDS);
        confirm(forget, "");
        assertFalse("an empty code sends nothing and hides the progress", ShadowDialog.getLatestDialog().isShowing());
        // a phone no account has gets no code
        forget = codeSent("13899999999");
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        // The code 123456, which the other test accepts, is refused for this phone, and no screen
        // starts.
        confirm(forget, "123456");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(forget).getNextStartedActivity());

        // Both entries must match and be at least 6 characters long. After each refusal nothing
        // starts, and the old password still logs in.
        FragmentParentActivity set = setPassword(next(forgetScreen("123456")), "newpass88", "newpass89");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        setPassword(set, "abc", "abc");
        assertEquals("密码长度不能少于6位", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(set).getNextStartedActivity());
        assertTrue(logsIn("13800000001", "pass8000"));
    }
}
