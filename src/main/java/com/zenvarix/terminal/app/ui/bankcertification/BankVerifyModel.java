/*
 * Builds the network requests for terminal bank access certification as static factory methods
 * that return Observables. Each method sets POST, an endpoint path and body fields taken from its
 * arguments. It then supplies a Gson TypeToken, so the reply is parsed into a ResponseJson of the
 * matching entity type, and requestPI produces the Observable. The class holds no state; the view
 * models pass these Observables to submitRequest and read isOk and data from the result.
 */
package com.zenvarix.terminal.app.ui.bankcertification;

import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.biz.util.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.ui.bankcertification.entity.AreaEntity;
import com.zenvarix.terminal.app.ui.bankcertification.entity.BankAccessInfoEntity;
import com.zenvarix.terminal.app.ui.bankcertification.entity.BankEntity;
import com.zenvarix.terminal.app.ui.bankcertification.entity.BankSignEntity;
import com.zenvarix.terminal.app.ui.bankcertification.entity.CostDetailEntity;
import com.zenvarix.terminal.app.ui.bankcertification.entity.PhotoInfoEntity;
import com.zenvarix.terminal.app.ui.bankcertification.entity.PublicAccountEntity;

import java.util.List;
import java.util.Map;

import rx.Observable;

public class BankVerifyModel {

    /**
     * Sends serialNum as the only body field and expects one BankAccessInfoEntity back.
     */
    public static Observable<ResponseJson<BankAccessInfoEntity>> getTerminalAccessInfo(String serialNum){
        return Request.<ResponseJson<BankAccessInfoEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("payment-center-api/smpUnionpayApi/signIn/getTerminalAccessInfo")
                .addBody("serialNum", serialNum)
                .setToJsonType(new TypeToken<ResponseJson<BankAccessInfoEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Both cityId and subBranchName go into the body, and the reply is a single BankEntity rather
     * than a list.
     */
    public static Observable<ResponseJson<BankEntity>> getSubBranch(String cityId, String subBranchName){
        return Request.<ResponseJson<BankEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("payment-center-api/smpUnionpayApi/signIn/getSubBranch")
                .addBody("cityId", cityId)
                .addBody("subBranchName", subBranchName)
                .setToJsonType(new TypeToken<ResponseJson<BankEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * transAmt is sent as the String it is given; the request does no numeric formatting of its
     * own.
     */
    public static Observable<ResponseJson<PublicAccountEntity>> publicAccountAuth(String transAmt, String umsRegId, String companyAccount){
        return Request.<ResponseJson<PublicAccountEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("payment-center-api/smpUnionpayApi/signIn/accountAuth")
                .addBody("transAmt", transAmt)
                .addBody("umsRegId", umsRegId)
                .addBody("companyAccount", companyAccount)
                .setToJsonType(new TypeToken<ResponseJson<PublicAccountEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Sends the same body as publicAccountAuth minus transAmt, to the verify endpoint, and expects
     * the same entity type back.
     */
    public static Observable<ResponseJson<PublicAccountEntity>> publicAccountVerify(String umsRegId, String companyAccount){
        return Request.<ResponseJson<PublicAccountEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("payment-center-api/smpUnionpayApi/signIn/accountVerify")
                .addBody("umsRegId", umsRegId)
                .addBody("companyAccount", companyAccount)
                .setToJsonType(new TypeToken<ResponseJson<PublicAccountEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * The reply's data is a bare String, with no entity type around it.
     */
    public static Observable<ResponseJson<String>> getH5Url(String umsRegId){
        return Request.<ResponseJson<String>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("payment-center-api/smpUnionpayApi/signIn/getH5Url")
                .addBody("umsRegId", umsRegId)
                .setToJsonType(new TypeToken<ResponseJson<String>>() {
                }.getType())
                .requestPI();
    }

    /**
     * level is added as an int body field, unlike the String fields in the other methods.
     */
    public static Observable<ResponseJson<List<AreaEntity>>> getAreaList(int level, String parentCode){
        return Request.<ResponseJson<List<AreaEntity>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("payment-center-api/smpUnionpayApi/signIn/getAreaList")
                .addBody("level", level)
                .addBody("parentCode", parentCode)
                .setToJsonType(new TypeToken<ResponseJson<List<AreaEntity>>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Unlike the other methods, this one adds no named fields one by one; it passes the whole map,
     * serialized by GsonUtil.toJson, as a single body argument.
     */
    public static Observable<ResponseJson<BankSignEntity>> saveTerminalAccessInfo(Map<String, Object> map){
        return Request.<ResponseJson<BankSignEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("payment-center-api/smpUnionpayApi/signIn/saveTerminalAccessInfo")
                .addBody(GsonUtil.toJson(map))
                .setToJsonType(new TypeToken<ResponseJson<BankSignEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Expects a list of PhotoInfoEntity for the given serialNum.
     */
    public static Observable<ResponseJson<List<PhotoInfoEntity>>> getTerminalAccessPhoto(String serialNum){
        return Request.<ResponseJson<List<PhotoInfoEntity>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("payment-center-api/smpUnionpayApi/signIn/getTerminalAccessPic")
                .addBody("serialNum", serialNum)
                .setToJsonType(new TypeToken<ResponseJson<List<PhotoInfoEntity>>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Uses a different path prefix from the other endpoints in this class, and channel is the only
     * body field.
     */
    public static Observable<ResponseJson<List<CostDetailEntity>>> getSignCostDetail(String channel){
        return Request.<ResponseJson<List<CostDetailEntity>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("payment-center-api/api/payment/signsuccess/getSignCostDetail")
                .addBody("channel", channel)
                .setToJsonType(new TypeToken<ResponseJson<List<CostDetailEntity>>>() {
                }.getType())
                .requestPI();
    }
}
