package com.zenvarix.terminal.app.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenvarix.terminal.app.ui.base.BaseLiveLazyFragment;
import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;

/**
 * The form screen of {@link BaseConfigFragment} with a live view model, loading lazily.
 */
public class BaseLazyConfigFragment<T extends BaseLiveViewModel> extends BaseLiveLazyFragment<T> {
    protected LinearLayout mLinearLayout;
    protected LinearLayout mLlContent;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = BaseConfigFragment.createRoot(inflater.getContext());
        mLinearLayout = (LinearLayout) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
        mLlContent = (LinearLayout) root.getChildAt(1);
        return root;
    }
}
