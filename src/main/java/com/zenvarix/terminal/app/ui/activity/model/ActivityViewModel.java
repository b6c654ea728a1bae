/*
 * Wraps the activity requests of ActivityModel for screens: each method builds a request from
 * ActivityModel, hands it to submitRequest of the base class with a callback, and branches on
 * response.isOk(). Lookups publish response.data to one of the public MutableLiveData fields,
 * which screens observe. Actions such as joining, locking a device or saving a lottery result
 * instead pass the response to an Action1 given by the caller. A failed response goes to sendError
 * in every method, so callers see errors only through the base class's error path, never through
 * their own callback. The fields are the only state, and each holds the latest posted result.
 */
package com.zenvarix.terminal.app.ui.activity.model;

import android.arch.lifecycle.MutableLiveData;

import com.biz.http.ResponseJson;
import com.zenvarix.terminal.app.model.entity.TerminalSalesmanRespEntity;
import com.zenvarix.terminal.app.ui.activity.entity.ActivityDetailEntity;
import com.zenvarix.terminal.app.ui.activity.entity.LotteryInfoEntity;
import com.zenvarix.terminal.app.ui.activity.entity.PrizeInfoEntity;
import com.zenvarix.terminal.app.ui.activity.entity.RankEntity;
import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class ActivityViewModel extends BaseLiveViewModel {

    /**
     * Latest detail of one public activity, set by findPublicActivityDetail. postValue lets the
     * callback run off the main thread, and several posts before the main thread runs deliver only
     * the last value.
     */
    public MutableLiveData<ActivityDetailEntity> getDetailInfo = new MutableLiveData<>();

    public MutableLiveData<RankEntity> getRankDetailInfo = new MutableLiveData<>();
    public MutableLiveData<List<LotteryInfoEntity>> getLotteryInfo = new MutableLiveData<>();

    public MutableLiveData<List<PrizeInfoEntity>> getAllPrizeInfo = new MutableLiveData<>();

    public MutableLiveData<List<PrizeInfoEntity>> getCurrentTerminalPrizeInfo = new MutableLiveData<>();

    /**
     * Passes the whole ResponseJson, not just its data, to action1 on success;
     * Observable.just(...).subscribe calls action1 at once on the thread running the callback.
     */
    public void getActivitySharePicture(String cardCode, String activityCode,Action1<ResponseJson> action1) {
        submitRequest(ActivityModel.getActivitySharePicture(cardCode, activityCode), response -> {
            if (response.isOk()) {
                Observable.just(response)
                        .subscribe(action1);
            } else {
                sendError(response);
            }
        });
    }

    public void findPublicActivityDetail(String cardCode, String activityCode) {
        submitRequest(ActivityModel.findPublicActivityDetail(cardCode, activityCode), response -> {
            if (response.isOk()) {
                getDetailInfo.postValue(response.data);
            } else {
                sendError(response);
            }
        });
    }

    public void findRankDetail(String cardCode, String activityCode) {
        submitRequest(ActivityModel.findActivityRankDetail(cardCode, activityCode), response -> {
            if (response.isOk()) {
                getRankDetailInfo.postValue(response.data);
            } else {
                sendError(response);
            }
        });
    }

    /**
     * Unlike most methods here, this also gives submitRequest an error handler, so a failure of
     * the request itself, as opposed to a non-ok response, is reported through sendError with the
     * throwable's message.
     */
    public void findSaleManInfo(String activityCode, String terminalId, Action1<List<TerminalSalesmanRespEntity>> onSuccess) {
        submitRequest(ActivityModel.findSaleManInfo(activityCode, terminalId),
                response -> {
                    if (response.isOk()) {
                        Observable.just(response.data)
                                .subscribe(onSuccess);
                    } else {
                        sendError(response);
                    }
                },
                error -> sendError(error.getMessage()));
    }

    public void applyJoinActivity(String activityCode, String joinName, TerminalSalesmanRespEntity terminalSalesmanRespEntity, Action1<ResponseJson> onSuccess) {
        submitRequest(ActivityModel.applyJoinActivity(activityCode, joinName, terminalSalesmanRespEntity), response -> {
            if (response.isOk()) {
                Observable.just(response)
                        .subscribe(onSuccess);
            } else {
                sendError(response);
            }
        });
    }

    public void findLotteryInfo(String cardCode, String activityCode) {
        submitRequest(ActivityModel.findLotteryInfo(cardCode, activityCode), response -> {
            if (response.isOk()) {
                getLotteryInfo.postValue(response.data);
            } else {
                sendError(response);
            }
        });
    }

    /**
     * Results go to getAllPrizeInfo, not getLotteryInfo.
     */
    public void findALlLotteryInfo(String activityCode) {
        submitRequest(ActivityModel.findAllLotteryInfo(activityCode), response -> {
            if (response.isOk()) {
                getAllPrizeInfo.postValue(response.data);
            } else {
                sendError(response);
            }
        });
    }

    /**
     * The model receives activityCode first and terminalCode second, the reverse of this method's
     * parameter order, so callers must use this method's order.
     */
    public void findLotteryInfoByTerminal(String terminalCode, String activityCode) {
        submitRequest(ActivityModel.findLotteryInfoByTerminal(activityCode, terminalCode), response -> {
            if (response.isOk()) {
                getCurrentTerminalPrizeInfo.postValue(response.data);
            } else {
                sendError(response);
            }
        });
    }

    /**
     * Like unLockLotteryDevice, this passes activityCode before deviceNumber to the model;
     * onSuccess runs only for an ok response.
     */
    public void lockLotteryDevice(String deviceNumber, String activityCode, Action1<ResponseJson> onSuccess) {
        submitRequest(ActivityModel.lockLotteryDevice(activityCode, deviceNumber), response -> {
            if (response.isOk()) {
                Observable.just(response)
                        .subscribe(onSuccess);
            } else {
                sendError(response);
            }
        });
    }

    public void unLockLotteryDevice(String deviceNumber, String activityCode, Action1<ResponseJson> onSuccess) {
        submitRequest(ActivityModel.unLockLotteryDevice(activityCode, deviceNumber), response -> {
            if (response.isOk()) {
                Observable.just(response)
                        .subscribe(onSuccess);
            } else {
                sendError(response);
            }
        });
    }

    /**
     * Sends the drawn prize for a terminal; onSuccess gets the full response, and a failed
     * response goes only to sendError.
     */
    public void saveLotteryInfo(String terminalCode, String activityCode, String prizeCode, String prizeLevel, String prizeName,
                                Action1<ResponseJson> onSuccess) {
        submitRequest(ActivityModel.saveLotteryInfo(terminalCode, activityCode, prizeCode, prizeLevel, prizeName), response -> {
            if (response.isOk()) {
                Observable.just(response)
                        .subscribe(onSuccess);
            } else {
                sendError(response);
            }
        });
    }
}
