/*
 * Wraps the model requests behind the apply-record screen and unwraps each response. The list and
 * process lookups hand their data to caller callbacks, while group detail is published through
 * getGroupDetail. A non-OK response or a thrown error goes to sendError in those three methods.
 */
package com.zenvarix.terminal.app.ui.mine.apply;

import android.arch.lifecycle.MutableLiveData;

import com.biz.base.BaseViewModel;
import com.biz.http.ResponseJson;
import com.zenvarix.terminal.app.model.entity.ApplyRecordEntity;
import com.zenvarix.terminal.app.model.entity.TerminalProcessOptRecodeEntity;
import com.zenvarix.terminal.app.ui.group.entity.GroupUnitInfo;
import com.zenvarix.terminal.app.ui.group.model.GroupModel;
import com.zenvarix.terminal.app.ui.mine.activityCenter.ActivityModel;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

public class ApplyRecordViewModel extends BaseViewModel {

    /**
     * postValue lets the response handler publish from any thread, and observers receive the
     * latest posted detail.
     */
    public MutableLiveData<GroupUnitInfo> getGroupDetail = new MutableLiveData<>();

    public ApplyRecordViewModel(Object activity) {
        super(activity);
    }

    public void getApplyRecordList(Map<String, Object> paramMap, Action1<List<ApplyRecordEntity>> action1) {
        submitRequest(ApplyRecordModel.findApplyRecordList(paramMap), r -> {
            if (r.isOk()) {
                // Only the records of the page reach the caller; the other fields of the paging
                // wrapper are dropped.
                action1.call(r.data.records);
            } else {
                sendError(r);
            }
        }, throwable -> sendError(throwable));
    }

    public void getOptApplyInfos(String protoclId, String optFlag, Action1<ResponseJson> action1) {
        // The raw response goes to the callback whatever its status, and no error handler is
        // passed, unlike the other requests here.
        submitRequest(ActivityModel.optApplyInfos(protoclId, optFlag), r -> Observable.just(r).subscribe(action1));
    }

    public void findAgentGroupDetail(String unitCode, String terminalCode, String applyCode) {
        submitRequest(GroupModel.findAgentGroupUnitInfo(unitCode, terminalCode, applyCode), r -> {
            if (r.isOk()) {
                getGroupDetail.postValue(r.data);
            } else {
                sendError(r);
            }
        }, throwable -> sendError(throwable));
    }

    public void findActivityInfo(String formNo, Action1<List<TerminalProcessOptRecodeEntity>> action1){
        submitRequest(ActivityModel.findActivityInfo(formNo), r->{
            if (r.isOk()) {
                // The operation records are passed through as returned, so the caller must handle
                // an empty or missing list.
                action1.call(r.data);
            } else {
                sendError(r);
            }
        }, throwable -> sendError(throwable));
    }
}
