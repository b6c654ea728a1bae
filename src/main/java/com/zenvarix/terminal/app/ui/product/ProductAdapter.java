/*
 * Binds each ProductInfo to a product row showing name, dealer, price with unit, and the logo
 * image. The price is formatted by PriceUtil.formatRMB and joined to the unit with a slash, and
 * the dealer name is underlined on every bind.
 */
package com.zenvarix.terminal.app.ui.product;

import android.graphics.Paint;
import android.net.Uri;
import android.text.TextPaint;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.biz.util.LoadLocalImageUtil;
import com.biz.util.PriceUtil;
import com.biz.widget.CustomDraweeView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.entity.ProductInfo;

public class ProductAdapter extends BaseQuickAdapter<ProductInfo,BaseViewHolder> {

    public ProductAdapter() {
        super(R.layout.item_product_info_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductInfo item) {
        helper.setText(R.id.tv_product_name,item.productName);
        helper.setText(R.id.tv_dealer,item.dealerName);
        // For a price of 12.5 and unit "box", the text is the formatted price followed by "/box".
        helper.setText(R.id.tv_product_price, PriceUtil.formatRMB(item.price.doubleValue()) + "/" + item.unit);
        CustomDraweeView icon = helper.getView(R.id.cdv_product);
        LoadLocalImageUtil.Builder()
                .http().load("")
                .defaultBack().build().displayImage(icon);
        icon.setPlaceholderId(R.drawable.ic_place_holder);
        icon.setImageURI(Uri.parse(item.logo));
        TextView tv = helper.getView(R.id.tv_dealer);
        TextPaint paint = tv.getPaint();
        // setFlags replaces the whole flag set, so anti-aliasing is turned back on right after.
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        paint.setAntiAlias(true);
    }
}
