/*
 * Backs the box-code scanning screen for a feast order: redeeming codes read by a scanner gun,
 * saving or removing codes temporarily, refunding goods, and saving the order with a location.
 * Redeem and temporary save post their responses to LiveData even on failure, so observers learn
 * the result either way; the other calls pass responses to caller callbacks. The scanned-code list
 * and the stored longitude and latitude are shared state. scancodeExport reads the stored
 * location, so the setters must run before it, while the refund and save calls take the location
 * as arguments.
 */
package com.zenvarix.terminal.app.ui.familyFeastSG.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.biz.http.ResponseJson;
import com.biz.util.Lists;
import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;
import com.zenvarix.terminal.app.ui.familyFeastSG.entity.BoxcodeEntity;
import com.zenvarix.terminal.app.ui.familyFeastSG.model.SGFamilyFeastModel;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class FeastScancodeViewModel extends BaseLiveViewModel {

    public MutableLiveData<List<String>> liveBoxCodes = new MutableLiveData<>();//箱码列表
    /**
     * This is the same object that is posted to liveBoxCodes. Changing it through getBoxCodes does
     * not notify observers until setBoxCodes is called again.
     */
    private ArrayList<String> boxCodes = Lists.newArrayList();
    private String longitude;
    private String latitude;
    //扫码枪
    public MutableLiveData<ResponseJson> boxcodeSaveOrDel = new MutableLiveData<>();
    public MutableLiveData<ResponseJson> scancodeExport = new MutableLiveData<>();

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

    public ArrayList<String> getBoxCodes() {
        return boxCodes;
    }

    /**
     * Replaces the list and posts the same reference, so observers see the new codes.
     */
    public void setBoxCodes(ArrayList<String> boxCodes) {
        this.boxCodes = boxCodes;
        liveBoxCodes.postValue(boxCodes);
    }

    //箱码临时保存和删除
    public void tempSaveBoxCodeInfo(String boxCode, String orderNo, int operateStatus) {
        // The model takes the order number first, the reverse of this method's parameter order.
        // operateStatus is passed through unchanged.
        submitRequest(SGFamilyFeastModel.tempSaveBoxcodeInfo(orderNo, boxCode, operateStatus), response -> {
            if (response.isOk()) {
                boxcodeSaveOrDel.postValue(response);
            } else {
                // The failed response is posted as well so the observer can react to it, and then
                // sendError reports it.
                boxcodeSaveOrDel.postValue(response);
                sendError(response);
            }
        }, error -> sendError(error.getMessage()));
    }

    //订单已兑箱码（临时保存时要刷新）
    public void getHavedScanBoxCode(String orderNo, Action1<List<BoxcodeEntity>> action1) {
        // A non-OK response skips the callback and goes to sendError.
        submitRequest(SGFamilyFeastModel.getHavedScanBoxCode(orderNo), response -> {
                    if (response.isOk()) {
                        action1.call(response.data);
                    } else
                        sendError(response);
                },
                error -> sendError(error.getMessage()));
    }

    public void validateRefundBoxCode(String orderNo, String boxCode, Action1<ResponseJson> action1) {
        // The callback runs only for an OK response.
        submitRequest(SGFamilyFeastModel.validateRefundBoxCode(orderNo, boxCode), response -> {
            if (response.isOk()) {
                action1.call(response);
            } else {
                sendError(response);
            }
        }, error -> sendError(error.getMessage()));
    }

    //退货
    public void refundGoods(String orderNo, String longitude, String latitude, String remark, List<String> boxCodes, Action1<ResponseJson> action1) {
        // The location comes from the arguments, not from the stored longitude and latitude
        // fields.
        submitRequest(SGFamilyFeastModel.refundGoods(orderNo, longitude, latitude, remark, boxCodes), response -> {
            if (response.isOk()) {
                action1.call(response);
            } else {
                sendError(response);
            }
        }, error -> sendError(error.getMessage()));
    }

    //订单保存
    public void saveFeastOrder(String feastOrderNo, String longitude, String latitude, String remark, Action1<String> action) {
        submitRequest(SGFamilyFeastModel.saveFeastOrder(feastOrderNo, longitude, latitude, remark), response -> {
            if (response.isOk()) {
                // On success, the callback receives the response data as a String.
                action.call(response.data);
            } else
                sendError(response);
        }, error -> sendError(error.getMessage()));
    }

    //扫码枪兑换
    public void scancodeExport(String boxCode, String orderNo) {
        // Uses the stored longitude and latitude, which stay null until setLongitude and
        // setLatitude are called.
        submitRequest(SGFamilyFeastModel.scancodeExport(orderNo, boxCode, longitude, latitude), response -> {
            if (response.isOk()) {
                scancodeExport.postValue(response);
            } else {
                scancodeExport.postValue(response);
                sendError(response);
            }
        }, error -> sendError(error.getMessage()));
    }

    //扫码枪退货
    public void scancodeRefund(String orderNo, String longitude, String latitude, String boxCode, Action1<ResponseJson> action1) {
        submitRequest(SGFamilyFeastModel.scancodeRefund(orderNo, longitude, latitude, boxCode), response -> {
            if (response.isOk()) {
                action1.call(response);
            } else {
                // Unlike scancodeExport, the callback gets the response in both branches, so the
                // caller must check isOk.
                action1.call(response);
                sendError(response);
            }
        }, error -> sendError(error.getMessage()));
    }
}
