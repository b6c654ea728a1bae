/*
 * Lists a terminal's orders page by page and acts on single orders: detail, a regard lookup that
 * returns boxes, cancel, and a scan-pay check. getOrderList resets the shared page counter and
 * requestMore continues from it, advancing only when a page has records. Failures go to either the
 * inherited error subject or sendError, depending on the method. isScanPay also asks the list to
 * refresh when it fails.
 */
package com.zenvarix.terminal.app.ui.paycenter.viewmodel;

import com.biz.base.BaseViewModel;
import com.biz.base.RestErrorInfo;
import com.biz.http.HttpErrorException;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.paycenter.PayCenterModel;
import com.zenvarix.terminal.app.ui.paycenter.entity.BoxCodeListEntity;
import com.zenvarix.terminal.app.ui.paycenter.entity.OrderRecordEntity;
import com.zenvarix.terminal.app.ui.paycenter.entity.PayWayEntity;
import com.zenvarix.terminal.app.ui.paycenter.event.OrderListRefreshEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.functions.Action1;

public class OrderListViewModel extends BaseViewModel {

    public String status;
    public String terminalCode;
    /**
     * The next 1-based page to fetch. After getOrderList returns records it is 2, so requestMore
     * asks for page 2.
     */
    public int page;
    public int rows = 25;

    /**
     * terminalCode comes from the logged-in user when the view model is built and is not read
     * again.
     */
    public OrderListViewModel(Object context) {
        super(context);
        terminalCode = UserModel.getInstance().getUserInfo().smpCode;
    }

    public void getOrderList(Action1<List<OrderRecordEntity>> action) {
        page = 1;
        submitRequest(PayCenterModel.getOrderList(status, terminalCode, page + "", rows + ""),
                result -> {
                    if (result.isOk()) {
                        // A null or empty record list becomes an empty list, so the action always
                        // gets a non-null list on success, and page stays at 1.
                        if (result.data.records != null && result.data.records.size() > 0) {
                            Observable.just(result.data.records).subscribe(action);
                            page++;
                        } else {
                            Observable.just(new ArrayList<OrderRecordEntity>()).subscribe(action);
                        }
                    } else {
                        error.onNext(new RestErrorInfo(result.msg));
                    }
                }, throwable -> {
                    error.onNext(getError(throwable));
                });
    }

    /**
     * Reports true to isMore before delivering records, and false for an empty page or a non-OK
     * response. page is not reset, so getOrderList must have run first.
     */
    public void requestMore(Action1<Boolean> isMore, Action1<List<OrderRecordEntity>> action) {
        submitRequest(PayCenterModel.getOrderList(status, terminalCode, page + "", rows + ""),
                result -> {
                    if (result.isOk()) {
                        if (result.data.records != null && result.data.records.size() > 0) {
                            Observable.just(true).subscribe(isMore);
                            Observable.just(result.data.records).subscribe(action);
                            page++;
                        } else {
                            Observable.just(false).subscribe(isMore);
                        }
                    } else {
                        Observable.just(false).subscribe(isMore);
                        // isMore has already been told false, so the load-more indicator can stop
                        // before the exception leaves this callback.
                        throw new HttpErrorException(result);
                    }
                }, error::onError);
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

    /**
     * A non-OK response passes its message to actionErr instead of sendError, so the caller
     * handles it. A thrown error still goes to sendError.
     */
    public void getOrderRegard(String orderCode, Action1<BoxCodeListEntity> actionSu, Action1<String> actionErr) {
        submitRequest(PayCenterModel.getOrderRegard(orderCode),
                result -> {
                    if (result.isOk()) {
                        actionSu.call(result.data);
                    } else {
                        actionErr.call(result.msg);
                    }
                }, throwable -> {
                    sendError(throwable.getMessage());
                });

    }

    public void cancelOrder(String code, Action1<String> action) {
        submitRequest(PayCenterModel.cancelOrder(code),
                result -> {
                    if (result.isOk()) {

                        // The response data is ignored, and an empty string signals success to the
                        // action.
                        Observable.just("").subscribe(action);
                    } else {
                        error.onNext(new RestErrorInfo(result.msg));
                    }
                }, throwable -> {
                    error.onNext(getError(throwable));
                });
    }


    public void isScanPay(final String code, Action1<PayWayEntity> action) {
        submitRequest(PayCenterModel.isScanPay(code),
                result -> {
                    if (result.isOk()) {
                        Observable.just(result.data).subscribe(action);
                    } else {
                        // A failed scan-pay check posts a refresh event before reporting the
                        // error, so list screens can reload orders whose state may have changed.
                        EventBus.getDefault().post(new OrderListRefreshEvent());
                        error.onNext(new RestErrorInfo(result.msg));
                    }
                }, throwable -> {
                    error.onNext(getError(throwable));
                });
    }

}
