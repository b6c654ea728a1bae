/*
 * Builds the prize-card requests of the award center, one static method per endpoint. Each returns
 * an rx Observable of a ResponseJson whose payload type is fixed by a TypeToken, so the reply
 * parses into that entity. Every method starts a Request builder, picks POST, sets a path under
 * yh-scaner-api/prizeCard, adds its fields and ends with requestPI; no state is kept between
 * calls. Many methods read the logged-in user from UserModel while building, for userId
 * (smpAccount), terminalCode (smpCode) or companyCode, so user info must be loaded first or the
 * field read fails.
 */
package com.zenvarix.terminal.app.ui.awrardcenter.model;

import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.biz.util.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.awrardcenter.awardverify.entity.AwardVerifyInfos;
import com.zenvarix.terminal.app.ui.awrardcenter.awardverify.entity.VerifyInfoEntity;
import com.zenvarix.terminal.app.ui.awrardcenter.entity.AwardInfos;
import com.zenvarix.terminal.app.ui.awrardcenter.entity.AwardStatisticEntity;
import com.zenvarix.terminal.app.ui.awrardcenter.entity.QueryParamEntity;

import java.util.List;

import rx.Observable;

public class AwardModel {

    /**
     * Counts prizes for one verification status; the account goes in as userId and the status as
     * the only body field.
     */
    public static Observable<ResponseJson<AwardStatisticEntity>> getPrizeCount(String checkStatus) {
        return Request.<ResponseJson<AwardStatisticEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-scaner-api/prizeCard/getPrizeCount")
                .addBody("checkStatus", checkStatus) //核销状态
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .setToJsonType(new TypeToken<ResponseJson<AwardStatisticEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Pages prize cards for a terminal code given by the caller, sent as smpCode. It shares its
     * endpoint with findTerminalAward but sends no checkStatus and no rows, so the page size is
     * whatever the server uses by default.
     */
    public static Observable<ResponseJson<AwardInfos>> findAwardRecord(String terminalCode, String cardType, String month, String produceName, String boxCode, int page) {
        return Request
                .<ResponseJson<AwardInfos>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-scaner-api/prizeCard/findNewPrizeCardPage")
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addBody("smpCode", terminalCode)
                .addBody("cardType", cardType)
                .addBody("queryMonth", month)
                .addBody("productName", produceName)
                .addBody("boxCode", boxCode)
                .addBody("page", page)
                .setToJsonType(new TypeToken<ResponseJson<AwardInfos>>() {
                }.getType())
                .requestPI();
    }

    /**
     * 根据类型获取奖品查询参数
     */
    public static Observable<ResponseJson<QueryParamEntity>> getPrizeQueryParam(String code) {
        // The type code goes through addPublicPara rather than addBody, unlike the other requests
        // here, so it is not added as a body field.
        return Request.<ResponseJson<QueryParamEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-scaner-api/prizeCard/getPrizeQueryParam")
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addPublicPara("type", code)
                .setToJsonType(new TypeToken<ResponseJson<QueryParamEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Confirms one verification order by its id; the reply payload is a plain String.
     */
    public static Observable<ResponseJson<String>> confirmAwardRedeem(long id) {
        return Request.<ResponseJson<String>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-scaner-api/prizeCard/confirmCardWriteOff")
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addBody("id", id)
                .setToJsonType(new TypeToken<ResponseJson<String>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Deletes one verification order by its id; built the same way as confirmAwardRedeem, only the
     * path differs.
     */
    public static Observable<ResponseJson<String>> deleteAwardVerifyOrder(long id) {
        return Request.<ResponseJson<String>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-scaner-api/prizeCard/deleteCardWriteOff")
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addBody("id", id)
                .setToJsonType(new TypeToken<ResponseJson<String>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Pages the current user's own cards: terminalCode comes from the stored smpCode rather than
     * an argument, checkStatus is added, and rows is fixed at 10, so page 3 asks for cards 21 to
     * 30.
     */
    public static Observable<ResponseJson<AwardInfos>> findTerminalAward(String cardType, String month,
                                                                         String checkStatus, String productName, String boxCode, int page) {
        return Request
                .<ResponseJson<AwardInfos>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-scaner-api/prizeCard/findNewPrizeCardPage")
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addBody("terminalCode", UserModel.getInstance().getUserInfo().smpCode)
                .addBody("cardType", cardType)
                .addBody("queryMonth", month)
                .addBody("checkStatus", checkStatus)
                .addBody("productName", productName)
                .addBody("boxCode", boxCode)
                .addBody("page", page)
                .addBody("rows", 10)
                .setToJsonType(new TypeToken<ResponseJson<AwardInfos>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Unlike most requests in this class, this one sets no userId. A page asks for 10 of the
     * order's cards, as the card list pages; null sends neither, for all the cards.
     */
    public static Observable<ResponseJson<VerifyInfoEntity>> getVerifyOrderDetail(long id, Integer page) {
        return Request
                .<ResponseJson<VerifyInfoEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-scaner-api/prizeCard/getCardWriteOffDetails")
                .addBody("id", id)
                .addBody("page", page)
                .addBody("rows", page == null ? null : 10)
                .setToJsonType(new TypeToken<ResponseJson<VerifyInfoEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Sends only the stored terminal code, with no userId and no status filter, unlike
     * getPrizeCount.
     */
    public static Observable<ResponseJson<AwardStatisticEntity>> getPrizeCountNew() {
        return Request
                .<ResponseJson<AwardStatisticEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-scaner-api/prizeCard/getPrizeCountNew")
                .addBody("terminalCode", UserModel.getInstance().getUserInfo().smpCode)
                .setToJsonType(new TypeToken<ResponseJson<AwardStatisticEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Pages verification orders with current and size (fixed at 10) instead of page and rows. A
     * null status is handed to addBody as it is, along with the user's terminal and company codes.
     */
    public static Observable<ResponseJson<AwardVerifyInfos>> findAwardVerifyOrder(int page, Integer status) {
        return Request
                .<ResponseJson<AwardVerifyInfos>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-scaner-api/prizeCard/getWriteOffPage")
                .addBody("writeOffStatus", status) //核销状态
                .addBody("current", page) //当前页
                .addBody("size", 10) //条数
                .addBody("terminalCode", UserModel.getInstance().getUserInfo().smpCode)
                .addBody("companyCode", UserModel.getInstance().getUserInfo().companyCode)
                .setToJsonType(new TypeToken<ResponseJson<AwardVerifyInfos>>() {
                }.getType())
                .requestPI();
    }

    /**
     * The raw list is serialized whole by GsonUtil and passed as the single body argument, so the
     * JSON array itself forms the request body instead of named fields.
     */
    public static Observable<ResponseJson<String>> createVerifyOrder(List awards) {
        return Request.<ResponseJson<String>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-scaner-api/prizeCard/saveWriteOff")
                .addBody(GsonUtil.toJson(awards))
                .setToJsonType(new TypeToken<ResponseJson<String>>() {
                }.getType())
                .requestPI();
    }
}
