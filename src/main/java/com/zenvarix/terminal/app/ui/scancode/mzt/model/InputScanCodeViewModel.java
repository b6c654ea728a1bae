/*
 * Holds the scan screens' state and turns each InputScanCodeModel call into a result for the UI.
 * Each method hands an Observable to submitRequest; data from a successful response is posted to
 * its MutableLiveData or passed to a callback, and a failed response goes to sendError.
 * validateCode is the exception: it posts the whole response whether it succeeded or not. The
 * stored latitude and longitude feed only validateCode, and the product list is also kept in a
 * field so it can be read directly.
 */
package com.zenvarix.terminal.app.ui.scancode.mzt.model;

import android.arch.lifecycle.MutableLiveData;

import com.biz.http.ResponseJson;
import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;
import com.zenvarix.terminal.app.ui.industrial.model.IndustrialModel;
import com.zenvarix.terminal.app.ui.industrial.model.ResponseRessult;
import com.zenvarix.terminal.app.ui.scancode.entity.ProductCategoryEntity;
import com.zenvarix.terminal.app.ui.scancode.model.AddressEntity;
import com.zenvarix.terminal.app.ui.scancode.model.AwardValidateEntity;
import com.zenvarix.terminal.app.ui.scancode.model.QueryConditionsEntity;
import com.zenvarix.terminal.app.ui.scancode.model.RedeemEntity;

import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class InputScanCodeViewModel extends BaseLiveViewModel {


    /**
     * Carries the whole response, not just its data, because validateCode posts it without
     * checking isOk; its observer must check the response itself.
     */
    public MutableLiveData<ResponseJson<BoxCodeAllEntity>> getValidateCode = new MutableLiveData<>();
    public MutableLiveData<String> getsaveCode = new MutableLiveData<>();
    public MutableLiveData<SubmitCodeEntity> getScanDetail = new MutableLiveData<>();
    public MutableLiveData<ScanCodeTotalEntity> getScanTotalDetails = new MutableLiveData<>();
    public MutableLiveData<QueryConditionsEntity> getQueryConditions = new MutableLiveData<>();
    public MutableLiveData<List<AddressEntity>> getScanAddr = new MutableLiveData<>();
    public MutableLiveData<List<ProductCategoryEntity>> productCategories = new MutableLiveData<>();

    /**
     * Set by the screen before validateCode and left at 0.0 if never set; saveCode and
     * queryScanAddr take their coordinates as arguments and do not use these fields.
     */
    private double latitude;
    private double longitude;
    /**
     * Null until the first successful findTerminalProducts; a failed load leaves whatever list was
     * there before.
     */
    private List<ProductCategoryEntity> mProductCategories = null;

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

    public List<ProductCategoryEntity> getProductCategory() {
        return mProductCategories;
    }

    /**
     * 验证码码
     */
    public void validateCode(int inputType, String boxcode, String productCode,
                             String productDealer, String productName, String activityCode) {
        submitRequest(InputScanCodeModel.validateCode(inputType, boxcode, productCode,
                productDealer, productName, latitude, longitude, activityCode), r -> {
            // postValue works from any thread; if several posts land before the main thread runs,
            // observers see only the last value.
            getValidateCode.postValue(r);
        });
    }

    /**
     * 保存扫码
     */
    public void saveCode(String address, String receivingAddress, double latitude, double longitude, String addressLat,
                         String addressLon, List<Map> list) {

        submitRequest(InputScanCodeModel.saveCode(address, receivingAddress, latitude, longitude, addressLat, addressLon, list), r -> {
            if (r.isOk()) {
                getsaveCode.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    /**
     * 扫码获取扫码详情
     */
    public void queryScanDetail(String submitId) {
        submitRequest(InputScanCodeModel.queryScanDetail(submitId), r -> {
            if (r.isOk()) {
                // Only a successful response reaches getScanDetail; on failure the detail screen's
                // observer gets no value, and the error goes through sendError.
                getScanDetail.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    /**
     * 获取精细化统计
     */
    public void queryTotalScanDetails(String terminalCode, String dateStr, String boxCode, String
            scanInfo, String operator, String productType, String productCode, int page) {

        submitRequest(InputScanCodeModel.queryTotalScanDetails(terminalCode, dateStr, boxCode, scanInfo, operator,
                productType, productCode, page), r -> {
            if (r.isOk()) {
                getScanTotalDetails.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    public void queryConditions() {
        submitRequest(InputScanCodeModel.queryConditions(), r -> {
            if (r.isOk()) {
                getQueryConditions.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    public void queryScanAddr(double latitude, double longitude) {
        submitRequest(InputScanCodeModel.getScanAddr(latitude, longitude), r -> {
            if (r.isOk()) {
                getScanAddr.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    /**
     * 验证中奖卡号是否有效
     */
    public void validateAwardCardCode(String terminalCode, String awardCardCode, Action1<AwardValidateEntity> action1) {
        // The result goes to the caller's callback rather than to LiveData; this callback gets
        // only the data, while redeemPrize's callback gets the whole response.
        submitRequest(InputScanCodeModel.validateAwardCardCode(terminalCode, awardCardCode), r -> {
            if (r.isOk()) {
                action1.call(r.data);
            } else {
                sendError(r);
            }
        });
    }

    /**
     * 兑换奖品
     */
    public void redeemPrize(String terminalCode, String terminalName, String awardCardCode, Action1<ResponseJson<RedeemEntity>> action1) {
        submitRequest(InputScanCodeModel.redeemPrize(terminalCode, terminalName, awardCardCode), (r) -> {
            if (r.isOk()) {
                action1.call(r);
            } else {
                sendError(r);
            }
        });
    }

    public void findTerminalProducts() {
        // This method and getIndustrialNetUrl also pass an error handler, so a thrown error is
        // reported by its message through sendError; the other methods pass no such handler.
        submitRequest(InputScanCodeModel.getTerminalProducts(), r -> {
            if (r.isOk()) {
                productCategories.postValue(r.data);
                // Kept alongside the LiveData so that getProductCategory can return the list
                // without observing.
                mProductCategories = r.data;
            } else {
                sendError(r);
            }
        }, throwable -> {
            sendError(throwable.getMessage());
        });
    }


    /**
     * 工业物流网数据展示
     */
    public void getIndustrialNetUrl(String boxCode, Action1<ResponseRessult> action1) {
        submitRequest(IndustrialModel.getIndustrialNetUrl(boxCode), r -> {
            if (r.isOk()) {
                action1.call(r);
            } else {
                // The server's message is replaced with a fixed "try again later" text before the
                // error is reported.
                r.message = "数据在同步中，请稍候再试！";
                sendError(r);
            }
        }, throwable -> {
            sendError(throwable.getMessage());
        });
    }
}
