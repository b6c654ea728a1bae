/*
 * Shows navigation categories in item_category_layout rows, painting the selected row white and
 * every other row transparent.
 */
package com.zenvarix.terminal.app.ui.category;

import android.util.SparseBooleanArray;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.entity.InitInfo;

public class CategoryAdapter extends BaseQuickAdapter<InitInfo.Navigation, BaseViewHolder> {


    CategoryAdapter() {
        super(R.layout.item_category_layout);
    }

    /**
     * Maps a layout position to whether that row is selected. CategoryFragment writes it and then
     * redraws the whole list. A position that was never put reads as false, so that row is drawn
     * unselected.
     */
    SparseBooleanArray mSparseBooleanArray = new SparseBooleanArray();


    @Override
    protected void convert(BaseViewHolder holder, InitInfo.Navigation data) {
        holder.setText(R.id.title, data.name);
        if (mSparseBooleanArray.get(holder.getLayoutPosition())) {//已被选中
            holder.getView(R.id.layout).setBackgroundColor(
                    holder.itemView.getContext().getResources().getColor(R.color.white)
            );
        } else {//未被选中
            holder.getView(R.id.layout).setBackgroundColor(
                    holder.itemView.getContext().getResources().getColor(R.color.transparent)
            );
        }
    }
}
