/*
 * Binds each ProductInfo to a row of name, barcode and a fixed "正常" status, and forwards taps on
 * the delete icon to a listener set by the owning screen.
 */
package com.zenvarix.terminal.app.ui.capture;

import android.view.View;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.entity.ProductInfo;

public class ThreeTextAdapter extends BaseQuickAdapter<ProductInfo, BaseViewHolder> {

    public ThreeTextAdapter(){
        super(R.layout.item_three_text_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductInfo item) {
        helper.setText(R.id.tv_name, item.productName);
        helper.setText(R.id.tv_code, item.barcode);
        helper.setText(R.id.tv_status, "正常");
        helper.getView(R.id.ic_delete).setOnClickListener(v -> {
            // Taps on the icon do nothing until setOnDeleteIconClickListener has been called.
            if (mOnDeleteIconClickListener != null) {
                // The position goes in the view's tag because OnClickListener receives only the
                // view, and the listener reads it back as an Integer.
                v.setTag(helper.getLayoutPosition());
                mOnDeleteIconClickListener.onClick(v);
            }
        });
    }

    private View.OnClickListener mOnDeleteIconClickListener;
    public void setOnDeleteIconClickListener(View.OnClickListener onDeleteIconClickListener) {
        mOnDeleteIconClickListener = onDeleteIconClickListener;
    }
}
