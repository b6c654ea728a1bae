package com.zenvarix.terminal.app.ui.terminal.map;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.zenvarix.terminal.app.R;

/**
 * Row of item_select_address_map_layout: the place name (title), its address (tv_address) and
 * the location icon (icon), whose parent takes the click.
 */
public class SelectAddressMapChildItemHolder extends BaseViewHolder {
    public TextView title;
    public TextView subTitle;
    public ImageView icon;

    public SelectAddressMapChildItemHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        subTitle = itemView.findViewById(R.id.tv_address);
        icon = itemView.findViewById(R.id.icon);
    }
}
