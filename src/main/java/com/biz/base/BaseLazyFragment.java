package com.biz.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * A fragment that loads its data the first time it is shown (in a pager, or after hide/show),
 * through {@link #lazyLoad()}.
 */
public class BaseLazyFragment extends BaseFragment {
    private boolean mViewCreated;
    private boolean mHasLoaded;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewCreated = true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tryLazyLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            tryLazyLoad();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            tryLazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        mViewCreated = false;
        mHasLoaded = false;
        super.onDestroyView();
    }

    private void tryLazyLoad() {
        if (mViewCreated && !mHasLoaded && getUserVisibleHint() && !isHidden() && getActivity() != null) {
            mHasLoaded = true;
            lazyLoad();
        }
    }

    /**
     * Marks the data as loaded or not; after false the next showing loads again.
     */
    public void setHasLoaded(boolean hasLoaded) {
        mHasLoaded = hasLoaded;
    }

    /**
     * Loads the data; called once the fragment is first visible.
     */
    public void lazyLoad() {
    }
}
