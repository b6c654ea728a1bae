/*
 * Extends the support Fragment with the shared screen plumbing. In onViewCreated it finds a
 * toolbar, and between onAttach and onDetach it joins the hosting BaseActivity's back-press list
 * when it implements FragmentBackHelper. Progress and error display are passed up to that
 * activity. View model error streams and the observables given to bindUi or bindData share one
 * CompositeSubscription, which onDestroy clears along with each view model's own requests. The
 * toolbar's right button is a single menu item found by a fixed id, so each set call replaces it.
 */
package com.biz.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.biz.http.R;
import com.biz.util.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of every screen fragment. The toolbar is the fragment's own view "toolbar", or else the
 * hosting BaseActivity's; extras are read from the hosting activity's intent.
 */
public class BaseFragment extends Fragment {

    /**
     * Id of the single right-hand toolbar item: addToolbarRightItem removes any item with this id
     * before adding one, and both the click listener and removeToolbarRightButton look it up by
     * it.
     */
    private static final int TOOLBAR_RIGHT_ID = 0x7f0affff;

    /**
     * Null when neither the fragment's layout nor the hosting BaseActivity has a toolbar; setTitle
     * and the right-button methods then do nothing.
     */
    protected Toolbar mToolbar;

    /**
     * clear() in onDestroy unsubscribes everything added here but leaves the composite usable,
     * unlike unsubscribe().
     */
    private final CompositeSubscription mSubscription = new CompositeSubscription();
    private final List<BaseViewModel> mViewModels = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Because BaseActivity walks fragmentBackHelperList from the end, the most recently
        // attached fragment is asked first about a back press.
        if (this instanceof FragmentBackHelper && getActivity() instanceof BaseActivity) {
            getBaseActivity().fragmentBackHelperList.add((FragmentBackHelper) this);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment's own toolbar takes priority; its navigation tap goes to the activity's
        // onBackPressed, which offers the press to the registered fragments before closing the
        // screen.
        View toolbar = view.findViewById(R.id.toolbar);
        if (toolbar instanceof Toolbar) {
            mToolbar = (Toolbar) toolbar;
            mToolbar.setNavigationOnClickListener(v -> {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            });
        } else if (mToolbar == null && getActivity() instanceof BaseActivity) {
            // This fallback is used only while mToolbar is still unset; titles and right buttons
            // then go to the activity's toolbar.
            mToolbar = getBaseActivity().mToolbar;
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        // Returns null before onCreateView or after the view is destroyed, rather than throwing.
        return getView() == null ? null : (T) getView().findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(Activity activity, int id) {
        return activity == null ? null : (T) activity.findViewById(id);
    }

    public BaseActivity getBaseActivity() {
        // A null result when detached passes through the cast, but a host that is not a
        // BaseActivity throws ClassCastException, so callers in this class test instanceof first.
        return (BaseActivity) getActivity();
    }

    /**
     * The hosting activity's intent, which carries this screen's extras.
     */
    public Intent getIntent() {
        // When detached, an empty Intent is returned, so extra lookups find nothing instead of
        // failing on null.
        return getActivity() == null ? new Intent() : getActivity().getIntent();
    }

    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void setTitle(String title) {
        if (mToolbar != null) {
            mToolbar.setTitle(title);
        }
    }

    public void setTitle(int titleRes) {
        if (mToolbar != null) {
            mToolbar.setTitle(titleRes);
        }
    }

    /**
     * Shows a text button at the right of the toolbar; a tap calls onToolbarRightClicked.
     */
    public void setToolbarRightText(String text) {
        // The item is null when there is no toolbar, and the text is then dropped.
        MenuItem item = addToolbarRightItem();
        if (item != null) {
            item.setTitle(text);
        }
    }

    public void setToolbarRightText(int textRes) {
        setToolbarRightText(getString(textRes));
    }

    /**
     * Shows an icon button at the right of the toolbar; a tap calls onToolbarRightClicked.
     */
    public void setToolbarRightImageRes(int drawableRes) {
        MenuItem item = addToolbarRightItem();
        if (item != null) {
            item.setIcon(drawableRes);
        }
    }

    public void removeToolbarRightButton() {
        if (mToolbar != null) {
            mToolbar.getMenu().removeItem(TOOLBAR_RIGHT_ID);
        }
    }

    private MenuItem addToolbarRightItem() {
        if (mToolbar == null) {
            return null;
        }
        Menu menu = mToolbar.getMenu();
        // Removing before adding keeps one right item: setToolbarRightText followed by
        // setToolbarRightImageRes leaves only the icon, because the second call adds a fresh item.
        menu.removeItem(TOOLBAR_RIGHT_ID);
        MenuItem item = menu.add(Menu.NONE, TOOLBAR_RIGHT_ID, Menu.NONE, "");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // The toolbar holds one menu click listener, so this replaces any other; for other item
        // ids it returns false, leaving the click unconsumed.
        mToolbar.setOnMenuItemClickListener(menuItem -> {
            if (menuItem.getItemId() == TOOLBAR_RIGHT_ID) {
                onToolbarRightClicked();
                return true;
            }
            return false;
        });
        return item;
    }

    /**
     * Called when the toolbar's right button is tapped.
     */
    protected void onToolbarRightClicked() {
    }

    public void setProgressVisible(boolean visible) {
        // Without a BaseActivity host the call does nothing.
        if (getActivity() instanceof BaseActivity) {
            getBaseActivity().setProgressVisible(visible);
        }
    }

    public void setProgressVisible(boolean visible, String message) {
        if (getActivity() instanceof BaseActivity) {
            getBaseActivity().setProgressVisible(visible, message);
        }
    }

    /**
     * Shows the errors the view model reports, and cancels its requests when this fragment ends.
     */
    public void initViewModel(BaseViewModel viewModel) {
        if (viewModel == null) {
            return;
        }
        mViewModels.add(viewModel);
        // ErrorSubject turns onError into onNext, so the stream survives failures. Each report
        // hides the progress dialog and goes to error(code, msg), where subclasses can react to
        // the code.
        mSubscription.add(viewModel.error
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    setProgressVisible(false);
                    if (info != null) {
                        error(info.code, info.msg);
                    }
                }, throwable -> setProgressVisible(false)));
    }

    /**
     * Subscribes on the main thread until this fragment is destroyed.
     */
    public <T> void bindUi(Observable<T> observable, Action1<? super T> action) {
        // Failures are turned into a message by BaseViewModel.toErrorInfo; for example, a
        // SocketTimeoutException shows its timeout message as a toast.
        mSubscription.add(observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(action, throwable -> error(BaseViewModel.toErrorInfo(throwable).msg)));
    }

    /**
     * Subscribes on the emitting thread until this fragment is destroyed.
     */
    public <T> void bindData(Observable<T> observable, Action1<? super T> action) {
        // There is no observeOn here, so action runs on whatever thread the source emits on and
        // must not touch views unless that thread is the main one.
        Subscription subscription = observable
                .subscribe(action, throwable -> error(BaseViewModel.toErrorInfo(throwable).msg));
        mSubscription.add(subscription);
    }

    public void error(String msg) {
        setProgressVisible(false);
        // A null or empty message only hides the progress dialog.
        if (getActivity() != null && !TextUtils.isEmpty(msg)) {
            ToastUtils.showShort(getActivity(), msg);
        }
    }

    public void error(int code, String msg) {
        // The code is dropped here; subclasses override this overload to use it.
        error(msg);
    }

    public int getColor(int colorRes) {
        // getContext() is null once the fragment is detached, so call this only while it is
        // attached.
        return ContextCompat.getColor(getContext(), colorRes);
    }

    public int getColors(int colorRes) {
        return getColor(colorRes);
    }

    public void dismissKeyboard() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            // Hiding the keyboard needs only a window token, so when nothing has focus, the
            // fragment's root view supplies one from the same window.
            focus = getView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    public void onDestroy() {
        // Clearing before super.onDestroy stops callbacks from bindUi, bindData and view model
        // errors from reaching a destroyed fragment.
        mSubscription.clear();
        for (BaseViewModel viewModel : mViewModels) {
            viewModel.onDestroy();
        }
        mViewModels.clear();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // This mirrors the test in onAttach and runs before super.onDetach, while getActivity()
        // still returns the host.
        if (this instanceof FragmentBackHelper && getActivity() instanceof BaseActivity) {
            getBaseActivity().fragmentBackHelperList.remove(this);
        }
        super.onDetach();
    }

    /**
     * Fragments that register themselves on EventBus close their screen on ActivityFinishEvent,
     * as activities do.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityFinishEvent(ActivityFinishEvent event) {
        Activity activity = getActivity();
        // The isFinishing check avoids a second finish when the activity's FinishReceiver handles
        // the same event.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
