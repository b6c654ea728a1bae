/*
 * Loads one order record by order code and hands it to a callback, sending non-OK responses and
 * thrown errors to sendError.
 */
package com.zenvarix.terminal.app.ui.paycenter.viewmodel;

import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;
import com.zenvarix.terminal.app.ui.paycenter.PayCenterModel;
import com.zenvarix.terminal.app.ui.paycenter.entity.OrderRecordEntity;

import rx.functions.Action1;

public class OrderDetailViewModel extends BaseLiveViewModel {


    public OrderDetailViewModel() {
    }

    /**
     * 获取订单详情
     */
    public void getOrderDetail(String orderCode, Action1<OrderRecordEntity> action) {
        submitRequest(PayCenterModel.getOrderDetail(orderCode),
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


}
