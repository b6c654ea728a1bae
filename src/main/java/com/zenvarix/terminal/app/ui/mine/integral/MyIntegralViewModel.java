/*
 * Wraps three point queries from MyIntegralModel and hands the payload of each successful response
 * to the caller's callback. A response that is not ok, or a throwable, goes to sendError, and the
 * callback is not called. The summary query passes response.data itself. The other two queries
 * pass response.data.list, so any paging fields beside the list are not passed on.
 */
package com.zenvarix.terminal.app.ui.mine.integral;

import com.biz.base.BaseViewModel;
import com.zenvarix.terminal.app.model.MyIntegralModel;
import com.zenvarix.terminal.app.model.entity.BasePaging;
import com.zenvarix.terminal.app.model.entity.MarktingPointEntity;
import com.zenvarix.terminal.app.model.entity.MarktingTerminalIntegraEntity;
import com.zenvarix.terminal.app.model.entity.ScanningStatisticsEntity;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

public class MyIntegralViewModel extends BaseViewModel {
    public MyIntegralViewModel(Object context) {
        super(context);
    }

    void findIntegral(Map<String,Object> map, Action1<MarktingPointEntity> action1) {
        submitRequest(MyIntegralModel.findIntegral(map), (response) -> {
            if (response.isOk()) {
                // In RxJava 1, just followed by subscribe calls action1 at once with the single
                // value, on the thread that runs this handler.
                Observable.just(response.data).subscribe(action1);
            }else {
                sendError(response);
            }
        }, throwable -> sendError(throwable));
    }

    void findScanningStatistics(Map<String,Object> map, Action1<List<ScanningStatisticsEntity>> action1) {
        submitRequest(MyIntegralModel.findScanningStatistics(map), (response) -> {
            if (response.isOk()) {
                // Only the list is handed on; the fragment tracks page numbers itself.
                Observable.just(response.data.list).subscribe(action1);
            }else {
                sendError(response);
            }
        }, throwable -> sendError(throwable));
    }

    void findHistoryDetailed(Map<String,Object> map, Action1<List<MarktingTerminalIntegraEntity>> action1) {
        submitRequest(MyIntegralModel.findHistoryDetailed(map), (response) -> {
            if (response.isOk()) {
                Observable.just(response.data.list).subscribe(action1);
            }else {
                sendError(response);
            }
        }, throwable -> sendError(throwable));
    }
}
