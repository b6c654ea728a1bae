/*
 * SMS-code login screen, the counterpart of PasswordLoginFragment in the same switchable pair. The
 * phone goes in the username field of a shared LoginViewHolder and the code goes in its password
 * field. Tapping the code button validates the phone and asks LoginViewModel for a code. When
 * signCodeStatus reports success, the progress is hidden and the holder's countdown starts. Login
 * validates the phone and code, then sends them with an empty username and password.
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
import com.biz.util.ToastUtils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.base.BaseLiveLazyFragment;
import com.zenvarix.terminal.app.ui.help.H5ExplainFragment;
import com.zenvarix.terminal.app.util.VerifyChar;

public class ShortcutLoginFragment extends BaseLiveLazyFragment<LoginViewModel> {

    LoginViewHolder mLoginViewHolder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(LoginViewModel.class, false, false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_shortcut_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLoginViewHolder = new LoginViewHolder(view);
        mLoginViewHolder.setLoginListener(this::login);
        mLoginViewHolder.setDelListener();

        // The phone check runs before any request, so an invalid number leaves the progress hidden
        // and the timer idle.
        mLoginViewHolder.setCodeListener(o -> {
            VerifyChar verifyChar = VerifyChar.getInstance(getActivity()).with(mLoginViewHolder.getUsername()).phoneNumberValid("请输入11位手机号");
            if (!verifyChar.isValid()) {
                return;
            }
            setProgressVisible(true);
            mViewModel.getSignCode(mLoginViewHolder.getUsername(), "ACTION_LOGIN");
        });

        RxUtil.click(findViewById(R.id.btnLoginChange)).subscribe(s -> {
            Fragment from = getActivity().getSupportFragmentManager().findFragmentByTag(getClass().getName());
            Fragment to = getActivity().getSupportFragmentManager().findFragmentByTag(PasswordLoginFragment.class.getName());
            getActivity().getSupportFragmentManager().beginTransaction().hide(from).show(to).commitAllowingStateLoss();
            if (to instanceof BaseLazyFragment) {
                ((BaseLazyFragment) to).lazyLoad();
            }
        });
        // signCodeStatus only ever receives true, so each post means a code was sent. It hides the
        // progress shown before the request, and this is the only place the countdown starts.
        mViewModel.signCodeStatus.observe(this, b -> {
            setProgressVisible(false);
            ToastUtils.showLong(getContext(), "验证码发送成功");
            mLoginViewHolder.getDownTimer().start();
        });

        bindUi(RxUtil.click(findViewById(R.id.tvAgreement)), v -> {
            IntentBuilder.Builder()
                    .putExtra("KEY_ID", 1)
                    .startParentActivity(getActivity(), H5ExplainFragment.class);
        });
        // phoneLiveData is posted for stored entries without a password, which fills the phone
        // field.
        mViewModel.phoneLiveData.observe(this, s -> {
            mLoginViewHolder.editUsername.setText(s);
        });
    }

    private void login(Object o) {
        // The username field must pass the phone-number check, and the password field, which holds
        // the code, must be non-empty.
        VerifyChar verifyChar = VerifyChar.getInstance(getActivity()).with(mLoginViewHolder.getUsername()).phoneNumberValid("请输入11位手机号")
                .with(mLoginViewHolder.getPwd()).required("请输入验证码");
        if (!verifyChar.isValid()) {
            return;
        }
        setProgressVisible(true, "登录中...");
        // The username and password go as empty strings, and the phone and code come from the two
        // fields.
        mViewModel.login("", "", mLoginViewHolder.getUsername(), mLoginViewHolder.getPwd());
    }

    @Override
    public void lazyLoad() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Invokes onFinish on the holder's timer after the superclass teardown when the view is
        // destroyed.
        mLoginViewHolder.getDownTimer().onFinish();
    }
}
