/*
 * Binds one product per row, showing its name and code and, below them, one two-text subview per
 * activity entry that pairs a box code with an activity name.
 */
package com.zenvarix.terminal.app.ui.paycenter.adapter;

import android.content.Context;
import android.widget.LinearLayout;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.paycenter.entity.OrderRecordProductEntity;
import com.zenvarix.terminal.app.ui.paycenter.view.TwoTextViewHolder;
import com.zenvarix.terminal.app.util.StringUtils;

public class OrderDetailProductAdapter extends BaseQuickAdapter<OrderRecordProductEntity,BaseViewHolder> {
	
	private String mStatus;
	private Context mContext;
    
    public Context getContext() {
		return mContext;
	}


	public void setContext(Context mContext) {
		this.mContext = mContext;
	}


	public OrderDetailProductAdapter(String status) {
        super(R.layout.item_order_product);
        mStatus = status;
    }


	@Override
	protected void convert(BaseViewHolder holder, OrderRecordProductEntity recordProductEntity) {
		holder.setText(R.id.tv_product_name,recordProductEntity.productName);
		holder.setText(R.id.tv_product_code,recordProductEntity.productCode);
		LinearLayout boxLl = holder.findViewById(R.id.ll_box_code);
		// The container is cleared because rows are reused; activityVos must be non-null, and an
		// empty list leaves the container empty.
		boxLl.removeAllViews();
		for (int i = 0;i < recordProductEntity.activityVos.size();i++) {
			// Each subview is added with a 5dp top margin, so the entries stack with a small gap
			// between them.
			TwoTextViewHolder.createView(boxLl)
					.setMarginsWithDP(0, 5, 0, 0)
					.setTitle1(StringUtils.getValue(recordProductEntity.activityVos.get(i).boxCode))
					.setTitle2(StringUtils.getValue(recordProductEntity.activityVos.get(i).activityName));
		}
	}
}
