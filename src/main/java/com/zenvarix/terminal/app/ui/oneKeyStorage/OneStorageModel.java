/*
 * Wraps the delivery sign-in and one-click storage HTTP calls as static factories. Each method
 * builds a Request with a method, a relative URL, body fields and a Gson TypeToken describing the
 * ResponseJson payload, then returns the Observable from requestPI. The dealer delivery queries
 * use one URL prefix and the validation and save steps another. The last two also read the current
 * user's role and identity from UserModel at call time, and no state is held between calls.
 */
package com.zenvarix.terminal.app.ui.oneKeyStorage;

import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.oneKeyStorage.entity.BoxcodeAllInfo;
import com.zenvarix.terminal.app.ui.oneKeyStorage.entity.DealerDeliveryRightsEntity;
import com.zenvarix.terminal.app.ui.oneKeyStorage.entity.DealerOrderInfo;
import com.zenvarix.terminal.app.ui.oneKeyStorage.entity.ProductEntity;
import com.zenvarix.terminal.app.ui.oneKeyStorage.entity.SignedProductEntity;

import java.util.List;
import java.util.Map;

import rx.Observable;

public class OneStorageModel {

    /**
     * Posts a delivery number and product code to the box code view endpoint; the result stays a
     * raw ResponseJson with no typed payload.
     */
    public static Observable<ResponseJson> checkBoxCode(String deliveryNo, String productCode) {
        return Request.<ResponseJson>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/dealer/delivery/boxCodeView")
                .addBody("deliveryNo", deliveryNo)
                .addBody("productCode", productCode)
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestPI();
    }

    /**
     * GET with no body; the count comes back inside an untyped ResponseJson for the caller to
     * read.
     */
    public static Observable<ResponseJson> getBadgeNum() {
        return Request.<ResponseJson>builder()
                .restMethod(RestMethodEnum.GET)
                .url("yh-smp-rest/dealer/delivery/pendingnumber")
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestPI();
    }

    /**
     * Fetches one page of already signed deliveries, sending page as current and a fixed size of
     * 10.
     */
    public static Observable<ResponseJson<DealerOrderInfo>> haveSignedReceived(int page) {
        return Request.<ResponseJson<DealerOrderInfo>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/dealer/delivery/pendedPage")
                .addBody("current", page)
                .addBody("size", 10)
                .setToJsonType(new TypeToken<ResponseJson<DealerOrderInfo>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Same paging body as haveSignedReceived, but against the pending list endpoint, for
     * deliveries not yet signed.
     */
    public static Observable<ResponseJson<DealerOrderInfo>> notSignedReceive(int page) {
        return Request.<ResponseJson<DealerOrderInfo>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/dealer/delivery/pendingPage")
                .addBody("current", page)
                .addBody("size", 10)
                .setToJsonType(new TypeToken<ResponseJson<DealerOrderInfo>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Returns per-product entries for one delivery as a typed list; the anonymous TypeToken
     * subclass keeps the generic list type for Gson despite erasure.
     */
    public static Observable<ResponseJson<List<ProductEntity>>> checkProductCount(String deliveryNo) {
        return Request.<ResponseJson<List<ProductEntity>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/dealer/delivery/productCheckNumber")
                .addBody("deliveryNo", deliveryNo)
                .setToJsonType(new TypeToken<ResponseJson<List<ProductEntity>>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Narrows the query to one product within the delivery by sending both codes.
     */
    public static Observable<ResponseJson<List<SignedProductEntity>>> checkProductStorageDetailByDeliveryNo(String deliveryNo, String productCode) {
        return Request.<ResponseJson<List<SignedProductEntity>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/dealer/delivery/queryByDeliveryNo")
                .addBody("deliveryNo", deliveryNo)
                .addBody("productCode", productCode)
                .setToJsonType(new TypeToken<ResponseJson<List<SignedProductEntity>>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Posts only the delivery number and parses the payload as a DealerDeliveryRightsEntity.
     */
    public static Observable<ResponseJson<DealerDeliveryRightsEntity>> refreshRights(String deliveryNo) {
        return Request.<ResponseJson<DealerDeliveryRightsEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/dealer/delivery/refreshRight")
                .addBody("deliveryNo", deliveryNo)
                .setToJsonType(new TypeToken<ResponseJson<DealerDeliveryRightsEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * The box code parameter is sent under the body key code, not boxCode, on the scanner API
     * prefix.
     */
    public static Observable<ResponseJson> checkDeliverySnCode(String deliveryNo, String boxCode) {
        return Request.<ResponseJson>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-scaner-api/deliveryOneClickSign/checkDeliverySnCode")
                .addBody("deliveryNo", deliveryNo)
                .addBody("code", boxCode)
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestPI();
    }

    /**
     * 一键入库校验
     */
    public static Observable<ResponseJson<BoxcodeAllInfo>> oneStorageValidate(String deliveryNo, int inputType,
                                                                              double latitude, double longitude) {
        // Validation sends the delivery number, how it was entered, the current position and the
        // user's showRole; getUserInfo() must return a user, since its field is read without a
        // check.
        return Request.<ResponseJson<BoxcodeAllInfo>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-scaner-api/deliveryOneClickSign/oneClickSigningValidate")
                .addBody("deliveryNo", deliveryNo)
                .addBody("roleId", UserModel.getInstance().getUserInfo().showRole)
                .addBody("inputType", inputType)
                .addBody("latitude", latitude)
                .addBody("longitude", longitude)
                .setToJsonType(new TypeToken<ResponseJson<BoxcodeAllInfo>>() {
                }.getType())
                .requestPI();
    }

    /**
     * 一键入库
     */
    public static Observable<ResponseJson<String>> oneStorageSave(String deliveryNo, String address, String receivingAddress,
                                                                  double latitude, double longitude,
                                                                  String addressLat, String addressLon,
                                                                  List<Map> successList, List<Map> errorList) {
        // Save sends the user's account, full name and code with both coordinate pairs (device
        // position as doubles, address position as strings) and the caller-built successList and
        // errorList maps; like validation it needs a logged-in user info object and reads it again
        // for each field.
        return Request.<ResponseJson<String>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-scaner-api/deliveryOneClickSign/oneClickSigningSave")
                .addBody("deliveryNo", deliveryNo)
                .addBody("roleId", UserModel.getInstance().getUserInfo().showRole)
                .addBody("userName", UserModel.getInstance().getUserInfo().smpAccount)
                .addBody("fullName", UserModel.getInstance().getUserInfo().fullname)
                .addBody("address", address)
                .addBody("receivingAddress", receivingAddress)
                .addBody("terminalCode", UserModel.getInstance().getUserInfo().smpCode)
                .addBody("latitude", latitude)
                .addBody("longitude", longitude)
                .addBody("addressLat", addressLat)
                .addBody("addressLon", addressLon)
                .addBody("successList", successList)
                .addBody("errorList", errorList)
                .setToJsonType(new TypeToken<ResponseJson<String>>() {
                }.getType())
                .requestPI();
    }


}
