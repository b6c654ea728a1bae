/*
 * Builds one HTTP request per static method for the family feast flows (activity lists and
 * sign-up, order creation, box code scanning, payment, distribution, refund, cancel and close) and
 * returns an rx Observable of the parsed ResponseJson. Each method sets the REST verb, a path, its
 * parameters and a Gson TypeToken whose captured generic Type tells the parser what the payload
 * becomes; requestPI turns the finished builder into the Observable. The class keeps no state: the
 * only shared input is the UserModel singleton, whose current user code and name several methods
 * read at call time. Most paths carry the payment-center-api prefix, while others pick a base from
 * the api_pay_center string resource through headUrl and omit that prefix. No call order is
 * imposed here; callers decide how requests are chained.
 */
package com.zenvarix.terminal.app.ui.familyFeast.model;

import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.biz.util.GsonUtil;
import com.biz.util.Lists;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.application.TerminalApplication;
import com.zenvarix.terminal.app.config.Config;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.familyFeast.entity.ActivityEntity;
import com.zenvarix.terminal.app.ui.familyFeast.entity.CreateFeastInfoEntity;
import com.zenvarix.terminal.app.ui.familyFeast.entity.CreateOrderEntity;
import com.zenvarix.terminal.app.ui.familyFeast.entity.DistributeEntity;
import com.zenvarix.terminal.app.ui.familyFeast.entity.DistributedEntity;
import com.zenvarix.terminal.app.ui.familyFeast.entity.FamilyFeastOrderEntity;
import com.zenvarix.terminal.app.ui.familyFeast.entity.FamilyFeastQueryEntity;
import com.zenvarix.terminal.app.ui.familyFeast.entity.FeastOrderDetailEntity;
import com.zenvarix.terminal.app.ui.familyFeast.entity.OrderInfoEntity;
import com.zenvarix.terminal.app.ui.familyFeast.entity.PaymentSignEntity;
import com.zenvarix.terminal.app.ui.familyFeast.entity.RoleEntity;
import com.zenvarix.terminal.app.ui.familyFeast.entity.TipMessageEntity;
import com.zenvarix.terminal.app.ui.familyFeast.entity.ValidateCodeEntity;

import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * Has only static members and each method is independent, so adding an endpoint means adding one
 * more builder chain of the same shape.
 */
public class FamilyFeastModel {

    /**
     * GET listing of activities for one terminal. The smpCode argument is sent under the key
     * terminalCode, and page and rows pass through unchanged, so the page size is the caller's
     * choice.
     */
    public static Observable<ResponseJson<List<ActivityEntity>>> findFamilyFeastActivityList(String smpCode, int page, int rows) {
        return Request.<ResponseJson<List<ActivityEntity>>>builder()
                .restMethod(RestMethodEnum.GET)
                .url("payment-center-api/api/feastOrderApi/getActivityList")
                .addPublicPara("terminalCode", smpCode)
                .addPublicPara("page", page)
                .addPublicPara("rows", rows)
                .setToJsonType(new TypeToken<ResponseJson<List<ActivityEntity>>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Signs a terminal up for an activity by posting five string fields. sdate and edate go out
     * exactly as given, so their format must already match what the server expects. The TypeToken
     * is the raw ResponseJson, so any payload stays in Gson's untyped form.
     */
    public static Observable<ResponseJson> joinFamilyFeastActivity(String terminalCode, String dealerCode, String applyNo, String sdate, String edate) {
        return Request.<ResponseJson>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("payment-center-api/api/feastOrderApi/bindAccount")
                .addBody("terminalCode", terminalCode)
                .addBody("dealerCode", dealerCode)
                .addBody("applyNo", applyNo)
                .addBody("sdate", sdate)
                .addBody("edate", edate)
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestPI();
    }

    /**
     * Only applyNo comes from the caller; terminal code and name are read from the current user's
     * info at call time and dereferenced without a check, so user info must be loaded first. The
     * raw ResponseJson type leaves the QR payload untyped for the caller to read.
     */
    public static Observable<ResponseJson> getOrderQR(String applyNo) {
        return Request.<ResponseJson>builder()
                .restMethod(RestMethodEnum.GET)
                .url("payment-center-api/api/feastOrderApi/getOrderQr")
                .addPublicPara("applyNo", applyNo)
                .addPublicPara("terminalCode", UserModel.getInstance().getUserInfo().smpCode)
                .addPublicPara("terminalName", UserModel.getInstance().getUserInfo().smpName)
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestPI();
    }

    /**
     * Fetches the data needed to build a new order from an application number; orderSource is
     * always the constant CRM.
     */
    public static Observable<ResponseJson<CreateFeastInfoEntity>> getCreateOrderData(String applyNo) {
        return Request.<ResponseJson<CreateFeastInfoEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("payment-center-api/api/feastOrderApi/getCRMFeastInfo")
                .addBody("applyNo", applyNo)
                .addBody("orderSource", "CRM")//固定断
                .setToJsonType(new TypeToken<ResponseJson<CreateFeastInfoEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Unlike the other methods, the whole map is serialized by GsonUtil into a single JSON body,
     * so its keys must already be the server's field names; nothing here checks or fills them. For
     * example, a map holding orderNo and remark becomes a two-field JSON object.
     */
    public static Observable<ResponseJson> saveFamilyOrder(Map<String, Object> params) {
        return Request.<ResponseJson>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("payment-center-api/api/feastOrderApi/saveOrder")
                .addBody(GsonUtil.toJson(params))
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestPI();
    }

    /**
     * GET with orderNo as a parameter. The box count comes back as a String payload, not a number,
     * so callers must parse it before doing arithmetic.
     */
    public static Observable<ResponseJson<String>> getBoxNum(String orderNo) {
        return Request.<ResponseJson<String>>builder()
                .restMethod(RestMethodEnum.GET)
                .url("payment-center-api/api/feastOrderApi/getBoxNum")
                .addPublicPara("orderNo", orderNo)
                .setToJsonType(new TypeToken<ResponseJson<String>>() {
                }.getType())
                .requestPI();
    }

    /**
     * operateStatus is a boxed Integer here, whereas validateCode, isForSale and deleteBoxCode
     * take a primitive int for the same field. That makes this the only one of them that can be
     * handed a null.
     */
    public static Observable<ResponseJson<FeastOrderDetailEntity>> findFamilyFeastDetail(String orderNo, Integer operateStatus) {
        return Request.<ResponseJson<FeastOrderDetailEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("payment-center-api/api/feastOrderApi/saleInfoList")
                .addBody("orderNo", orderNo)
                .addBody("operateStatus", operateStatus)
                .setToJsonType(new TypeToken<ResponseJson<FeastOrderDetailEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Posts one scanned box code against an order and product; operateUser is filled from the
     * current user's code, not from a parameter. The parameters take longitude before latitude
     * while the body adds latitude first; only the keys reach the server, so callers must pass
     * coordinates in parameter order.
     */
    public static Observable<ResponseJson<ValidateCodeEntity>> validateCode(String boxCode, String orderNo, String productCode, int operateStatus, String longitude,
                                                                            String latitude) {
        return Request.<ResponseJson<ValidateCodeEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("payment-center-api/api/feastOrderApi/saveSaleInfo")
                .addBody("boxCode", boxCode)
                .addBody("orderNo", orderNo)
                .addBody("productCode", productCode)
                .addBody("operateStatus", operateStatus)
                .addBody("latitude", latitude)
                .addBody("longitude", longitude)
                .addBody("operateUser", UserModel.getInstance().getUserInfo().smpCode)
                .setToJsonType(new TypeToken<ResponseJson<ValidateCodeEntity>>() {
                }.getType())
                .requestPI();
    }

    //是否出库
    public static Observable<ResponseJson<Boolean>> isForSale(String orderNo, int operateStatus) {
        // Takes the same orderNo and operateStatus pair as findFamilyFeastDetail, but the server's
        // answer arrives as a Boolean payload.
        return Request.<ResponseJson<Boolean>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("payment-center-api/api/feastOrderApi/isForSale")
                .addBody("orderNo", orderNo)
                .addBody("operateStatus", operateStatus)
                .setToJsonType(new TypeToken<ResponseJson<Boolean>>() {
                }.getType())
                .requestPI();
    }

    /**
     * 删除扫码
     */
    public static Observable<ResponseJson<String>> deleteBoxCode(String orderNo, List<String> codes, int operateStatus) {
        // Removes several scanned codes in one call: the whole list goes under the single key
        // boxCodes, together with the order and the operateStatus that scoped the scan.
        return Request.<ResponseJson<String>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("payment-center-api/api/feastOrderApi/deleteSaleInfo")
                .addBody("orderNo", orderNo)
                .addBody("boxCodes", codes)
                .addBody("operateStatus", operateStatus)
                .setToJsonType(new TypeToken<ResponseJson<String>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Pages through a terminal's orders with rows fixed at 10 rather than Config.PAGE_SIZE, so the
     * caller's page index counts pages of ten. feastOrderStatus is sent under the key orderStatus.
     */
    public static Observable<ResponseJson<List<FamilyFeastOrderEntity>>> findOrderList(int pageIndex,String terminalCode,int feastOrderStatus) {
        return Request.<ResponseJson<List<FamilyFeastOrderEntity>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("payment-center-api/api/feastOrderApi/getCRMFeastOrderInfos")
                .addBody("terminalCode", terminalCode)
                .addBody("orderStatus", feastOrderStatus)
                .addBody("page", pageIndex)
                .addBody("rows", 10)
                .setToJsonType(new TypeToken<ResponseJson<List<FamilyFeastOrderEntity>>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Loads the detail of an existing order by its number, unlike getCreateOrderData, which starts
     * from an application number and returns a different payload type.
     */
    public static Observable<ResponseJson<CreateOrderEntity>> findFamilyCreateOrderDetail(String orderNo) {
        return Request.<ResponseJson<CreateOrderEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("payment-center-api/api/feastOrderApi/getFeastOrderDetail")
                .addBody("orderNo", orderNo)
                .setToJsonType(new TypeToken<ResponseJson<CreateOrderEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Creates the payment order for a feast order under the smpOrderApi path rather than
     * feastOrderApi. Two arguments are renamed on the way out, orderNo as feastOrderNo and
     * payUserId as payAccountId, and the String payload is the server's reply.
     */
    public static Observable<ResponseJson<String>> saveFeastOrder(String orderNo, String orderType, String payUserId, String longitude, String latitude, String remark) {
        return Request.<ResponseJson<String>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("payment-center-api/smpOrderApi/payOrder/saveFeastOrder")
                .addBody("feastOrderNo", orderNo)
                .addBody("orderType", orderType)
                .addBody("payAccountId", payUserId)
                .addBody("longitude", longitude)
                .addBody("latitude", latitude)
                .addBody("remark", remark)
                .setToJsonType(new TypeToken<ResponseJson<String>>() {
                }.getType())
                .requestPI();
    }


    /**
     * Submits a return with a free-text remark; the raw ResponseJson type means the caller gets no
     * typed payload back.
     */
    public static Observable<ResponseJson> refundSubmit(String orderNo, String returnRemark) {
        return Request.<ResponseJson>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("payment-center-api/api/feastOrderApi/returnGoods")
                .addBody("orderNo", orderNo)
                .addBody("returnRemark", returnRemark)
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestPI();
    }

    /**
     * Gets the payment sign entries for an order as a list; enableStatus is passed through as an
     * int with no default.
     */
    public static Observable<ResponseJson<List<PaymentSignEntity>>> feastPaymentSign(String orderNo, int enableStatus) {
        return Request.<ResponseJson<List<PaymentSignEntity>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("payment-center-api/smpOrderApi/payOrder/feastPaymentSign")
                .addBody("orderNo", orderNo)
                .addBody("enableStatus", enableStatus)
                .setToJsonType(new TypeToken<ResponseJson<List<PaymentSignEntity>>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Cancels by order number alone; unlike closeOrder, no user code is sent with it.
     */
    public static Observable<ResponseJson<String>> cancelOrder(String orderNo) {
        return Request.<ResponseJson<String>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("payment-center-api/api/feastOrderApi/cancelFeastOrderInfo")
                .addBody("orderNo", orderNo)
                .setToJsonType(new TypeToken<ResponseJson<String>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Reads order information through the headUrl base built from the api_pay_center resource, so
     * the path starts at smpOrderApi without the payment-center-api prefix used elsewhere.
     */
    public static Observable<ResponseJson<OrderInfoEntity>> getOrderMess(String orderNo) {
        return Request
                .<ResponseJson<OrderInfoEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(TerminalApplication.getAppContext().getString(R.string.api_pay_center)))
                .url("smpOrderApi/payOrder/getOrderMess")
                .addBody("orderNo", orderNo)
                .setToJsonType(new TypeToken<ResponseJson<OrderInfoEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Lists roles for an order type through the same headUrl base; orderType is an int here,
     * whereas saveFeastOrder sends a String orderType.
     */
    public static Observable<ResponseJson<List<RoleEntity>>> getRoleList(int orderType) {
        return Request
                .<ResponseJson<List<RoleEntity>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(TerminalApplication.getAppContext().getString(R.string.api_pay_center)))
                .url("api/feastOrderApi/getRoleList")
                .addBody("orderType", orderType)
                .setToJsonType(new TypeToken<ResponseJson<List<RoleEntity>>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Uses the headUrl base. All four values are sent as given, with no defaults filled in here,
     * and the page of Config.PAGE_SIZE rows.
     */
    public static Observable<ResponseJson<DistributeEntity>> findDistributeUsers(int roleTypeCode, String orderNo, String dealerCode, String terminalCode, int page) {
        return Request
                .<ResponseJson<DistributeEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(TerminalApplication.getAppContext().getString(R.string.api_pay_center)))
                .url("api/feastOrderApi/getDistUserList")
                .addBody("roleTypeCode", roleTypeCode)
                .addBody("orderNo", orderNo)
                .addBody("dealerCode", dealerCode)
                .addBody("terminalCode", terminalCode)
                .addBody("page", page)
                .addBody("rows", Config.PAGE_SIZE)
                .setToJsonType(new TypeToken<ResponseJson<DistributeEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Pages the users an order has already been distributed to, with Config.PAGE_SIZE rows per
     * page, the same size findDistributeUsers uses, so both lists page alike.
     */
    public static Observable<ResponseJson<List<DistributedEntity>>> findFeastDistributedInfo(String orderNo, int page) {
        return Request
                .<ResponseJson<List<DistributedEntity>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(TerminalApplication.getAppContext().getString(R.string.api_pay_center)))
                .url("api/feastOrderApi/getDistedUserList")
                .addBody("orderNo", orderNo)
                .addBody("page", page)
                .addBody("rows", Config.PAGE_SIZE)
                .setToJsonType(new TypeToken<ResponseJson<List<DistributedEntity>>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Records one distribution choice. The three user arguments go out under other keys:
     * extDistUserId as userName, extDistUserName as fullName and extDistUserCode as positionCode,
     * so a change on either side must keep this mapping.
     */
    public static Observable<ResponseJson> saveFeastOrderDistInfo(int roleTypeCode, String orderNo, String extDistUserId
            , String extDistUserName, String extDistUserCode) {
        return Request
                .<ResponseJson>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(TerminalApplication.getAppContext().getString(R.string.api_pay_center)))
                .url("api/feastOrderApi/saveFeastOrderDist")
                .addBody("roleTypeCode", roleTypeCode)
                .addBody("orderNo", orderNo)
                .addBody("userName", extDistUserId)
                .addBody("fullName", extDistUserName)
                .addBody("positionCode", extDistUserCode)
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestPI();
    }

    /**
     * Talks to the yh-scaner-api service instead of the payment center. Only page is sent, with no
     * rows, and the terminal code comes from the current user. The payload is a list of lists of
     * ItemVo, so each outer element is itself a group of items.
     */
    public static Observable<ResponseJson<List<List<FamilyFeastQueryEntity.ItemVo>>>> findFeastQueryInfo(int page) {
        return Request
                .<ResponseJson<List<List<FamilyFeastQueryEntity.ItemVo>>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-scaner-api/rightsInfo/terminalScan/findFeastRights")
                .addBody("terminalCode", UserModel.getInstance().getUserInfo().smpCode)
                .addBody("page", page)
                .setToJsonType(new TypeToken<ResponseJson<List<List<FamilyFeastQueryEntity.ItemVo>>>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Fetches the tip message for an order through the headUrl base, parsed into a
     * TipMessageEntity payload.
     */
    public static Observable<ResponseJson<TipMessageEntity>> getTipMessage(String orderNo) {
        return Request
                .<ResponseJson<TipMessageEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(TerminalApplication.getAppContext().getString(R.string.api_pay_center)))
                .url("api/feastOrderApi/getTipsMsg")
                .addBody("orderNo", orderNo)
                .setToJsonType(new TypeToken<ResponseJson<TipMessageEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Closes an order and records who closed it: closeUser is the current user's code, read at
     * call time.
     */
    public static Observable<ResponseJson> closeOrder(String orderNo) {
        return Request.<ResponseJson>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("payment-center-api/api/feastOrderApi/closeOrder")
                .addBody("orderNo", orderNo)
                .addBody("closeUser", UserModel.getInstance().getUserInfo().smpCode)
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestPI();
    }

    /**
     * Requests the records with a raw ResponseJson type, so the payload arrives untyped and
     * callers must convert it themselves.
     */
    public static Observable<ResponseJson> findOpenBottleRecords(String orderNo) {
        return Request.<ResponseJson>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("payment-center-api/api/feastOrderApi/getFeastOpenBotList")
                .addBody("orderNo", orderNo)
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestPI();
    }
}
