/*
 * Builds the scan-code network calls as Rx Observables through the shared Request builder, one
 * static method per endpoint. Each method sets its HTTP method, URL, body fields and the Gson type
 * the response is parsed into. Nothing is stored here; InputScanCodeViewModel hands each
 * Observable to submitRequest and routes the result. Several calls read the signed-in user's role,
 * account, name or terminal code from UserModel at call time, so the user info must be loaded
 * before they are called.
 */
package com.zenvarix.terminal.app.ui.scancode.mzt.model;

import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.config.Config;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.scancode.entity.ProductCategoryEntity;
import com.zenvarix.terminal.app.ui.scancode.model.AddressEntity;
import com.zenvarix.terminal.app.ui.scancode.model.AwardValidateEntity;
import com.zenvarix.terminal.app.ui.scancode.model.QueryConditionsEntity;
import com.zenvarix.terminal.app.ui.scancode.model.RedeemEntity;

import java.util.List;
import java.util.Map;

import rx.Observable;

public class InputScanCodeModel {

    /**
     * Validates one code together with its product details and activity code, plus the user's
     * role. inputType is passed through as given, and the coordinates are sent as numbers. The
     * reply is parsed into BoxCodeAllEntity.
     */
    public static Observable<ResponseJson<BoxCodeAllEntity>> validateCode(int inputType, String code, String productCode,
                                                                          String productDealer, String productName, double latitude,
                                                                          double longitude, String activityCode) {
        return Request.<ResponseJson<BoxCodeAllEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .addBody("roleId", UserModel.getInstance().getUserInfo().showRole)
                .addBody("inputType", inputType)
                .addBody("code", code)
                .addBody("latitude", latitude)
                .addBody("longitude", longitude)
                .addBody("productCode", productCode)
                .addBody("productDealer", productDealer)
                .addBody("productName", productName)
                .addBody("activityCode", activityCode)
                .url("yh-scaner-api/smpscancodeapi/flowableScan/validate")
                .setToJsonType(new TypeToken<ResponseJson<BoxCodeAllEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Saves a batch: list becomes the checkCommonVos array with one raw map per code, and the
     * scanner's account, name and terminal code come from the signed-in user. Two coordinate pairs
     * are sent: latitude and longitude as numbers, and addressLat and addressLon as strings passed
     * through unchanged. The reply's data is a plain string.
     */
    public static Observable<ResponseJson<String>> saveCode(String address, String receivingAddress, double latitude, double longitude, String addressLat, String addressLon, List<Map> list) {
        return Request
                .<ResponseJson<String>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .addBody("roleId", UserModel.getInstance().getUserInfo().showRole)    //角色ID
                .addBody("userName", UserModel.getInstance().getUserInfo().smpAccount)        //扫码员账号
                .addBody("fullName", UserModel.getInstance().getUserInfo().fullname)          //扫码员姓名
                .addBody("address", address)                            //扫码员地址
                .addBody("receivingAddress", receivingAddress)                    //收货地址
                .addBody("terminalCode", UserModel.getInstance().getUserInfo().smpCode)           //终端编码
                .addBody("checkCommonVos", list)
                .addBody("latitude", latitude)
                .addBody("longitude", longitude)
                .addBody("addressLat", addressLat)                    //客户地址纬度
                .addBody("addressLon", addressLon)                    //客户地址经度
                .url("yh-scaner-api/smpscancodeapi/flowableScan/save")
                .setToJsonType(new TypeToken<ResponseJson<String>>() {
                }.getType())
                .requestPI();
    }

    /**
     * 扫码获取扫码详情
     *
     * @param submitId 扫码详情id
     */
    public static Observable<ResponseJson<SubmitCodeEntity>> queryScanDetail(String submitId) {
        // submitId is the only body field; the reply is parsed into SubmitCodeEntity, which is the
        // object the detail screen binds.
        return Request.<ResponseJson<SubmitCodeEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .addBody("submitId", submitId)
                .url("yh-scaner-api/smpscancodeapi/flowableScan/queryScanDetailsBySubmitId")
                .setToJsonType(new TypeToken<ResponseJson<SubmitCodeEntity>>() {
                }.getType())
                .requestPI();
    }


    /**
     * 精细化统计查询
     *
     * @param terminalCode 终端码
     */
    public static Observable<ResponseJson<ScanCodeTotalEntity>> queryTotalScanDetails(String terminalCode, String dateStr, String boxCode, String
            scanInfo, String operator, String productType, String productCode, int page) {
        // rows is Config.PAGE_SIZE, the full-page size the record screen turns load-more on at, so
        // callers page through the results by changing page only.
        return Request
                .<ResponseJson<ScanCodeTotalEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-scaner-api/smpscancodeapi/flowableScan/queryTotalScanDetails")
                .addBody("terminalCode", terminalCode)
                .addBody("queryDateStr", dateStr)
                .addBody("boxCode", boxCode)
                .addBody("scanInfo", scanInfo)
                .addBody("operator", operator)
                .addBody("productType", productType)
                .addBody("productCode", productCode)
                .addBody("page", page)
                .addBody("rows", Config.PAGE_SIZE)
                .setToJsonType(new TypeToken<ResponseJson<ScanCodeTotalEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * 筛选条件
     */
    public static Observable<ResponseJson<QueryConditionsEntity>> queryConditions() {
        // Unlike the other calls, the terminal code is passed through addPublicPara rather than
        // addBody, and the URL sits under yh-smp-rest instead of yh-scaner-api.
        return Request
                .<ResponseJson<QueryConditionsEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/terminalScan/getQueryButton")
                .addPublicPara("smpCode", UserModel.getInstance().getUserInfo().smpCode)
                .setToJsonType(new TypeToken<ResponseJson<QueryConditionsEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * 获取常用地址
     */
    public static Observable<ResponseJson<List<AddressEntity>>> getScanAddr(double latitude, double longitude) {
        // The coordinates are sent as strings made by String.format("%s", ...), which gives the
        // default double text, so 31.23 becomes "31.23"; validateCode and saveCode send them as
        // numbers instead.
        return Request
                .<ResponseJson<List<AddressEntity>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/userOperate/getScanAddr")
                .addBody("smpCode", UserModel.getInstance().getUserInfo().smpCode)
                .addBody("latitude", String.format("%s", latitude))
                .addBody("longitude", String.format("%s", longitude))
                .setToJsonType(new TypeToken<ResponseJson<List<AddressEntity>>>() {
                }.getType())
                .requestPI();
    }

    /**
     * 验证中奖卡号是否有效
     */
    public static Observable<ResponseJson<AwardValidateEntity>> validateAwardCardCode(String terminalCode,
                                                                                      String awardCardCode) {
        // The terminal code goes under smpCode and the card number under cardCode, along with the
        // user's role.
        return Request.<ResponseJson<AwardValidateEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .addBody("roleId", UserModel.getInstance().getUserInfo().showRole)
                .addBody("smpCode", terminalCode)
                .addBody("cardCode", awardCardCode)
                .url("yh-scaner-api/prizeCard/validatePrizeCard")
                .setToJsonType(new TypeToken<ResponseJson<AwardValidateEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * 兑换奖品
     */
    public static Observable<ResponseJson<RedeemEntity>> redeemPrize(String terminalCode, String terminalName, String awardCardCode) {
        // Sends the same fields as the card check plus the terminal name as smpName; the reply is
        // parsed into RedeemEntity.
        return Request
                .<ResponseJson<RedeemEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .addBody("roleId", UserModel.getInstance().getUserInfo().showRole)
                .addBody("smpCode", terminalCode)
                .addBody("smpName", terminalName)
                .addBody("cardCode", awardCardCode)
                .url("yh-scaner-api/prizeCard/redeemPrizes")
                .setToJsonType(new TypeToken<ResponseJson<RedeemEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * A GET with no body or parameters set here; the reply is a list of product categories.
     */
    public static Observable<ResponseJson<List<ProductCategoryEntity>>> getTerminalProducts() {
        return Request
                .<ResponseJson<List<ProductCategoryEntity>>>builder()
                .restMethod(RestMethodEnum.GET)
                .url("yh-scaner-api/smpscancodeapi/terminalScan/getTerminalProductList")
                .setToJsonType(new TypeToken<ResponseJson<List<ProductCategoryEntity>>>() {
                }.getType())
                .requestPI();
    }


}
