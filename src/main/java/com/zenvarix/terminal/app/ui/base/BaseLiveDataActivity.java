package com.zenvarix.terminal.app.ui.base;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModelProviders;

import com.biz.base.BaseActivity;
import com.biz.base.RestErrorInfo;

/**
 * Activity bound to a BaseLiveViewModel kept by ViewModelProviders, whose errors it shows.
 * Fragments asking for the same class with isSingle false share the instance.
 */
public class BaseLiveDataActivity<T extends BaseLiveViewModel> extends BaseActivity {

    protected T mViewModel;

    public void initViewModel(Class<T> modelClass) {
        mViewModel = ViewModelProviders.of(this).get(modelClass);
        observeError(mViewModel);
    }

    /**
     * The instance named key, shared with the fragments that use the same key.
     */
    public void initViewModel(Class<T> modelClass, String key) {
        mViewModel = ViewModelProviders.of(this).get(key, modelClass);
        observeError(mViewModel);
    }

    private void observeError(BaseLiveViewModel viewModel) {
        MutableLiveData<RestErrorInfo> error = viewModel.error;
        error.observe(this, info -> {
            if (info == null) {
                return;
            }
            // Cleared once shown, so a later observer of the same model does not show it again.
            error.setValue(null);
            setProgressVisible(false);
            error(info.msg);
        });
    }
}
