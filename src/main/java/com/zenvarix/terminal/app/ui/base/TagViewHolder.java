/*
 * Shows a titled flow of tag chips built from QueryCondition items, labelled by value, and records
 * the int key of what the user picks. The static factory inflates the layout, adds it to the
 * parent and wraps it. A click stores the clicked view and the item's key as the current tag; in
 * multi mode it also toggles the key in a set. setMultiSelected creates that set, so it must run
 * before multi-mode clicks, getTags or reset, and 0 stands for "no single tag" after reset.
 */
package com.zenvarix.terminal.app.ui.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.util.Utils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.widget.autolayout.AutoFlowLayout;
import com.zenvarix.terminal.app.ui.widget.autolayout.FlowAdapter;

import java.util.HashSet;
import java.util.List;

/**
 * 支持多选与单选
 */
public class TagViewHolder<T extends TagViewHolder.QueryCondition> extends BaseViewHolder {

    private AutoFlowLayout mAutoFlow;
    /**
     * Key of the last clicked tag, first given by the constructor; reset sets it to 0.
     */
    private int tagText;
    private TextView mTitle;
    private List<T> mTags;

    /**
     * Last clicked chip, used by single-mode reset to clear its selected state.
     */
    private View mSelectView;

    /**
     * Keys picked in multi mode; null until setMultiSelected creates it.
     */
    private HashSet<Integer> mTagTextHashset = null;

    private boolean isMultiSelected = false;

    public TagViewHolder(final View view, String title, int tagText, List<T> tags) {
        super(view);
        this.tagText = tagText;
        mAutoFlow = view.findViewById(R.id.auto_flow);
        mTitle = view.findViewById(R.id.tv_title);
        mTags = tags;
        initHolder(view, title, tags);
    }

    private void initHolder(View parent, String title, List<T> tags) {
        mTitle.setText(title);
        mAutoFlow.setAdapter(new FlowAdapter(tags) {
            @Override
            public View getView(int position) {
                View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rating_text_layout, null);
                TextView tvAttrTag = item.findViewById(R.id.text);
                // The label is getValue().toString(), so any value type with a text form can be
                // shown.
                tvAttrTag.setText(tags.get(position).getValue().toString());
                return item;
            }
        });

        mAutoFlow.setOnItemClickListener((position, view) -> {
            mSelectView = view;
            // Replaced on every click, so in multi mode it keeps only the latest key.
            tagText = tags.get(position).getKey();

            // Toggle step: key is unboxed, so == compares numbers. Clicking keys 3, 5, 3 leaves
            // {5}.
            if (isMultiSelected) {
                //判断是否已存在
                for (Integer key : mTagTextHashset) {
                    if (key == tagText) {
                        mTagTextHashset.remove(key);
                        return;
                    }
                }

                //添加
                mTagTextHashset.add(tagText);
            }
        });

    }

    /**
     * Returns a raw TagViewHolder whose view is already added to the parent.
     */
    public static <T> TagViewHolder createTagViewHolder(ViewGroup parent, String title, int tagText, List<T> tags) {
        View view = View.inflate(parent.getContext(), R.layout.auto_flow_tag_item, null);
        parent.addView(view);
        return new TagViewHolder(view, title, tagText, tags);
    }

    public int getTagInt() {
        return tagText;
    }

    public HashSet<Integer> getTags() {
        return mTagTextHashset;
    }

    public TagViewHolder setMarginsWithDP(float leftdp, float topdp, float rightdp, float bottomdp) {
        Utils.setMarginsWithDP(itemView, leftdp, topdp, rightdp, bottomdp);
        return this;
    }

    public void reset() {
        // Multi mode unselects every checked chip and clears the set; single mode unselects only
        // the last clicked chip, if any.
        if (isMultiSelected) { //多选取消选中item
            List<View> checkViews = mAutoFlow.getCheckedViews();
            for (View view : checkViews) {
                view.setSelected(false);
            }

            mTagTextHashset.clear();
        } else {
            if (mSelectView == null) {
                tagText = 0;
                return;
            }

            mSelectView.setSelected(false);
            tagText = 0;
        }
    }

    /**
     * Calling it again swaps in a new empty set and loses earlier picks; returns this for
     * chaining.
     */
    public TagViewHolder setMultiSelected(boolean multi) {
        this.isMultiSelected = multi;
        mTagTextHashset = new HashSet<>();
        mAutoFlow.setMultiChecked(multi);
        return this;
    }

    /**
     * Takes a View visibility constant and does nothing if the title view was not found.
     */
    public TagViewHolder setTitleVisible(int visible) {
        if(mTitle != null) {
            mTitle.setVisibility(visible);
        }
        return this;
    }

    /**
     * key is the value reported as the selection; value is only used as the chip label.
     */
    public static class QueryCondition<E> {

        protected int key;
        protected E value;

        public int getKey() {
            return key;
        }

        public E getValue() {
            return value;
        }
    }

}
