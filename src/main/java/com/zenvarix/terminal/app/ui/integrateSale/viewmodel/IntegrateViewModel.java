/*
 * Exposes the IntegrateSaleModel calls to the screens as LiveData. Each method passes the
 * Observable to submitRequest from BaseLiveViewModel and posts the outcome into one of the public
 * MutableLiveData fields, which the UI observes. The methods follow two patterns. Order detail,
 * order list, save and not-digitize-save post only the payload on success and send failures to
 * sendError. The pickup-code check and code validation post the whole ResponseJson, so their
 * observers must test isOk themselves. postValue is used because it may be called from any thread.
 */
package com.zenvarix.terminal.app.ui.integrateSale.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.biz.http.ResponseJson;
import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;
import com.zenvarix.terminal.app.ui.integrateSale.entity.IntegrateOrderInfo;
import com.zenvarix.terminal.app.ui.integrateSale.entity.OrderDetailInfo;
import com.zenvarix.terminal.app.ui.integrateSale.model.IntegrateSaleModel;
import com.zenvarix.terminal.app.ui.scancode.mzt.model.BoxCodeAllEntity;

import java.util.List;
import java.util.Map;

public class IntegrateViewModel extends BaseLiveViewModel {
    public MutableLiveData<OrderDetailInfo> getOrderInfoDetail = new MutableLiveData<>();
    public MutableLiveData<IntegrateOrderInfo> orderInfo = new MutableLiveData<>();
    public MutableLiveData<ResponseJson<OrderDetailInfo>> checkOrderPickupCode = new MutableLiveData<>();
    public MutableLiveData<ResponseJson<BoxCodeAllEntity>> getValidateCode = new MutableLiveData<>();
    /**
     * Both saveCode and notDigitizeSave post into this one field, so an observer sees the same
     * kind of update from either call and cannot tell them apart by the field alone.
     */
    public MutableLiveData<String> getsaveCode = new MutableLiveData<>();

    /**
     * Returns the same LiveData instance on every call, so the caller can observe the result
     * before it arrives. A later call re-emits into that instance instead of creating a new one.
     */
    public MutableLiveData<OrderDetailInfo> getOrderDetail(String orderNo) {
        submitRequest(IntegrateSaleModel.getOrderDetail(orderNo), r -> {
            if (r.isOk()) {
                getOrderInfoDetail.postValue(r.data);
            } else {
                sendError(r);
            }
        });
        return getOrderInfoDetail;
    }
//订单列表

    public MutableLiveData<IntegrateOrderInfo> findOrderInfo(int page,String status) {
        // Each call posts one page of results. Paging and merging the pages is left to whoever
        // observes orderInfo.
        submitRequest(IntegrateSaleModel.findOrderInfo(page, status), r -> {
            if (r.isOk()) {
                orderInfo.postValue(r.data);
            } else {
                sendError(r);
            }
        });
        return orderInfo;
    }

    //提货码校验
    public void checkOrderPickupCode(String deliveryCode, String orderNo) {
        // Posts the raw response, whether it succeeded or failed, so the screen can show a server
        // message for a wrong pickup code instead of a generic error.
        submitRequest(IntegrateSaleModel.checkOrderPickupCode(deliveryCode, orderNo), r -> checkOrderPickupCode.postValue(r));
    }

    //数码校验
    public void validateCode(int inputType, String boxCode, double latitude, double longitude, List<String> activityCodes, String orderNO, String dealerCode,
                             String dealerName) {
        // Like the pickup-code check, this posts the full response so the observer can read
        // failure details for each code.
        submitRequest(IntegrateSaleModel.validateCode( inputType, boxCode, latitude, longitude, activityCodes, orderNO, dealerCode, dealerName), r -> getValidateCode.postValue(r));
    }

       //数码提交
    public void saveCode(String address, String receivingAddress, double latitude, double longitude, String addressLat, String addressLon, List<Map> scanMessages) {
        submitRequest(IntegrateSaleModel.save(address, receivingAddress, latitude, longitude, addressLat, addressLon, scanMessages), r -> {
            if (r.isOk()) {
                getsaveCode.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    //暂未数码提交
    public void notDigitizeSave(String orderNO){
        submitRequest(IntegrateSaleModel.notDigitizeSave(orderNO), r -> {
            if (r.isOk()) {
                getsaveCode.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

}
