/*
 * Backs the list of orders awaiting receipt: it loads the first page, appends later pages using
 * the id of the last order as the cursor, and confirms receipt of one order. requestOrderList
 * resets the cursor, so it must run before requestMore.
 */
package com.zenvarix.terminal.app.ui.mine.order;

import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.zenvarix.terminal.app.model.OrderModel;
import com.zenvarix.terminal.app.model.entity.OrderDetailInfo;

import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public class OrderWaitReceiveViewModel extends BaseViewModel {
    /**
     * Cursor for the next page, holding the id of the last order loaded as a string; empty means
     * the first page.
     */
    private String lastFlag;
    public OrderWaitReceiveViewModel(Object lifeCycle) {
        super(lifeCycle);
    }

    void requestOrderList(Action1<List<OrderDetailInfo>> action1) {
        lastFlag = "";
        submitRequest(OrderModel.orderListWaitReceive(""), dataResponseJson -> {
            if (dataResponseJson.isOk()) {
                Observable.just(dataResponseJson.data.orderVo).subscribe(action1);
                if (dataResponseJson.data.orderVo != null && dataResponseJson.data.orderVo.size() > 0){
                    lastFlag = dataResponseJson.data.orderVo.get(dataResponseJson.data.orderVo.size() - 1).id + "";
                }
            } else {
                // A non-ok response is raised as HttpErrorException rather than posted to error
                // directly.
                throw new HttpErrorException(dataResponseJson);
            }
        }, throwable -> error.onNext(getError(throwable)));
    }

    /**
     * isMore gets true before the rows are passed to onNext, so the caller can finish its
     * load-more state first. An empty page or a failed response gives false.
     */
    void requestMore(Action1<Boolean> isMore,Action1<List<OrderDetailInfo>> onNext ) {
        submitRequest(OrderModel.orderListWaitReceive(lastFlag), dataResponseJson -> {
            if (dataResponseJson.isOk()) {
                if (dataResponseJson.data.orderVo != null && dataResponseJson.data.orderVo.size() > 0){
                    lastFlag = dataResponseJson.data.orderVo.get(dataResponseJson.data.orderVo.size() - 1).id + "";
                    Observable.just(true).subscribe(isMore);
                    Observable.just(dataResponseJson.data.orderVo).subscribe(onNext);
                }else{
                    Observable.just(false).subscribe(isMore);
                }
            } else {
                Observable.just(false).subscribe(isMore);
                throw new HttpErrorException(dataResponseJson);
            }
        }, error::onError);
    }

    /**
     * Confirms receipt of the order with this id, and a non-ok response throws HttpErrorException.
     * Failures are posted to error, and action0 is handed to submitRequest as its last callback.
     */
    void confirmReceive(long id, Action0 action0) {
        submitRequest(OrderModel.confirmReceive(id), dataResponseJson -> {
            if (!dataResponseJson.isOk()) {
                throw new HttpErrorException(dataResponseJson);
            }

        },throwable -> error.onNext(getError(throwable)) ,action0);
    }
}
