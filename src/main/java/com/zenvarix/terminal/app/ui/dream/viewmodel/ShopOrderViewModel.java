/*
 * Runs the client side of the order flow: pricing, creating, paying, listing, cancelling,
 * deleting, receiving, detail, logistics, tracking and requesting a sign code. Each action is
 * backed by one DreamModel or UserModel call. Every method passes its Observable to submitRequest
 * and posts the outcome to one of ten LiveData fields that the UI observes. Most handlers post
 * only when isOk and send failures to sendError, but saveOrder and orderPay post the raw response
 * whatever its status, so their observers must check isOk themselves. orderCancel, orderDelete and
 * orderReceiving all post to getOrder, so that field alone does not tell which action finished.
 */
package com.zenvarix.terminal.app.ui.dream.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.biz.http.ResponseJson;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;
import com.zenvarix.terminal.app.ui.dream.entity.CheckstandInfo;
import com.zenvarix.terminal.app.ui.dream.entity.ConfirmOrderEntity;
import com.zenvarix.terminal.app.ui.dream.entity.GoPayInfo;
import com.zenvarix.terminal.app.ui.dream.entity.JDOrderTrackInfo;
import com.zenvarix.terminal.app.ui.dream.entity.ShopAddrEntity;
import com.zenvarix.terminal.app.ui.dream.entity.ShopCartEntity;
import com.zenvarix.terminal.app.ui.dream.entity.ShopLogisticsEntity;
import com.zenvarix.terminal.app.ui.dream.entity.ShopOrderDetail;
import com.zenvarix.terminal.app.ui.dream.entity.ShopOrderEntity;

import java.util.List;

public class ShopOrderViewModel extends BaseLiveViewModel {

    public MutableLiveData<ConfirmOrderEntity> getCalculate = new MutableLiveData<>();
    /**
     * Holds the full response rather than its data, so a rejected save still reaches the observer
     * with its status and message.
     */
    public MutableLiveData<ResponseJson<List<CheckstandInfo>>> getSaveOrder = new MutableLiveData<>();
    public MutableLiveData<ResponseJson> getOrderPay = new MutableLiveData<>();
    public MutableLiveData<List<ShopOrderEntity>> getShopOrderList = new MutableLiveData<>();
    /**
     * Shared by cancel, delete and receiving, and only a successful response is ever posted here.
     */
    public MutableLiveData<ResponseJson> getOrder = new MutableLiveData<>();
    public MutableLiveData<GoPayInfo> getGoPay = new MutableLiveData<>();
    public MutableLiveData<ShopOrderDetail> getOrderDetail = new MutableLiveData<>();
    public MutableLiveData<ShopLogisticsEntity> getLogistics = new MutableLiveData<>();
    /**
     * Only ever set to true; a failed request goes to sendError and never posts false.
     */
    public MutableLiveData<Boolean> signCodeStatus = new MutableLiveData<>();
    public MutableLiveData<ResponseJson<JDOrderTrackInfo>> getJDorderTrackInfo = new MutableLiveData<>();

    public void calculateMoney(int changeNumFlag, List<ShopCartEntity> items) {
        submitRequest(DreamModel.calculateMoney(changeNumFlag, items),
                r -> {
                    if (r.isOk()) {
                        // Only the priced data is posted, so a failed calculation leaves the
                        // previous ConfirmOrderEntity visible.
                        getCalculate.postValue(r.data);
                    } else {
                        sendError(r);
                    }
                },
                throwable -> {
                    sendError(throwable.getMessage());
                });
    }


    public void saveOrder(int productSource, String payWay, String remark, ShopAddrEntity receivingAddress, List<ShopCartEntity> items) {
        submitRequest(DreamModel.saveOrder(productSource,payWay, remark, receivingAddress, items),
                r -> {
                    // Posted without an isOk check, so the observer sees failures here as well as
                    // successes.
                    getSaveOrder.postValue(r);
                },
                throwable -> {
                    sendError(throwable.getMessage());
                });
    }


    public void orderPay(String payWay, String checkCode, List<String> orderNos) {
        submitRequest(DreamModel.orderPay(payWay, checkCode, orderNos),
                r -> {
                    // Same as saveOrder: the raw response is posted whatever its status, and the
                    // observer must branch on isOk.
                    getOrderPay.postValue(r);
                },
                throwable -> {
                    sendError(throwable.getMessage());
                });
    }

    public void shopOrderList(String orderStatus, int page) {
        submitRequest(DreamModel.shopOrderList(orderStatus, page),
                r -> {
                    if (r.isOk()) {
                        // A failed page keeps the previously posted list, so paging code should
                        // not read a stale list as new data.
                        getShopOrderList.postValue(r.data);
                    } else {
                        sendError(r);
                    }
                },
                throwable -> {
                    sendError(throwable.getMessage());
                });
    }

    public void orderCancel(String orderNo, String checkCode, String closeRemark) {
        submitRequest(DreamModel.orderCancel(orderNo, checkCode, closeRemark),
                r -> {
                    if (r.isOk()) {
                        getOrder.postValue(r);
                    } else {
                        sendError(r);
                    }
                },
                throwable -> {
                    sendError(throwable.getMessage());
                });
    }


    public void orderDelete(String orderNo) {
        submitRequest(DreamModel.orderDelete(orderNo),
                r -> {
                    if (r.isOk()) {
                        getOrder.postValue(r);
                    } else {
                        sendError(r);
                    }
                },
                throwable -> {
                    sendError(throwable.getMessage());
                });
    }

    public void goPay(String orderNo) {
        submitRequest(DreamModel.goPay(orderNo),
                r -> {
                    if (r.isOk()) {
                        // Posts only the GoPayInfo payload; on failure the previous value stays
                        // and the error goes to sendError.
                        getGoPay.postValue(r.data);
                    } else {
                        sendError(r);
                    }
                },
                throwable -> {
                    sendError(throwable.getMessage());
                });
    }


    public void orderReceiving(String orderNo) {
        submitRequest(DreamModel.orderReceiving(orderNo),
                r -> {
                    if (r.isOk()) {
                        getOrder.postValue(r);
                    } else {
                        sendError(r);
                    }
                },
                throwable -> {
                    sendError(throwable.getMessage());
                });
    }


    public void orderDetail(String orderNo) {
        submitRequest(DreamModel.orderDetail(orderNo),
                r -> {
                    if (r.isOk()) {
                        getOrderDetail.postValue(r.data);
                    } else {
                        sendError(r);
                    }
                },
                throwable -> {
                    sendError(throwable.getMessage());
                });
    }

    public void findLogistics(String orderId) {
        submitRequest(DreamModel.findLogistics(orderId),
                r -> {
                    if (r.isOk()) {
                        getLogistics.postValue(r.data);
                    } else {
                        sendError(r);
                    }
                },
                throwable -> {
                    sendError(throwable.getMessage());
                });
    }


    /**
     * Passes only a success handler, so a thrown error is handled by the two-argument form of
     * submitRequest rather than by code here.
     */
    public void getSignCode(String phoneNum, String useType) {
        submitRequest(UserModel.getSignCode(phoneNum, useType),
                r -> {
                    if (r.isOk()) {
                        signCodeStatus.postValue(true);
                    } else {
                        sendError(r);
                    }
                });
    }

    public void getJDOrderTrack(String jdOrderNo) {
        submitRequest(DreamModel.getJDOrderTrack(jdOrderNo)
                , result -> {
                    if (result.isOk()) {
                        // Posts the whole response on success, so the observer unwraps data
                        // itself; a failure goes to sendError and leaves the previous value in
                        // place.
                        getJDorderTrackInfo.postValue(result);
                    } else {
                        sendError(result);
                    }
                }, throwable -> {
                    sendError(throwable.getMessage());
                });
    }

}
