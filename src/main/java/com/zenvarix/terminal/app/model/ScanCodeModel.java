/*
 * Builds the scan-code server calls: validating a scanned code against an order number, checking a
 * barcode against a product code, and submitting scan results. The validation and barcode-check
 * requests attach the latitude and longitude from LocationCache as read at the moment the request
 * is built. None of these four requests sets a user id, unlike the protocol and user calls.
 */
package com.zenvarix.terminal.app.model;

import com.biz.http.LocationCache;
import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.biz.util.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.entity.ProductInfo;

import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * 扫码接口
 */

public class ScanCodeModel {

    /**
     * 扫码验证
     *
     * @return
     */

    public static Observable<ResponseJson<List<ProductInfo>>> codeValidate(String scanCode, String orderNo) {

        // Sends the scanned code, the order number and the current position; the reply is parsed
        // as a list of ProductInfo.
        return Request.<ResponseJson<List<ProductInfo>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url(R.string.api_scan_code_validate)
                .addBody("scanCode", scanCode)
                .addBody("orderNo", orderNo)
                .addBody("lat",
                        LocationCache.getInstance().lat())
                .addBody("lon", LocationCache.getInstance().lon())
                .setToJsonType(new TypeToken<ResponseJson<List<ProductInfo>>>() {
                }.getType())
                .requestPI();

    }

    /**
     * 扫码验证
     *
     * @return
     */

    public static Observable<ResponseJson<List<ProductInfo>>> codeValidate2(String scanCode, String orderNo) {

        // Builds exactly the same request as codeValidate, with the same endpoint, fields and
        // response type.
        return Request.<ResponseJson<List<ProductInfo>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url(R.string.api_scan_code_validate)
                .addBody("scanCode", scanCode)
                .addBody("orderNo", orderNo)
                .addBody("lat",
                        LocationCache.getInstance().lat())
                .addBody("lon", LocationCache.getInstance().lon())
                .setToJsonType(new TypeToken<ResponseJson<List<ProductInfo>>>() {
                }.getType())
                .requestPI();

    }


    /**
     * 仓库校验
     *
     * @return
     */

    public static Observable<ResponseJson<List<ProductInfo>>> warehouseCheck(String barcode, String productCode) {

        // Uses a fixed path ending in a question mark instead of a string resource, and sends
        // barcode and productCode where the validation calls send scanCode and orderNo.
        return Request.<ResponseJson<List<ProductInfo>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("terminalScanInfoController/warehouseCheck.do?")
                .addBody("barcode", barcode)
                .addBody("productCode", productCode)
                .addBody("lat",
                        LocationCache.getInstance().lat())
                .addBody("lon", LocationCache.getInstance().lon())
                .setToJsonType(new TypeToken<ResponseJson<List<ProductInfo>>>() {
                }.getType())
                .requestPI();

    }


    /**
     * 扫码提交
     *
     * @return
     */

    public static Observable<ResponseJson> submitCode(Map<String, Object> data) {

        // The whole map becomes the JSON body, with no location and no user id added, so nothing
        // beyond the map's own keys is sent.
        return Request.<ResponseJson>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("terminalScanInfoController/terminalScanInfoSave.do")
                .addBody(GsonUtil.toJson(data))
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestPI();

    }


}
