/*
 * Holds the item list for an AutoFlowLayout; a null list counts as zero items, and subclasses
 * build the view for each position.
 */
package com.zenvarix.terminal.app.ui.widget.autolayout;

import android.view.View;

import java.util.List;

/**
 * Gives AutoFlowLayout one view per item of its list.
 */
public abstract class FlowAdapter<T> {

    private final List<T> mList;

    public FlowAdapter(List<T> list) {
        mList = list;
    }

    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    public T getItem(int position) {
        return mList.get(position);
    }

    public abstract View getView(int position);
}
