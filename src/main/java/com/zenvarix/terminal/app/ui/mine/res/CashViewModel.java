/*
 * Wraps the CashModel requests for the resource-redemption screens: two list queries, a
 * cash-application save, a sign-off status update and a multipart photo upload. Each method passes
 * its request to submitRequest. It calls the given action only when the response reports ok, and
 * sends failed responses and thrown errors to sendError instead. Callers chain the upload and the
 * status update themselves, feeding the file list returned by the upload into updateHandleStatus.
 */
package com.zenvarix.terminal.app.ui.mine.res;

import com.biz.base.BaseViewModel;
import com.biz.util.Lists;
import com.zenvarix.terminal.app.model.CashModel;
import com.zenvarix.terminal.app.model.entity.IntegralEntity;
import com.zenvarix.terminal.app.model.entity.RedemptionAppEntity;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.functions.Action1;

public class CashViewModel extends BaseViewModel {

    public CashViewModel(Object lifeCycleObject) {
        super(lifeCycleObject);
    }

    /**
     * On success the page's list is emitted once to action1 through Observable.just. On failure
     * action1 never runs, so callers must stop spinners or refreshes from their own error path.
     */
    void findIntegralList(Map<String, Object> searchMap, Action1<List<IntegralEntity>> action1) {
        submitRequest(CashModel.findIntegralList(searchMap), r -> {
            if (r.isOk()) {
                Observable.just(r.data.list).subscribe(action1);
            } else {
                sendError(r);
            }
        }, e -> sendError(e));
    }

    void findRedemptionAppList(Map<String, Object> searchMap, Action1<List<RedemptionAppEntity>> action1) {
        submitRequest(CashModel.findRedemptionAppList(searchMap), r -> {
            if (r.isOk()) {
                Observable.just(r.data.list).subscribe(action1);
            } else {
                sendError(r);
            }
        }, e -> sendError(e));
    }

    /**
     * The callback always receives a fixed true; the response body is not read.
     */
    void saveCashApplication(Map<String, Object> searchMap, Action1<Boolean> action1) {
        submitRequest(CashModel.saveCashApplication(searchMap), r -> {
            if (r.isOk()) {
                action1.call(true);
            } else {
                sendError(r);
            }
        }, e -> sendError(e));
    }

    void updateHandleStatus(String requisitionNumber, List<String> handleFilePath, Action1<Boolean> action1) {
        submitRequest(CashModel.updateHandleStatus(requisitionNumber, handleFilePath), r -> {
            if (r.isOk()) {
                action1.call(true);
            } else {
                sendError(r);
            }
        }, e -> sendError(e));
    }

    /**
     * Null or empty input returns an empty list at once, with no request. Only paths whose file
     * exists become "files" parts typed image/jpg.
     */
    void batchFileUpload(List<String> path, Action1<List<String>> action1) {
        if (Lists.isEmpty(path)) {
            action1.call(Lists.newArrayList());
            return;
        }

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        boolean hasPart = false;

        if (Lists.isNotEmpty(path)) {
            for (String s : path) {
                File file = new File(s);
                if (file.exists()) {
                    builder.addFormDataPart("files", file.getName(), RequestBody.create(MediaType.parse("image/jpg"), file));
                    hasPart = true;
                }
            }
        }

        // If every path pointed to a missing file, for example two deleted photos, the caller
        // still gets an empty list, so its follow-up step can run without an upload request.
        if (!hasPart) {
            action1.call(Lists.newArrayList());
            return;
        }

        submitRequest(CashModel.batchFileUpload(builder.build()), r -> {
            if (r.isOk()) {
                action1.call(r.data);
            } else {
                sendError(r);
            }
        }, e -> sendError(e));
    }
}
