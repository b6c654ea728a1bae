/*
 * Passes process center requests from the screen to ProcessModel through submitRequest. A fetched
 * page goes to the processMsgList LiveData on success, or to sendError otherwise. A handled
 * message's reply goes straight to the caller's onNext, and a failure sends its message to
 * sendError.
 */
package com.zenvarix.terminal.app.ui.processcenter.model;

import android.arch.lifecycle.MutableLiveData;

import com.biz.http.ResponseJson;
import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;
import com.zenvarix.terminal.app.ui.processcenter.entity.ProcessEntity;

import java.util.List;

import rx.functions.Action1;

public class ProcessViewModel extends BaseLiveViewModel{

    public MutableLiveData<List<ProcessEntity>> processMsgList = new MutableLiveData<>();

    public void findProcessMsgList(int page) {
        submitRequest(ProcessModel.findProcessMsgList(page),r -> {
            if (r.isOk()) {
                processMsgList.postValue(r.data);
            } else sendError(r);
        });
    }

    public void handleProcessMessage(String id,String optType,String messageType,String formNo,Action1<ResponseJson> onNext) {
        submitRequest(ProcessModel.handleProcessMsg(id,optType,messageType,formNo),
                r -> onNext.call(r),throwable -> sendError(throwable.getMessage()));
    }
}
