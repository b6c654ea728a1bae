package com.biz.widget.recyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A RecyclerView inside pull-to-refresh, with a progress view shown until the list is loaded and a
 * listener asked for more when the list scrolls to within a given number of items of its end.
 */
public class SuperRecyclerView extends FrameLayout {
    protected RecyclerView mRecycler;
    protected View mProgress;
    private SwipeRefreshLayout mSwipeToRefresh;
    private OnMoreListener mOnMoreListener;
    private int mItemLeftMoreToLoad;
    private boolean mLoadMoreEnabled = true;
    private boolean mLoadingMore;

    public SuperRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public SuperRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SuperRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mSwipeToRefresh = new SwipeRefreshLayout(context);
        mSwipeToRefresh.setEnabled(false);
        mRecycler = new RecyclerView(context);
        mRecycler.setLayoutManager(new LinearLayoutManager(context));
        mSwipeToRefresh.addView(mRecycler, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mSwipeToRefresh, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(GONE);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                checkMore();
            }
        });
    }

    private void checkMore() {
        RecyclerView.Adapter adapter = mRecycler.getAdapter();
        if (mOnMoreListener == null || !mLoadMoreEnabled || mLoadingMore || adapter == null
                || !(mRecycler.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) mRecycler.getLayoutManager()).findLastVisibleItemPosition();
        int count = adapter.getItemCount();
        if (count > 0 && count - last <= mItemLeftMoreToLoad) {
            mLoadingMore = true;
            mOnMoreListener.onMoreAsked(count, last);
        }
    }

    public RecyclerView getRecyclerView() {
        return mRecycler;
    }

    public SwipeRefreshLayout getSwipeToRefresh() {
        return mSwipeToRefresh;
    }

    /**
     * @param max how close to the end (in items) the list must scroll before more is asked
     */
    public void setupMoreListener(OnMoreListener listener, int max) {
        mOnMoreListener = listener;
        mItemLeftMoreToLoad = max;
    }

    /**
     * Turns asking for more on or off; either way the page asked for last counts as arrived.
     */
    public void setLoadCount(boolean enable) {
        mLoadMoreEnabled = enable;
        mLoadingMore = false;
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        mSwipeToRefresh.setEnabled(listener != null);
        mSwipeToRefresh.setOnRefreshListener(listener);
    }
}
