/*
 * Wraps the AssistantModel calls for the screens. Each call goes through submitRequest with a
 * success handler and an error handler. A response that is not ok and a thrown error both go to
 * sendError, and in those cases the caller's callback is not invoked.
 */
package com.zenvarix.terminal.app.ui.mine.assistant;

import com.biz.base.BaseViewModel;
import com.zenvarix.terminal.app.model.entity.MineAssistantEntity;

import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class AssistantViewModel extends BaseViewModel {

    /**
     * Sent with getClerksList. It stays at 0 unless setClerkType is called first.
     */
    private int clerkType;//店员类型

    public AssistantViewModel(Object object) {
        super(object);
    }

    public void setClerkType(int clerkType) {
        this.clerkType = clerkType;
    }

    /**
     * 获取店员信息
     */
    public void getClerksList(Action1<List<MineAssistantEntity>> action1) {
        submitRequest(AssistantModel.getClerks(clerkType), r -> {
            if (r.isOk()) {
                // Hands the caller only the user list inside the paging wrapper, not the wrapper
                // itself.
                action1.call(r.data.user);
            } else {
                sendError(r);
            }
        }, throwable -> sendError(throwable));
    }

    /**
     * 新增或修改店员
     */
    public void saveClerk(Map<String, Object> paramsMap, Action1<Boolean> action1) {
        submitRequest(AssistantModel.saveClerk(paramsMap), r -> {
            if (r.isOk()) {
                // Reports true only when status equals 1. Any other status arrives as false rather
                // than as an error.
                action1.call(r.data.status == 1);
            } else {
                sendError(r);
            }
        }, throwable -> sendError(throwable));
    }

    /**
     * 删除店员
     */
    public void deleteClerk(Map<String, Object> paramsMap, Action1<Boolean> action1) {
        submitRequest(AssistantModel.deleteClerk(paramsMap), r -> {
            if (r.isOk()) {
                action1.call(r.data.status == 1);
            } else {
                sendError(r);
            }
        }, throwable -> sendError(throwable));
    }
}
