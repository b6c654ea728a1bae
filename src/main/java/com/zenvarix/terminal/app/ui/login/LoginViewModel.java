/*
 * Sends the login-related requests through UserModel and reports their outcomes as LiveData that
 * the login fragments observe. A successful login or auto-login posts true to loginStatus, a sent
 * SMS code posts true to signCodeStatus, and failures go to sendError. Because true is the only
 * value these two ever receive, observers react to each post as an event. requestLoginUser splits
 * a stored login entry and routes it either to phoneLiveData or to the username and password
 * LiveData.
 */
package com.zenvarix.terminal.app.ui.login;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.biz.http.HttpErrorException;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.UpgradeInfo;
import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;

import rx.Observable;
import rx.functions.Action1;

public class LoginViewModel extends BaseLiveViewModel {

    public MutableLiveData<Boolean> loginStatus = new MutableLiveData<>();
    public MutableLiveData<Boolean> signCodeStatus = new MutableLiveData<>();

    public MutableLiveData<String> phoneLiveData = new MutableLiveData<>();
    public MutableLiveData<String> usernameLiveData = new MutableLiveData<>();
    public MutableLiveData<String> passwordLiveData = new MutableLiveData<>();


    /**
     * Both login modes go through here: PasswordLoginFragment passes an empty phone and code, and
     * ShortcutLoginFragment passes an empty username and password.
     */
    public void login(String username, String password, String phone, String code) {
        submitRequest(UserModel.login(username, password, phone, code), response -> {
            if (response.isOk()) {
                loginStatus.postValue(true);
            } else {
                sendError(response);
            }
        });
    }

    public void autoLogin() {
        submitRequest(UserModel.autoLogin(), response -> {
            if (response.isOk()) {
                loginStatus.postValue(true);
            } else {
                sendError(response);
            }
        });

    }

    public void getSignCode(String mobile, String action) {
        submitRequest(UserModel.getSignCode(mobile, action), response -> {
            if (response.isOk()) {
                signCodeStatus.postValue(true);
            } else {
                sendError(response);
            }
        });
    }

    /**
     * Unlike the other requests, a failed check throws HttpErrorException instead of calling
     * sendError. action1 receives the response data only on success.
     */
    public void checkUpgradeInfo(Action1<UpgradeInfo> action1) {
        submitRequest(UserModel.checkUpgrade(), upgradeInfoResponseJson -> {
            if (!upgradeInfoResponseJson.isOk()) {
                throw new HttpErrorException(upgradeInfoResponseJson);
            }
            Observable.just(upgradeInfoResponseJson.data).subscribe(action1);
        });
    }

    public void requestLoginUser() {
        submitRequest(UserModel.getLoginUser(), loginUserData -> {
            if (!TextUtils.isEmpty(loginUserData)) {
                // keep a trailing empty password so phone-only entries are recognised
                String[] parts = loginUserData.split(",", -1);
                // For example, "user1,secret" gives a username and password, while "12345678901,"
                // or "12345678901" gives an empty pwd, so that value is posted as a phone number.
                String username = parts[0];
                String pwd = parts.length > 1 ? parts[1] : "";
                if (TextUtils.isEmpty(pwd)) {
                    phoneLiveData.postValue(username);
                } else {
                    usernameLiveData.postValue(username);
                    passwordLiveData.postValue(pwd);
                }
            }
        }, throwable -> {

        });
    }
}
