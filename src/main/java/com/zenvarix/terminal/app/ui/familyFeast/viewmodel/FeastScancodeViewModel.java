/*
 * Supports the box-code scanning screen of a banquet order: validating and deleting scanned codes,
 * loading order detail, fetching payment merchants, submitting or refunding the order, and
 * fetching tip text. The screen's location is stored through the setters and attached to every
 * validateCode call, so it should be set before scanning. findFamilyFeastDetail caches the detail
 * in mOrderDetail as well as posting it, so later steps can read it with getOrderDetail. Most
 * calls deliver only successful responses, but validateCode posts every response.
 */
package com.zenvarix.terminal.app.ui.familyFeast.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.biz.http.ResponseJson;
import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;
import com.zenvarix.terminal.app.ui.familyFeast.entity.FeastOrderDetailEntity;
import com.zenvarix.terminal.app.ui.familyFeast.entity.PaymentSignEntity;
import com.zenvarix.terminal.app.ui.familyFeast.entity.TipMessageEntity;
import com.zenvarix.terminal.app.ui.familyFeast.model.FamilyFeastModel;

import java.util.List;

import rx.functions.Action1;

public class FeastScancodeViewModel extends BaseLiveViewModel {
    public MutableLiveData<FeastOrderDetailEntity> feastOrderDetail = new MutableLiveData();
    public MutableLiveData<ResponseJson> validateCode = new MutableLiveData<>();
    /**
     * Both stay null until set; validateCode sends whatever is stored here at call time.
     */
    private String longitude,latitude;
    private FeastOrderDetailEntity mOrderDetail;

    public FeastScancodeViewModel() {
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public FeastOrderDetailEntity getOrderDetail() {
        return mOrderDetail;
    }

    public void setOrderDetail(FeastOrderDetailEntity mOrderDetail) {
        this.mOrderDetail = mOrderDetail;
    }

    /**
     * 验证开箱码
     */
    public void validateCode(String boxCode, String orderNo, String productCode, int operateStatus) {
        // The whole response is posted even when it is not ok, so observers of validateCode must
        // check isOk themselves.
        submitRequest(FamilyFeastModel.validateCode(boxCode, orderNo, productCode, operateStatus, longitude, latitude),
                r -> validateCode.postValue(r),
                t -> sendError(t.getMessage()));
    }

    /**
     * 删除已开箱码
     */
    public void deleteBoxCodes(String orderNo, List<String> boxCodes, int operateStatus,Action1<String > callback){
        // The callback receives the response's data string, not the full response, and only on
        // success.
        submitRequest(FamilyFeastModel.deleteBoxCode(orderNo,boxCodes,operateStatus),r -> {
            if(r.isOk()){
                callback.call(r.data);
            }else{
                sendError(r);
            }
        },t -> sendError(t.getMessage()));
    }
/**
 * 获取订单详情
 */
public void findFamilyFeastDetail(String orderNo, Integer operateStatus){
    submitRequest(FamilyFeastModel.findFamilyFeastDetail(orderNo,operateStatus),r -> {
        if(r.isOk()){
            // Cached before posting, so getOrderDetail already returns the new detail when
            // observers run.
            mOrderDetail = r.data;
            feastOrderDetail.postValue(r.data);
        }else{
            sendError(r);
        }
    },t -> sendError(t.getMessage()));
}

/**
 * 酒席支付商户签约
 */
public void findPaySignMerchants(String orderNo, int enableStatus, Action1<List<PaymentSignEntity>> callback){
    // enableStatus is passed through unchanged; on success the callback gets the merchant list
    // itself, not the response.
    submitRequest(FamilyFeastModel.feastPaymentSign(orderNo,enableStatus),r -> {
        if(r.isOk()){
            callback.call(r.data);
        }else{
            sendError(r);
        }
    },t -> sendError(t.getMessage()));
}
    /**
     * 酒席提交
     */
    public void saveFeastOrder(String feastOrderNo, String orderType, String payAccountId, String longitude, String latitude, String remark, Action1<String> callback){
        // Uses its own longitude and latitude parameters, which shadow the fields, so the stored
        // location is not what is sent here.
        submitRequest(FamilyFeastModel.saveFeastOrder(feastOrderNo,orderType,payAccountId,longitude,latitude,remark),r -> {
            if(r.isOk()){
                callback.call(r.data);
            }else{
                sendError(r);
            }
        },t -> sendError(t.getMessage()));
    }

    /**
     * 退订单
     */
    public void submitRefund(String orderNo, String remark, Action1<ResponseJson> callback){
        // The callback gets the whole ResponseJson, and only on success.
        submitRequest(FamilyFeastModel.refundSubmit(orderNo,remark),r -> {
            if(r.isOk()){
                callback.call(r);
            }else{
                sendError(r);
            }
        },t -> sendError(t.getMessage()));
    }

    /**
     * 获取提示语
     */
    public void getTipMsg(String orderNo, Action1<ResponseJson<TipMessageEntity>> callback){
        submitRequest(FamilyFeastModel.getTipMessage(orderNo),r -> {
            if(r.isOk()){
                callback.call(r);
            }else{
                sendError(r);
            }
        },t -> sendError(t.getMessage()));
    }
}
