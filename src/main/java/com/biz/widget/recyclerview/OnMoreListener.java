package com.biz.widget.recyclerview;

/**
 * Asked for the next page when a {@link SuperRecyclerView} scrolls near its end.
 */
public interface OnMoreListener {
    /**
     * @param overallItemsCount      items in the adapter
     * @param maxLastVisiblePosition the last visible position
     */
    void onMoreAsked(int overallItemsCount, int maxLastVisiblePosition);
}
