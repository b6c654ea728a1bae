/*
 * Builds the network calls behind the distributor fund screens and returns each one as an rx
 * Observable of a typed ResponseJson. Each static method sets POST, the endpoint path and the body
 * fields on the Request builder, then gives a Gson TypeToken so the reply is parsed into the right
 * generic type. Four of the five methods read the logged-in user from UserModel for the userId
 * (and some body fields), so a user must be signed in before they are called. DistributorViewModel
 * hands these Observables to submitRequest.
 */
package com.zenvarix.terminal.app.ui.distributor;

import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.discount.entity.DiscountDetailEntity;
import com.zenvarix.terminal.app.ui.discount.entity.DiscountInfoEntity;
import com.zenvarix.terminal.app.ui.discount.entity.ReimburseRecordEntity;

import java.util.List;

import rx.Observable;

public class DistributorModel {


    //获取当前可兑换的金额
    public static Observable<ResponseJson<DiscountInfoEntity>> findRefundInfo(String rightType, int page) {
        // Pages by page number with a fixed size of 10 rows. smpCode goes in as a public
        // parameter, not in the body.
        return Request.<ResponseJson<DiscountInfoEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-scaner-api/rightsInfo/terminalScan/findDiscountInfo")
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addPublicPara("smpCode", UserModel.getInstance().getUserInfo().smpCode)
                .addBody("rightType", rightType)
                .addBody("page", page)
                .addBody("rows", 10)
                .setToJsonType(new TypeToken<ResponseJson<DiscountInfoEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Unlike findRefundInfo, this paginates on lastId rather than a page number. The month is sent
     * under the body key queryMoth, and the whole productTypes list goes as one productBigCode
     * field.
     */
    public static Observable<ResponseJson<DiscountDetailEntity>> findRefundDetail(String rightType, int searchType,
                                                                                 String searchVal, long lastId, String quryMonth, List<String> productTypes) {
        return Request.<ResponseJson<DiscountDetailEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-scaner-api/rightsInfo/terminalScan/findDetailAndDealerInfo")
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addPublicPara("smpCode", UserModel.getInstance().getUserInfo().smpCode)
                .addBody("rightType", rightType)
                .addBody("searchType", searchType)
                .addBody("searchVal", searchVal)
                .addBody("lastId", lastId)
                .addBody("queryMoth", quryMonth)
                .addBody("productBigCode", productTypes)
                .setToJsonType(new TypeToken<ResponseJson<DiscountDetailEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * The amount arrives already turned into a string by the caller. The user's phone from
     * UserModel goes in the body next to verifyCode. No smpCode public parameter is added here,
     * unlike the two find calls above.
     */
    public static Observable<ResponseJson> applyRefundReimburse(String verifyCode, String terminalCode, String dealerCode,
                                                                String amount, String rightsCompanyCode) {
        return Request.<ResponseJson>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/scanfund/apply")
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addBody("phone", UserModel.getInstance().getUserInfo().phone)
                .addBody("verifyCode", verifyCode)
                .addBody("terminalCode", terminalCode)
                .addBody("dealerCode", dealerCode)
                .addBody("amount", amount)
                .addBody("rightsCompanyCode", rightsCompanyCode)
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestPI();
    }

    //经销商权益-基金兑现查询列表
    public static Observable<ResponseJson<List<ReimburseRecordEntity>>> findReimburseRecordInfo(String terminalCode,
                                                                                                String applyStatus,
                                                                                                int lastId) {
        // The int parameter named lastId is sent as the string field page, with a fixed 10 rows.
        // DistributorReimburseRFragment relies on that size: a reply of exactly 10 rows keeps
        // load-more on.
        return Request.<ResponseJson<List<ReimburseRecordEntity>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/scanfund/fundUseList")
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addBody("terminalCode", terminalCode)
                .addBody("applyStatus", applyStatus)
                .addBody("page", "" + lastId)
                .addBody("rows", 10)
                .setToJsonType(new TypeToken<ResponseJson<List<ReimburseRecordEntity>>>() {
                }.getType())
                .requestPI();
    }

    /**
     * The only call here that sets no userId from UserModel. The record screen passes opType
     * RESURED to confirm a record and REBACK to refuse it.
     */
    public static Observable<ResponseJson> approveRefundReimburse(String formNo, String opType) {
        return Request.<ResponseJson>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/scanfund/approve")
                .addBody("formNo", formNo)
                .addBody("opType", opType)
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestPI();
    }


}
