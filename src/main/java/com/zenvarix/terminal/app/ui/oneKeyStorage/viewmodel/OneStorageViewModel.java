/*
 * Runs the one-key storage requests from OneStorageModel, plus one address lookup, through
 * submitRequest and routes each result one of two ways. Some results are posted to public
 * MutableLiveData fields for screens to observe; others go to an Action1 callback supplied by the
 * caller. In every method a non-OK response or a thrown error is passed to sendError, except
 * checkDeliverySnCode, which posts the raw response. postValue is used so results can be delivered
 * from whichever thread runs the request callback.
 */
package com.zenvarix.terminal.app.ui.oneKeyStorage.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.biz.http.ResponseJson;
import com.biz.util.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;
import com.zenvarix.terminal.app.ui.oneKeyStorage.OneStorageModel;
import com.zenvarix.terminal.app.ui.oneKeyStorage.entity.BoxcodeAllInfo;
import com.zenvarix.terminal.app.ui.oneKeyStorage.entity.BoxcodeEntity;
import com.zenvarix.terminal.app.ui.oneKeyStorage.entity.DealerDeliveryRightsEntity;
import com.zenvarix.terminal.app.ui.oneKeyStorage.entity.DealerOrderEntity;
import com.zenvarix.terminal.app.ui.oneKeyStorage.entity.DealerOrderInfo;
import com.zenvarix.terminal.app.ui.oneKeyStorage.entity.ProductEntity;
import com.zenvarix.terminal.app.ui.oneKeyStorage.entity.SignedProductEntity;
import com.zenvarix.terminal.app.ui.scancode.model.AddressEntity;
import com.zenvarix.terminal.app.ui.scancode.mzt.model.InputScanCodeModel;

import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class OneStorageViewModel extends BaseLiveViewModel {

    /**
     * Each LiveData holds only the latest posted value, so loading another page replaces the
     * earlier list rather than adding to it.
     */
    public MutableLiveData<List<DealerOrderEntity>> notSignedDeliveryOrderData = new MutableLiveData<>();
    public MutableLiveData<List<DealerOrderEntity>> haveSignedDeliveryOrderData = new MutableLiveData<>();
    public MutableLiveData<List<ProductEntity>> checkProductCount = new MutableLiveData<>();
    public MutableLiveData<ResponseJson<String>> checkDeliverySnCode = new MutableLiveData<>();

    public MutableLiveData<ResponseJson<BoxcodeAllInfo>> getValidateCode = new MutableLiveData<>();
    public MutableLiveData<String> getSaveCode = new MutableLiveData<>();
    public MutableLiveData<List<AddressEntity>> getScanAddr = new MutableLiveData<>();

    /**
     * Returns the LiveData at once, before the request completes; the page of records is posted
     * later, and only if the response is OK.
     */
    public MutableLiveData<List<DealerOrderEntity>> getDeliveryOrderNotSigned(int page) {
        submitRequest(OneStorageModel.notSignedReceive(page),
                r -> {
                    if (r.isOk()) {
                        // Only this page's records are posted; any merging with earlier pages must
                        // happen in the observer.
                        notSignedDeliveryOrderData.postValue(r.data.records);
                    } else {
                        sendError(r);
                    }
                },
                throwable -> sendError(throwable.getMessage()));

        return notSignedDeliveryOrderData;
    }

    public void getDeliveryOrderHaveSigned(int page) {
        submitRequest(OneStorageModel.haveSignedReceived(page),
                r -> {
                    if (r.isOk()) {
                        haveSignedDeliveryOrderData.postValue(r.data.records);
                    } else {
                        sendError(r);
                    }
                },
                throwable -> sendError(throwable.getMessage()));
    }

    /**
     * The callback runs only on an OK response; on failure it is never called and the error goes
     * to sendError instead.
     */
    public void getCheckBoxCode(String deliveryNo, String productCode, Action1<List<BoxcodeEntity>> action) {
        submitRequest(OneStorageModel.checkBoxCode(deliveryNo, productCode),
                r -> {
                    if (r.isOk()) {
                        // The response data is turned back into its string form and parsed as a
                        // JSON array of BoxcodeEntity, so the callback receives a typed list.
                        List<BoxcodeEntity> boxCodeEntityList = GsonUtil.fromJson(r.data.toString(), new TypeToken<List<BoxcodeEntity>>() {
                        }.getType());
                        action.call(boxCodeEntityList);
                    } else {
                        sendError(r);
                    }
                },
                throwable -> sendError(throwable.getMessage()));
    }

    public MutableLiveData<List<ProductEntity>> checkProductCount(String deliveryNo) {
        submitRequest(OneStorageModel.checkProductCount(deliveryNo),
                response -> {
                    if (response.isOk()) {
                        checkProductCount.postValue(response.data);
                    } else {
                        sendError(response);
                    }
                },
                throwable -> sendError(throwable.getMessage()));

        return checkProductCount;
    }

    /**
     * The callback receives the response data list directly, and only when the response is OK.
     */
    public void checkProductStorageDetail(String deliveryNo, String productCode, Action1<List<SignedProductEntity>> action) {
        submitRequest(OneStorageModel.checkProductStorageDetailByDeliveryNo(deliveryNo,productCode),
                r -> {
                    if (r.isOk()) {
                        action.call(r.data);
                    } else {
                        sendError(r);
                    }
                },
                throwable -> sendError(throwable.getMessage()));
    }

    public void getRefreshRights(String deliveryNo, Action1<DealerDeliveryRightsEntity> action) {
        submitRequest(OneStorageModel.refreshRights(deliveryNo),
                r -> {
                    if (r.isOk()) {
                        // An OK response with no data is still reported as an error with a fixed
                        // message, and the callback is skipped, so callers never receive a null
                        // rights entity.
                        if (r.data==null){
                            sendError("无权益数据返回！");
                        }else{
                            action.call(r.data);
                        }

                    } else {
                        sendError(r);
                    }
                },
                throwable -> sendError(throwable.getMessage()));
    }

    public void checkDeliverySnCode(String deliveryNo, String boxCode) {
        submitRequest(OneStorageModel.checkDeliverySnCode(deliveryNo, boxCode),
                r -> {
                    // The whole response is posted whether or not it is OK, so the observer must
                    // check its status itself; only a thrown error reaches sendError here.
                    checkDeliverySnCode.postValue(r);
                },
                throwable -> sendError(throwable.getMessage()));
    }

    /**
     * Unlike most methods here, the callback receives the full ResponseJson rather than just its
     * data, but still only when the response is OK.
     */
    public void oneStorageValidate(String deliveryNo, int inputType, double latitude, double longitude,
                                   Action1<ResponseJson<BoxcodeAllInfo>> action) {
        submitRequest(OneStorageModel.oneStorageValidate(deliveryNo, inputType, latitude, longitude),
                r -> {
                    if (r.isOk()) {
                        action.call(r);
                    } else {
                        sendError(r);
                    }
                }, throwable -> sendError(throwable.getMessage()));
    }

    /**
     * The success and error lists are passed through unchanged; on an OK response the returned
     * string is posted to getSaveCode.
     */
    public void oneStorageSave(String deliveryNo, String address, String receivingAddress,
                               double latitude, double longitude, String addressLat, String addressLon, List<Map> successList, List<Map> errorList) {
        submitRequest(OneStorageModel.oneStorageSave(deliveryNo, address,
                receivingAddress, latitude, longitude, addressLat, addressLon, successList, errorList),
                r -> {
                    if (r.isOk()) {
                        getSaveCode.postValue(r.data);
                    } else {
                        sendError(r);
                    }
                }, throwable -> sendError(throwable.getMessage()));
    }

    /**
     * Uses the scan-code model rather than OneStorageModel to look up addresses near the given
     * coordinates, posting the list to getScanAddr.
     */
    public void queryScanAddr(double latitude, double longitude) {
        submitRequest(InputScanCodeModel.getScanAddr(latitude, longitude),
                r -> {
                    if (r.isOk()) {
                        getScanAddr.postValue(r.data);
                    } else {
                        sendError(r);
                    }
                }, throwable -> sendError(throwable.getMessage()));
    }
}
