/*
 * Binds bank certification records into rows showing name, license name, account number, terminal
 * id, an optional failure reason and a status label. setStatus picks the label's text and color,
 * reading colors from mContext, so the host must call setContext before binding.
 */
package com.zenvarix.terminal.app.ui.paycenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.bankcertification.entity.ICBCCertificationInfoEntity;
import com.zenvarix.terminal.app.util.StringUtils;

public class ICBCAccessCertiAdapter extends BaseQuickAdapter<ICBCCertificationInfoEntity,BaseViewHolder> {
	
    private Context mContext;
    
    public Context getContext() {
		return mContext;
	}


	public void setContext(Context mContext) {
		this.mContext = mContext;
	}


	public ICBCAccessCertiAdapter() {
        super(R.layout.item_access_cert);
    }

    
	@Override
	protected void convert(BaseViewHolder holder,ICBCCertificationInfoEntity certiEntity) {
		holder.setText(R.id.tv_name, StringUtils.getValue(certiEntity.liableManName));
		holder.setText(R.id.tv_business_name, StringUtils.getValue(certiEntity.licenseName));
		holder.setText(R.id.tv_bank_no, StringUtils.getValue(certiEntity.bankAcctNo));
		// An empty or null tid shows a fixed placeholder text instead of a blank field.
		if(TextUtils.isEmpty(certiEntity.tid)){
			holder.setText(R.id.tv_tid, "暂无");
		}else{
			holder.setText(R.id.tv_tid, StringUtils.getValue(certiEntity.tid));
		}

		// The reason text and its label are shown or hidden together, so a recycled row never
		// keeps a label without a reason.
		if(!TextUtils.isEmpty(certiEntity.errerMsg)){
			holder.setTextView(R.id.tv_reason, certiEntity.errerMsg);
			holder.setViewVisible(R.id.tv_reason, View.VISIBLE);
			holder.setViewVisible(R.id.tv_reason_tips, View.VISIBLE);
		}else{
			holder.setViewVisible(R.id.tv_reason, View.GONE);
			holder.setViewVisible(R.id.tv_reason_tips, View.GONE);
		}

		TextView statusTv = holder.findViewById(R.id.tv_status);
		setStatus(certiEntity.status,statusTv);
	}


	/**
	 * Maps status 0, 1 and 2 to fixed texts with gold, base and red colors; any other value blanks
	 * the text but sets no color, so the view keeps whatever color it had from its last bind.
	 */
	private void setStatus(int status,TextView textView) {
		if(status == 0){
			textView.setText("审核中");
			textView.setTextColor(mContext.getResources().getColor(R.color.color_E5C25F));
		}else if(status == 1){
			textView.setText("审核成功");
			textView.setTextColor(mContext.getResources().getColor(R.color.base_color));
		}else if(status == 2){
			textView.setText("审核失败");
			textView.setTextColor(mContext.getResources().getColor(R.color.color_f43b32));
		}else{
			textView.setText("");
		}
	}
}
