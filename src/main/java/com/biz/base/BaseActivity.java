package com.biz.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.biz.http.R;
import com.biz.util.ToastUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of every activity: the toolbar found in the content view, a progress dialog, error toasts,
 * runtime permissions, back handling by fragments, and finishing on ActivityFinishEvent.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The view with id "toolbar" of the content view, or null when the layout has none.
     */
    public Toolbar mToolbar;

    /**
     * Fragments that get the back press first, the last added first.
     */
    public List<FragmentBackHelper> fragmentBackHelperList = new ArrayList<>();

    /**
     * A flag subclasses keep about their resumed state; this class does not read it.
     */
    protected boolean isResum;

    private RxPermissions mRxPermissions;
    private ProgressDialog mProgressDialog;
    private final CompositeSubscription mSubscription = new CompositeSubscription();
    private final List<BaseViewModel> mViewModels = new ArrayList<>();
    private FinishReceiver mFinishReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFinishReceiver = new FinishReceiver(this);
        EventBus.getDefault().register(mFinishReceiver);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        findToolbar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        findToolbar();
    }

    private void findToolbar() {
        View view = findViewById(R.id.toolbar);
        if (view instanceof Toolbar) {
            mToolbar = (Toolbar) view;
            mToolbar.setNavigationOnClickListener(v -> onBackPressed());
        }
    }

    public BaseActivity getActivity() {
        return this;
    }

    public RxPermissions getRxPermission() {
        if (mRxPermissions == null) {
            mRxPermissions = new RxPermissions(this);
        }
        return mRxPermissions;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return (T) findViewById(id);
    }

    /**
     * The colorPrimary of the current theme.
     */
    public int getColorPrimary() {
        TypedArray array = obtainStyledAttributes(new int[]{R.attr.colorPrimary});
        int color = array.getColor(0, 0);
        array.recycle();
        return color;
    }

    public int getColors(int colorRes) {
        return ContextCompat.getColor(this, colorRes);
    }

    public void setProgressVisible(boolean visible) {
        setProgressVisible(visible, null);
    }

    public void setProgressVisible(boolean visible, String message) {
        if (visible) {
            if (isFinishing()) {
                return;
            }
            if (mProgressDialog == null || !mProgressDialog.isShowing()) {
                // A fresh dialog each time: a dismissed one is not shown again.
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setCancelable(true);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setMessage(message);
                mProgressDialog.show();
            } else {
                mProgressDialog.setMessage(message);
            }
        } else if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            // a dismiss during a layout pass removes the window later, so the next show gets a new
            // dialog rather than adding the same window twice
            mProgressDialog = null;
        }
    }

    /**
     * Shows the errors the view model reports, and clears its requests when this activity ends.
     */
    public void initViewModel(BaseViewModel viewModel) {
        if (viewModel == null) {
            return;
        }
        mViewModels.add(viewModel);
        Subscription subscription = viewModel.error
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    setProgressVisible(false);
                    if (info != null) {
                        error(info.msg);
                    }
                }, throwable -> setProgressVisible(false));
        mSubscription.add(subscription);
    }

    public void error(String msg) {
        setProgressVisible(false);
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showShort(this, msg);
        }
    }

    @Override
    public void onBackPressed() {
        for (int i = fragmentBackHelperList.size() - 1; i > -1; i--) {
            if (fragmentBackHelperList.get(i).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        setProgressVisible(false);
        mSubscription.clear();
        for (BaseViewModel viewModel : mViewModels) {
            viewModel.onDestroy();
        }
        mViewModels.clear();
        if (mFinishReceiver != null) {
            EventBus.getDefault().unregister(mFinishReceiver);
        }
        super.onDestroy();
    }

    /**
     * Registered on EventBus apart from the activity, so subclasses may register themselves too.
     */
    public static class FinishReceiver {
        private final WeakReference<Activity> mActivity;

        FinishReceiver(Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onActivityFinishEvent(ActivityFinishEvent event) {
            Activity activity = mActivity.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
