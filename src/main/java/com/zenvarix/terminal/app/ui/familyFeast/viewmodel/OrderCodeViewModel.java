/*
 * Looks up order information from a scanned order code and passes it to the caller.
 */
package com.zenvarix.terminal.app.ui.familyFeast.viewmodel;

import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;
import com.zenvarix.terminal.app.ui.familyFeast.entity.OrderInfoEntity;
import com.zenvarix.terminal.app.ui.familyFeast.model.FamilyFeastModel;

import rx.functions.Action1;

public class OrderCodeViewModel extends BaseLiveViewModel {

    public OrderCodeViewModel() {
    }

    /**
     *通过扫描订单获取信息
     */
    public void getOrderMess(String orderCode, Action1<OrderInfoEntity> callback) {
        // The callback receives only the data, and only when the response is ok; failures and
        // exceptions go to sendError.
        submitRequest(FamilyFeastModel.getOrderMess(orderCode),r -> {
            if(r.isOk()){
                callback.call(r.data);
            }else{
                sendError(r);
            }
        },t -> sendError(t.getMessage()));
    }
}
