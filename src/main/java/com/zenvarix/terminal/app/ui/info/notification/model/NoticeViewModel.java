/*
 * Runs the notice requests through submitRequest and hands the results back to the screen. A page
 * of the list goes into the noticeMsgList LiveData, and a detail goes to the callback passed in.
 * In these two calls a response whose isOk is false goes to sendError instead.
 */
package com.zenvarix.terminal.app.ui.info.notification.model;

import android.arch.lifecycle.MutableLiveData;

import com.biz.http.ResponseJson;
import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;
import com.zenvarix.terminal.app.ui.info.notification.entity.NoticeEntity;

import java.util.List;

import rx.functions.Action1;

public class NoticeViewModel extends BaseLiveViewModel {
    /**
     * Set with postValue, so it can be filled from the request callback's thread; it only ever
     * receives successful pages.
     */
    public MutableLiveData<List<NoticeEntity>> noticeMsgList = new MutableLiveData<>();

    public void findNoticeMsgList(int page) {
        submitRequest(
                NoticeModel.findNotificationMsgList(page),
                r -> {
                    if (r.isOk()) {
                        noticeMsgList.postValue(r.data);
                    } else {
                        sendError(r);
                    }
                }
        );
    }

    public void findNoticeMsgDetail(String formNo,String itemId,Action1<NoticeEntity> action1) {
        submitRequest(
                NoticeModel.findNotificationMsgDetail(formNo,itemId),
                r -> {
                    if (r.isOk()) {
                        action1.call(r.data);
                    } else {
                        sendError(r);
                    }
                }
        );
    }

    /**
     * Unlike the two calls above, every response reaches onNext whether isOk holds or not, so the
     * caller must check it. Only a thrown error goes to sendError, with its message.
     */
    public void handleNoticeMsg(String id, String formNo, Action1<ResponseJson> onNext) {
        submitRequest(
                NoticeModel.handleNoticeMsg(id, formNo),
                r -> onNext.call(r),
                throwable -> sendError(throwable.getMessage())
        );
    }

}
