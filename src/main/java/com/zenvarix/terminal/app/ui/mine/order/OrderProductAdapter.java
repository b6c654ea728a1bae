/*
 * Binds each ProductInfo of an order to a row showing its name, unit, specification, quantity,
 * price and logo image.
 */
package com.zenvarix.terminal.app.ui.mine.order;

import android.net.Uri;
import android.text.TextUtils;

import com.biz.base.BaseViewHolder;
import com.biz.util.LoadLocalImageUtil;
import com.biz.util.PriceUtil;
import com.biz.widget.CustomDraweeView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.entity.ProductInfo;

import java.util.List;

public class OrderProductAdapter extends BaseQuickAdapter<ProductInfo, BaseViewHolder> {
    public OrderProductAdapter(List<ProductInfo> data) {
        super(R.layout.item_order_confirm_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductInfo item) {

        // Makes quantity and purchaseQuantity agree when either exceeds one, with quantity taking
        // precedence. Quantity 2 and purchaseQuantity 5 both end at 2, while quantity 1 and
        // purchaseQuantity 3 both end at 3.
        if (item.quantity > 1){
            item.purchaseQuantity = item.quantity;
        }
        if (item.purchaseQuantity > 1){
            item.quantity = item.purchaseQuantity;
        }
        helper.setText(R.id.tv_title, item.productName);
        // A missing unit or specification is shown with a fixed placeholder text instead.
        helper.setText(R.id.tv_unit, helper.itemView.getContext().getString(R.string.text_product_unit_)+ (TextUtils.isEmpty(item.unit) ? "未知" : item.unit));
        helper.setText(R.id.tv_number, "x " + item.quantity);
        // price is a numeric object converted to double for formatting, so it must be non-null.
        helper.setText(R.id.tv_price, PriceUtil.formatRMB(item.price.doubleValue()));
        //规格
        helper.setText(R.id.product_type, helper.itemView.getContext().getString(R.string.text_unit_) + (TextUtils.isEmpty(item.specification) ? "未知" : item.specification));
        CustomDraweeView customDraweeView = helper.getView(R.id.image);
        LoadLocalImageUtil
                .Builder()
                .http()
                .load("")
                .defaultBack()
                .build()
                .displayImage(customDraweeView);
        // The placeholder drawable shows until the logo loads from item.logo, parsed as a URI.
        customDraweeView.setPlaceholderId(R.drawable.ic_place_holder);
        customDraweeView.setImageURI(Uri.parse(item.logo));
    }
}
