package com.zenvarix.terminal.app;

import android.Manifest;
import android.app.Application;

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
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void launchOpensLoginWhenAllPermissionsAreGranted() {
        Application application = RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        app.clock.advanceTimeBy(2, TimeUnit.SECONDS);
        idle();
        assertTrue(next(launch) instanceof LoginActivity);
    }
}
