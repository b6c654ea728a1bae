/*
 * Static factories for the staff-order and scan-code HTTP calls. Each one builds a POST through
 * the Request builder, sets a relative endpoint path and adds body fields. It then passes a Gson
 * TypeToken so the JSON reply is parsed into a ResponseJson with the right payload type, and
 * returns the Observable from requestPI(). The class holds no state. The validation and save calls
 * read the current user's role, account, full name and terminal code from the UserModel singleton
 * when they are called, so that user info must already be set before either is invoked.
 */
package com.zenvarix.terminal.app.ui.integrateSale.model;

import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.integrateSale.entity.IntegrateOrderInfo;
import com.zenvarix.terminal.app.ui.integrateSale.entity.OrderDetailInfo;
import com.zenvarix.terminal.app.ui.scancode.mzt.model.BoxCodeAllEntity;

import java.util.List;
import java.util.Map;

import rx.Observable;

public class IntegrateSaleModel {
    public static Observable<ResponseJson<OrderDetailInfo>> checkOrderPickupCode(String deliveryCode, String orderNo) {
        // Sends the pickup code together with the order number so the server can check that they
        // match. A successful reply carries the full order detail, so the caller gets that detail
        // without making a second request.
        return Request.<ResponseJson<OrderDetailInfo>>builder().restMethod(RestMethodEnum.REST_POST).url("yh-scaner-api/staffOrder/checkDeliveryCode")
                .addBody("deliveryCode", deliveryCode)
                .addBody("orderNumber", orderNo)
                .setToJsonType(new TypeToken<ResponseJson<OrderDetailInfo>>() {
                }.getType())
                .requestPI();
    }

    /**
     * The body fixes the page size at 10, and only the page number and the status filter come from
     * the caller. Changing the 10 changes how many orders each page of the list holds.
     */
    public static Observable<ResponseJson<IntegrateOrderInfo>> findOrderInfo( int page, String status) {
        return Request.<ResponseJson<IntegrateOrderInfo>>builder().restMethod(RestMethodEnum.REST_POST).url("yh-scaner-api/staffOrder/findOrderPage")
                .addBody("page", page)
                .addBody("size", 10)
                .addBody("orderStatus", status)
                .setToJsonType(new TypeToken<ResponseJson<IntegrateOrderInfo>>() {
                }.getType())
                .requestPI();
    }

    public static Observable<ResponseJson<OrderDetailInfo>> getOrderDetail(String orderNo) {
        return Request.<ResponseJson<OrderDetailInfo>>builder().restMethod(RestMethodEnum.REST_POST).url("yh-scaner-api/staffOrder/getOrderDetail")
                .addBody("orderNumber", orderNo)
                .setToJsonType(new TypeToken<ResponseJson<OrderDetailInfo>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Validates one scanned or typed code before it is saved. The role is taken from the logged-in
     * user rather than from a parameter. The scan position, the list of activity codes, the order
     * code and the dealer identity all go to the server in one body. The reply is parsed as
     * BoxCodeAllEntity.
     */
    public static Observable<ResponseJson<BoxCodeAllEntity>> validateCode( int inputType, String boxCode, double latitude, double longitude, List<String> activityCodes, String orderNO, String dealerCode,
                                                                          String dealerName) {
        return Request.<ResponseJson<BoxCodeAllEntity>>builder().restMethod(RestMethodEnum.REST_POST).url("yh-scaner-api/smpscancodeapi/flowableScan/staffScanValidate")
                .addBody("roleId", UserModel.getInstance().getUserInfo().showRole)
                .addBody("inputType", inputType)
                .addBody("code", boxCode)
                .addBody("latitude", latitude)
                .addBody("longitude", longitude)
                .addBody("activityCodes", activityCodes)
                .addBody("orderCode", orderNO)
                .addBody("dealerCode", dealerCode)
                .addBody("dealerName", dealerName)
                .setToJsonType(new TypeToken<ResponseJson<BoxCodeAllEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Submits the collected scan entries under the body key checkCommonVos. The position is sent
     * in two forms: the device latitude and longitude as doubles, and addressLat and addressLon as
     * strings, next to the address texts. Account, full name and terminal code are read from
     * UserModel at call time.
     */
    public static Observable<ResponseJson<String>> save(String address, String receivingAddress, double latitude, double longitude, String addressLat, String addressLon, List<Map> scanMessages) {
        return Request.<ResponseJson<String>>builder().restMethod(RestMethodEnum.REST_POST).url("yh-scaner-api/smpscancodeapi/flowableScan/staffScanSave")
                .addBody("roleId", UserModel.getInstance().getUserInfo().showRole)
                .addBody("userName", UserModel.getInstance().getUserInfo().smpAccount)
                .addBody("fullName", UserModel.getInstance().getUserInfo().fullname)
                .addBody("address", address)
                .addBody("receivingAddress", receivingAddress)
                .addBody("terminalCode", UserModel.getInstance().getUserInfo().smpCode)
                .addBody("checkCommonVos", scanMessages)
                .addBody("latitude", latitude)
                .addBody("longitude", longitude)
                .addBody("addressLat", addressLat)
                .addBody("addressLon", addressLon)
                .setToJsonType(new TypeToken<ResponseJson<String>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Posts only the order number to the noCodeOut endpoint. This closes the order without sending
     * any scanned codes, which is the path taken when nothing was scanned.
     */
    public static Observable<ResponseJson<String>> notDigitizeSave(String orderNo) {
        return Request.<ResponseJson<String>>builder().restMethod(RestMethodEnum.REST_POST).url("yh-scaner-api/staffOrder/noCodeOut")
                .addBody("orderNumber", orderNo)
                .setToJsonType(new TypeToken<ResponseJson<String>>() {
                }.getType())
                .requestPI();
    }
}
