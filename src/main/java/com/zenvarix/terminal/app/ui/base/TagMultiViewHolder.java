/*
 * Builds a titled flow of tag chips from a list of QueryCondition items, each labelled with its
 * name, and tracks which codes the user picks. createTagViewHolder inflates the layout, adds it to
 * the parent and wraps it. A click stores the clicked view and that item's code as the current
 * tag; in multi-select mode the code is also toggled in a set. setMultiSelected creates that set,
 * so it has to run before multi-select clicks, getTags or reset.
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
public class TagMultiViewHolder<T extends TagMultiViewHolder.QueryCondition> extends BaseViewHolder {

    private AutoFlowLayout mAutoFlow;
    /**
     * Code of the last clicked tag, first taken from the constructor; reset sets it to null.
     */
    private String tagText;
    private TextView mTitle;
    private List<T> mTags;

    /**
     * Last clicked chip, kept so that reset in single mode can clear its selected state.
     */
    private View mSelectView;

    /**
     * Codes picked in multi mode; null until setMultiSelected creates it.
     */
    private HashSet<String> mTagTextHashset = null;

    private boolean isMultiSelected = false;

    public TagMultiViewHolder(final View view, String title, String tagText, List<T> tags) {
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
                // The label is getName().toString(), so the name type E can be anything with a
                // text form.
                tvAttrTag.setText(tags.get(position).getName().toString());
                return item;
            }
        });

        mAutoFlow.setOnItemClickListener((position, view) -> {
            mSelectView = view;
            // Overwritten on every click, so in multi mode it holds only the latest click, not the
            // whole selection.
            tagText = tags.get(position).getCode();

            // Toggle: a code already in the set is removed and the method returns, otherwise it is
            // added. Clicking tags A, B, A leaves {B}.
            if (isMultiSelected) {
                //判断是否已存在
                for (String key : mTagTextHashset) {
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
     * Returns a raw TagMultiViewHolder; its view is already attached to the parent.
     */
    public static <T> TagMultiViewHolder createTagViewHolder(ViewGroup parent, String title, String tagText, List<T> tags) {
        View view = View.inflate(parent.getContext(), R.layout.auto_flow_tag_item, null);
        parent.addView(view);
        return new TagMultiViewHolder(view, title, tagText, tags);
    }

    public String getTag() {
        return tagText;
    }

    public HashSet<String> getTags() {
        return mTagTextHashset;
    }

    public TagMultiViewHolder setMarginsWithDP(float leftdp, float topdp, float rightdp, float bottomdp) {
        Utils.setMarginsWithDP(itemView, leftdp, topdp, rightdp, bottomdp);
        return this;
    }

    public void reset() {
        // Multi mode unselects every checked chip and empties the set; single mode unselects only
        // the last clicked chip, if any.
        if (isMultiSelected) { //多选取消选中item
            List<View> checkViews = mAutoFlow.getCheckedViews();
            for (View view : checkViews) {
                view.setSelected(false);
            }

            mTagTextHashset.clear();
        } else {
            if (mSelectView == null) {
                tagText = null;
                return;
            }

            mSelectView.setSelected(false);
            tagText = null;
        }
    }

    /**
     * Each call replaces the set, which drops codes picked earlier. Returns this so calls can be
     * chained.
     */
    public TagMultiViewHolder setMultiSelected(boolean multi) {
        this.isMultiSelected = multi;
        mTagTextHashset = new HashSet<>();
        mAutoFlow.setMultiChecked(multi);
        return this;
    }

    /**
     * code is the value reported back as the selection; name is only shown as the chip label.
     */
    public static class QueryCondition<E> {

        protected String code;
        protected E name;

        public String getCode() {
            return code;
        }

        public E getName() {
            return name;
        }
    }

}
