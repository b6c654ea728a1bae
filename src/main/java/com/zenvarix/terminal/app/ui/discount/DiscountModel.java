/*
 * Builds the discount feature's POST requests as Observables, each decoding its response with a
 * Gson TypeToken into a ResponseJson of the matching entity type. Most methods read the signed-in
 * user from UserModel at call time for the userId, smpCode or phone fields, and they dereference
 * getUserInfo() directly. A company code, where one is used, goes as a public parameter, while
 * request-specific fields go in the body. Nothing subscribes here; DiscountViewModel passes each
 * Observable to submitRequest.
 */
package com.zenvarix.terminal.app.ui.discount;

import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.discount.entity.DiscountDetailEntity;
import com.zenvarix.terminal.app.ui.discount.entity.DiscountInfoEntity;
import com.zenvarix.terminal.app.ui.discount.entity.ProductEntity;
import com.zenvarix.terminal.app.ui.discount.entity.ReimburseRecordEntity;
import com.zenvarix.terminal.app.ui.discount.entity.RightsEntity;

import java.util.List;

import rx.Observable;

public class DiscountModel {

    /**
     * 我的折扣--获取货款信息
     */
    public static Observable<ResponseJson<DiscountInfoEntity>> findDiscountInfo(String rightType, String companyCode, int page) {
        // smpCode and companyCode go as public parameters, while rightType and the paging go in
        // the body. The page size is fixed at 10.
        return Request.<ResponseJson<DiscountInfoEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-scaner-api/rightsInfo/terminalScan/findDiscountInfo")
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addPublicPara("smpCode", UserModel.getInstance().getUserInfo().smpCode)
                .addBody("rightType", rightType)
                .addBody("page", page)
                .addBody("rows", 10)
                .addPublicPara("companyCode", companyCode)
                .setToJsonType(new TypeToken<ResponseJson<DiscountInfoEntity>>() {
                }.getType())
                .requestPI();

    }

    /**
     * 我的折扣--获取货款折扣明细信息
     */
    public static Observable<ResponseJson<DiscountDetailEntity>> findDicountDetail(String companyCode, String rightType, int searchType, String searchVal, long lastId, String quryMonth, List<String> productTypes, String boxCode) {
        // The server reads the body key names, not the Java parameter names: quryMonth goes out
        // under "queryMoth" and productTypes goes out as a list under "productBigCode". Paging is
        // by lastId, and no row count is sent.
        return Request.<ResponseJson<DiscountDetailEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-scaner-api/rightsInfo/terminalScan/findDetailAndDealerInfo")
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addPublicPara("smpCode", UserModel.getInstance().getUserInfo().smpCode)
                .addPublicPara("companyCode", companyCode)
                .addBody("rightType", rightType)
                .addBody("searchType", searchType)
                .addBody("searchVal", searchVal)
                .addBody("lastId", lastId)
                .addBody("queryMoth", quryMonth)
                .addBody("productBigCode", productTypes)
                .addBody("boxCode", boxCode)
                .setToJsonType(new TypeToken<ResponseJson<DiscountDetailEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * 申请折扣兑现
     */
    public static Observable<ResponseJson> applyDiscountReimburse(String companyCode, String verifyCode, String terminalCode, String dealerCode, String amount, String rightsCompanyCode, int discountType) {
        // The phone comes from the user record, not from a parameter. amount is sent exactly as
        // the caller formatted it; DiscountReimburseFragment passes a double's string form, so 100
        // arrives as "100.0". The raw ResponseJson type means only status and message are decoded.
        return Request.<ResponseJson>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/terminalDiscount/apply")
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addPublicPara("companyCode", companyCode)
                .addBody("phone", UserModel.getInstance().getUserInfo().phone)
                .addBody("verifyCode", verifyCode)
                .addBody("terminalCode", terminalCode)
                .addBody("dealerCode", dealerCode)
                .addBody("amount", amount)
                .addBody("rightsCompanyCode", rightsCompanyCode)
                .addBody("discountType", discountType)
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestPI();

    }

    /**
     * 折扣兑现记录
     */
    public static Observable<ResponseJson<List<ReimburseRecordEntity>>> findReimburseRecordInfo(String companyCode, String terminalCode, String applyStatus, int lastId) {
        // The argument named lastId is sent as the "page" field, turned into a string, with 10
        // rows per page; for example, lastId 2 sends page "2". Unlike the other user-bound calls,
        // smpCode is not added here.
        return Request.<ResponseJson<List<ReimburseRecordEntity>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/terminalDiscount/discountUseList")
                .addPublicPara("companyCode", companyCode)
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addBody("terminalCode", terminalCode)
                .addBody("applyStatus", applyStatus)
                .addBody("page", lastId + "")
                .addBody("rows", 10)
                .setToJsonType(new TypeToken<ResponseJson<List<ReimburseRecordEntity>>>() {
                }.getType())
                .requestPI();
    }


    /**
     * 申请折扣审批 确认兑现单
     */
    public static Observable<ResponseJson> approveDiscountReimburse(String formNo, String opType) {
        // Sends only formNo and opType, with no userId and no company code.
        return Request.<ResponseJson>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/terminalDiscount/approve")
                .addBody("formNo", formNo)
                .addBody("opType", opType)
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestPI();

    }

    /**
     * 我的专项--获取专项信息
     */
    public static Observable<ResponseJson<RightsEntity>> findRightsDetail(int page) {
        // The user's smpCode is sent as the body field terminalCode rather than as a public
        // parameter; there is no company code, and pages hold 10 rows.
        return Request.<ResponseJson<RightsEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-scaner-api/rightsInfo/terminalScan/findActivityDetail")
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addBody("terminalCode", UserModel.getInstance().getUserInfo().smpCode)
                .addBody("page", page)
                .addBody("rows", 10)
                .setToJsonType(new TypeToken<ResponseJson<RightsEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * 获取商品查询配置信息
     */
    public static Observable<ResponseJson<List<ProductEntity>>> findProductInfo(String companyCode, String type) {
        // Uses no user fields at all, only the company code and the config type.
        return Request.<ResponseJson<List<ProductEntity>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-scaner-api/rightsInfo/terminalScan/getSearchConfig")
                .addPublicPara("companyCode", companyCode)
                .addBody("type", type)
                .setToJsonType(new TypeToken<ResponseJson<List<ProductEntity>>>() {
                }.getType())
                .requestPI();
    }

}
