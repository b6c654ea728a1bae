package com.biz.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.biz.application.BaseApplication;
import com.biz.http.HttpErrorException;
import com.biz.http.ResponseJson;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;
import rx.subscriptions.CompositeSubscription;

/**
 * Runs a screen's requests off the main thread and reports their errors through {@link #error},
 * which the hosting BaseActivity or BaseFragment shows.
 */
public class BaseViewModel {

    /**
     * Errors to show. onError does not end the stream: the throwable is turned into a
     * RestErrorInfo like any other error.
     */
    protected final Subject<RestErrorInfo, RestErrorInfo> error = ErrorSubject.create(this);

    private final Object mActivity;
    private final CompositeSubscription mSubscription = new CompositeSubscription();

    /**
     * @param activity the hosting BaseActivity, or a fragment whose activity hosts it
     */
    public BaseViewModel(Object activity) {
        mActivity = activity;
    }

    public BaseActivity getActivity() {
        if (mActivity instanceof BaseActivity) {
            return (BaseActivity) mActivity;
        }
        if (mActivity instanceof Fragment && ((Fragment) mActivity).getActivity() instanceof BaseActivity) {
            return (BaseActivity) ((Fragment) mActivity).getActivity();
        }
        return null;
    }

    private Context getContext() {
        BaseActivity activity = getActivity();
        return activity != null ? activity : BaseApplication.getAppContext();
    }

    public String getString(int resId) {
        return getContext().getString(resId);
    }

    public <R> void submitRequest(Observable<R> observable, Action1<R> onNext) {
        submitRequest(observable, onNext, null, null);
    }

    public <R> void submitRequest(Observable<R> observable, Action1<R> onNext, Action1<Throwable> onError) {
        submitRequest(observable, onNext, onError, null);
    }

    /**
     * Subscribes on the io scheduler and calls back on the main thread. Without an onError the
     * error goes to {@link #sendError(Throwable)}. onCompleted runs after a successful end.
     */
    public <R> void submitRequest(Observable<R> observable, Action1<R> onNext, Action1<Throwable> onError,
                                  Action0 onCompleted) {
        mSubscription.add(request(observable, onNext, onError != null ? onError : this::sendError, onCompleted));
    }

    /**
     * Subscribes on the io scheduler and calls back on the main thread; an error thrown by onNext
     * ends the request and goes to onError, so onCompleted doesn't run. Shared with the app's
     * BaseLiveViewModel.
     */
    public static <R> Subscription request(Observable<R> observable, Action1<R> onNext, Action1<Throwable> onError,
                                           Action0 onCompleted) {
        return observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<R>() {
                    @Override
                    public void onCompleted() {
                        if (onCompleted != null) {
                            onCompleted.call();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        onError.call(e);
                    }

                    @Override
                    public void onNext(R r) {
                        try {
                            onNext.call(r);
                        } catch (Throwable e) {
                            unsubscribe();
                            onError(e);
                        }
                    }
                });
    }

    public void sendError(ResponseJson responseJson) {
        RestErrorInfo info = new RestErrorInfo(responseJson == null ? null : responseJson.msg);
        if (responseJson != null) {
            info.code = responseJson.code;
        }
        error.onNext(info);
    }

    public void sendError(Throwable throwable) {
        error.onNext(getError(throwable));
    }

    public void sendError(String msg) {
        error.onNext(new RestErrorInfo(msg));
    }

    /**
     * A server answer keeps its code and message; a network failure gets a readable message.
     */
    public RestErrorInfo getError(Throwable throwable) {
        return toErrorInfo(throwable);
    }

    static RestErrorInfo toErrorInfo(Throwable throwable) {
        if (throwable instanceof HttpErrorException) {
            ResponseJson responseJson = ((HttpErrorException) throwable).getResponseJson();
            RestErrorInfo info = new RestErrorInfo(throwable.getMessage());
            if (responseJson != null) {
                info.code = responseJson.code;
            }
            return info;
        }
        if (throwable instanceof ConnectException || throwable instanceof UnknownHostException) {
            return new RestErrorInfo("网络连接失败，请检查网络");
        }
        if (throwable instanceof SocketTimeoutException) {
            return new RestErrorInfo("网络连接超时，请稍后重试");
        }
        String msg = throwable == null ? null : throwable.getMessage();
        return new RestErrorInfo(TextUtils.isEmpty(msg) ? "请求失败" : msg);
    }

    /**
     * Cancels the requests still running.
     */
    public void onDestroy() {
        mSubscription.clear();
    }

    /**
     * A subject whose onError is passed on as onNext, so one failure does not end the stream.
     */
    private static final class ErrorSubject extends Subject<RestErrorInfo, RestErrorInfo> {
        private final PublishSubject<RestErrorInfo> mSubject;
        private final BaseViewModel mViewModel;

        static ErrorSubject create(BaseViewModel viewModel) {
            PublishSubject<RestErrorInfo> subject = PublishSubject.create();
            return new ErrorSubject(subject, viewModel);
        }

        private ErrorSubject(PublishSubject<RestErrorInfo> subject, BaseViewModel viewModel) {
            super(subject::unsafeSubscribe);
            mSubject = subject;
            mViewModel = viewModel;
        }

        @Override
        public boolean hasObservers() {
            return mSubject.hasObservers();
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            mSubject.onNext(mViewModel.getError(e));
        }

        @Override
        public void onNext(RestErrorInfo info) {
            mSubject.onNext(info);
        }
    }
}
