/*
 * Base view model that adds each request subscription from submitRequest to one
 * CompositeSubscription and clears them in onCleared. Every submitRequest overload ends in the
 * four-argument form, which delegates to BaseViewModel.request. Each sendError overload builds a
 * RestErrorInfo from a response, exception, message or given info and hands it to postError, which
 * writes the error LiveData from any thread.
 */
package com.zenvarix.terminal.app.ui.base;

import com.biz.base.BaseViewModel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.os.Looper;
import android.text.TextUtils;

import com.biz.application.BaseApplication;
import com.biz.base.RestErrorInfo;
import com.biz.http.HttpErrorException;
import com.biz.http.ResponseJson;
import com.zenvarix.terminal.app.ui.industrial.model.ResponseRessult;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * View model kept by ViewModelProviders. Requests run on the io scheduler and call back on the main
 * thread; errors are posted to {@link #error}, which the hosting screen observes and shows.
 */
public class BaseLiveViewModel extends ViewModel {

    /**
     * The screen bases in this package observe this, skip null values, and reset it to null after
     * showing one.
     */
    protected final MutableLiveData<RestErrorInfo> error = new MutableLiveData<>();

    private final CompositeSubscription mSubscription = new CompositeSubscription();

    public String getString(int resId) {
        return BaseApplication.getAppContext().getString(resId);
    }

    public <R> void submitRequest(Observable<R> observable, Action1<R> onNext) {
        submitRequest(observable, onNext, null, null);
    }

    public <R> void submitRequest(Observable<R> observable, Action1<R> onNext, Action1<Throwable> onError) {
        submitRequest(observable, onNext, onError, null);
    }

    /**
     * Without an onError the error goes to {@link #sendError(Throwable)}. onCompleted runs after a
     * successful end.
     */
    public <R> void submitRequest(Observable<R> observable, Action1<R> onNext, Action1<Throwable> onError,
                                  Action0 onCompleted) {
        // this::sendError resolves to the Throwable overload, because Action1<Throwable> supplies
        // a Throwable.
        mSubscription.add(BaseViewModel.request(observable, onNext, onError != null ? onError : this::sendError, onCompleted));
    }

    public void sendError(ResponseJson responseJson) {
        // A null response still posts an error, with a null message and no code.
        RestErrorInfo info = new RestErrorInfo(responseJson == null ? null : responseJson.msg);
        if (responseJson != null) {
            info.code = responseJson.code;
        }
        postError(info);
    }

    /**
     * A server answer keeps its code and message; a network failure gets a readable message.
     */
    public void sendError(Throwable throwable) {
        RestErrorInfo info;
        if (throwable instanceof HttpErrorException) {
            info = new RestErrorInfo(throwable.getMessage());
            ResponseJson responseJson = ((HttpErrorException) throwable).getResponseJson();
            if (responseJson != null) {
                info.code = responseJson.code;
            }
        } else if (throwable instanceof ConnectException || throwable instanceof UnknownHostException) {
            // Refused connections and unknown hosts share this message; a timeout gets its own
            // below.
            info = new RestErrorInfo("网络连接失败，请检查网络");
        } else if (throwable instanceof SocketTimeoutException) {
            info = new RestErrorInfo("网络连接超时，请稍后重试");
        } else {
            String msg = throwable == null ? null : throwable.getMessage();
            // Any other throwable, null included, shows its own message, or the fixed fallback
            // text when that message is null or empty.
            info = new RestErrorInfo(TextUtils.isEmpty(msg) ? "请求失败" : msg);
        }
        postError(info);
    }

    public void sendError(RestErrorInfo info) {
        postError(info);
    }

    /**
     * An answer of the industrial-net server, whose message is shown.
     */
    public void sendError(ResponseRessult responseRessult) {
        postError(new RestErrorInfo(responseRessult == null ? null : responseRessult.message));
    }

    public void sendError(String msg) {
        postError(new RestErrorInfo(msg));
    }

    private void postError(RestErrorInfo info) {
        // setValue may only be called on the main thread, so other threads use postValue, which
        // delivers later on the main thread and keeps only the last of several posts made before
        // delivery.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            error.setValue(info);
        } else {
            error.postValue(info);
        }
    }

    @Override
    protected void onCleared() {
        // clear() unsubscribes pending requests so their callbacks stop once the model is
        // discarded.
        mSubscription.clear();
        super.onCleared();
    }
}
