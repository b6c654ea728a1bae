/*
 * Drives the app under Robolectric the way a user would. It grants the runtime permissions, lets
 * the launch screen's wait run out on the rule's test clock, then fills and submits the login form
 * and builds whatever activity login started. The visible texts of each stage are printed; if
 * login starts nothing, the latest toast is printed instead and the run stops there.
 */
package com.zenvarix.terminal.app;

import android.Manifest;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zenvarix.terminal.app.ui.login.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import static com.zenvarix.terminal.app.AppRule.idle;
import static com.zenvarix.terminal.app.AppRule.next;
import static com.zenvarix.terminal.app.AppRule.texts;
import static com.zenvarix.terminal.app.ui.Screens.labelled;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test run): starts the backend stand-in, runs the app
 * from LaunchActivity through login (-Duser, -Dpassword; the seeded company 8000 user by default)
 * to the main screen, and prints what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void start() {
        // Granted before any activity is built, so the screens find them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // AppRule sends computation timers to this TestScheduler, so nothing scheduled on it fires
        // until the clock is advanced. Two seconds lets the launch screen move on, which
        // next(launch) needs.
        app.clock.advanceTimeBy(2, TimeUnit.SECONDS);
        idle();
        LoginActivity login = next(launch);
        System.out.println("== login screen: " + texts(login.findViewById(android.R.id.content)));
        ((EditText) login.findViewById(R.id.editUsername)).setText(System.getProperty("user", "13800000001"));
        ((EditText) login.findViewById(R.id.editPassword)).setText(System.getProperty("password", "pass8000"));
        ((CheckBox) login.findViewById(R.id.tvAgreement1)).setChecked(true);
        // Runs whatever the text and checkbox changes posted to the main looper, before the tap.
        idle();
        labelled(login.findViewById(R.id.btnLogin)).performClick();
        idle();
        android.content.Intent main = shadowOf(login).getNextStartedActivity();
        // No started intent means login did not go through; the latest toast is printed for
        // inspection.
        if (main == null) {
            System.out.println("== still on the login screen: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            return;
        }
        // Built from the intent that login started, so any extras it carries reach MainActivity.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        idle();
        System.out.println("== main screen tabs: " + texts(activity.findViewById(R.id.tab_navigation)));
        System.out.println("== main screen: " + texts(activity.findViewById(R.id.fl_main)));
    }
}
