/*
 * Five order calls, each a POST to a string-resource URL tagged with the current user's smpAccount
 * and parsed through a TypeToken. The two list calls page with a caller-supplied lastFlag and a
 * fixed page size of 20. Settlement sends a caller-built map, serialised to JSON, as the whole
 * body. Confirm-receive and detail send only the order id.
 */
package com.zenvarix.terminal.app.model;

import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.biz.util.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.entity.OrderCompleteInfo;
import com.zenvarix.terminal.app.model.entity.OrderDetailInfo;

import java.util.Map;

import rx.Observable;

public class OrderModel {

    // 完成的订单
    public static Observable<ResponseJson<OrderCompleteInfo>> orderListFinished(String lastFlag) {
        // lastFlag is passed through unchanged, so the first page and later pages differ only in
        // what the caller supplies. pageSize is fixed at 20 here and in orderListWaitReceive.
        return Request.<ResponseJson<OrderCompleteInfo>>builder()
                .url(R.string.api_order_list_finished)
                .restMethod(RestMethodEnum.REST_POST)
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addBody("lastFlag", lastFlag)
                .addBody("pageSize", 20)
                .setToJsonType(new TypeToken<ResponseJson<OrderCompleteInfo>>() {
                }.getType()).requestPI();
    }

    //待收货订单
    public static Observable<ResponseJson<OrderCompleteInfo>> orderListWaitReceive(String lastFlag) {
        return Request.<ResponseJson<OrderCompleteInfo>>builder()
                .url(R.string.api_order_list_wait_for_receive)
                .restMethod(RestMethodEnum.REST_POST)
                .addBody("lastFlag", lastFlag)
                .addBody("pageSize", 20)
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .setToJsonType(new TypeToken<ResponseJson<OrderCompleteInfo>>() {
                }.getType()).requestPI();
    }

    //订单结算
    public static Observable<ResponseJson<OrderCompleteInfo>> arrivedPay(Map<String,Object> dbcolmap) {
        // GsonUtil.toJson turns the whole map into the body, so its key names must match what the
        // endpoint reads. Nothing is added to the map here.
        return Request.<ResponseJson<OrderCompleteInfo>>builder()
                .url(R.string.api_order_pay)
                .restMethod(RestMethodEnum.REST_POST)
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addBody(GsonUtil.toJson(dbcolmap))
                .setToJsonType(new TypeToken<ResponseJson<OrderCompleteInfo>>() {
                }.getType()).requestPI();
    }

    //确认收货
    public static Observable<ResponseJson<Object>> confirmReceive(long orderId) {
        // The reply payload is parsed as plain Object, so callers get only the ResponseJson
        // wrapper and no typed data.
        return Request.<ResponseJson<Object>>builder()
                .url(R.string.api_confirm_receive)
                .restMethod(RestMethodEnum.REST_POST)
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addBody("orderId", orderId)
                .setToJsonType(new TypeToken<ResponseJson<Object>>() {
                }.getType()).requestPI();
    }

    //订单详情
    public static Observable<ResponseJson<OrderDetailInfo>> getOrderDetail(long orderId) {
        return Request.<ResponseJson<OrderDetailInfo>>builder()
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .url(R.string.api_order_detail)
                .restMethod(RestMethodEnum.REST_POST)
                .addBody("orderId", orderId)
                .setToJsonType(new TypeToken<ResponseJson<OrderDetailInfo>>() {}.getType())
                .requestPI();
    }
}
