/*
 * Wraps a tag flow layout that shows related shops as selectable tags. setAdapter must run before
 * the selection and click methods, because they read the stored adapter. A tag click marks only
 * that position as selected and hands the shop bean at that position to the caller's action.
 * getSelected reads the selection back from the layout rather than from the adapter.
 */
package com.zenvarix.terminal.app.ui.dream.viewholder;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.biz.util.Utils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.dream.entity.ShopDetailInfo;
import com.zenvarix.terminal.app.ui.widget.flowlayout.FlowLayout;
import com.zenvarix.terminal.app.ui.widget.flowlayout.TagAdapter;
import com.zenvarix.terminal.app.ui.widget.flowlayout.TagFlowLayout;

import java.util.Set;

import rx.functions.Action1;

/**
 * 标签ViewHolder
 */

public class TagProductViewHolder extends BaseViewHolder {

    private static final String TAG = "TagProductViewHolder";
    private TagAdapter mTagAdapter;
    private TagFlowLayout mTagFlowLayout;

    public TagProductViewHolder(View view) {
        super(view);
        mTagFlowLayout = getView(R.id.auto_flow);
    }

    public static TagProductViewHolder createTagViewHolder(ViewGroup parent) {
        View view = View.inflate(parent.getContext(), R.layout.auto_flow_tag_product_item, null);
        parent.addView(view);
        return new TagProductViewHolder(view);
    }

    public TagProductViewHolder setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        mTagFlowLayout.setAdapter(adapter);
        return this;
    }

    /**
     * Without an adapter this call throws. The exception is caught and only logged, so the chain
     * continues with nothing selected.
     */
    public TagProductViewHolder setSelected(int... position) {
        try {
            mTagAdapter.setSelectedList(position);
        } catch (Exception e) {
            Log.d(TAG, "TagAdapter is null");
        }
        return this;
    }

    /**
     * Returns the last position met while iterating the set, so with one selected tag it is that
     * tag's index. An empty selection also yields 0, the same value as index 0.
     */
    public int getSelected() {
        Set<Integer> integerSet = mTagFlowLayout.getSelectedList();
        int position = 0;
        for (int i : integerSet) {
            position = i;
        }
        return position;
    }

    public TagProductViewHolder setOnTagClickListener(Action1<ShopDetailInfo.RelationShopsBean> action1) {
        mTagFlowLayout.setOnTagClickListener((View view, int position, FlowLayout parent) -> {
            // The adapter's items must be RelationShopsBean instances, or this cast fails.
            ShopDetailInfo.RelationShopsBean shopsBean = (ShopDetailInfo.RelationShopsBean) mTagAdapter.getItem(position);
            // The selection is reset to just the clicked position before the callback runs, so the
            // tags behave as a single choice.
            mTagAdapter.setSelectedList(new int[]{position});
            action1.call(shopsBean);
            return true;
        });
        return this;
    }

    public TagProductViewHolder setMarginsWithDP(float l, float t, float r, float b) {
        Utils.setMarginsWithDP(itemView, l, t, r, b);
        return this;
    }
}
