/*
 * Holds the live-order network calls and exposes their results as LiveData. Each call goes through
 * submitRequest; on success its callback posts the data, and on failure it posts a failure value
 * and calls sendError. List and receipt requests return a new LiveData for each call. Scan check,
 * scan save and share info post into shared fields that screens observe once.
 */
package com.zenvarix.terminal.app.ui.liveOrder;

import android.arch.lifecycle.MutableLiveData;

import com.zenvarix.terminal.app.base.PageData;
import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;

/**
 * 直播订单
 */

public class LiveOrderViewModel extends BaseLiveViewModel {
    /**
     * Receives the product code for each checked barcode, or null on failure; a newly attached
     * observer also gets the last posted value.
     */
    public MutableLiveData<String> scanLiveData = new MutableLiveData<>();
    /**
     * Posts true when the scan list is saved and false on failure.
     */
    public MutableLiveData<Boolean> saveScanLiveData = new MutableLiveData<>();
    /**
     * Gets share data on success only; failures post nothing here.
     */
    public MutableLiveData<ShareEntity> shareScanLiveData  = new MutableLiveData<>();


    /**
     * 获取直播订单列表
     * @param pageIndex 页码
     * @param statu 订单状态
     */
    public MutableLiveData<PageData<LiveOrderListEntity>> getLiveOrderList(int pageIndex, int statu) {
        // postValue can be called from any thread; observers get the page data, or null when the
        // request failed.
        MutableLiveData<PageData<LiveOrderListEntity>> liveData = new MutableLiveData<>();
        submitRequest(LiveOrderModel.getLiveOrderList(pageIndex, statu), r -> {
            if (r.isOk()) {
                liveData.postValue(r.data);
            } else {
                liveData.postValue(null);
                sendError(r);
            }
        });
        return liveData;
    }

    /**
     * 确认收货
     * @param orderCode 订单号
     */
    public MutableLiveData<Boolean> confirmReceive(String orderCode) {
        MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        submitRequest(LiveOrderModel.confirmReceive(orderCode), r -> {
            if (r.isOk()) {
                liveData.postValue(true);
            } else {
                liveData.postValue(false);
                sendError(r);
            }
        });
        return liveData;
    }

    /**
     * 校验条码
     * @param latitude 纬度
     * @param longitude 经度
     */
    public void checkCode(String barcodeNo, String dealerCode,double latitude,double longitude, int currentOpType) {
        // The result lands in scanLiveData rather than a return value, so callers must already
        // observe it; with postValue, rapid consecutive results can be merged so that only the
        // latest is delivered.
        submitRequest(LiveOrderModel.checkCode(barcodeNo, dealerCode, latitude, longitude,currentOpType), r -> {
            if (r.isOk()) {
                scanLiveData.postValue(r.data);
            } else {
                scanLiveData.postValue(null);
                sendError(r);
            }
        });
    }

    /**
     * 保存扫码商品
     */
    public void saveScanProduct(LiveOrderScanEntity scanEntity,double latitude,double longitude) {
        submitRequest(LiveOrderModel.saveScanProduct(scanEntity,latitude,longitude), r -> {
            if (r.isOk()) {
                saveScanLiveData.postValue(true);
            } else {
                saveScanLiveData.postValue(false);
                sendError(r);
            }
        });
    }

    /**
     * 分享海报
     */
    public void getShareInfo() {
        submitRequest(LiveOrderModel.getShareInfo(), r -> {
            if (r.isOk()) {
                shareScanLiveData.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }
}
