/*
 * Binds each recommended search string to the tv_tag text view of an item_text_tag_layout row, one
 * row per list entry, with no click handling.
 */
package com.zenvarix.terminal.app.ui.search.adapter;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvarix.terminal.app.R;

public class RecommendedAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public RecommendedAdapter( ) {
        super(R.layout.item_text_tag_layout);
    }

    @Override
    protected void convert( BaseViewHolder helper, String item) {

        helper.setTextView(R.id.tv_tag, item);
    }
}
