/*
 * Drives the app's start under Robolectric: the launch screen's permission check, then password
 * and SMS-code login through LoginActivity to MainActivity. Each test builds its activity and
 * advances the AppRule clock or idles, so that posted and timed work runs, before it reads the
 * next started activity, the latest toast and view state. The typeLogin helper fills both fields
 * and ticks the agreement box, so the tests that use it differ only in the credentials. Whether a
 * login succeeds depends on the accounts the backend behind AppRule accepts, such as the phone
 * number and password pair used below.
 */
package com.zenvarix.terminal.app;

import android.Manifest;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zenvarix.terminal.app.ui.login.LoginActivity;
import com.zenvarix.terminal.app.ui.login.ShortcutLoginFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.zenvarix.terminal.app.AppRule.idle;
import static com.zenvarix.terminal.app.AppRule.next;
import static com.zenvarix.terminal.app.AppRule.texts;
import static com.zenvarix.terminal.app.ui.Screens.labelled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Seven permissions. The first test grants them all and the second grants only the first, so
     * every other entry counts as refused there.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE};

    @Test
    public void launchOpensLoginWhenAllPermissionsAreGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Two seconds on the rule's clock let the launch screen's timed step fire, and idle() then
        // runs what it posts before the next started activity is read.
        app.clock.advanceTimeBy(2, TimeUnit.SECONDS);
        idle();
        assertTrue(next(launch) instanceof LoginActivity);
    }

    @Test
    public void launchSaysSoAndClosesWhenAPermissionIsRefused() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        app.clock.advanceTimeBy(2, TimeUnit.SECONDS);
        idle();
        assertEquals("请在系统设置里开启所有权限", ShadowToast.getTextOfLatestToast());
        assertTrue(launch.isFinishing());
        // Drains every started activity, so that none of them may be the login screen, not just
        // the first.
        for (android.content.Intent i; (i = shadowOf(launch).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(i.getComponent()).contains("LoginActivity"));
        }
    }

    /**
     * Builds and sets up a fresh LoginActivity, types both fields and ticks the agreement box; the
     * idle lets the screen react to the text before the caller reads or taps the login button.
     */
    private static LoginActivity typeLogin(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editUsername)).setText(user);
        ((EditText) login.findViewById(R.id.editPassword)).setText(password);
        ((CheckBox) login.findViewById(R.id.tvAgreement1)).setChecked(true);
        idle();
        return login;
    }

    @Test
    public void passwordLoginOpensTheMainScreenWithItsTabsAndWatermark() {
        LoginActivity login = typeLogin("13800000001", "pass8000");
        // labelled fails the test if the button shows no text, hint or drawable; the click then
        // sends the login, and idle runs the request and its answer.
        labelled(login.findViewById(R.id.btnLogin)).performClick();
        idle();
        MainActivity main = next(login);
        String shown = texts(main.findViewById(R.id.tab_navigation));
        assertTrue(shown, shown.contains("首页") && shown.contains("分类") && shown.contains("梦想俱乐部") && shown.contains("我的"));
        ViewGroup content = main.findViewById(android.R.id.content);
        // The last child of the content frame is expected to be the watermark, so a null
        // background there means none was added.
        assertNotNull("watermark", content.getChildAt(content.getChildCount() - 1).getBackground());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity login = typeLogin("13800000001", "wrong");
        labelled(login.findViewById(R.id.btnLogin)).performClick();
        idle();
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // No activity was started, so a refused login leaves the user on this screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void anEmptyFieldKeepsLoginDisabled() {
        LoginActivity login = typeLogin("13800000001", "");
        // With the password empty the button stays disabled; typing the password and idling must
        // then enable it, which shows the check reruns on each text change.
        assertFalse(login.findViewById(R.id.btnLogin).isEnabled());
        ((EditText) login.findViewById(R.id.editPassword)).setText("pass8000");
        idle();
        assertTrue(login.findViewById(R.id.btnLogin).isEnabled());
    }

    @Test
    public void smsLoginAsksForACodeAndLogsInWithIt() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The change button swaps in the SMS form, a ShortcutLoginFragment found by its class name
        // used as the tag, which must then be shown.
        labelled(login.findViewById(R.id.btnLoginChange)).performClick();
        idle();
        ShortcutLoginFragment sms = (ShortcutLoginFragment) login.getSupportFragmentManager()
                .findFragmentByTag(ShortcutLoginFragment.class.getName());
        assertFalse(sms.isHidden());
        ViewGroup view = (ViewGroup) sms.getView();
        ((EditText) view.findViewById(R.id.editUsername)).setText("13900000002");
        // The code is requested for the typed phone before the code itself is typed, as a user
        // would do it; idle lets that request finish.
        labelled(view.findViewById(R.id.verificationCode)).performClick();
        idle();
        ((EditText) view.findViewById(R.id.editPassword)).setText("123456");
        ((CheckBox) view.findViewById(R.id.tvAgreement1)).setChecked(true);
        idle();
        labelled(view.findViewById(R.id.btnLogin)).performClick();
        idle();
        // A successful SMS login goes straight to MainActivity.
        assertTrue(next(login) instanceof MainActivity);
    }
}
