package com.zenvarix.terminal.app.ui.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.biz.util.IntentBuilder;
import com.zenvarix.terminal.app.MainActivity;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataActivity;

/**
 * Login screen. It holds PasswordLoginFragment and ShortcutLoginFragment, tagged with their class
 * names so that each can find the other and switch with hide/show; the password login shows first.
 * Both fragments share this activity's LoginViewModel, and a successful login opens MainActivity.
 */
public class LoginActivity extends BaseLiveDataActivity<LoginViewModel> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_layout);
        // Activity-scoped, so the fragments (initViewModel(..., false, false)) get this instance;
        // its errors are shown here, as the fragments do not observe them.
        initViewModel(LoginViewModel.class);

        FragmentManager manager = getSupportFragmentManager();
        if (manager.findFragmentByTag(PasswordLoginFragment.class.getName()) == null) {
            Fragment password = new PasswordLoginFragment();
            Fragment shortcut = new ShortcutLoginFragment();
            manager.beginTransaction()
                    .add(R.id.frame_holder, password, PasswordLoginFragment.class.getName())
                    .add(R.id.frame_holder, shortcut, ShortcutLoginFragment.class.getName())
                    .hide(shortcut)
                    .commit();
        }

        mViewModel.loginStatus.observe(this, ok -> {
            if (ok == null || !ok) {
                return;
            }
            setProgressVisible(false);
            IntentBuilder.Builder(getActivity(), MainActivity.class)
                    .startActivity()
                    .finish(getActivity());
        });

        // Fills the saved account (or phone) into the fragments.
        mViewModel.requestLoginUser();
        // A user saved from an earlier session logs in again with its token.
        if (UserModel.getInstance().isLogin()) {
            setProgressVisible(true, "登录中...");
            mViewModel.autoLogin();
        }
    }
}
