/*
 * Keeps the phone number and SMS code typed on the bind-phone screen, asks for a code for a valid
 * number, and submits the number and code to change the account's mobile. The setter actions store
 * each value and then push a combined "both filled" flag into a subject that getDataValid exposes.
 * Request outcomes reach the caller through the passed actions, and failures also go to the
 * inherited error stream.
 */
package com.zenvarix.terminal.app.ui.mine.phone;

import android.text.TextUtils;

import com.biz.base.BaseViewModel;
import com.biz.base.RestErrorInfo;
import com.biz.http.HttpErrorException;
import com.biz.util.ValidUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.SmsModel;
import com.zenvarix.terminal.app.model.UserModel;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

public class BindPhoneViewModel extends BaseViewModel {
    private String phone;
    private String code;
    /**
     * A BehaviorSubject replays the latest flag to each new subscriber, but it emits nothing until
     * setPhone or setCode has run once.
     */
    private BehaviorSubject<Boolean> dataValid = BehaviorSubject.create();

    public BindPhoneViewModel(Object lifeCycleProvider) {
        super(lifeCycleProvider);
    }

    public void sendCode(Action1<Boolean> onNext) {
        if (phone != null) {
            phone = phone.trim();
        }
        // An invalid number is reported through error and returns before any request is made, so
        // onNext is not called.
        if (!ValidUtil.phoneNumberValid(phone)) {
            error.onNext(new RestErrorInfo(getString(R.string.text_error_register_phone_not_valid)));
            return;
        }

        submitRequest(SmsModel.bindPhoneSendSms(phone), r -> {
            if (r.isOk()) {
                // Calls onNext synchronously, once, with true. Error responses skip it.
                Observable.just(true).subscribe(onNext);
            } else {
                error.onNext(new RestErrorInfo(r.msg));
            }

        }, throwable -> {
            error.onNext(getError(throwable));
        }, () -> {

        });
    }

    //修改绑定手机式验证成功
    public void changeMobile(Action1 onNext, Action1 action1) {
        if (phone != null) {
            phone = phone.trim();
        }
        if (code != null) {
            code = code.trim();
        }
        // Unlike sendCode, the phone format is not checked here. Both values are only trimmed.
        submitRequest(UserModel.changeMobile(phone,code), r -> {
            if (r.isOk()) {
                Observable.just("").subscribe(onNext);
            } else {
                // A non-OK response is thrown as an HttpErrorException instead of being sent to
                // error directly.
                throw new HttpErrorException(r);
            }

        }, throwable -> {
            error.onNext(getError(throwable));
            // On failure the throwable goes both to the error stream and to action1, so the caller
            // can reset its own UI state.
            Observable.just(throwable).subscribe(action1);
        }, () -> {

        });
    }

    public Action1<String> setPhone() {
        return phone -> {
            this.phone = phone;
            setDataValid();
        };
    }

    public Action1<String> setCode() {
        return code -> {
            this.code = code;
            setDataValid();
        };
    }

    public void setDataValid() {
        // Both values must be non-empty. For example, a number with an empty code gives false.
        boolean isV = !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code);

        dataValid.onNext(isV);
    }

    public Observable<Boolean> getDataValid() {
        return dataValid;
    }

    public String getPhone() {
        return this.phone;
    }
}
