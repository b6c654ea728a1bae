/*
 * Loads quota statements, redeemed-prize records and goods exchange details for an activity card,
 * and uploads a share photo, publishing each result to its own MutableLiveData field. Every method
 * builds a request through ActivityModel, runs it via submitRequest, posts response.data when
 * response.isOk() and otherwise calls sendError. uploadSharePhoto differs: it builds a multipart
 * body from a local file first and reports failure to a caller-given Action1 as well as to
 * sendError.
 */
package com.zenvarix.terminal.app.ui.activity.model;

import android.arch.lifecycle.MutableLiveData;

import com.biz.http.ResponseJson;
import com.zenvarix.terminal.app.model.entity.FileResEntity;
import com.zenvarix.terminal.app.ui.activity.entity.ActivityEntity;
import com.zenvarix.terminal.app.ui.activity.entity.ActivityQuotaEntity;
import com.zenvarix.terminal.app.ui.activity.entity.AwardCardEntity;
import com.zenvarix.terminal.app.ui.activity.entity.ListExchangePrizeEntity;
import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.functions.Action1;

public class QuotaStatementViewModel extends BaseLiveViewModel {
    public MutableLiveData<ActivityEntity> getActivityStatementInfo = new MutableLiveData<>();

    public MutableLiveData<ActivityQuotaEntity> getQuotaStatementInfo = new MutableLiveData<>();

    public MutableLiveData<List<AwardCardEntity>> getRedeemPrizeRecords = new MutableLiveData<>();

    public MutableLiveData<ListExchangePrizeEntity> getGoodsExchangeDetails = new MutableLiveData<>();

    public MutableLiveData<FileResEntity> fileRes = new MutableLiveData<>();

    /**
     * Posts an ActivityEntity to getActivityStatementInfo; findActivityQuotaStatementInfo fills
     * the separate getQuotaStatementInfo with an ActivityQuotaEntity built from its extra filter
     * arguments.
     */
    public void findQuotaStatementInfo(int status, String cardCode, String activityCode) {
        submitRequest(ActivityModel.findQuotaStatementInfo(status, cardCode, activityCode), response -> {
            if (response.isOk()) {
                getActivityStatementInfo.postValue(response.data);
            } else {
                sendError(response);
            }
        });
    }

    public void findActivityQuotaStatementInfo(int addQuotaType, int status, String beginDate, String account, String cardCode, String activityCode) {
        submitRequest(ActivityModel.findActivityQuotaStatementInfo(addQuotaType, status, beginDate, account, cardCode, activityCode), response -> {
            if (response.isOk()) {
                getQuotaStatementInfo.postValue(response.data);
            } else {
                sendError(response);
            }
        });
    }

    public void getActivitySharePicture(String cardCode, String activityCode, Action1<ResponseJson> action1) {
        submitRequest(ActivityModel.getActivitySharePicture(cardCode, activityCode), response -> {
            if (response.isOk()) {
                Observable.just(response)
                        .subscribe(action1);
            } else {
                sendError(response);
            }
        });
    }

    /**
     * status is passed through to findRewardedRecord unchanged; each result replaces the previous
     * list in getRedeemPrizeRecords.
     */
    public void findRedeemPrizeRecords(String cardCode, int status) {
        submitRequest(ActivityModel.findRewardedRecord(cardCode, status), response -> {
            if (response.isOk()) {
                getRedeemPrizeRecords.postValue(response.data);
            } else {
                sendError(response);
            }
        });
    }

    /**
     * Also gives submitRequest an error handler, so a request failure, rather than a non-ok
     * response, reaches sendError as the throwable's message.
     */
    public void findGoodsExchangeDetail(String cardCode, String memberNickName, String prizeName, String mobile, int status, int orderBySort) {
        submitRequest(ActivityModel.findGoodsExchangeDetail(cardCode, memberNickName, prizeName, mobile, status, orderBySort), response -> {
                    if (response.isOk()) {
                        getGoodsExchangeDetails.postValue(response.data);
                    } else {
                        sendError(response);
                    }
                },
                error -> sendError(error.getMessage()));
    }

    /**
     * picPath must not be null, because new File rejects null. A successful upload only appears in
     * fileRes, while actionError.call(true) signals both a missing file and a non-ok response.
     */
    public void uploadSharePhoto(String cardCode, String activityCode, String billCode, String picPath,Action1<Boolean> actionError) {
        RequestBody body;
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(picPath);
        // A missing file ends the call before any request is sent, with actionError as the only
        // signal; sendError is not called in that case.
        if (file.exists()) {
            // The file is sent as the form part named picFile, with its own file name and an
            // image/jpg media type whatever its real format.
            body = RequestBody.create(MediaType.parse("image/jpg"), file);
            builder.addFormDataPart("picFile", file.getName(), body);
        } else {
            actionError.call(true);
            return;
        }
        submitRequest(ActivityModel.uploadFile(cardCode, activityCode, billCode, builder.build()), response -> {
            if (response.isOk()) {
                fileRes.postValue(response.data);
            } else {
                actionError.call(true);
                sendError(response);
            }
        });
    }
}
