/*
 * Builds the three prize card HTTP requests as static factories that return RxJava Observables of
 * parsed ResponseJson wrappers. Each request uses POST and is tagged with the logged-in user's
 * smpAccount. Each passes Gson a TypeToken so the generic response type survives erasure and the
 * body is parsed into the right entity. AwardViewModel submits these Observables and unpacks their
 * results.
 */
package com.zenvarix.terminal.app.ui.awardcard.model;

import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.awardcard.entity.AwardInfos;
import com.zenvarix.terminal.app.ui.awardcard.entity.AwardStatisticEntity;
import com.zenvarix.terminal.app.ui.awardcard.entity.QueryParamEntity;

import rx.Observable;

public class AwardModel {

    //获取查询条件
    public static Observable<ResponseJson<QueryParamEntity>> getPrizeQueryParam(){
        // Reads the current user's info while the request is built, so user info must already be
        // loaded; a null from getUserInfo would throw here.
        return Request.<ResponseJson<QueryParamEntity>>builder()
              .restMethod(RestMethodEnum.REST_POST)
                .url("yh-scaner-api/prizeCard/getPrizeQueryParam")
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .setToJsonType(new TypeToken<ResponseJson<QueryParamEntity>>(){}.getType())
                .requestPI();
    };

    //根据终端代码等条件查询终端的奖品卡记录
    public static Observable<ResponseJson<AwardInfos>> findAwardRecord(String terminalCode, String cardType,String queryMonth,
                                                                       String checkStatus,String productName,
                                                                       String boxCode, int page){
        // The terminal code is sent under the body key smpCode. The other filters keep their own
        // names, and page is sent as a number.
        return Request.<ResponseJson<AwardInfos>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-scaner-api/prizeCard/getTerminalPrizeCards")
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addBody("smpCode",terminalCode)
                .addBody("cardType",cardType)
                .addBody("queryMonth",queryMonth)
                .addBody("checkStatus",checkStatus)
                .addBody("productName",productName)
                .addBody("boxCode",boxCode)
                .addBody("page",page)
                .setToJsonType(new TypeToken<ResponseJson<AwardInfos>>(){}.getType())
                .requestPI();
    };

    //获取核销、未核销终端、消费者奖品数量(含已核销、未核销)
    public static Observable<ResponseJson<AwardStatisticEntity>> getPrizeCount(String checkStatus){
        // The checkStatus filter is the only body field, and the response is parsed into
        // AwardStatisticEntity.
        return Request.<ResponseJson<AwardStatisticEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-scaner-api/prizeCard/getPrizeCount")
                .addBody("checkStatus",checkStatus)
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .setToJsonType(new TypeToken<ResponseJson<AwardStatisticEntity>>(){}.getType())
                .requestPI();
    };
}
