/*
 * Extends SuperRecyclerView with setters for the load-more listener, refresh listener, load-more
 * switch, loading state and refresh switch, logging when either listener is assigned.
 */
package com.biz.widget.recyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

import com.biz.util.LogUtil;

public class BindSuperRecyclerView extends SuperRecyclerView {

	public BindSuperRecyclerView(Context context) {
		super(context);
	}

	public BindSuperRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BindSuperRecyclerView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMoreListener(OnMoreListener listener) {
		LogUtil.print("||setMoreListener");
		// The load-more listener is always registered with a fixed argument of 15.
		setupMoreListener(listener, 15);
	}

	@Override
	public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
		LogUtil.print("||setRefreshListener");
		super.setRefreshListener(listener);
	}

	public void setMoreEnabled(boolean enable) {
		// Forwards the flag unchanged to the inherited setLoadCount.
		setLoadCount(enable);
	}

	public void setIsLoad(boolean load) {
		// load true shows the list and hides the progress view, false does the reverse; each view
		// is skipped while null.
		if (mProgress != null) mProgress.setVisibility(load ? View.GONE : View.VISIBLE);
		if (mRecycler != null) mRecycler.setVisibility(load ? View.VISIBLE : View.GONE);
	}

	public void setRefreshEnabled(boolean enable) {
		getSwipeToRefresh().setEnabled(enable);
	}
}
