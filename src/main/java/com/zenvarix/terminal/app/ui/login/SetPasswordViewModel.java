/*
 * Holds the two new-password entries for SetPasswordFragment and sends the reset request. Each
 * setter action stores its entry and recomputes a validity flag that is pushed through a
 * BehaviorSubject; the flag only checks that both entries are non-empty. Length and equality are
 * checked later in forgetPassword, which reports failures on the error stream and calls action1
 * with an empty string on an OK response.
 */
package com.zenvarix.terminal.app.ui.login;

import android.text.TextUtils;

import com.biz.base.BaseViewModel;
import com.biz.base.RestErrorInfo;
import com.biz.http.ResponseJson;
import com.biz.util.ValidUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

public class SetPasswordViewModel extends BaseViewModel {
    /**
     * A BehaviorSubject replays the latest flag to a new subscriber, so a button bound after
     * typing still receives the current state.
     */
    private BehaviorSubject<Boolean> dataValid = BehaviorSubject.create();
    private String pwd;
    private String pwdAgain;

    public SetPasswordViewModel(Object activity) {
        super(activity);
    }


    public void forgetPassword(String account, String code, Action1 action1) {

        // This check runs before the equality check, so a bad length is reported even when the two
        // entries differ.
        if (!ValidUtil.pwdValid(pwd)) {
            error.onNext(new RestErrorInfo(getString(R.string.error_pwd_length)));
            return;
        }
        if (!pwd.equals(pwdAgain)) {
            error.onNext(new RestErrorInfo(getString(R.string.text_compare_pwd)));
            return;
        }

        Observable<ResponseJson<Object>> observable = UserModel.forgetPassword(account, pwd, code);
        submitRequest(observable, r -> {
            if (r.isOk()) {
                Observable.just("").subscribe(action1);
            }
        }, throwable -> error.onNext(getError(throwable))
        , () -> {

                });
    }

    public Action1<String> setPwd() {
        return s -> {
            this.pwd = s;
            setDataValid();
        };
    }

    public Action1<String> setPwdAgain() {
        return s -> {
            this.pwdAgain = s;
            setDataValid();
        };
    }

    public void setDataValid() {
        boolean isV;
        // For example, "abc" and "" give false, while "abc" and "xyz" give true, because matching
        // is left to forgetPassword.
        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwdAgain)) {
            isV = false;
        } else {
            isV = true;
        }
        dataValid.onNext(isV);
    }

    public Observable<Boolean> getDataValid() {
        return dataValid;
    }
}
