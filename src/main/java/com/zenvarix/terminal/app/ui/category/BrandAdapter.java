/*
 * Binds each BrandInfo to an item_brand_layout cell, showing the brand name as the title and
 * loading the brand's logo into a CustomDraweeView image.
 */
package com.zenvarix.terminal.app.ui.category;

import android.net.Uri;

import com.biz.base.BaseViewHolder;
import com.biz.util.LoadLocalImageUtil;
import com.biz.widget.CustomDraweeView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.entity.BrandInfo;

public class BrandAdapter extends BaseQuickAdapter<BrandInfo, BaseViewHolder> {
    public BrandAdapter() {
        super(R.layout.item_brand_layout);
    }

    @Override
    protected void convert(BaseViewHolder holder, final BrandInfo data) {
        holder.setText(R.id.title, data.name);
        CustomDraweeView iconFresco = holder.getView(R.id.icon);
        LoadLocalImageUtil.Builder()
                .http()
                .load("")
                .defaultBack()
                .build().displayImage(iconFresco);
        // The placeholder id is set before the image URI. The URI is parsed straight from the logo
        // string, with no check on its content.
        iconFresco.setPlaceholderId(R.drawable.ic_place_holder);
        iconFresco.setImageURI(Uri.parse(data.logo));
    }
}
