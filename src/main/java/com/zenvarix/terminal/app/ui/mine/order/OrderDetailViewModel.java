/*
 * Loads one order detail for the id passed under KEY_ID. A response that is not OK becomes an
 * HttpErrorException, failures go to the error stream, and only successful data reaches the
 * caller.
 */
package com.zenvarix.terminal.app.ui.mine.order;

import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.zenvarix.terminal.app.model.OrderModel;
import com.zenvarix.terminal.app.model.entity.OrderDetailInfo;

import rx.Observable;
import rx.functions.Action1;

public class OrderDetailViewModel extends BaseViewModel {
    private long orderId;

    OrderDetailViewModel(Object object) {
        super(object);
        // Defaults to 0 when the intent has no KEY_ID, and that 0 is then requested.
        orderId = getActivity().getIntent().getLongExtra("KEY_ID", 0);
    }

    void requestOrderDetail(Action1<OrderDetailInfo> action1){
        submitRequest(OrderModel.getOrderDetail(orderId)
        ,data -> {
            if (!data.isOk()) throw new HttpErrorException(data);
                    Observable.just(data.data)
                      .subscribe(action1);
                    }
        ,throwable -> error.onNext(getError(throwable)));
    }

}
