/*
 * Defines the shop, cart, order, payment, address and tracking HTTP calls as static factories,
 * each returning an RxJava Observable of a typed ResponseJson. Every method has the same shape: a
 * Request builder set to POST, a relative endpoint path, body fields and a Gson TypeToken that
 * gives the generic type the reply is parsed into. Body fields are added as named pairs, except in
 * findPage, which sends one JSON string the caller built. The class holds no state, so the calls
 * can be made in any order. ShopInfoViewModel and ShopOrderViewModel pass these Observables to
 * submitRequest and unpack the results.
 */
package com.zenvarix.terminal.app.ui.dream.viewmodel;

import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.util.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.config.Config;
import com.zenvarix.terminal.app.ui.dream.entity.CartNumEntity;
import com.zenvarix.terminal.app.ui.dream.entity.CheckstandInfo;
import com.zenvarix.terminal.app.ui.dream.entity.ConfirmOrderEntity;
import com.zenvarix.terminal.app.ui.dream.entity.GoPayInfo;
import com.zenvarix.terminal.app.ui.dream.entity.JDOrderTrackInfo;
import com.zenvarix.terminal.app.ui.dream.entity.ShopAddrEntity;
import com.zenvarix.terminal.app.ui.dream.entity.ShopCartEntity;
import com.zenvarix.terminal.app.ui.dream.entity.ShopDetailInfo;
import com.zenvarix.terminal.app.ui.dream.entity.ShopInfo;
import com.zenvarix.terminal.app.ui.dream.entity.ShopLogisticsEntity;
import com.zenvarix.terminal.app.ui.dream.entity.ShopOrderDetail;
import com.zenvarix.terminal.app.ui.dream.entity.ShopOrderEntity;
import com.zenvarix.terminal.app.ui.dream.jdaddress.AreaEntity;

import java.util.List;
import java.util.Map;

import rx.Observable;

import static com.biz.http.RestMethodEnum.REST_POST;

/**
 * Holds only static factories, so callers use the methods without creating an instance.
 */
public class DreamModel {

    /**
     * Serializes the whole caller-built map with GsonUtil into the body, so the caller, not this
     * method, decides which search fields are sent; the reply is one page of ShopInfo.
     */
    public static Observable<ResponseJson<List<ShopInfo>>> findPage(Map<String, Object> mBody) {
        return Request.<ResponseJson<List<ShopInfo>>>builder()
                .restMethod(REST_POST)
                .url("yh-product-api/smpshop/shopInfoEs/findPage")
                .addBody(GsonUtil.toJson(mBody))
                .setToJsonType(new TypeToken<ResponseJson<List<ShopInfo>>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Sends the shop id as the single body field id and parses the reply as one ShopDetailInfo.
     */
    public static Observable<ResponseJson<ShopDetailInfo>> findShopInfo(String id) {
        return Request.<ResponseJson<ShopDetailInfo>>builder()
                .restMethod(REST_POST)
                .url("yh-product-api/smpshop/shopInfoEs/findShopInfo")
                .addBody("id", id)
                .setToJsonType(new TypeToken<ResponseJson<ShopDetailInfo>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Sends no body fields, so nothing in this call's arguments names whose cart is counted; the
     * count is parsed as a CartNumEntity.
     */
    public static Observable<ResponseJson<CartNumEntity>> getCartNum() {
        return Request.<ResponseJson<CartNumEntity>>builder()
                .restMethod(REST_POST)
                .url("yh-product-api/order/shopptingCart/getCartNum")
                .setToJsonType(new TypeToken<ResponseJson<CartNumEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * The caller supplies the page number, while rows is always Config.PAGE_SIZE, so a returned
     * list shorter than that constant is the signal that no further page follows.
     */
    public static Observable<ResponseJson<List<ShopCartEntity>>> shopCart(int page) {
        return Request.<ResponseJson<List<ShopCartEntity>>>builder()
                .restMethod(REST_POST)
                .url("yh-product-api/order/shopptingCart/list")
                .addBody("page", page)
                .addBody("rows", Config.PAGE_SIZE)
                .setToJsonType(new TypeToken<ResponseJson<List<ShopCartEntity>>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Sends id, num and updateFlag as three separate fields; the reply is parsed as a raw
     * ResponseJson because this call expects no typed payload.
     */
    public static Observable<ResponseJson> saveOrupdateCart(String id, int num, int updateFlag) {
        return Request.<ResponseJson>builder()
                .restMethod(REST_POST)
                .url("yh-product-api/order/shopptingCart/saveOrupdateCart")
                .addBody("id", id)
                .addBody("num", num)
                .addBody("updateFlag", updateFlag)
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestPI();
    }

    /**
     * Takes the ids as one String, so several cart lines to remove have to travel inside that
     * single field.
     */
    public static Observable<ResponseJson> deleteCart(String ids) {
        return Request.<ResponseJson>builder()
                .restMethod(REST_POST)
                .url("yh-product-api/order/shopptingCart/deleteCart")
                .addBody("ids", ids)
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestPI();
    }

    /**
     * Switches from the product service prefix to the order service prefix; sends the chosen cart
     * items with changeNumFlag and returns the priced result as a ConfirmOrderEntity.
     */
    public static Observable<ResponseJson<ConfirmOrderEntity>> calculateMoney(int changeNumFlag, List<ShopCartEntity> items) {
        return Request.<ResponseJson<ConfirmOrderEntity>>builder()
                .restMethod(REST_POST)
                .url("yh-order-api/shopOrder/calculateMoney")
                .addBody("changeNumFlag", changeNumFlag)
                .addBody("items", items)
                .setToJsonType(new TypeToken<ResponseJson<ConfirmOrderEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Returns a list of CheckstandInfo rather than one entry, so a single save can yield several
     * checkstand records for the items, address, pay way and remark sent.
     */
    public static Observable<ResponseJson<List<CheckstandInfo>>> saveOrder(int productSource, String payWay, String remark, ShopAddrEntity receivingAddress, List<ShopCartEntity> items) {
        return Request.<ResponseJson<List<CheckstandInfo>>>builder()
                .restMethod(REST_POST)
                .url("yh-order-api/shopOrder/saveOrder")
                .addBody("payWay", payWay)
                .addBody("remark", remark)
                .addBody("receivingAddress", receivingAddress)
                .addBody("items", items)
                .addBody("productSource",productSource)
                .setToJsonType(new TypeToken<ResponseJson<List<CheckstandInfo>>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Pays for a list of order numbers in one call, together with the pay way and checkCode; only
     * the raw status response comes back.
     */
    public static Observable<ResponseJson> orderPay(String payWay, String checkCode, List<String> orderNos) {
        return Request.<ResponseJson>builder()
                .restMethod(REST_POST)
                .url("yh-order-api/shopOrder/orderPay")
                .addBody("payWay", payWay)
                .addBody("orderNos", orderNos)
                .addBody("checkCode", checkCode)
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestPI();
    }

    /**
     * Filters by orderStatus and pages the same way as shopCart, with rows always
     * Config.PAGE_SIZE.
     */
    public static Observable<ResponseJson<List<ShopOrderEntity>>> shopOrderList(String orderStatus, int page) {
        return Request.<ResponseJson<List<ShopOrderEntity>>>builder()
                .restMethod(REST_POST)
                .url("yh-order-api/shopOrder/shopOrderList")
                .addBody("orderStatus", orderStatus)
                .addBody("page", page)
                .addBody("rows", Config.PAGE_SIZE)
                .setToJsonType(new TypeToken<ResponseJson<List<ShopOrderEntity>>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Cancelling sends a checkCode and a closing remark along with the order number.
     */
    public static Observable<ResponseJson> orderCancel(String orderNo, String checkCode, String closeRemark) {
        return Request.<ResponseJson>builder()
                .restMethod(REST_POST)
                .url("yh-order-api/shopOrder/orderCancel")
                .addBody("orderNo", orderNo)
                .addBody("checkCode", checkCode)
                .addBody("closeRemark", closeRemark)
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestPI();
    }

    /**
     * Sends only the order number and expects no typed payload in the reply.
     */
    public static Observable<ResponseJson> orderDelete(String orderNo) {
        return Request.<ResponseJson>builder()
                .restMethod(REST_POST)
                .url("yh-order-api/shopOrder/orderDelete")
                .addBody("orderNo", orderNo)
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestPI();
    }

    /**
     * Fetches GoPayInfo for an existing order, keyed by its order number.
     */
    public static Observable<ResponseJson<GoPayInfo>> goPay(String orderNo) {
        return Request.<ResponseJson<GoPayInfo>>builder()
                .restMethod(REST_POST)
                .url("yh-order-api/shopOrder/goPay")
                .addBody("orderNo", orderNo)
                .setToJsonType(new TypeToken<ResponseJson<GoPayInfo>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Sends only the order number; the reply carries status alone.
     */
    public static Observable<ResponseJson> orderReceiving(String orderNo) {
        return Request.<ResponseJson>builder()
                .restMethod(REST_POST)
                .url("yh-order-api/shopOrder/orderReceiving")
                .addBody("orderNo", orderNo)
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestPI();
    }

    /**
     * Returns the full ShopOrderDetail for one order number.
     */
    public static Observable<ResponseJson<ShopOrderDetail>> orderDetail(String orderNo) {
        return Request.<ResponseJson<ShopOrderDetail>>builder()
                .restMethod(REST_POST)
                .url("yh-order-api/shopOrder/orderDetail")
                .addBody("orderNo", orderNo)
                .setToJsonType(new TypeToken<ResponseJson<ShopOrderDetail>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Keyed by orderId, unlike the neighbouring order calls, which send orderNo, so callers must
     * pass the value the server expects under that key.
     */
    public static Observable<ResponseJson<ShopLogisticsEntity>> findLogistics(String orderId) {
        return Request.<ResponseJson<ShopLogisticsEntity>>builder()
                .restMethod(REST_POST)
                .url("yh-order-api/orderLogistics/findLogistics")
                .addBody("orderId", orderId)
                .setToJsonType(new TypeToken<ResponseJson<ShopLogisticsEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Sends terCode and addressType and parses the reply as a list of ShopAddrEntity.
     */
    public static Observable<ResponseJson<List<ShopAddrEntity>>> findAddr(String terCode, int addressType) {
        return Request.<ResponseJson<List<ShopAddrEntity>>>builder()
                .restMethod(REST_POST)
                .url("yh-product-api/smpAddr/marktingAddr/findAddr")
                .addBody("terCode", terCode)
                .addBody("addressType", addressType)
                .setToJsonType(new TypeToken<ResponseJson<List<ShopAddrEntity>>>() {
                }.getType())
                .requestPI();
    }

    /**
     * The address travels under the key marktingAddr to handleAddr; handleNewAddr below takes the
     * same handleType but a different key and path.
     */
    public static Observable<ResponseJson> handleAddr(String handleType, ShopAddrEntity marktingAddr) {
        return Request.<ResponseJson>builder()
                .restMethod(REST_POST)
                .url("yh-product-api/smpAddr/marktingAddr/handleAddr")
                .addBody("handleType", handleType)
                .addBody("marktingAddr", marktingAddr)
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestPI();
    }

    /**
     * Same shape as handleAddr, but the address is sent as arriveAddr to the handleNewAddr path.
     */
    public static Observable<ResponseJson> handleNewAddr(String handleType, ShopAddrEntity arriveAddr) {
        return Request.<ResponseJson>builder()
                .restMethod(REST_POST)
                .url("yh-product-api/smpAddr/marktingAddr/handleNewAddr")
                .addBody("handleType", handleType)
                .addBody("arriveAddr", arriveAddr)
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestPI();
    }


    /**
     * Sends type and id as ints to the order service and parses the reply as a list of AreaEntity.
     */
    public static Observable<ResponseJson<List<AreaEntity>>> findJDAddress(int type, int id) {
        return Request.<ResponseJson<List<AreaEntity>>>builder()
                .restMethod(REST_POST)
                .url("yh-order-api/findByjdAddress/findByAddress")
                .addBody("type", type)
                .addBody("id", id)
                .setToJsonType(new TypeToken<ResponseJson<List<AreaEntity>>>() {
                }.getType())
                .requestPI();
    }


    /**
     * Sends no body fields; the banner entries come back as plain strings.
     */
    public static Observable<ResponseJson<List<String>>> findShopBanner() {
        return Request.<ResponseJson<List<String>>>builder()
                .restMethod(REST_POST)
                .url("yh-product-api/smpshop/shopInfoEs/findBannerList")
                .setToJsonType(new TypeToken<ResponseJson<List<String>>>() {
                }.getType())
                .requestPI();
    }

    /**
     * The jdOrderNo argument is sent under the body key orderNo, the same key the other order
     * calls use.
     */
    public static Observable<ResponseJson<JDOrderTrackInfo>> getJDOrderTrack(String jdOrderNo) {
        return Request.<ResponseJson<JDOrderTrackInfo>>builder()
                .restMethod(REST_POST)
                .url("yh-order-api/findByjdAddress/orderTrack")
                .addBody("orderNo", jdOrderNo)
                .setToJsonType(new TypeToken<ResponseJson<JDOrderTrackInfo>>() {
                }.getType())
                .requestPI();
    }


}
