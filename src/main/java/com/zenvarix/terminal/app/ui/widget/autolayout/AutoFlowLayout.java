/*
 * Builds one child per FlowAdapter item and gives each a right and bottom margin of 8 dp, which
 * the parent FlowLayout counts as space between items. A click on a child first runs check, which
 * changes the selected flags and rebuilds mCheckedViews from the children. Only after that is the
 * listener told, so it already sees the new selection.
 */
package com.zenvarix.terminal.app.ui.widget.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zenvarix.terminal.app.ui.widget.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its item views out as a FlowLayout, spaced apart by their margins. Clicking an
 * item selects it (View.setSelected): only one at a time, or toggling each one when multi
 * checking is on; the OnItemClickListener hears every click.
 */
public class AutoFlowLayout extends FlowLayout {

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    private final int mSpacing;
    private FlowAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;
    private boolean mMultiChecked;
    private final List<View> mCheckedViews = new ArrayList<>();

    public AutoFlowLayout(Context context) {
        this(context, null);
    }

    public AutoFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converts 8 dp to pixels; for example, a density of 2.0 gives 16 px, and the cast drops
        // any fraction.
        mSpacing = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(FlowAdapter adapter) {
        mAdapter = adapter;
        // Drops the old children and the checked list, so a second setAdapter keeps no stale
        // views.
        clearViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View view = adapter.getView(i);
            view.setOnClickListener(v -> {
                check(view);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, view);
                }
            });
            // FlowLayout's generateLayoutParams copies the view's own params into a
            // MarginLayoutParams, so its margins carry over before the right and bottom margins
            // are overwritten with the spacing.
            MarginLayoutParams lp = (MarginLayoutParams) generateLayoutParams(
                    view.getLayoutParams() != null ? view.getLayoutParams() : generateDefaultLayoutParams());
            lp.rightMargin = mSpacing;
            lp.bottomMargin = mSpacing;
            addView(view, lp);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Only the next click uses the new mode; views that are already selected stay as they are.
     */
    public void setMultiChecked(boolean multiChecked) {
        mMultiChecked = multiChecked;
    }

    /**
     * The item views selected now.
     */
    public List<View> getCheckedViews() {
        // Returns a copy, so callers can't change the internal list.
        return new ArrayList<>(mCheckedViews);
    }

    public void clearViews() {
        mCheckedViews.clear();
        removeAllViews();
    }

    /**
     * In single mode, clicking the view that is already selected leaves it selected. In multi
     * mode, each click flips that view's flag.
     */
    private void check(View view) {
        if (mMultiChecked) {
            view.setSelected(!view.isSelected());
        } else {
            for (View checked : mCheckedViews) {
                if (checked != view) {
                    checked.setSelected(false);
                }
            }
            view.setSelected(true);
        }
        // The list is rebuilt by scanning the children, so its order is layout order, not click
        // order.
        mCheckedViews.clear();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).isSelected()) {
                mCheckedViews.add(getChildAt(i));
            }
        }
    }
}
