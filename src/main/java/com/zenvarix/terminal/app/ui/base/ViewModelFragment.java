package com.zenvarix.terminal.app.ui.base;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModelProviders;

import com.biz.base.BaseLazyFragment;
import com.biz.base.RestErrorInfo;

/**
 * Gets BaseLiveViewModels for a fragment. Declared apart from the generic BaseLiveDataFragment so
 * that these generic methods keep their types when called on a raw BaseLiveDataFragment.
 * <p>
 * isSingle: true keeps the view model to this fragment, false shares it with the activity (and
 * so with the other fragments and the activity asking for the same class). A String key always
 * names an activity-wide instance, so fragments with the same key share it.
 * isRegistError: whether this fragment shows the view model's errors.
 */
abstract class ViewModelFragment extends BaseLazyFragment {

    public <M extends BaseLiveViewModel> M registerViewModel(Class<M> modelClass, boolean isSingle, boolean isRegistError) {
        M viewModel = isSingle ? ViewModelProviders.of(this).get(modelClass)
                : ViewModelProviders.of(getActivity()).get(modelClass);
        if (isRegistError) {
            observeError(viewModel);
        }
        return viewModel;
    }

    public <M extends BaseLiveViewModel> M registerViewModel(Class<M> modelClass, String key, boolean isRegistError) {
        M viewModel = ViewModelProviders.of(getActivity()).get(key, modelClass);
        if (isRegistError) {
            observeError(viewModel);
        }
        return viewModel;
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
            error(info.code, info.msg);
        });
    }

}
