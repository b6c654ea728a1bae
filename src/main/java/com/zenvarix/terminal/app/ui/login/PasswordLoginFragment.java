/*
 * Password login screen, one of two fragments that the host switches between with btnLoginChange.
 * It builds a LoginViewHolder over its layout and wires the forgot-password, clear and login
 * clicks. It fills the username and password fields when LoginViewModel posts a stored entry that
 * has a password. Login checks that both fields are non-empty, then sends the username and
 * password with an empty phone and code.
 */
package com.zenvarix.terminal.app.ui.login;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.base.BaseLazyFragment;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.base.BaseLiveLazyFragment;
import com.zenvarix.terminal.app.ui.help.H5ExplainFragment;
import com.zenvarix.terminal.app.util.VerifyChar;

public class PasswordLoginFragment extends BaseLiveLazyFragment<LoginViewModel> {
    /**
     * Created in onViewCreated; login reads the fields through it, so it must exist before any
     * click arrives.
     */
    LoginViewHolder mLoginViewHolder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(LoginViewModel.class, false, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_password_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLoginViewHolder = new LoginViewHolder(view);
        mLoginViewHolder.setForgetPwdListener();
        mLoginViewHolder.setLoginListener(this::login);
        mLoginViewHolder.setDelListener();

        RxUtil.click(findViewById(R.id.btnLoginChange)).subscribe(s -> {
            // Both login fragments are looked up with their class name as the tag, so the host
            // must add them under those tags. The switch hides this fragment, shows the other one
            // and runs its lazyLoad.
            Fragment from = getActivity().getSupportFragmentManager().findFragmentByTag(getClass().getName());
            Fragment to = getActivity().getSupportFragmentManager().findFragmentByTag(ShortcutLoginFragment.class.getName());
            getActivity().getSupportFragmentManager().beginTransaction().hide(from).show(to).commitAllowingStateLoss();
            if (to instanceof BaseLazyFragment) {
                ((BaseLazyFragment) to).lazyLoad();
            }
        });
        bindUi(RxUtil.click(findViewById(R.id.tvAgreement)), v -> {
            IntentBuilder.Builder()
                    .putExtra("KEY_ID", 1)
                    .startParentActivity(getActivity(), H5ExplainFragment.class);
        });
        // usernameLiveData and passwordLiveData are posted only for stored entries that include a
        // password; see requestLoginUser.
        mViewModel.usernameLiveData.observe(this, s -> {
            mLoginViewHolder.editUsername.setText(s);
        });
        mViewModel.passwordLiveData.observe(this, s -> {
            mLoginViewHolder.editPassword.setText(s);
        });
    }

    private void login(Object o) {
        // Checks the account first, then the password, each against its own required message, and
        // isValid decides whether the request goes out.
        VerifyChar verifyChar = VerifyChar.getInstance(getActivity()).with(mLoginViewHolder.getUsername()).required("请输入登录账号")
                .with(mLoginViewHolder.getPwd()).required("请输入登录密码");

        if (!verifyChar.isValid()) {
            return;
        }
        setProgressVisible(true, "登录中...");

        // Phone and code are sent as empty strings, so this shared login call carries only the
        // account and password.
        mViewModel.login(mLoginViewHolder.getUsername(), mLoginViewHolder.getPwd(),"","");

    }


    @Override
    public void lazyLoad() {

    }

}
