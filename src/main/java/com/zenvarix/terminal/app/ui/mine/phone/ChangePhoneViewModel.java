/*
 * Drives the change-phone screens: it validates the typed phone number and SMS code, and sends
 * change-phone, position and activity requests. Text-change bindings from setPhone() and setCode()
 * store the latest values and recompute two BehaviorSubject streams. getIsPhone() reports whether
 * the number matches RegexUtils.checkMobile, and getDataValid() reports whether the whole form can
 * be submitted. enabled() turns those booleans into a view's enabled state and background. Each
 * request method goes through submitRequest. An ok response goes to the caller's callback, and
 * anything else goes to sendError.
 */
package com.zenvarix.terminal.app.ui.mine.phone;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;
import android.view.View;

import com.biz.base.RestErrorInfo;
import com.biz.util.ValidUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.SmsModel;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.TerminalProcessOptRecodeEntity;
import com.zenvarix.terminal.app.model.entity.TerminalSalesmanRespEntity;
import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;
import com.zenvarix.terminal.app.ui.mine.activityCenter.ActivityModel;
import com.zenvarix.terminal.app.ui.mine.phone.entity.EditPhoneEntity;
import com.zenvarix.terminal.app.util.RegexUtils;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

public class ChangePhoneViewModel extends BaseLiveViewModel {
    /**
     * Holds the last computed form validity. BehaviorSubject replays it to any later subscriber,
     * so a button bound late still gets the current state.
     */
    private BehaviorSubject<Boolean> dataValid = BehaviorSubject.create();
    public MutableLiveData<String> formNo = new MutableLiveData<>();

    /**
     * Emits only after a non-empty phone has been checked. It keeps its last value while the field
     * is empty.
     */
    private BehaviorSubject<Boolean> isPhone = BehaviorSubject.create();

    private String phone;
    private String verifyCode;

    public MutableLiveData<Boolean> signCodeStatus = new MutableLiveData<>();

    /**
     * The callback receives true only after the server accepts the send. Local validation failures
     * and server failures go to sendError and never reach onNext.
     */
    public void sendCode(Action1<Boolean> onNext) {
        // Trimming writes back into the shared field, so getPhone() and later validation see the
        // trimmed value from this point on.
        if (phone != null) {
            phone = phone.trim();
        }
        // ValidUtil.phoneNumberValid gates sending. The form validity below uses
        // RegexUtils.checkMobile instead.
        if (!ValidUtil.phoneNumberValid(phone)) {
            sendError(new RestErrorInfo(getString(R.string.text_error_register_phone_not_valid)));
            return;
        }
        submitRequest(SmsModel.bindPhoneSendSms(phone), r -> {
            if (r.isOk()) {
                Observable.just(true).subscribe(onNext);
            } else {
                sendError(r.msg);
            }
        }, throwable -> {
            sendError(throwable.getMessage());
        });
    }

    /**
     * 获取验证码
     */
    public void getSignCode(String phone, String action) {
        // No error handler is passed here. Only an ok response posts true, through
        // LiveData.postValue, for observers of signCodeStatus.
        submitRequest(UserModel.getSignCode(phone, action), r -> {
            if (r.isOk()) {
                signCodeStatus.postValue(true);
            }else {
                sendError(r);
            }});
    }

    /**
     * The response data is handed to the callback unchanged. A failed response or exception goes
     * to sendError instead.
     */
    public void findActivityInfo(String formNo ,Action1<List<TerminalProcessOptRecodeEntity>> action1){
        submitRequest(ActivityModel.findActivityInfo(formNo), r -> {
            if (r.isOk()) {
                action1.call(r.data);
            } else {
                sendError(r);
            }
        }, throwable -> {
            sendError(throwable.getMessage());
        });
    }

    /**
     * 申请修改绑定手机号
     * @param phone 原手机号
     * @param newPhone 新手机号
     * @param code 短信验证码
     */
    public void applyChangePhone(String phone,String newPhone,String code,String name,String sign,String positionCode,Action1<Boolean> action1){
        // On success the callback receives true, emitted through Observable.just.
        submitRequest(UserModel.applyChangePhone(phone, newPhone, code, name, sign,positionCode), r -> {
            if (r.isOk()) {
                Observable.just(true).subscribe(action1);
            } else {
                sendError(r);
            }
        }, throwable -> {
            sendError(throwable.getMessage());
        });
    }

    public void findEditPhoneInfo(Action1<EditPhoneEntity> action1){
        submitRequest(UserModel.getChangePhoneInfo(), r -> {
            if (r.isOk()) {
                action1.call(r.data);
            } else {
                sendError(r);
            }
        }, throwable -> {
            sendError(throwable.getMessage());
        });
    }

    public void findPositionInfo(String acountId,Action1<List<TerminalSalesmanRespEntity>> action1){
        // Only the account id is sent; the first argument is passed as null.
        submitRequest(ActivityModel.findPositionInfo(null,acountId), r -> {
            if (r.isOk()) {
                Observable.just(r.data)
                        .subscribe(action1);
            } else {
                sendError(r);
            }
        }, throwable -> {
            sendError(throwable.getMessage());
        });
    }

    /**
     * Returns a setter meant to be subscribed to phone text changes. Each new value updates both
     * the phone-format stream and the form-validity stream.
     */
    public Action1<String> setPhone() {
        return s -> {
            this.phone = s;
            setIsPhone();
            setDataValid();
        };
    }

    /**
     * A code change cannot affect the phone-format result, so only validity is recomputed.
     */
    public Action1<String> setCode() {
        return s -> {
            this.verifyCode = s;
            setDataValid();
        };
    }

    public void setDataValid(){
        boolean isV = true;
        // An empty phone or code makes the form invalid before any format check. For example, a
        // well-formed phone with an empty code emits false.
        if(TextUtils.isEmpty(phone) || TextUtils.isEmpty(verifyCode)){
            isV = false;
        }

        // Validity also requires a phone that checkMobile accepts. So a non-empty code with a
        // malformed phone still emits false.
        if(isV && RegexUtils.checkMobile(phone)){
            isV = true;
        }else{
            isV = false;
        }
        dataValid.onNext(isV);
    }

    public Observable<Boolean> getDataValid() {
        return dataValid;
    }

    public void setIsPhone() {

        // A cleared field emits nothing. For example, after a valid number is erased, isPhone
        // keeps its earlier true while dataValid drops to false.
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        boolean isMobileNO = RegexUtils.checkMobile(phone);

        isPhone.onNext(isMobileNO);
    }

    public Observable<Boolean> getIsPhone() {
        return isPhone;
    }

    public String getPhone() {
        return phone;
    }
    /**
     * Returns a subscriber for the boolean streams that toggles the view's enabled flag and swaps
     * between the blue fill and gray backgrounds. A null view is ignored.
     */
    public Action1<? super Boolean> enabled(View v) {
        return (s) ->{
            if (v != null) {
                v.setEnabled(s);
                if (s) {
                    v.setBackground(v.getResources().getDrawable(R.drawable.shape_radius_4dp_blue_fill_background));
                }else {
                    v.setBackground(v.getResources().getDrawable(R.drawable.shape_radius_4dp_gray_bg_ce));
                }
            }
        };
    }

}
