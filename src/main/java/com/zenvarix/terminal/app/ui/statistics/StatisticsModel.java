/*
 * Builds the POST requests behind the statistics screens and returns them as Observables that
 * deserialize into ResponseJson wrappers. Each method uses the same Request builder chain: body
 * fields, an endpoint path, and a Gson TypeToken that carries the full generic type so the payload
 * is parsed into the right entity. The protocol menu takes the terminal code as an argument. The
 * other three methods read it from the logged-in user's smpCode at call time, so user info must be
 * loaded before they are called.
 */
package com.zenvarix.terminal.app.ui.statistics;

import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.statistics.entity.OpenBottleEntities;
import com.zenvarix.terminal.app.ui.statistics.entity.ProductEntity;
import com.zenvarix.terminal.app.ui.statistics.entity.RightsStatisticEntity;

import java.util.List;

import rx.Observable;

public class StatisticsModel {

    /**
     * Declares ResponseJson with no payload type parameter, so its data is not parsed into a
     * specific entity here.
     */
    public static Observable<ResponseJson> findProtocolProductMenu(String terminalCode) {
        return Request
                .<ResponseJson>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .addBody("terminalCode", terminalCode)
                .url("yh-smp-rest/smpscancodeapi/protocolApply/findClassifyProtocolList")
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType()).requestPI();
    }

    /**
     * page is sent as "current" with a fixed "size" of 10, and the fragment relies on that 10 to
     * decide whether more pages exist; productType travels as "productCategoryCode".
     */
    public static Observable<ResponseJson<OpenBottleEntities>> findOpenBottleStatics(String boxCode, int page,
                                                                                    String productType, String productCode, String productName,
                                                                 String startDate, String endDate){
        return Request.<ResponseJson<OpenBottleEntities>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .addBody("terminalCode", UserModel.getInstance().getUserInfo().smpCode)
                .addBody("boxCode", boxCode)
                .addBody("productCode", productCode)
                .addBody("productCategoryCode", productType)
                .addBody("productName", productName)
                .addBody("startDate", startDate)
                .addBody("endDate", endDate)
                .addBody("current", page)
                .addBody("size", 10)
                .url("yh-scaner-api/openBottleDataStatisticsController/findOpenBottleDataStatisticsPage")
                .setToJsonType(new TypeToken<ResponseJson<OpenBottleEntities>>() {
                }.getType()).requestPI();
    }


    /**
     * Uses the same filters as the list, without boxCode or productName; current and size stay
     * fixed at 1 and 10 whatever list page is showing.
     */
    public static Observable<ResponseJson<RightsStatisticEntity>> findOpenBottleRightsStatistic(String productType, String productCode,
                                                                                          String startDate, String endDate){
        return Request.<ResponseJson<RightsStatisticEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .addBody("terminalCode", UserModel.getInstance().getUserInfo().smpCode)
                .addBody("productCode", productCode)
                .addBody("productCategoryCode", productType)
                .addBody("startDate", startDate)
                .addBody("endDate", endDate)
                .addBody("current", 1)
                .addBody("size", 10)
                .url("yh-scaner-api/openBottleDataStatisticsController/findOpenBottleDataStatisticsCount")
                .setToJsonType(new TypeToken<ResponseJson<RightsStatisticEntity>>() {
                }.getType()).requestPI();
    }


    /**
     * Here the category is sent under "productType", not "productCategoryCode" as in the
     * statistics requests.
     */
    public static Observable<ResponseJson<List<ProductEntity>>> findProductList(String productType){
        return Request.<ResponseJson<List<ProductEntity>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .addBody("terminalCode", UserModel.getInstance().getUserInfo().smpCode)
                .addBody("productType", productType)
                .url("yh-scaner-api/openBottleDataStatisticsController/productDetailList")
                .setToJsonType(new TypeToken<ResponseJson<List<ProductEntity>>>() {
                }.getType()).requestPI();
    }


}
