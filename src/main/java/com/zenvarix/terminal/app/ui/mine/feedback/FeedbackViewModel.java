/*
 * Wraps the feedback requests used by the three feedback screens. Each method submits a request
 * and calls its callback only when the reply is ok. A non-ok reply or a thrown error goes to
 * sendError, and then the callback is not called. batchFileUpload skips the network when there is
 * nothing to send.
 */
package com.zenvarix.terminal.app.ui.mine.feedback;

import com.biz.base.BaseViewModel;
import com.biz.util.Lists;
import com.zenvarix.terminal.app.model.CashModel;
import com.zenvarix.terminal.app.model.FeedbackModel;
import com.zenvarix.terminal.app.model.entity.FeedbackEntity;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.functions.Action1;

public class FeedbackViewModel extends BaseViewModel {
    public FeedbackViewModel(Object target) {
        super(target);
    }

    /**
     * Callers get the list inside the reply's data, not the whole data object.
     */
    void findFeedBackVoList(Map<String, Object> paramMap, Action1<List<FeedbackEntity>> action1) {
        submitRequest(FeedbackModel.findFeedBackVoList(paramMap), (r) -> {
            if (r.isOk()){
                action1.call(r.data.list);
            }else{
                sendError(r);
            }
        }, (t) -> {
            sendError(t);
        });
    }

    /**
     * The callback only ever receives true; failures are reported through sendError instead.
     */
    void saveFeedBackVoInfo(Map<String, Object> paramMap, Action1<Boolean> action1) {
        submitRequest(FeedbackModel.saveFeedBackVoInfo(paramMap), (r) -> {
            if (r.isOk()){
                action1.call(true);
            }else{
                sendError(r);
            }
        }, (t) -> {
            sendError(t);
        });
    }

    void findFeedBackVoInfo(String id, Action1<FeedbackEntity> action1) {
        submitRequest(FeedbackModel.findFeedBackVoInfo(id), (r) -> {
            if (r.isOk()){
                action1.call(r.data);
            }else{
                sendError(r);
            }
        }, (t) -> {
            sendError(t);
        });
    }


    void batchFileUpload(List<String> files, Action1<List<String>> action1) {

        // With no files the callback gets an empty list at once and no request is made.
        if (Lists.isEmpty(files)){
            action1.call(Lists.newArrayList());
            return;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        boolean hasPart = false;


        if (Lists.isNotEmpty(files)) {
            // Paths whose file does not exist are skipped, and each existing file becomes a
            // "files" part typed image/jpg. For example, three paths with one deleted file give
            // two parts.
            for (String str : files) {
                File file = new File(str);
                if (file.exists()) {
                    builder.addFormDataPart("files", file.getName(),
                            RequestBody.create(MediaType.parse("image/jpg"), file));
                    hasPart = true;
                }
            }
        }

        // If every path was missing, the callback gets an empty list, the same as when there are
        // no files.
        if (!hasPart) {
            action1.call(Lists.newArrayList());
            return;
        }
        // On success the string list in the reply's data goes to the callback; AddFeedbackFragment
        // stores it as urls.
        submitRequest(CashModel.batchFileUpload(builder.build()), r -> {
            if (r.isOk()){
                action1.call(r.data);
            }else{
                sendError(r);
            }
        }, throwable -> {
            sendError(throwable);
        });
    }
}
