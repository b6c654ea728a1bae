/*
 * Builds the SMS verification-code requests for forgot-password and for binding a new phone. Each
 * method sets up a POST through the Request builder with a url resource and form body fields. A
 * Gson TypeToken makes the reply parse into ResponseJson<String>. The method returns the
 * Observable from requestPI, and callers receive the result through it.
 */
package com.zenvarix.terminal.app.model;

import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.R;

import rx.Observable;

/**
 * 短信验证码相关接口
 */

public class SmsModel {

    /**
     * 忘记密码: 发送短信验证码
     *
     * @param mobile 手机号码
     * @return
     */
    public static Observable<ResponseJson<String>> forgotPasswordSendSms(String mobile) {
        // The anonymous TypeToken subclass keeps the full generic type ResponseJson<String> at
        // runtime, which a plain class literal would lose.
        return Request.<ResponseJson<String>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url(R.string.api_forgot_password_send_sms)
                .addBody("mobile", mobile)
                .setToJsonType(new TypeToken<ResponseJson<String>>() {
                }.getType())
                .requestPI();
    }

    /**
     * 忘记密码: 校验短信验证码
     *
     * @param mobile  手机号码
     * @param smsCode 短信验证码
     * @return
     */
    public static Observable<ResponseJson<String>> forgotPasswordSmsValidate(String mobile, String smsCode) {
        // Unlike the send call, this body carries smsCode alongside mobile.
        return Request.<ResponseJson<String>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url(R.string.api_forgot_password_sms_validate)
                .addBody("mobile", mobile)
                .addBody("smsCode", smsCode)
                .setToJsonType(new TypeToken<ResponseJson<String>>() {
                }.getType())
                .requestPI();
    }

    /**
     * 绑定(更换)手机号: 向新号码发送短信验证码
     *
     * @param mobile 手机号码
     * @return
     */
    public static Observable<ResponseJson<String>> bindPhoneSendSms(String mobile) {
        // Unlike the forgot-password calls, this one attaches the logged-in user's smpAccount as
        // userId. UserModel must therefore already hold user info, or reading smpAccount throws
        // before any request is built.
        return Request.<ResponseJson<String>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url(R.string.api_bind_phone_send_sms)
                .addBody("mobile", mobile)
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .setToJsonType(new TypeToken<ResponseJson<String>>() {
                }.getType())
                .requestPI();
    }
}
