/*
 * init must run before any other method: it locates or creates the two views, stores them and
 * applies the constructor flag. After that, every refresh-related method forwards to the refresh
 * layout and does nothing when there is none. The adapter, layout manager and decoration methods
 * go straight to the list.
 */
package com.zenvarix.terminal.app.ui.widget.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.biz.util.Utils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.widget.XRecyclerView;

/**
 * Binds a SmartRefreshLayout and the RecyclerView inside it, both found in the view given to
 * init: the refresh layout by id refreshLayout (else the first SmartRefreshLayout in the tree),
 * the list by id list or recyclerView (else the first RecyclerView in the refresh layout or the
 * tree). A view without a list gets a refresh layout holding a new RecyclerView added to it.
 * The constructor flag turns pull-to-refresh and load more on or off; the default is on.
 */
public class SuperRefreshManager {

    /**
     * Fixed at construction; init applies it to both refresh and load more.
     */
    private final boolean mEnable;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;

    public SuperRefreshManager() {
        this(true);
    }

    public SuperRefreshManager(boolean enable) {
        mEnable = enable;
    }

    public void init(View view) {
        // The view found by id is checked by type, so another kind of view with that id falls back
        // to the tree search.
        View refresh = view.findViewById(R.id.refreshLayout);
        mRefreshLayout = refresh instanceof SmartRefreshLayout ? (SmartRefreshLayout) refresh
                : find(view, SmartRefreshLayout.class);
        // The ids are tried in order, list first and then recyclerView; an XRecyclerView under
        // either id yields its inner list.
        mRecyclerView = asRecyclerView(view.findViewById(R.id.list));
        if (mRecyclerView == null) {
            mRecyclerView = asRecyclerView(view.findViewById(R.id.recyclerView));
        }
        // Searching the refresh layout first picks the list it wraps over any other list elsewhere
        // in the view.
        if (mRecyclerView == null && mRefreshLayout != null) {
            mRecyclerView = find(mRefreshLayout, RecyclerView.class);
        }
        if (mRecyclerView == null) {
            mRecyclerView = find(view, RecyclerView.class);
        }
        if (mRecyclerView == null) {
            // When there is no list anywhere, a new one is made. If there is also no refresh
            // layout, one is created and appended to the view when the view is a ViewGroup;
            // otherwise it stays detached.
            mRecyclerView = new RecyclerView(view.getContext());
            if (mRefreshLayout == null) {
                mRefreshLayout = new SmartRefreshLayout(view.getContext());
                if (view instanceof ViewGroup) {
                    ((ViewGroup) view).addView(mRefreshLayout, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
            mRefreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // A list from a layout without a layout manager gets a vertical LinearLayoutManager; a
        // layout manager that is already set is kept.
        if (mRecyclerView.getLayoutManager() == null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        }
        // With no refresh layout these two calls do nothing.
        setEnableRefresh(mEnable);
        setEnableLoadMore(mEnable);
    }

    private static RecyclerView asRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof XRecyclerView) {
            return ((XRecyclerView) view).getRecyclerView();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first in pre-order: the view itself, then each child in index order, so the first
        // match in layout order wins; returns null when nothing matches.
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // Requires init to have run, because mRecyclerView is null until then.
        mRecyclerView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public SmartRefreshLayout getRefreshLayout() {
        return mRefreshLayout;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setOnRefreshListener(listener);
        }
    }

    public void setOnLoadMoreListener(OnLoadmoreListener listener) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setOnLoadmoreListener(listener);
        }
    }

    public void setEnableLoadMore(boolean enable) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setEnableLoadmore(enable);
        }
    }

    public void setEnableRefresh(boolean enable) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setEnableRefresh(enable);
        }
    }

    public void finishRefresh() {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
        }
    }

    public void autoRefresh() {
        if (mRefreshLayout != null) {
            mRefreshLayout.autoRefresh();
        }
    }

    /**
     * A 1 px line in the background colour below every row but the last.
     */
    public void addDefaultItemDecoration() {
        Utils.addRecyclerViewItemDecoration(mRecyclerView, R.color.bg_color);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecyclerView.addItemDecoration(decoration);
    }

    public void removeAllItemDecoration() {
        // Always removes index 0 until none remain, because the indices shift down after each
        // removal.
        while (mRecyclerView.getItemDecorationCount() > 0) {
            mRecyclerView.removeItemDecorationAt(0);
        }
    }
}
