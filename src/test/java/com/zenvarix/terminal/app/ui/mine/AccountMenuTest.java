/*
 * Exercises the mine tab's account features under Robolectric, with each test logging in through
 * MainScreenSteps.main. The features are the header and settings with cache clearing, user info
 * and phone rebinding, logout, the relogin event, and the help and agreement pages. Taps go
 * through labelled and performClick followed by idle. Screens started from an activity are taken
 * with next, or inspected through the shadow's started intents. mine returns the view of the main
 * screen's UserCenterFragment tab, where most tests start.
 */
package com.zenvarix.terminal.app.ui.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.base.FragmentParentActivity;
import com.biz.base.ReloginEvent;
import com.biz.util.IntentBuilder;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.MainActivity;
import com.zenvarix.terminal.app.MainScreenSteps;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.help.H5ExplainFragment;
import com.zenvarix.terminal.app.ui.login.LoginActivity;
import com.zenvarix.terminal.app.ui.mine.phone.ChangeBindPhoneFragment;
import com.zenvarix.terminal.app.ui.mine.setting.SettingFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.zenvarix.terminal.app.AppRule.fragment;
import static com.zenvarix.terminal.app.AppRule.idle;
import static com.zenvarix.terminal.app.AppRule.next;
import static com.zenvarix.terminal.app.AppRule.texts;
import static com.zenvarix.terminal.app.MainScreenSteps.main;
import static com.zenvarix.terminal.app.MainScreenSteps.tab;
import static com.zenvarix.terminal.app.ui.Screens.labelled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountMenuTest {
    @Rule
    public AppRule app = new AppRule();

    private static View mine(MainActivity main) {
        return tab(main, UserCenterFragment.class).getView();
    }

    @Test
    public void theHeaderShowsTheUserAndOpensSettingsWhereTheCacheIsCleared() throws Exception {
        MainActivity main = main("13800000001", "pass8000");
        View mine = mine(main);
        assertEquals("13800000001", ((TextView) mine.findViewById(R.id.tv_tel)).getText().toString());
        // A 3 × 1024 = 3072 byte file in the cache dir makes the settings size read 3.0K.
        File cached = new File(main.getCacheDir(), "img.cache");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3 * 1024]);
        }
        labelled(mine.findViewById(R.id.icon_setting)).performClick();
        idle();
        FragmentParentActivity settings = next(main);
        assertTrue(fragment(settings) instanceof SettingFragment);
        TextView size = settings.findViewById(R.id.tv_cache);
        assertEquals("3.0K", size.getText().toString());
        labelled(settings.findViewById(R.id.ll_clear_cache)).performClick();
        idle();
        // Clearing is confirmed through the AlertDialog's positive button. Afterwards the size
        // reads 0K and the file is gone.
        labelled(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        idle();
        assertEquals("0K", size.getText().toString());
        assertFalse(cached.exists());
    }

    @Test
    public void userInfoLeadsToBindingANewPhone() {
        MainActivity main = main("13800000001", "pass8000");
        labelled(mine(main).findViewById(R.id.avatar)).performClick();
        idle();
        FragmentParentActivity info = next(main);
        assertTrue(texts(info.findViewById(R.id.tv_dealer_name)).contains("八千号便利店"));
        // layout2 on the user info screen opens the phone rebinding screen.
        labelled(info.findViewById(R.id.layout2)).performClick();
        idle();
        FragmentParentActivity bind = next(info);
        assertTrue(fragment(bind) instanceof ChangeBindPhoneFragment);
        ((EditText) bind.findViewById(R.id.username)).setText("13800000007");
        // The code is asked for the new phone before it is entered.
        labelled(bind.findViewById(R.id.btn_code)).performClick();
        idle();
        ((EditText) bind.findViewById(R.id.password)).setText("654321");
        idle();
        labelled(bind.findViewById(R.id.btn_ok)).performClick();
        idle();
        // A wrong code shows a toast and keeps the screen open. The right code then binds the new
        // phone.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(bind.isFinishing());
        ((EditText) bind.findViewById(R.id.password)).setText("123456");
        idle();
        // The clock moves a second on so that the second tap on btn_ok counts.
        app.clock.advanceTimeBy(1, java.util.concurrent.TimeUnit.SECONDS);
        labelled(bind.findViewById(R.id.btn_ok)).performClick();
        idle();
        assertTrue(bind.isFinishing());
        // The stored user info takes the new phone, which then logs in with the unchanged
        // password.
        assertEquals("13800000007", UserModel.getInstance().getUserInfo().phone);
        assertTrue("the new phone logs in", MainScreenSteps.logsIn("13800000007", "pass8000"));
    }

    @Test
    public void logoutClearsTheUserAndReturnsToLogin() {
        MainActivity main = main("13800000001", "pass8000");
        labelled(mine(main).findViewById(R.id.tv_logout)).performClick();
        idle();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Logout starts LoginActivity with FLAG_ACTIVITY_CLEAR_TASK, so the main screen does not
        // stay beneath it.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(UserModel.getInstance().isLogin());
        // autoLogin must fail after logout. A result mapped through isOk and an error mapped to
        // false both give false, so either form of failure passes.
        assertFalse("the token is spent", UserModel.autoLogin().map(r -> r.isOk()).onErrorReturn(e -> false).toBlocking().first());
    }

    @Test
    public void reloginFromAnywhereOpensTheLoginScreenOnceAndClosesTheMainScreen() {
        MainActivity main = main("13800000001", "pass8000");
        // ReloginEvent is posted on the default EventBus, as any screen could post it.
        EventBus.getDefault().post(new ReloginEvent());
        idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The second read returning null shows that the login screen was started only once.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(main.isFinishing());
    }

    @Test
    public void helpAndTheLoginAgreementOpenTheExplainPage() {
        MainActivity main = main("13800000001", "pass8000");
        // mine menu ZD_BZ
        IntentBuilder.Builder().putExtra("KEY_ID", 0).startParentActivity(main, H5ExplainFragment.class);
        FragmentParentActivity help = next(main);
        assertTrue(fragment(help) instanceof H5ExplainFragment);
        WebView page = (WebView) fragment(help).getView();
        // KEY_ID 0 makes the explain screen load the help asset into its WebView.
        assertEquals("file:///android_asset/help.html", shadowOf(page).getLastLoadedUrl());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        labelled(login.findViewById(R.id.tvAgreement)).performClick();
        idle();
        // peekNextStartedActivity leaves the intent in place, so next can still build the
        // agreement screen from it after the fragment class has been checked.
        assertEquals(H5ExplainFragment.class, shadowOf(login).peekNextStartedActivity().getSerializableExtra("KEY_FRAGMENT"));
        FragmentParentActivity agreement = next(login);
        page = (WebView) fragment(agreement).getView();
        // The agreement is loaded as data with a base URL rather than from a file, and the toolbar
        // carries its title.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("请仔细阅读本协议"));
        assertEquals("用户服务协议", agreement.mToolbar.getTitle().toString());
    }
}
