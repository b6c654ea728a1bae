/*
 * Wraps the views shared by the password and SMS login screens: account and secret fields, the
 * agreement checkbox, the login and send-code buttons, a clear icon, and a countdown on the code
 * button. The constructor finds every view and subscribes the two watchers that gate the login
 * button and toggle the clear icon. The other listeners are attached only when a fragment calls
 * their setters, so each screen picks the ones it needs. Fragments pass click handlers in as
 * Action1 callbacks and read the field text through getUsername and getPwd.
 */
package com.zenvarix.terminal.app.ui.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.widget.CustomCountDownTimer;

import rx.Observable;
import rx.functions.Action1;

public class LoginViewHolder extends BaseViewHolder {
    CheckBox tvAgreement1;
    EditText editUsername;
    EditText editPassword;
    TextView btnLogin;
    TextView verificationCode;
    ImageView del;
    /**
     * Created with the code button as its target, 60000L and 1000L, and exposed to fragments
     * through getDownTimer.
     */
    private final CustomCountDownTimer mDownTimer;


    public LoginViewHolder(View itemView) {
        super(itemView);
        tvAgreement1 = itemView.findViewById(R.id.tvAgreement1);
        editUsername = itemView.findViewById(R.id.editUsername);
        editPassword = itemView.findViewById(R.id.editPassword);
        btnLogin = itemView.findViewById(R.id.btnLogin);
        verificationCode = itemView.findViewById(R.id.verificationCode);
        del = itemView.findViewById(R.id.del);
        mDownTimer = new CustomCountDownTimer(getActivity(), verificationCode, R.string.text_send_code, R.string.btn_resend_count, 60000L, 1000L);
        setEditUsernameChangeListener();
        setDelUsernameChangeListener();
    }

    public void setEditUsernameChangeListener() {
        // combineLatest emits only after all three sources have emitted at least once. The lambda
        // ignores the emitted values and reads both fields and the checkbox again, so login is
        // enabled only when both texts are non-empty and the agreement is checked.
        Observable.combineLatest(RxUtil.textChanges(editUsername), RxUtil.textChanges(editPassword), RxUtil.checkBoxCheckedChanges(tvAgreement1),
                (username, pwd, checked) -> !TextUtils.isEmpty(getUsername()) && !TextUtils.isEmpty(getPwd()) && tvAgreement1.isChecked())
                .subscribe(b -> {
                    btnLogin.setEnabled(b);
                });
    }

    public void setDelUsernameChangeListener() {
        // Shows the clear icon as soon as the username has one character, and hides it with GONE
        // when the field is empty.
        RxUtil.textChanges(editUsername).subscribe(v -> {
            if (!TextUtils.isEmpty(v)) {
                del.setVisibility(View.VISIBLE);
            } else {
                del.setVisibility(View.GONE);
            }
        });
    }

    public void setForgetPwdListener() {
        RxUtil.click(itemView.findViewById(R.id.tvForgotPassword)).subscribe(s -> {
            IntentBuilder.Builder().startParentActivity(getActivity(), ForgetPasswordFragment.class);
        });
    }

    public void setCodeListener(Action1<Object> code) {
        RxUtil.click(verificationCode).subscribe(s -> {
            // Each click is forwarded as a new Object, and any validation is left to the callback.
            Observable.just(new Object()).subscribe(code);
        });
    }

    /**
     * The fragment starts this timer once the code request succeeds; the holder never starts it
     * itself.
     */
    public CustomCountDownTimer getDownTimer() {
        return mDownTimer;
    }

    public String getUsername() {
        return editUsername.getText().toString();
    }

    public String getPwd() {
        return editPassword.getText().toString();
    }

    public void setLoginListener(Action1<Object> login) {
        RxUtil.click(btnLogin).subscribe(login);
    }

    //删除editUsername的文本
    public void setDelListener() {
        RxUtil.click(del).subscribe(v -> editUsername.setText(""));
    }

}
