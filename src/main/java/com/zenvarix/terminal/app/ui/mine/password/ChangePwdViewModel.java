/*
 * Holds the three password field values, publishes whether all of them are filled, and validates
 * and submits a password change. The fragment feeds the fields through the setter actions,
 * subscribes to getDataValid, and calls changePwd when the user confirms.
 */
package com.zenvarix.terminal.app.ui.mine.password;

import android.text.TextUtils;

import com.biz.base.BaseViewModel;
import com.biz.base.RestErrorInfo;
import com.biz.util.ValidUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

public class ChangePwdViewModel extends BaseViewModel {


    private String oldPassword;
    private String newPassword;
    private String newPasswordAgain;

    /**
     * Has no starting value and first emits when a field setter runs.
     */
    private final BehaviorSubject<Boolean> dataValid = BehaviorSubject.create();

    public ChangePwdViewModel(Object lifeCycle) {
        super(lifeCycle);
    }

    /**
     * Checks run in order, and the first failure posts its message to error and returns without a
     * request. A new password shorter than six characters, such as five, gives the length error.
     * One rejected by ValidUtil.pwdValid gives the invalid error, and a mismatched repeat gives
     * the compare error. onNext receives an empty string only when the server replies ok.
     */
    public void changePwd(Action1 onNext) {
        if (newPassword!= null && newPassword.length()  < 6){
            error.onNext(new RestErrorInfo(getString(R.string.error_pwd_length)));
            return;
        }
        if (!ValidUtil.pwdValid(newPassword)) {
            error.onNext(new RestErrorInfo(getString(R.string.error_invalid_password)));
            return;
        }

        if (!newPasswordAgain.equals(newPassword)){
            error.onNext(new RestErrorInfo(getString(R.string.text_compare_pwd)));
            return ;
        }
        submitRequest(UserModel.changePassword(oldPassword, newPassword), dataResponseJson -> {
            if (dataResponseJson.isOk()) {
                Observable.just("").subscribe(onNext);
            }else {
                error.onNext(new RestErrorInfo(dataResponseJson.msg));
            }
        },  throwable -> error.onNext(getError(throwable)));

    }

    public Action1<String> setOldPassword() {

        return oldPassword -> {
            this.oldPassword = oldPassword;
            setDataValid();
        };

    }
    public Action1<String> setNewPassword() {

        return  newPassword -> {
            this.newPassword = newPassword;
            setDataValid();
        };
    }


    public Action1<String> setNewPassWordAgain() {

        return  newPasswordAgain -> {
            this.newPasswordAgain = newPasswordAgain;
            setDataValid();
        };
    }

    /**
     * Only checks that each field is non-empty; length, format and match are left to changePwd.
     */
    public void setDataValid() {
        boolean isV = true;
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword) ||
                TextUtils.isEmpty(newPasswordAgain)){
            isV = false;
        }

        dataValid.onNext(isV);
    }

    public Observable<Boolean> getDataValid() {
        return dataValid;
    }

}
