/*
 * Fetches finished orders page by page for OrderFinishFragment, using the id of the last order
 * received as the cursor for the next request. getMyOrderFinish resets the cursor and loads the
 * first page, and requestMore continues from that cursor.
 */
package com.zenvarix.terminal.app.ui.mine.order;

import com.biz.base.BaseViewModel;
import com.biz.base.RestErrorInfo;
import com.biz.http.HttpErrorException;
import com.zenvarix.terminal.app.model.OrderModel;
import com.zenvarix.terminal.app.model.entity.OrderDetailInfo;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class OrderFinishViewModel extends BaseViewModel {

    /**
     * Paging cursor: empty for the first page, then the id of the last order loaded. For example,
     * a page ending with order id 120 leaves "120".
     */
    private String lastFlag;
    public OrderFinishViewModel(Object lifeCycle) {
        super(lifeCycle);

    }
    public void getMyOrderFinish(Action1<List<OrderDetailInfo>> action1){
        // Reset first so that a reload starts from the beginning even after several load-more
        // pages.
        lastFlag = "";
        submitRequest(OrderModel.orderListFinished(""), dataResponseJson -> {
            if(dataResponseJson.isOk()) {
                Observable.just(dataResponseJson.data.orderVo).subscribe(action1);
                // A null or empty page leaves the cursor empty, so a later requestMore asks for
                // the first page again.
                if (dataResponseJson.data.orderVo != null && dataResponseJson.data.orderVo.size() > 0){
                    lastFlag = dataResponseJson.data.orderVo.get(dataResponseJson.data.orderVo.size() - 1).id + "";
                }
            } else{
                error.onNext(new RestErrorInfo(dataResponseJson.msg));
            }
        }, throwable -> error.onNext(getError(throwable)));
    }

    /**
     * When the page is non-empty it reports true and then delivers the rows; when the page is
     * empty it reports false. A failed response reports false and then throws HttpErrorException.
     */
    void requestMore(Action1<Boolean> isMore,Action1<List<OrderDetailInfo>> action1 ) {
        submitRequest(OrderModel.orderListFinished(lastFlag), dataResponseJson -> {
            if (dataResponseJson.isOk()) {
                if (dataResponseJson.data.orderVo != null && dataResponseJson.data.orderVo.size() > 0){
                    lastFlag = dataResponseJson.data.orderVo.get(dataResponseJson.data.orderVo.size() - 1).id + "";
                    Observable.just(true).subscribe(isMore);
                    Observable.just(dataResponseJson.data.orderVo).subscribe(action1);
                }else{
                    Observable.just(false).subscribe(isMore);
                }
            } else {
                Observable.just(false).subscribe(isMore);
                throw new HttpErrorException(dataResponseJson);
            }
        }, error::onError);
    }
}
