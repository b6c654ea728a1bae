/*
 * Loads bill records page by page for one terminal within a date range, and loads the detail of a
 * single bill. getBillList resets paging and must run before requestMore. The shared page counter
 * advances only when a page returns records, so requestMore asks for the page after the last
 * non-empty one. Filters live in public fields (status, sDate, eDate) that the caller sets before
 * requesting. Failures are pushed to the inherited error subject.
 */
package com.zenvarix.terminal.app.ui.paycenter.viewmodel;

import com.biz.base.BaseViewModel;
import com.biz.base.RestErrorInfo;
import com.biz.http.HttpErrorException;
import com.biz.util.TimeUtil;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.paycenter.PayCenterModel;
import com.zenvarix.terminal.app.ui.paycenter.entity.BillIntegralEntity;
import com.zenvarix.terminal.app.ui.paycenter.entity.BillRecordEntity;
import com.zenvarix.terminal.app.ui.paycenter.event.BillInfoEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.functions.Action1;

public class BillListViewModel extends BaseViewModel {

    /**
     * status, terminalCode, sDate and eDate are read on every request, so changing them affects
     * the next call without any reset.
     */
    public String status;
    public String terminalCode;
    /**
     * Next page to request, 1-based. For example, after getBillList returns 25 records it holds 2,
     * and a later requestMore returning records moves it to 3.
     */
    public int page;
    public int rows = 25;

    public String sDate;
    public String eDate;

    /**
     * terminalCode is read once from the logged-in user's info, and both dates start as today in
     * yyyy-MM-dd form, so the default range is a single day.
     */
    public BillListViewModel(Object context) {
        super(context);
        terminalCode = UserModel.getInstance().getUserInfo().smpCode;
        sDate = TimeUtil.format(System.currentTimeMillis(), "yyyy-MM-dd");
        eDate = TimeUtil.format(System.currentTimeMillis(), "yyyy-MM-dd");
    }

    public void getBillList(Action1<List<BillRecordEntity>> action) {
        page = 1;
        // page and rows are sent as strings built by concatenation, for example "1" and "25".
        submitRequest(PayCenterModel.getBillRecordList(status, terminalCode, page + "", rows + "",sDate,eDate),
                result -> {
                    if (result.isOk()) {
                        // The whole response data is posted on the event bus before the list is
                        // checked, so subscribers get it even when the page has no records.
                        EventBus.getDefault().post(new BillInfoEvent(result.data));
                        if (result.data.list.records != null && result.data.list.records.size() > 0) {
                            Observable.just(result.data.list.records).subscribe(action);
                            // The counter is bumped after delivery, so the action sees the list
                            // before page points at the next request.
                            page++;
                        } else {
                            // A null or empty record list is turned into an empty list, so the
                            // action always receives a non-null list on success.
                            Observable.just(new ArrayList<BillRecordEntity>()).subscribe(action);
                        }
                    } else {
                        error.onNext(new RestErrorInfo(result.msg));
                    }
                }, throwable -> {
                    error.onNext(getError(throwable));
                });
    }

    /**
     * Uses the current page without resetting it. isMore tells the caller whether this call
     * produced records: true is delivered before the list, and false when the list is empty or the
     * response is not OK.
     */
    public void requestMore(Action1<Boolean> isMore, Action1<List<BillRecordEntity>> action) {
        submitRequest(PayCenterModel.getBillRecordList(status, terminalCode, page + "", rows + "",sDate,eDate),
                result -> {
                    if (result.isOk()) {
                        if (result.data.list.records != null && result.data.list.records.size() > 0) {
                            Observable.just(true).subscribe(isMore);
                            Observable.just(result.data.list.records).subscribe(action);
                            page++;
                        } else {
                            Observable.just(false).subscribe(isMore);
                        }
                    } else {
                        Observable.just(false).subscribe(isMore);
                        // isMore is set to false before the throw, so the caller can stop its
                        // load-more state before the exception leaves this callback.
                        throw new HttpErrorException(result);
                    }
                }, error::onError);
    }

    /**
     * code selects the bill, and the detail data is delivered on an OK response, otherwise the
     * message goes to the error subject.
     */
    public void getBillDetail(String code,Action1<BillIntegralEntity> action) {
        submitRequest(PayCenterModel.getBillRecordInfo(code),
                result -> {
                    if (result.isOk()) {
                        Observable.just(result.data).subscribe(action);
                    } else {
                        error.onNext(new RestErrorInfo(result.msg));
                    }
                }, throwable -> {
                    error.onNext(getError(throwable));
                });
    }
}
