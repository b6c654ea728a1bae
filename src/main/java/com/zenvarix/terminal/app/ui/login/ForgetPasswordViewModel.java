/*
 * Validates and sends the two password-recovery requests for ForgetPasswordFragment: one asks the
 * server to text a code to the phone, and the other checks the phone and code together. Callers
 * must call setPhone first, and also setCode before validation, because both requests read those
 * fields. Empty input is answered with a toast and no request is sent. A non-OK response becomes
 * an HttpErrorException, and errors reach the error stream after getError converts them.
 */
package com.zenvarix.terminal.app.ui.login;

import android.text.TextUtils;

import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.ResponseJson;
import com.biz.util.ToastUtils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.SmsModel;

import rx.Observable;
import rx.functions.Action1;

public class ForgetPasswordViewModel extends BaseViewModel {
    private static ForgetPasswordViewModel mViewModel;
    private String phone;

    public ForgetPasswordViewModel(Object activity) {
        super(activity);
    }

    private String code;

    public void setCode(String code) {
        this.code = code;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Passes the response's msg to onNext synchronously through Observable.just. An empty phone
     * shows the account hint and returns without calling onNext.
     */
    public void sendCode(Action1<String> onNext) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showLong(getActivity().getApplicationContext(), R.string.text_input_account);
            return;
        }
        Observable<ResponseJson<String>> observable = SmsModel.forgotPasswordSendSms(phone);
        submitRequest(observable, r -> {
                    if (r.isOk()) {
                        Observable.just(r.msg).subscribe(onNext);
                    } else {
                        // Throwing here means onNext never runs for a failed response.
                        throw new HttpErrorException(r);
                    }
                },
                error -> this.error.onNext(getError(error)), () -> {
                });

    }


    public void validateCode(Action1 action1) {
        // The phone is checked before the code, so when both are empty only the phone hint is
        // shown; either way no request is sent, so the progress the screen showed is hidden here.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showLong(getActivity().getApplicationContext(), R.string.text_hint_number);
            getActivity().setProgressVisible(false);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showLong(getActivity().getApplicationContext(), R.string.text_hint_code);
            getActivity().setProgressVisible(false);
            return;
        }
        // On an OK response the callback receives an empty string; ForgetPasswordFragment uses the
        // call only as a signal.
        Observable<ResponseJson<String>> observable = SmsModel.forgotPasswordSmsValidate(phone, code);
        submitRequest(observable, r -> {
                    if (r.isOk()) {
                        Observable.just("").subscribe(action1);
                    } else {
                        throw new HttpErrorException(r);
                    }
                },
                error -> this.error.onNext(getError(error)), () -> {
                });
    }
}
