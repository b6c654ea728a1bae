/*
 * Binds one bill record per row of a BaseQuickAdapter list: order number, a colored status, pay
 * time, amount, a stack of product subviews and an optional extra-product block. convert reads
 * colors from mContext, so the host must call setContext before rows bind. The product subviews
 * are built again on every bind inside the reused container.
 */
package com.zenvarix.terminal.app.ui.paycenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.paycenter.entity.BillRecordEntity;
import com.zenvarix.terminal.app.ui.paycenter.view.ProductBillViewHolder;
import com.zenvarix.terminal.app.util.StringUtils;

public class BillRecordAdapter extends BaseQuickAdapter<BillRecordEntity,BaseViewHolder> {
	
	private String mStatus;
	private Context mContext;
    
    public Context getContext() {
		return mContext;
	}


	public void setContext(Context mContext) {
		this.mContext = mContext;
	}


	public BillRecordAdapter(String status) {
        super(R.layout.item_bill_info);
        mStatus = status;
    }


	@Override
	protected void convert(BaseViewHolder holder, BillRecordEntity billRecordEntity) {
		holder.setText(R.id.tv_bill_no, StringUtils.getValue(billRecordEntity.orderNo));

		// Only an exact match of this literal status text gets the blue color; any other text,
		// including null, gets the gold one.
		if(TextUtils.equals(billRecordEntity.statusDesc, "已到账")){
			holder.setTextColor(R.id.tv_bill_status, mContext.getResources().getColor(R.color.color_blue_bg_3455C0));
		}else{
			holder.setTextColor(R.id.tv_bill_status, mContext.getResources().getColor(R.color.color_E5C25F));
		}
		holder.setText(R.id.tv_bill_status, StringUtils.getValue(billRecordEntity.statusDesc));

		holder.setText(R.id.tv_time, StringUtils.getValue(billRecordEntity.payTime));

		holder.setText(R.id.tv_amount, StringUtils.getValue("¥"+billRecordEntity.payAmount));

		LinearLayout productLl = holder.findViewById(R.id.ll_item_product);
		// Rows are recycled, so views from the previous bind are cleared first; without this,
		// product entries would pile up as the list scrolls.
		productLl.removeAllViews();
		boolean isShowLine = false;
		// productVos must be non-null; an empty list adds no product views.
		if(!billRecordEntity.productVos.isEmpty()) {
			for (int i = 0; i < billRecordEntity.productVos.size(); i++) {
				// Every product but the last draws a divider: with three products, indices 0 and 1
				// get a line and index 2 does not.
				isShowLine = false;
				if (i != billRecordEntity.productVos.size() - 1) {
					isShowLine = true;
				}
				ProductBillViewHolder.createView(productLl)
						.setMarginsWithDP(0, 10, 0, 10)
						.setLine(isShowLine)
						.setName(billRecordEntity.productVos.get(i).productName)
						.setCode(billRecordEntity.productVos.get(i).productCode)
						.setNumber("×" + billRecordEntity.productVos.get(i).num)
						.setActvity(billRecordEntity.productVos.get(i).activityName)
						.setAmount("¥" + billRecordEntity.productVos.get(i).totalAmount)
						.setImageViewPath(billRecordEntity.productVos.get(i).url);
			}
		}

		// The separator before the extra-product block shows only when at least one product view
		// was added.
		if(billRecordEntity.productVos.isEmpty()){
			holder.findViewById(R.id.tv_other_product_line).setVisibility(View.GONE);
		}else{
			holder.findViewById(R.id.tv_other_product_line).setVisibility(View.VISIBLE);
		}

		LinearLayout otherProdutLl = holder.findViewById(R.id.ll_other_product);
		// The extra-product block needs both a non-null object and a non-empty name; otherwise it
		// is hidden and its texts are left as they were.
		if(billRecordEntity.otherProduct != null && !TextUtils.isEmpty(billRecordEntity.otherProduct.productName)){

			holder.setText(R.id.tv_other_product_name,StringUtils.getValue(billRecordEntity.otherProduct.productName));

			holder.setText(R.id.tv_other_product_amount, StringUtils.getValue("¥"+billRecordEntity.otherProduct.amount));

			otherProdutLl.setVisibility(View.VISIBLE);
		}else{
			otherProdutLl.setVisibility(View.GONE);
		}
	}
}
