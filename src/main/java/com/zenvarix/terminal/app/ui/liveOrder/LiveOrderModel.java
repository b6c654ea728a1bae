/*
 * Builds the HTTP requests behind the order screens: order list, receipt confirmation, barcode
 * check, saving scan results and fetching the share QR code. Each method configures a `Request`
 * with a method, a path and parameters, sets the response type, and returns the `Observable` from
 * `requestPI`; nothing is sent until a caller subscribes. The list and QR calls read the terminal
 * code from `UserModel`'s current user info when they are built, so user info must already be
 * loaded.
 */
package com.zenvarix.terminal.app.ui.liveOrder;

import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.base.PageData;
import com.zenvarix.terminal.app.model.UserModel;

import rx.Observable;

public class LiveOrderModel {

    /**
     * 获取订单列表
     * !!! -1  代表查全部
     * @param page current
     * @param type 订单状态
     * @return list
     */
    public static Observable<ResponseJson<PageData<LiveOrderListEntity>>> getLiveOrderList(int page, int type) {
        // `current` carries the page number as given, and the size is fixed at 20; the list
        // fragment's load-more check relies on the server echoing both back.
        Request<ResponseJson<PageData<LiveOrderListEntity>>> request = Request.<ResponseJson<PageData<LiveOrderListEntity>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/order/orderList")
                //固定size为20
                .addBody("size", 20)
                .addBody("current", page)
                .addBody("terminalCode", UserModel.getInstance().getUserInfo().smpCode);
        // Any value other than -1, including 0, is sent as an `orderStatus` filter.
        if (type != -1) {//非全部时 传值
            request.addBody("orderStatus", type);
        }
        // The anonymous `TypeToken` subclass keeps the full nested generic type, so the response
        // parser can build a `PageData` of `LiveOrderListEntity` instead of untyped maps.
        return request.setToJsonType(new TypeToken<ResponseJson<PageData<LiveOrderListEntity>>>() {
        }.getType()).requestPI();
    }


    /**
     * 确认收货
     * @param orderCode String
     * @return result
     */
    public static Observable<ResponseJson<Object>> confirmReceive(String orderCode) {
        // Unlike the other calls, the order code goes through `addPublicPara` rather than the
        // body; the `Object` payload is not inspected, so only the response's success matters to
        // callers.
        return Request.<ResponseJson<Object>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/order/terminalReceivingOrder")
                .addPublicPara("orderCode", orderCode)
                .setToJsonType(new TypeToken<ResponseJson<Object>>() {
                }.getType())
                .requestPI();
    }

    /**
     * 校验码合法性
     * @param code 条码
     * @param lat latitude
     * @param lng longitude
     * @param type 输入方式
     * @return result
     */
    public static Observable<ResponseJson<String>> checkCode(String code, String dealerCode, double lat, double lng, int type) {
        // Sends the scanned barcode together with the dealer code, how it was entered and the
        // current coordinates; the server's verdict comes back as a `String`.
        return Request.<ResponseJson<String>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/order/scanCheck")
                .addBody("barcode", code)
                .addBody("dealerCode", dealerCode)
                .addBody("inputType", type)
                .addBody("latitude", lat)
                .addBody("longitude", lng)
                .setToJsonType(new TypeToken<ResponseJson<String>>() {
                }.getType())
                .requestPI();
    }

    /**
     * 保存扫描结果
     * @param entity param
     * @return result
     */
    public static Observable<ResponseJson<Object>> saveScanProduct(LiveOrderScanEntity entity, double latitude, double longitude) {
        // The body carries the entity's order code and its barcode line list; the coordinates are
        // passed separately rather than taken from the entity.
        return Request.<ResponseJson<Object>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/order/scanOrder")
                .addBody("orderCode", entity.getOrderCode())
                .addBody("orderLineBarcodeVos", entity.getOrderLineBarcodeVos())
                .addBody("latitude", latitude)
                .addBody("longitude", longitude)
                .setToJsonType(new TypeToken<ResponseJson<Object>>() {
                }.getType())
                .requestPI();
    }

    /**
     * 获取分享的二维码信息
     * @return entity
     */
    public static Observable<ResponseJson<ShareEntity>> getShareInfo() {
        // A GET keyed by the same terminal code that the order list uses.
        return Request.<ResponseJson<ShareEntity>>builder()
                .restMethod(RestMethodEnum.GET)
                .url("yh-smp-rest/order/getQRCode")
                .addBody("code", UserModel.getInstance().getUserInfo().smpCode)
                .setToJsonType(new TypeToken<ResponseJson<ShareEntity>>() {
                }.getType())
                .requestPI();
    }
}
