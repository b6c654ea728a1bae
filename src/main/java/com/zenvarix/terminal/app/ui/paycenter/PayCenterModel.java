/*
 * Declares the payment center's network calls as static factory methods, each returning an rx
 * Observable of ResponseJson that wraps the parsed payload. Every method follows one pattern on
 * the shared Request builder: an HTTP method, an optional base address read from a string
 * resource, a relative path, parameters, and a Gson TypeToken naming the exact response type,
 * after which requestPI builds the call. api_pay_center serves the order, bill and total
 * endpoints, and api_scan_head serves the box-code and position checks. Methods whose path starts
 * with payment-center-api set no base address. No state is shared; callers decide when to
 * subscribe.
 */
package com.zenvarix.terminal.app.ui.paycenter;

import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.biz.util.Lists;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.application.TerminalApplication;
import com.zenvarix.terminal.app.ui.bankcertification.entity.AddressEntity;
import com.zenvarix.terminal.app.ui.bankcertification.entity.ICBCCertificationInfoEntity;
import com.zenvarix.terminal.app.ui.bankcertification.entity.PhotoAIEntity;
import com.zenvarix.terminal.app.ui.paycenter.entity.BillIntegralEntity;
import com.zenvarix.terminal.app.ui.paycenter.entity.BillRecordResultEntity;
import com.zenvarix.terminal.app.ui.paycenter.entity.BoxCodeEntity;
import com.zenvarix.terminal.app.ui.paycenter.entity.BoxCodeListEntity;
import com.zenvarix.terminal.app.ui.paycenter.entity.CodePayResultEntity;
import com.zenvarix.terminal.app.ui.paycenter.entity.OrderInfoEntity;
import com.zenvarix.terminal.app.ui.paycenter.entity.OrderRecordEntity;
import com.zenvarix.terminal.app.ui.paycenter.entity.OrderRecordListEntity;
import com.zenvarix.terminal.app.ui.paycenter.entity.PayWayEntity;
import com.zenvarix.terminal.app.ui.paycenter.entity.PaymentSignEntity;
import com.zenvarix.terminal.app.ui.paycenter.entity.TotalAmountEntity;
import com.zenvarix.terminal.app.ui.paycenter.entity.UnionpayAccessCertiEntity;

import java.math.BigDecimal;
import java.util.List;

import okhttp3.RequestBody;

import rx.Observable;

/**
 * 支付中心
 */

public class PayCenterModel {

    /**
     * 获取支付中心
     */
    public static Observable<ResponseJson<TotalAmountEntity>> getTotalAmount() {
        // The anonymous TypeToken subclass keeps the full generic type
        // ResponseJson<TotalAmountEntity> at runtime, so Gson can parse the nested payload despite
        // erasure; every method below uses the same approach. This POST adds no body fields.
        return Request.<ResponseJson<TotalAmountEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(TerminalApplication.getAppContext().getString(R.string.api_pay_center)))
                .url("smpOrderApi/payOrder/totalAmount")
                .setToJsonType(new TypeToken<ResponseJson<TotalAmountEntity>>() {
                }.getType())
                .requestPI();
    }


    /**
     * 获取银行短暂签约信息
     * api/icbcpaySign/findIcbcpaySign
     */
    public static Observable<ResponseJson<ICBCCertificationInfoEntity>> getIcbcpaySign() {
        // GET with no parameters and no headUrl; the payment-center-api prefix is part of the path
        // itself, as in the other signing calls.
        return Request.<ResponseJson<ICBCCertificationInfoEntity>>builder()
                .restMethod(RestMethodEnum.GET)
                .url("payment-center-api/api/icbcpaySign/findIcbcpaySign")
                .setToJsonType(new TypeToken<ResponseJson<ICBCCertificationInfoEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * 银行-获取省市区
     * api/icbcpaySign/getIcbcpayArea
     *
     * @param id id  省市区编码
     */
    public static Observable<ResponseJson<List<AddressEntity>>> getIcbcpayArea(String id) {
        // As a GET, the region code goes through addPublicPara rather than addBody.
        return Request.<ResponseJson<List<AddressEntity>>>builder()
                .restMethod(RestMethodEnum.GET)
                .addPublicPara("id", id)
                .url("payment-center-api/api/icbcpaySign/getIcbcpayArea")
                .setToJsonType(new TypeToken<ResponseJson<List<AddressEntity>>>() {
                }.getType())
                .requestPI();
    }


    /**
     * 保存银行签约信息
     * api/icbcpaySign/saveIcbcpaySign
     */
    public static Observable<ResponseJson<String>> saveIcbcpaySign(String info) {
        // The whole body is the single prepared string info, and no field keys are added here, so
        // the caller must serialize the signing data beforehand.
        return Request.<ResponseJson<String>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("payment-center-api/api/icbcpaySign/saveIcbcpaySign")
                .addBody(info)
                .setToJsonType(new TypeToken<ResponseJson<String>>() {
                }.getType())
                .requestPI();
    }


    /**
     * 图片上传
     * api/icbcpaySign/picUpload
     */
    public static Observable<ResponseJson<PhotoAIEntity>> picUpload(String picType, RequestBody mRequestBody) {
        // This POST mixes two channels: picType goes through addPublicPara, while the image
        // travels as the caller-built RequestBody and no addBody fields are added.
        return Request.<ResponseJson<PhotoAIEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("payment-center-api/api/icbcpaySign/picUpload")
                .addPublicPara("picType", picType)
                .setRequestBody(mRequestBody)
                .setToJsonType(new TypeToken<ResponseJson<PhotoAIEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * 获取银行短暂签约信息
     * api/icbcpaySign/findIcbcpaySignList
     */
    public static Observable<ResponseJson<List<ICBCCertificationInfoEntity>>> getIcbcpaySignList() {
        // Same shape as getIcbcpaySign, but the response type is a List of the entity that method
        // returns singly.
        return Request.<ResponseJson<List<ICBCCertificationInfoEntity>>>builder()
                .restMethod(RestMethodEnum.GET)
                .url("payment-center-api/api/icbcpaySign/findIcbcpaySignList")
                .setToJsonType(new TypeToken<ResponseJson<List<ICBCCertificationInfoEntity>>>() {
                }.getType())
                .requestPI();
    }

    /**
     * 获取银联签约信息
     * smpUnionpayApi/signIn/findUnionpaySignList
     */
    public static Observable<ResponseJson<List<UnionpayAccessCertiEntity>>> getUnionpaySignList() {
        // Also a GET with no parameters and no headUrl, parsing a list of a different entity type
        // than the call above.
        return Request.<ResponseJson<List<UnionpayAccessCertiEntity>>>builder()
                .restMethod(RestMethodEnum.GET)
                .url("payment-center-api/smpUnionpayApi/signIn/findUnionpaySignList")
                .setToJsonType(new TypeToken<ResponseJson<List<UnionpayAccessCertiEntity>>>() {
                }.getType())
                .requestPI();
    }

    /**
     * 扫码
     * smpscancodeapi/terminalScan/queryScanInfo
     *
     * @param boxCode 箱码
     */
    public static Observable<ResponseJson<String>> getScanInfo(String boxCode) {
        // validate and checkTerminalPosition share the smpscancodeapi prefix and set
        // api_scan_head, but this call sets no headUrl. It returns the payload as a raw String for
        // the caller to interpret.
        return Request.<ResponseJson<String>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("smpscancodeapi/terminalScan/queryScanInfo")
                .addBody("boxCode", boxCode)
                .setToJsonType(new TypeToken<ResponseJson<String>>() {}.getType())
                .requestPI();
    }


    /**
     * 校验终端位置
     */
    public static Observable<ResponseJson<BoxCodeEntity>> checkTerminalPosition(String latitude,String longitude) {
        // Both coordinates are strings built by the caller, for example "31.2" and "121.5", and
        // are sent as two separate body fields.
        return Request.<ResponseJson<BoxCodeEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(TerminalApplication.getAppContext().getString(R.string.api_scan_head)))
                .url("smpscancodeapi/terminalOrder/checkTerminalPosition")
                .addBody("latitude", latitude)
                .addBody("longitude", longitude)
                .setToJsonType(new TypeToken<ResponseJson<BoxCodeEntity>>() {}.getType())
                .requestPI();
    }

    /**
     * 验证箱码
     */
    public static Observable<ResponseJson<BoxCodeEntity>> validate(String boxCode) {
        // Checks one box code under the key boxCode and returns a BoxCodeEntity; boxPriceCheck
        // below takes a prepared body for many boxes instead.
        return Request.<ResponseJson<BoxCodeEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(TerminalApplication.getAppContext().getString(R.string.api_scan_head)))
                .url("smpscancodeapi/terminalOrder/validate")
                .addBody("boxCode", boxCode)
                .setToJsonType(new TypeToken<ResponseJson<BoxCodeEntity>>() {}.getType())
                .requestPI();
    }

    /**
     * 批量扫码验证
     */
    public static Observable<ResponseJson<BoxCodeListEntity>> boxPriceCheck(String orderBoxList) {
        // orderBoxList is passed whole through addBody(String), so it must already be serialized
        // in the form the endpoint expects; the result is a BoxCodeListEntity.
        return Request.<ResponseJson<BoxCodeListEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(TerminalApplication.getAppContext().getString(R.string.api_scan_head)))
                .url("smpscancodeapi/terminalOrder/boxPriceCheck")
                .addBody(orderBoxList)
                .setToJsonType(new TypeToken<ResponseJson<BoxCodeListEntity>>() {}.getType())
                .requestPI();
    }

    /**
     * 保存订单
     */
    public static Observable<ResponseJson<String>> saveOrder(String orderBoxList) {
        // Uses the same prepared-string body as boxPriceCheck but sends it to the pay-center base
        // address and gets back only a String.
        return Request.<ResponseJson<String>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(TerminalApplication.getAppContext().getString(R.string.api_pay_center)))
                .url("smpOrderApi/payOrder/saveOrder")
                .addBody(orderBoxList)
                .setToJsonType(new TypeToken<ResponseJson<String>>() {}.getType())
                .requestPI();
    }

    /**
     * 验证支持的签约
     */
    public static Observable<ResponseJson<List<PaymentSignEntity>>> paymentSign(Integer enableStatus) {
        // Sent as the single body field enableStatus; the response is a list of PaymentSignEntity
        // items.
        return Request.<ResponseJson<List<PaymentSignEntity>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(TerminalApplication.getAppContext().getString(R.string.api_pay_center)))
                .url("smpOrderApi/payOrder/paymentSign")
                .addBody("enableStatus", enableStatus)
                .setToJsonType(new TypeToken<ResponseJson<List<PaymentSignEntity>>>() {}.getType())
                .requestPI();

    }

    /**
     * 判断切换到线上
     */
    public static Observable<ResponseJson<String>> isSuccessSign(BigDecimal totalAmount) {
        // The amount is a BigDecimal, which keeps the decimal exact, so 12.30 stays 12.30 with its
        // scale rather than becoming a binary double. The reply is a bare String.
        return Request.<ResponseJson<String>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(TerminalApplication.getAppContext().getString(R.string.api_pay_center)))
                .url("smpOrderApi/payOrder/isSuccessSign")
                .addBody("totalAmount", totalAmount)
                .setToJsonType(new TypeToken<ResponseJson<String>>() {}.getType())
                .requestPI();
    }

    /**
     * 订单列表查询
     * @param status 支付 0  冻结 1  完成 2  订单取消 3  全部（status 可不传参
     */
    public static Observable<ResponseJson<OrderRecordListEntity>> getOrderList(String status, String terminalCode, String page, String rows) {
        // All four body fields are strings, page and rows included, so callers convert numbers
        // before calling. The status key is added even when the caller wants every state.
        return Request.<ResponseJson<OrderRecordListEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(TerminalApplication.getAppContext().getString(R.string.api_pay_center)))
                .url("smpOrderApi/payOrder/getOrderList")
                .addBody("status", status)
                .addBody("terminalCode", terminalCode)
                .addBody("page", page)
                .addBody("rows", rows)
                .setToJsonType(new TypeToken<ResponseJson<OrderRecordListEntity>>() {}.getType())
                .requestPI();
    }

    /**
     * 获取订单基本信息
     */
    public static Observable<ResponseJson<OrderInfoEntity>> getOrderMess(String orderNo) {
        // getOrderMess, getOrderDetail, getOrderRegard, cancelOrder and isScanPay share one shape:
        // a POST to the pay-center base with orderNo as the only body field. They differ only in
        // path and response type.
        return Request.<ResponseJson<OrderInfoEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(TerminalApplication.getAppContext().getString(R.string.api_pay_center)))
                .url("smpOrderApi/payOrder/getOrderMess")
                .addBody("orderNo", orderNo)
                .setToJsonType(new TypeToken<ResponseJson<OrderInfoEntity>>() {}.getType())
                .requestPI();
    }

    /**
     * 获取订单详情信息
     */
    public static Observable<ResponseJson<OrderRecordEntity>> getOrderDetail(String orderNo) {
        // Returns the fuller OrderRecordEntity, where getOrderMess returns OrderInfoEntity for the
        // same orderNo.
        return Request.<ResponseJson<OrderRecordEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(TerminalApplication.getAppContext().getString(R.string.api_pay_center)))
                .url("smpOrderApi/payOrder/getOrderDetail")
                .addBody("orderNo", orderNo)
                .setToJsonType(new TypeToken<ResponseJson<OrderRecordEntity>>() {}.getType())
                .requestPI();
    }

    /**
     * 获取订单包装箱详情信息
     */
    public static Observable<ResponseJson<BoxCodeListEntity>> getOrderRegard(String orderNo) {
        // Reuses BoxCodeListEntity, the type boxPriceCheck returns, so a saved order's boxes parse
        // into the same structure as a freshly checked batch.
        return Request.<ResponseJson<BoxCodeListEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(TerminalApplication.getAppContext().getString(R.string.api_pay_center)))
                .url("smpOrderApi/payOrder/getOrderRegard")
                .addBody("orderNo", orderNo)
                .setToJsonType(new TypeToken<ResponseJson<BoxCodeListEntity>>() {}.getType())
                .requestPI();
    }
    /**
     * 取消订单
     */
    public static Observable<ResponseJson<String>> cancelOrder(String orderNo) {
        // The payload is only a String inside the ResponseJson wrapper.
        return Request.<ResponseJson<String>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(TerminalApplication.getAppContext().getString(R.string.api_pay_center)))
                .url("smpOrderApi/payOrder/cancelOrder")
                .addBody("orderNo", orderNo)
                .setToJsonType(new TypeToken<ResponseJson<String>>() {}.getType())
                .requestPI();
    }

    /**
     * 判断是否是扫码支付
     */
    public static Observable<ResponseJson<PayWayEntity>> isScanPay(String orderNo) {
        return Request.<ResponseJson<PayWayEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(TerminalApplication.getAppContext().getString(R.string.api_pay_center)))
                .url("smpOrderApi/payOrder/isScanPay")
                .addBody("orderNo", orderNo)
                .setToJsonType(new TypeToken<ResponseJson<PayWayEntity>>() {}.getType())
                .requestPI();
    }

    /**
     * 付款码支付
     */
    public static Observable<ResponseJson<CodePayResultEntity>> paymentByPayCode(String orderNo, String payCode, String payWay) {
        // Sends the order number, the pay code and the payWay string as three body fields.
        // CodePayResultEntity is also the result type of icbcPaymentByPayCode.
        return Request.<ResponseJson<CodePayResultEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(TerminalApplication.getAppContext().getString(R.string.api_pay_center)))
                .url("smpOrderApi/payOrder/paymentByPayCode")
                .addBody("orderNo", orderNo)
                .addBody("payCode", payCode)
                .addBody("payWay", payWay)
                .setToJsonType(new TypeToken<ResponseJson<CodePayResultEntity>>() {}.getType())
                .requestPI();
    }

    /**
     * 查询工行订单的状态
     */
    public static Observable<ResponseJson<CodePayResultEntity>> icbcPaymentByPayCode(String orderCode) {
        // Despite the method's name, this is a GET status query keyed by orderCode, not orderNo.
        // It is the only method here that sets timeouts: 60000L ms, that is 60 s, for both connect
        // and read.
        return Request.<ResponseJson<CodePayResultEntity>>builder()
                .restMethod(RestMethodEnum.GET)
                .connectTime(60000L)
                .readTime(60000L)
                .addPublicPara("orderCode", orderCode)
                .url("payment-center-api/api/icbcpay/queryIcbcResult")
                .setToJsonType(new TypeToken<ResponseJson<CodePayResultEntity>>() {}.getType())
                .requestPI();
    }

    /**
     * 获取流水详情
     */
    public static Observable<ResponseJson<BillIntegralEntity>> getBillRecordInfo(String orderNo) {
        // Posts orderNo like the order queries, but to getRecordInfo, and parses a
        // BillIntegralEntity.
        return Request.<ResponseJson<BillIntegralEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(TerminalApplication.getAppContext().getString(R.string.api_pay_center)))
                .url("smpOrderApi/payOrder/getRecordInfo")
                .addBody("orderNo", orderNo)
                .setToJsonType(new TypeToken<ResponseJson<BillIntegralEntity>>() {}.getType())
                .requestPI();
    }

    /**
     * 获取流水列表
     */
    public static Observable<ResponseJson<BillRecordResultEntity>> getBillRecordList(String status, String terminalCode, String page, String rows, String sDate, String eDate) {
        // Extends getOrderList's four string fields with sDate and eDate for a date range. Their
        // format is whatever the caller passes, because nothing here checks or converts them.
        return Request.<ResponseJson<BillRecordResultEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(TerminalApplication.getAppContext().getString(R.string.api_pay_center)))
                .url("smpOrderApi/payOrder/getRecordList")
                .addBody("status", status)
                .addBody("terminalCode", terminalCode)
                .addBody("page", page)
                .addBody("rows", rows)
                .addBody("sDate", sDate)
                .addBody("eDate", eDate)
                .setToJsonType(new TypeToken<ResponseJson<BillRecordResultEntity>>() {}.getType())
                .requestPI();
    }

    /**
     * 银行通道是否切换到线上提交
     */
    public static Observable<ResponseJson<String>> updateSignEnableStatus(int id) {
        // id is a primitive int, so it cannot be null. It is sent as the only body field, with no
        // headUrl, like the other payment-center-api calls.
        return Request.<ResponseJson<String>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("payment-center-api/api/payment/signsuccess/updateSignEnableStatus")
                .addBody("id", id)
                .setToJsonType(new TypeToken<ResponseJson<String>>() {
                }.getType())
                .requestPI();
    }
}
