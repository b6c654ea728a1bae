/*
 * Runs the scan calls from InputScanCodeModel through the base class's submitRequest and hands the
 * results to the screen. Most methods post r.data to their MutableLiveData when r.isOk() is true
 * and otherwise pass the response to sendError. validateCode instead posts the whole response, and
 * the award and industrial calls deliver their results through an Action1 callback. postValue lets
 * results arrive off the main thread; if several values are posted before delivery, observers see
 * only the latest.
 */
package com.zenvarix.terminal.app.ui.scancode.model;

import android.arch.lifecycle.MutableLiveData;

import com.biz.http.ResponseJson;
import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;
import com.zenvarix.terminal.app.ui.industrial.model.IndustrialModel;
import com.zenvarix.terminal.app.ui.industrial.model.ResponseRessult;
import com.zenvarix.terminal.app.ui.scancode.entity.ProductCategoryEntity;

import java.util.List;

import rx.functions.Action1;

public class InputScanCodeViewModel extends BaseLiveViewModel {

    /**
     * Receives the full ResponseJson, failures included, so observers must check the status
     * themselves.
     */
    public MutableLiveData<ResponseJson<BoxCodeAllEntity>> getValidateCode = new MutableLiveData<>();
    public MutableLiveData<String> getsaveCode = new MutableLiveData<>();
    public MutableLiveData<SubmitCodeEntity> getScanDetail = new MutableLiveData<>();
    public MutableLiveData<ScanCodeTotalEntity> getScanTotalDetails = new MutableLiveData<>();
    public MutableLiveData<QueryConditionsEntity> getQueryConditions = new MutableLiveData<>();
    public MutableLiveData<List<AddressEntity>> getScanAddr = new MutableLiveData<>();
    public MutableLiveData<List<ProductCategoryEntity>> productCategories = new MutableLiveData<>();

    /**
     * Holds the last successful product list; it is null until findTerminalProducts succeeds and
     * can be read synchronously through getProductCategory.
     */
    private List<ProductCategoryEntity> mProductCategories = null;

    /**
     * 获取烟盟产品分类列表
     */
    public List<ProductCategoryEntity> getProductCategory() {
        return mProductCategories;
    }

    /**
     * 校验瓶盖码
     *
     * @param inputType     码的输入方式
     * @param boxCode       瓶盖码
     * @param productCode   产品编码
     * @param productDealer 经销商
     * @param productName   产品名称
     * @param missFlag      是否漏扫
     */
    public void validateCode(int inputType, String boxCode, String productCode,
                             String productDealer, String productName, int missFlag) {
        // There is no isOk check and no sendError here, so both passed and failed validations
        // reach getValidateCode unchanged.
        submitRequest(InputScanCodeModel.validateCode(inputType, boxCode, productCode, productDealer, productName, missFlag), boxCodeAllEntityResponseJson -> {
            getValidateCode.postValue(boxCodeAllEntityResponseJson);
        });
    }

    /**
     * @param address          客户地址
     * @param receivingAddress 收货地址
     * @param latitude         纬度
     * @param longitude        经度
     * @param codeList         瓶盖码list
     */
    public void saveCode(String address, String receivingAddress, double latitude, double longitude, String addressLat, String addressLon, List<BoxCodeEntity> codeList) {
        // On success only the returned string is posted; on failure the whole response goes to
        // sendError and getsaveCode keeps its previous value.
        submitRequest(InputScanCodeModel.saveCode(address, receivingAddress, latitude, longitude, addressLat, addressLon, codeList), r -> {
            if (r.isOk()) {
                getsaveCode.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    /**
     * 查询扫码提交详情
     */
    public void queryScanDetail(String submitId) {
        submitRequest(InputScanCodeModel.queryScanDetail(submitId), r -> {
            if (r.isOk()) {
                getScanDetail.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    /**
     * 扫码查询
     */
    public void queryTotalScanDetails(String terminalCode, String dateStr, String boxCode, String scanInfo, String operator, String productType, String productCode, int page) {
        // Each page's result replaces the previous LiveData value, so an observer that appends
        // pages has to keep its own accumulated list.
        submitRequest(InputScanCodeModel.queryTotalScanDetails(terminalCode, dateStr, boxCode, scanInfo, operator, productType, productCode, page), r -> {
            if (r.isOk()) {
                getScanTotalDetails.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    /**
     * 扫码查询条件
     */
    public void queryConditions() {
        submitRequest(InputScanCodeModel.queryConditions(), r -> {
            if (r.isOk()) {
                getQueryConditions.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    /**
     * 获取我的收货地址
     */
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
     * 校验中奖卡卡券码
     *
     * @param terminalCode  烟盟编码
     * @param awardCardCode 中奖卡卡券码
     */
    public void validateAwardCardCode(String terminalCode, String awardCardCode, Action1<AwardValidateEntity> action1) {
        // Only r.data reaches the callback, so the caller reads the status and message from the
        // AwardValidateEntity; on failure the callback is not called at all.
        submitRequest(InputScanCodeModel.validateAwardCardCode(terminalCode, awardCardCode), r -> {
            if (r.isOk()) {
                action1.call(r.data);
            } else {
                sendError(r);
            }
        });
    }

    /**
     * 領取奖品
     *
     * @param terminalCode  烟盟code
     * @param terminalName  烟盟名称
     * @param awardCardCode 卡券码
     */
    public void redeemPrize(String terminalCode, String terminalName, String awardCardCode, Action1<ResponseJson<RedeemEntity>> action1) {
        // Unlike the card check, this passes the whole ResponseJson to the callback, so the caller
        // can read both the message and the RedeemEntity.
        submitRequest(InputScanCodeModel.redeemPrize(terminalCode, terminalName, awardCardCode), r -> {
            if (r.isOk()) {
                action1.call(r);
            } else {
                sendError(r);
            }
        });
    }

    /**
     * 查询我的烟盟绑定产品
     */
    public void findTerminalProducts() {
        // Posts the list to observers and stores the same reference in the cache; a thrown error
        // is reported through its message.
        submitRequest(InputScanCodeModel.getTerminalProducts(), r -> {
            if (r.isOk()) {
                productCategories.postValue(r.data);
                mProductCategories = r.data;
            } else {
                sendError(r);
            }
        }, throwable -> {
            sendError(throwable.getMessage());
        });
    }

    /**
     * 获取工业箱码的溯源地址，未同步时提示稍候再试
     *
     * @param boxCode  工业箱码
     */
    public void getIndustrialNetUrl(String boxCode, Action1<ResponseRessult> action1) {
        // A failed response has its message replaced with a fixed retry-later text before
        // sendError, so the server's own message is never shown for this call; on success the
        // whole ResponseRessult goes to the callback.
        submitRequest(IndustrialModel.getIndustrialNetUrl(boxCode), r -> {
            if (r.isOk()) {
                action1.call(r);
            } else {
                r.message = "数据在同步中，请稍候再试！";
                sendError(r);
            }
        }, throwable -> {
            sendError(throwable.getMessage());
        });
    }
}
