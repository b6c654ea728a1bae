/*
 * Builds the scan feature's HTTP calls. Each static method fills a Request builder with a REST
 * method, body or public parameters and a URL, names the Gson target type through an anonymous
 * TypeToken, and returns the Observable from requestPI. Several calls read the role, account, full
 * name or code from the UserModel singleton while the request is being built. User info must
 * therefore already be loaded, because getUserInfo() is dereferenced directly, and the values sent
 * are the ones current at that moment. The view model subscribes to these observables, and this
 * class keeps no state of its own.
 */
package com.zenvarix.terminal.app.ui.scancode.model;

import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.config.Config;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.scancode.entity.ProductCategoryEntity;

import java.util.List;

import rx.Observable;

/**
 * 扫码model
 */

public class InputScanCodeModel {

    /**
     * 校验瓶盖码
     *
     * @param inputType     码的输入方式
     * @param boxCode       瓶盖码
     * @param productCode   产品编码
     * @param productDealer 经销商
     * @param productName   产品名称
     * @param missFlag      是否漏扫
     */
    public static Observable<ResponseJson<BoxCodeAllEntity>> validateCode(int inputType, String boxCode, String productCode,
                                                                          String productDealer, String productName, int missFlag) {
        // Sends the current role together with the scanned code and its product details, with
        // inputType and missFlag passed as ints exactly as given; the reply parses into a
        // BoxCodeAllEntity.
        return Request.<ResponseJson<BoxCodeAllEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .addBody("roleId", UserModel.getInstance().getUserInfo().showRole)
                .addBody("inputType", inputType)
                .addBody("boxCode", boxCode)
                .addBody("productCode", productCode)
                .addBody("productDealer", productDealer)
                .addBody("productName", productName)
                .addBody("missFlag", missFlag)
                .url("yh-scaner-api/smpscancodeapi/terminalScan/validate")
                .setToJsonType(new TypeToken<ResponseJson<BoxCodeAllEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * @param address          客户方地址
     * @param receivingAddress 收货地址
     * @param latitude         纬度
     * @param longitude        经度
     * @param codeList         瓶盖码list
     */
    public static Observable<ResponseJson<String>> saveCode(String address, String receivingAddress, double latitude, double longitude, String addressLat, String addressLon, List<BoxCodeEntity> codeList) {
        // Posts the whole list of box code entities under checkCommonVos, along with the user's
        // role, account, full name and code taken from UserModel. The device position is sent as
        // doubles, while addressLat and addressLon are sent as the strings passed in, so the two
        // coordinate pairs can differ in format.
        return Request.<ResponseJson<String>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .addBody("roleId", UserModel.getInstance().getUserInfo().showRole)
                .addBody("userName", UserModel.getInstance().getUserInfo().smpAccount)
                .addBody("fullName", UserModel.getInstance().getUserInfo().fullname)
                .addBody("address", address)
                .addBody("receivingAddress", receivingAddress)
                .addBody("terminalCode", UserModel.getInstance().getUserInfo().smpCode)
                .addBody("checkCommonVos", codeList)
                .addBody("latitude", latitude)
                .addBody("longitude", longitude)
                .addBody("addressLat", addressLat)
                .addBody("addressLon", addressLon)
                .url("yh-scaner-api/smpscancodeapi/terminalScan/save")
                .setToJsonType(new TypeToken<ResponseJson<String>>() {
                }.getType())
                .requestPI();
    }

    /**
     * 查询扫码提交详情
     */
    public static Observable<ResponseJson<SubmitCodeEntity>> queryScanDetail(String submitId) {
        // Looks up one submission by its id and sends only submitId, with no user fields.
        return Request.<ResponseJson<SubmitCodeEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .addBody("submitId", submitId)
                .url("yh-scaner-api/smpscancodeapi/terminalScan/queryScanDetail")
                .setToJsonType(new TypeToken<ResponseJson<SubmitCodeEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * 扫码查询
     */
    public static Observable<ResponseJson<ScanCodeTotalEntity>> queryTotalScanDetails(String terminalCode, String dateStr, String boxCode, String scanInfo, String operator, String productType, String productCode, int page) {
        // The page size is Config.PAGE_SIZE, the full-page size the record screen turns load-more
        // on at. page is passed through unchanged, so callers step it themselves and must follow
        // the server's numbering for the first page.
        return Request.<ResponseJson<ScanCodeTotalEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-scaner-api/smpscancodeapi/terminalScan/queryTotalScanDetails")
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
     * 扫码查询条件
     */
    public static Observable<ResponseJson<QueryConditionsEntity>> queryConditions() {
        // The only call here that targets yh-smp-rest and passes smpCode through addPublicPara
        // instead of addBody; the reply parses into a QueryConditionsEntity.
        return Request.<ResponseJson<QueryConditionsEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/terminalScan/getQueryButton")
                .addPublicPara("smpCode", UserModel.getInstance().getUserInfo().smpCode)
                .setToJsonType(new TypeToken<ResponseJson<QueryConditionsEntity>>() {
                }.getType())
                .requestPI();
    }


    /**
     * 获取我的收货地址
     */
    public static Observable<ResponseJson<List<AddressEntity>>> getScanAddr(double latitude, double longitude) {
        // The coordinates are turned into text with String.format("%s"), which uses Double's
        // toString. So 31.25 is sent as "31.25", but a very small value such as 0.00001 is sent as
        // "1.0E-5".
        return Request.<ResponseJson<List<AddressEntity>>>builder()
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
     * 校验中奖卡卡券码
     *
     * @param terminalCode  烟盟编码
     * @param awardCardCode 中奖卡卡券码
     */
    public static Observable<ResponseJson<AwardValidateEntity>> validateAwardCardCode(String terminalCode, String awardCardCode) {
        // The terminal code is sent under the key smpCode and the card code under cardCode,
        // together with the current role.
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
     * 领取中奖奖品
     *
     * @param terminalCode  烟盟Code
     * @param terminalName  烟盟名字
     * @param awardCardCode 卡券码
     */
    public static Observable<ResponseJson<RedeemEntity>> redeemPrize(String terminalCode, String terminalName, String awardCardCode) {
        // Uses the same keys as the card check plus smpName for the terminal name; the reply
        // parses into a RedeemEntity holding product code, name, number and unit.
        return Request.<ResponseJson<RedeemEntity>>builder()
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
     * 获取烟盟产品列表
     */
    public static Observable<ResponseJson<List<ProductCategoryEntity>>> getTerminalProducts() {
        // The only GET call and the only one with no body or parameters; the reply parses into a
        // list of ProductCategoryEntity.
        return Request.<ResponseJson<List<ProductCategoryEntity>>>builder()
                .restMethod(RestMethodEnum.GET)
                .url("yh-scaner-api/smpscancodeapi/terminalScan/getTerminalProductList")
                .setToJsonType(new TypeToken<ResponseJson<List<ProductCategoryEntity>>>() {
                }.getType())
                .requestPI();
    }

}
