/*
 * Bridges screen code to the group scan-code requests. Each public action builds a request through
 * GInputScanCodeModel or IndustrialModel and hands it to the inherited submitRequest. The answer
 * is published either on one of the MutableLiveData fields or through a supplied callback. Most
 * handlers post only successful payloads and send failures to sendError, but the code-validation
 * stream posts the whole response. The stored latitude and longitude are shared state that only
 * validateCode reads.
 */
package com.zenvarix.terminal.app.ui.groupscan.model;

import android.arch.lifecycle.MutableLiveData;

import com.biz.http.ResponseJson;
import com.zenvarix.terminal.app.model.entity.InfoEntity;
import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;
import com.zenvarix.terminal.app.ui.industrial.model.IndustrialModel;
import com.zenvarix.terminal.app.ui.industrial.model.ResponseRessult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class GInputScanCodeViewModel extends BaseLiveViewModel {

    /**
     * Receives every validateCode response, successful or not, so observers must check isOk
     * themselves.
     */
    public MutableLiveData<ResponseJson<GBoxCodeAllEntity>> getValidateCode;//获取校验码

    public MutableLiveData<String> getSaveCode;//提交校验码


    /**
     * Stays 0.0 until setLatitude is called, and validateCode reads both coordinates when it
     * builds the request, so set them first.
     */
    private double latitude;//纬度

    private double longitude;//经度

    public MutableLiveData<GSubmitCodeEntity> getScanDetail;//获取某笔扫码详情

    public MutableLiveData<GScanCodeTotalEntity> getScanTotalDetails;//获取扫码商品汇总信息

    public MutableLiveData<GQueryConditionsEntity> getQueryConditions;//集团扫码查询条件

    public MutableLiveData<List<InfoEntity>> getGroupDealer;//集团扫码经销商

    public GInputScanCodeViewModel() {
        getValidateCode = new MutableLiveData<>();
        getSaveCode = new MutableLiveData<>();
        getScanDetail = new MutableLiveData<>();
        getScanTotalDetails = new MutableLiveData<>();
        getQueryConditions = new MutableLiveData<>();
        getGroupDealer = new MutableLiveData<>();
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * 获取校验码信息
     */
    public void validateCode(int inputType, String roleId, String boxCode, String groupCode, String productCode, String productDealer, String productName, String groupName) {
        // The coordinates are copied into the request when it is built, so setter calls made
        // afterwards do not change this request.
        submitRequest(GInputScanCodeModel.validateCode(inputType, roleId, boxCode, groupCode, productCode, productDealer, productName, groupName, latitude, longitude), r -> getValidateCode.postValue(r));
    }


    //提交校验证码
    public void saveCode(String roleId, int stockType, String address, String groupCode, double latitude, double longitude,
                         List<HashMap> list, String receivingAddress, String addressLat, String addressLon) {
        // Uses its own latitude and longitude parameters, not the stored fields, and only a
        // successful response's data reaches getSaveCode.
        submitRequest(GInputScanCodeModel.saveCode(roleId, stockType, address, groupCode, latitude, longitude, list, receivingAddress, addressLat, addressLon),
                r -> {
                    if (r.isOk()) {
                        getSaveCode.postValue(r.data);
                    } else {
                        sendError(r);
                    }
                }
        );
    }

    //某笔商品扫码信息详情
    public void queryScanDetail(String submitId) {
        submitRequest(GInputScanCodeModel.queryScanDetail(submitId), r -> {
            if (r.isOk()) {
                getScanDetail.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    //扫码商品汇总信息
    public void queryTotalScanDetails(Map<String, Object> params) {
        submitRequest(GInputScanCodeModel.queryTotalScanDetails(params), r -> {

            if (r.isOk()) {
                getScanTotalDetails.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    //扫码详情查询条件
    public void queryConditions() {
        submitRequest(GInputScanCodeModel.queryConditions(), r -> {

            if (r.isOk()) {
                getQueryConditions.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    //查询集团经销商
    public void queryGroupDealer(String groupCode, String keyManMobile, String productCode) {
        submitRequest(GInputScanCodeModel.queryGroupDealer(groupCode, keyManMobile, productCode), r -> {

            if (r.isOk()) {
                getGroupDealer.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    /**
     * 工业生产同步电子防伪码信息
     *
     * @param boxCode 箱码
     */
    public void getIndustrialNetUrl(String boxCode, Action1<ResponseRessult> callBack) {
        // Unlike the other actions, success goes straight to callBack rather than to a LiveData
        // field, and this is the only call here that passes a throwable handler.
        submitRequest(IndustrialModel.getIndustrialNetUrl(boxCode), r -> {
            if (r.isOk()) {
                callBack.call(r);
            } else {
                // Replaces the response message with a fixed retry prompt before reporting, so the
                // error observer never sees the original text.
                r.message = "数据在同步中，请稍候再试！";
                sendError(r);
            }
        }, throwable -> {
            // Forwards only the throwable's message text, which can be null.
            sendError(throwable.getMessage());
        });
    }


}
