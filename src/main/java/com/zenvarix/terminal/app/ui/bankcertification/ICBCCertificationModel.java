/*
 * Builds the network calls for bank real-name certification, each as a static method that returns
 * an rx Observable of ResponseJson. Every method sets up the shared Request builder with an HTTP
 * method, a relative URL under payment-center-api, optional parameters or body, and a Gson
 * TypeToken type that tells the parser which ResponseJson payload to produce, then ends with
 * requestPI. The class holds no state, so the calls can be made in any order.
 * ICBCCertificationViewModel passes them to submitRequest and checks isOk on each reply.
 */
package com.zenvarix.terminal.app.ui.bankcertification;

import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.ui.bankcertification.entity.AddressEntity;
import com.zenvarix.terminal.app.ui.bankcertification.entity.CertFailEntity;
import com.zenvarix.terminal.app.ui.bankcertification.entity.ICBCCertificationInfoEntity;
import com.zenvarix.terminal.app.ui.bankcertification.entity.PhotoAIEntity;

import java.util.List;

import okhttp3.RequestBody;

import rx.Observable;

public class ICBCCertificationModel {

    /**
     * 获取工行实名认证信息
     */
    public static Observable<ResponseJson<ICBCCertificationInfoEntity>> getIcbcpaySign() {
        // The anonymous TypeToken subclass keeps the full generic type at runtime, which a plain
        // class literal loses to erasure.
        return Request.<ResponseJson<ICBCCertificationInfoEntity>>builder()
                .restMethod(RestMethodEnum.GET)
                .url("payment-center-api/api/icbcpaySign/findIcbcpaySign")
                .setToJsonType(new TypeToken<ResponseJson<ICBCCertificationInfoEntity>>() {
                }.getType())
                .requestPI();
    }

    public static Observable<ResponseJson<List<AddressEntity>>> getIcbcpayArea(String id) {
        // Fetches the area list for the given id, which is passed with addPublicPara; the reply is
        // parsed as a list of AddressEntity.
        return Request.<ResponseJson<List<AddressEntity>>>builder()
                .restMethod(RestMethodEnum.GET)
                .addPublicPara("id", id)
                .url("payment-center-api/api/icbcpaySign/getIcbcpayArea")
                .setToJsonType(new TypeToken<ResponseJson<List<AddressEntity>>>() {
                }.getType())
                .requestPI();
    }

    /**
     * 保存工行实名认证信息
     */
    public static Observable<ResponseJson<String>> saveIcbcpaySign(String info) {
        // info is the caller's already serialised JSON text and becomes the whole POST body; the
        // view model passes GsonUtil.toJson of its entity.
        return Request.<ResponseJson<String>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("payment-center-api/api/icbcpaySign/saveIcbcpaySign")
                .addBody(info)
                .setToJsonType(new TypeToken<ResponseJson<String>>() {
                }.getType())
                .requestPI();
    }

    public static Observable<ResponseJson<PhotoAIEntity>> picUpload(String picType, RequestBody mRequestBody) {
        // picType goes in as a public parameter, while the prebuilt multipart body carries the
        // image file itself.
        return Request.<ResponseJson<PhotoAIEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("payment-center-api/api/icbcpaySign/picUpload")
                .addPublicPara("picType", picType)
                .setRequestBody(mRequestBody)
                .setToJsonType(new TypeToken<ResponseJson<PhotoAIEntity>>() {
                }.getType())
                .requestPI();
    }

    public static Observable<ResponseJson<List<CertFailEntity>>> getSignFailList() {
        // Uses the smpUnionpayApi/common path rather than icbcpaySign, and posts with no body.
        return Request.<ResponseJson<List<CertFailEntity>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("payment-center-api/smpUnionpayApi/common/getSignFailList")
                .setToJsonType(new TypeToken<ResponseJson<List<CertFailEntity>>>() {
                }.getType())
                .requestPI();
    }

    public static Observable<ResponseJson<String>> signFailRemove(String id, String type) {
        // id and type are sent as two separate body fields.
        return Request.<ResponseJson<String>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("payment-center-api/smpUnionpayApi/common/signFailRemove")
                .addBody("id", id)
                .addBody("type", type)
                .setToJsonType(new TypeToken<ResponseJson<String>>() {
                }.getType())
                .requestPI();
    }

    /**
     * 发送验证码
     */
    public static Observable<ResponseJson<String>> sendSignSmsCode() {
        return Request.<ResponseJson<String>>builder()
                .restMethod(RestMethodEnum.GET)
                .url("payment-center-api/api/icbcpaySign/sendSignSmsCode")
                .setToJsonType(new TypeToken<ResponseJson<String>>() {
                }.getType())
                .requestPI();
    }

    /**
     * 工行获取手机号
     */
    public static Observable<ResponseJson<String>> getTerminalPhone() {
        return Request.<ResponseJson<String>>builder()
                .restMethod(RestMethodEnum.GET)
                .url("payment-center-api/api/icbcpaySign/getTerminalPhone")
                .setToJsonType(new TypeToken<ResponseJson<String>>() {
                }.getType())
                .requestPI();
    }
}
