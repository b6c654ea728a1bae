// Stand-in for SmartRefreshLayout 1.0.x (not served here): written from this project's callers.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A layout around one content view (its first child). Pulling the content down past its top,
 * or autoRefresh(), shows the header and calls the OnRefreshListener; pulling it up past its
 * end, scrolling a RecyclerView content to its end, or autoLoadmore(), shows the footer and
 * calls the OnLoadmoreListener. finishRefresh/finishLoadmore hide them again.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static DefaultRefreshHeaderCreater sHeaderCreater;
    private static DefaultRefreshFooterCreater sFooterCreater;

    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private View mContent;
    /** Item count of a RecyclerView content when load more was asked; a change means the page came. */
    private int mLoadItemCount = -1;
    private int[] mPrimaryColors;

    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadmore = true;
    private boolean mRefreshing;
    private boolean mLoading;

    private final int mTouchSlop;
    private final int mTriggerDistance;
    private float mDownY;
    /** 1 while pulling down to refresh, -1 while pulling up to load more, 0 otherwise. */
    private int mPullDirection;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        sHeaderCreater = creater;
    }

    public static void setDefaultRefreshFooterCreater(DefaultRefreshFooterCreater creater) {
        sFooterCreater = creater;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setUpChildren();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setUpChildren();
    }

    /**
     * The first child other than the header and footer is the content, whenever it is added.
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (mContent != null || (mHeader != null && child == mHeader.getView())
                || (mFooter != null && child == mFooter.getView())) {
            return;
        }
        mContent = child;
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    int count = adapter == null ? 0 : adapter.getItemCount();
                    if (mLoading && count != mLoadItemCount) {
                        finishLoadmore();
                    }
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        autoLoadmore();
                    }
                }
            });
        }
    }

    /**
     * Adds the header and the footer (hidden), made by the default creators.
     */
    private void setUpChildren() {
        if (mHeader != null) {
            return;
        }
        mHeader = sHeaderCreater != null ? sHeaderCreater.createRefreshHeader(getContext(), this)
                : new ClassicsHeader(getContext());
        mFooter = sFooterCreater != null ? sFooterCreater.createRefreshFooter(getContext(), this)
                : new ClassicsFooter(getContext());
        applyColors();
        addView(mHeader.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        addView(mFooter.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mHeader.getView().setVisibility(GONE);
        mFooter.getView().setVisibility(GONE);
    }

    private void applyColors() {
        if (mPrimaryColors == null) {
            return;
        }
        if (mHeader != null) {
            mHeader.setPrimaryColors(mPrimaryColors);
        }
        if (mFooter != null) {
            mFooter.setPrimaryColors(mPrimaryColors);
        }
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... primaryColorId) {
        int[] colors = new int[primaryColorId.length];
        for (int i = 0; i < primaryColorId.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), primaryColorId[i]);
        }
        mPrimaryColors = colors;
        applyColors();
        return this;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
    }

    public void setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
    }

    /**
     * Lets the content scroll together with a scrolling parent (nested scrolling).
     */
    public void setEnableNestedScroll(boolean enabled) {
        setNestedScrollingEnabled(enabled);
    }

    /**
     * Shows the header and calls the refresh listener, unless refresh is off. A refresh asked
     * while one runs starts over (the page reloads from the start).
     */
    public boolean autoRefresh() {
        if (!mEnableRefresh) {
            return false;
        }
        setUpChildren();
        if (mLoading) {
            finishLoadmore();
        }
        mRefreshing = true;
        mHeader.onStateChanged(false, true);
        mHeader.getView().setVisibility(VISIBLE);
        mHeader.getView().bringToFront();
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        } else {
            // Asked before a listener is set (the library starts its refresh after a delay): the
            // listener set meanwhile gets it on the next main-loop turn.
            post(() -> {
                if (mRefreshing && mRefreshListener != null) {
                    mRefreshListener.onRefresh(this);
                }
            });
        }
        return true;
    }

    /**
     * Shows the footer and calls the load-more listener, unless load more is off or a load is
     * already running.
     */
    public boolean autoLoadmore() {
        if (!mEnableLoadmore || mLoading || mLoadmoreListener == null) {
            return false;
        }
        setUpChildren();
        mLoading = true;
        RecyclerView.Adapter adapter = mContent instanceof RecyclerView ? ((RecyclerView) mContent).getAdapter() : null;
        mLoadItemCount = adapter == null ? -1 : adapter.getItemCount();
        mFooter.onStateChanged(false, true);
        mFooter.getView().setVisibility(VISIBLE);
        mFooter.getView().bringToFront();
        mLoadmoreListener.onLoadmore(this);
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        mRefreshing = false;
        if (mHeader != null) {
            mHeader.onStateChanged(false, false);
            mHeader.getView().setVisibility(GONE);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        mLoading = false;
        if (mFooter != null) {
            mFooter.onStateChanged(false, false);
            mFooter.getView().setVisibility(GONE);
        }
        return this;
    }

    // ---- pulling ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mContent == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPullDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && mEnableRefresh && !mContent.canScrollVertically(-1)) {
                    mPullDirection = 1;
                    return true;
                }
                if (dy < -mTouchSlop && mEnableLoadmore && !mLoading && mLoadmoreListener != null
                        && !mContent.canScrollVertically(1)) {
                    mPullDirection = -1;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mPullDirection == 0 || mContent == null) {
            return super.onTouchEvent(event);
        }
        float dy = event.getY() - mDownY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float offset = mPullDirection > 0 ? Math.max(0, dy) : Math.min(0, dy);
                mContent.setTranslationY(offset / 2);
                boolean past = Math.abs(offset) / 2 >= mTriggerDistance;
                if (mPullDirection > 0) {
                    mHeader.getView().setVisibility(VISIBLE);
                    mHeader.getView().bringToFront();
                    mHeader.onStateChanged(past, false);
                } else {
                    mFooter.getView().setVisibility(VISIBLE);
                    mFooter.getView().bringToFront();
                    mFooter.onStateChanged(past, false);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mContent.setTranslationY(0);
                boolean trigger = event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(dy) / 2 >= mTriggerDistance;
                int direction = mPullDirection;
                mPullDirection = 0;
                if (direction > 0) {
                    if (!trigger || !autoRefresh()) {
                        finishRefresh();
                    }
                } else {
                    if (!trigger || !autoLoadmore()) {
                        finishLoadmore();
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
