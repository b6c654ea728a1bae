/*
 * Binds ItemsBean menu entries to item_usercenter_list_layout rows: the title text comes from
 * getItemName, and the title's compound drawables are set to the item's icon on the left and the
 * shared right-arrow selector on the right.
 */
package com.zenvarix.terminal.app.ui.mine;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.entity.ModelConfigInfo;

public class UserCenterAdapter extends BaseQuickAdapter<ModelConfigInfo.ProgramVosBean.TemplateDataBean.ItemsBean, BaseViewHolder> {
    public UserCenterAdapter() {
        super(R.layout.item_usercenter_list_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, ModelConfigInfo.ProgramVosBean.TemplateDataBean.ItemsBean item) {
        final TextView tvTitle = helper.getView(R.id.tv_title);
        tvTitle.setText(item.getItemName());

        // getIcon() is treated as a drawable resource id and resolved through the row view's own
        // context.
        final Drawable leftDrawable = helper.itemView.getContext().getResources().getDrawable(item.getIcon());
        final Drawable rightDrawable = helper.itemView.getContext().getResources().getDrawable(R.drawable.selector_right_arrow);
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, rightDrawable, null);

    }
}
