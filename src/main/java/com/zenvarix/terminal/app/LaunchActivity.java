/*
 * Splash screen that goes full screen, requests a fixed set of runtime permissions and, after a
 * two-second delay, hands over to the login screen. On SDKs above Lollipop, each permission result
 * is folded into isAllGranted. The decision is made only when the request stream completes: if
 * everything was granted, the delayed login start is scheduled; otherwise pending work is cleared,
 * a long toast asks the user to enable permissions in settings, and the splash closes. Delays are
 * held in mSubscription, which onDestroy unsubscribes, so the delayed login start is cancelled if
 * the splash is destroyed first.
 */
package com.zenvarix.terminal.app;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.biz.base.BaseActivity;
import com.biz.util.IntentBuilder;
import com.biz.util.ToastUtils;
import com.zenvarix.terminal.app.ui.login.LoginActivity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

public class LaunchActivity extends BaseActivity {
    /**
     * All of these are requested in one requestEach call, and refusing any one of them keeps the
     * app from reaching login.
     */
    private static String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE
    };

    CompositeSubscription mSubscription;
    /**
     * Starts true and is ANDed with each result, so a single denial leaves it false for the rest
     * of this activity.
     */
    boolean isAllGranted = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this runs ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The mask covers translucent navigation but the value sets only fullscreen, so fullscreen
        // is set and translucent navigation is cleared.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        hideNavigation();

        setContentView(R.layout.activity_launch_layout);
        requestPermission();

    }

    /**
     * Fades into login and finishes the splash, so pressing back does not return here.
     */
    private void startLogin() {
        IntentBuilder.Builder(LaunchActivity.this, LoginActivity.class)
                .overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out).startActivity()
                .finish(LaunchActivity.this);
    }

    private void requestPermission() {
        mSubscription = new CompositeSubscription();
        // On these versions or older there is no prompt, and login starts after the same delay.
        if (Build.VERSION.SDK_INT> Build.VERSION_CODES.LOLLIPOP) {
            getRxPermission()
                    .requestEach(PERMISSIONS)
                    .subscribe(
                            permission -> isAllGranted = isAllGranted && permission.granted,
                            throwable -> {},
                            () -> {
                                if (isAllGranted) {
                                    // The 2000 ms delay is kept in mSubscription so onDestroy can
                                    // cancel it before startLogin runs.
                                    mSubscription.add(Observable.just(1)
                                            .delay(2000, TimeUnit.MILLISECONDS)
                                            .subscribe(s -> startLogin()));
                                } else {
                                    mSubscription.clear();
                                    ToastUtils.showLong(getApplicationContext(), "请在系统设置里开启所有权限");
                                    finish();
                                }
                            });
        } else {
            mSubscription.add(Observable.just(1)
                    .delay(2000, TimeUnit.MILLISECONDS)
                    .subscribe(s -> startLogin()));
        }
    }

    @Override
    protected void onDestroy() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void hideNavigation(){
        int uiFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, the status bar is hidden too and immersive mode is added; older
            // versions hide only the navigation bar.
            uiFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
        }
        getWindow().getDecorView().setSystemUiVisibility(uiFlags);
    }
}
