/*
 * Builds the two POST requests for the points screens with the shared Request builder and returns
 * them as Observables of typed ResponseJson. Both read the current user from UserModel at call
 * time. They send its smpAccount as userId, and its smpCode plus the given companyCode as public
 * parameters. rightType and the other query fields go in the body. The TypeToken hands Gson the
 * full generic type, so data parses into IntegralEntity or IntegralDetaileEntity.
 */
package com.zenvarix.terminal.app.ui.redpack;

import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.model.UserModel;

import rx.Observable;

public class IntegralModel {
    public static Observable<ResponseJson<IntegralEntity>> findIntegralInfo(String rightType,String companyCode) {
        return Request
                .<ResponseJson<IntegralEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-scaner-api/rightsInfo/terminalScan/findIntegralInfo")
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addPublicPara("smpCode",UserModel.getInstance().getUserInfo().smpCode)
                .addBody("rightType", rightType)
                .addPublicPara("companyCode",companyCode)
                .setToJsonType(new TypeToken<ResponseJson<IntegralEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * queryMoth, lastId and searchType are passed into the body exactly as given, with lastId as
     * an int.
     */
    public static Observable<ResponseJson<IntegralDetaileEntity>> findDetailInfo(String companyCode,String rightType,String queryMoth,
                                                                                 int lastId,String searchType) {
        return Request
                .<ResponseJson<IntegralDetaileEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-scaner-api/rightsInfo/terminalScan/findDetailInfo")
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addPublicPara("smpCode",UserModel.getInstance().getUserInfo().smpCode)
                .addPublicPara("companyCode",companyCode)
                .addBody("rightType", rightType)
                .addBody("queryMoth", queryMoth)
                .addBody("lastId", lastId)
                .addBody("searchType", searchType)
                .setToJsonType(new TypeToken<ResponseJson<IntegralDetaileEntity>>() {
                }.getType())
                .requestPI();
    }
}
