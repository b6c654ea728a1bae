/*
 * Fetches an order's details by code and checks how a scanned order can be paid, passing each
 * result to the caller's action, with failures sent to sendError.
 */
package com.zenvarix.terminal.app.ui.paycenter.viewmodel;

import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;
import com.zenvarix.terminal.app.ui.paycenter.PayCenterModel;
import com.zenvarix.terminal.app.ui.paycenter.entity.OrderInfoEntity;
import com.zenvarix.terminal.app.ui.paycenter.entity.PayWayEntity;

import rx.Observable;
import rx.functions.Action1;

public class OrderCodeViewModel extends BaseLiveViewModel {

    public OrderCodeViewModel() {
    }

    /**
     * The action is called directly with the OK data, while a non-OK result goes to sendError
     * whole and a thrown error goes by message.
     */
    public void getOrderMess(final String code,Action1<OrderInfoEntity> action) {
        submitRequest(PayCenterModel.getOrderMess(code),
                result -> {
                    if (result.isOk()) {
                        action.call(result.data);
                    } else {
                        sendError(result);
                    }
                }, throwable -> {
                    sendError(throwable.getMessage());
                });

    }


    /**
     * Same failure handling as getOrderMess. The payment-way data reaches the action through
     * Observable.just, which delivers at once on subscribe.
     */
    public void isScanPay(final String code,Action1<PayWayEntity> action) {
        submitRequest(PayCenterModel.isScanPay(code),
                result -> {
                    if (result.isOk()) {
                        Observable.just(result.data).subscribe(action);
                    } else {
                        sendError(result);
                    }
                }, throwable -> {
                    sendError(throwable.getMessage());
                });
    }



}
