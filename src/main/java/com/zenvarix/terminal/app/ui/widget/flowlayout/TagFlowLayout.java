/*
 * setAdapter links the adapter back to this layout, so the adapter's setSelectedList can call
 * onSelectionChanged. Child i is always adapter position i, so selected positions map straight
 * onto children. A click only reports the tag; it does not change the selection, which changes
 * only through the adapter.
 */
package com.zenvarix.terminal.app.ui.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * A FlowLayout of tags from a TagAdapter. The selected tags are View.setSelected; a click
 * reports the tag to the OnTagClickListener.
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter mAdapter;
    private OnTagClickListener mOnTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        mAdapter = adapter;
        // Attached before the views are added, so later setSelectedList calls reach this layout.
        adapter.attach(this);
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View view = adapter.getView(this, i, adapter.getItem(i));
            view.setOnClickListener(v -> {
                if (mOnTagClickListener != null) {
                    mOnTagClickListener.onTagClick(view, position, this);
                }
            });
            addView(view);
        }
        // Applies any positions that were selected on the adapter before it was set here.
        onSelectionChanged();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    /**
     * Positions of the selected tags.
     */
    public Set<Integer> getSelectedList() {
        // Returns a copy of the adapter's set, so callers can't change it.
        return mAdapter == null ? new HashSet<>() : new HashSet<>(mAdapter.getPreCheckedList());
    }

    void onSelectionChanged() {
        if (mAdapter == null) {
            return;
        }
        Set<Integer> selected = mAdapter.getPreCheckedList();
        for (int i = 0; i < getChildCount(); i++) {
            // Children are added one per position in order, so contains(i) picks the right tag;
            // selected positions beyond the count are ignored.
            getChildAt(i).setSelected(selected.contains(i));
        }
    }
}
