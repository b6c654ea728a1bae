/*
 * Shows one row per UnionPay acceptance certificate, with holder, shop, bank account, status,
 * terminal id and any failure reason. convert fills the text fields and then calls setStatus,
 * which rewrites the status text and picks its color from the accessStatus code. mContext must be
 * set with setContext before binding, since setStatus reads colors from it.
 */
package com.zenvarix.terminal.app.ui.paycenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.paycenter.entity.UnionpayAccessCertiEntity;
import com.zenvarix.terminal.app.util.StringUtils;

/**
 * @description: 银联受理证书列表
 */
public class UnionpayAccessCertiAdapter extends BaseQuickAdapter<UnionpayAccessCertiEntity, BaseViewHolder> {

    private Context mContext;

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public UnionpayAccessCertiAdapter() {
        super(R.layout.item_access_cert);
    }

    @Override
    protected void convert(BaseViewHolder helper, UnionpayAccessCertiEntity item) {
        helper.setText(R.id.tv_name, StringUtils.getValue(item.legalName));
        helper.setText(R.id.tv_business_name, StringUtils.getValue(item.shopName));
        helper.setText(R.id.tv_bank_no, StringUtils.getValue(item.bankAcctNo));
        helper.setText(R.id.tv_status, StringUtils.getValue(item.accessStatusDesc));
        // The reason and its tips label are shown or hidden together, depending only on whether
        // errerMsg is empty.
        if (!TextUtils.isEmpty(item.errerMsg)) {
            helper.setTextView(R.id.tv_reason, item.errerMsg);
            helper.setViewVisible(R.id.tv_reason, View.VISIBLE);
            helper.setViewVisible(R.id.tv_reason_tips, View.VISIBLE);
        } else {
            helper.setViewVisible(R.id.tv_reason, View.GONE);
            helper.setViewVisible(R.id.tv_reason_tips, View.GONE);
        }
        // An empty tid shows the placeholder 暂无 instead of a blank field.
        if (TextUtils.isEmpty(item.tid)) {
            helper.setText(R.id.tv_tid, "暂无");
        } else {
            helper.setText(R.id.tv_tid, StringUtils.getValue(item.tid));
        }
        // Sets the tv_status text again from accessStatusDesc and colors it by accessStatus.
        setStatus(item.accessStatusDesc, item.accessStatus, helper.findViewById(R.id.tv_status));
    }

    /**
     * 设置状态描述及颜色
     *
     * @param status
     */
    private void setStatus(String status, String type, TextView textView) {

        textView.setText(StringUtils.getValue(status));
        // Codes 00, 01, 02, 05 and 06 all use color_E5C25F, 03 uses base_color, and any other
        // non-empty code uses color_f43b32, so 04 is drawn in color_f43b32. An empty or null code
        // keeps the color the view already has.
        if (!TextUtils.isEmpty(type)) {
            if (TextUtils.equals(type, "00") || TextUtils.equals(type, "01")) {
                textView.setTextColor(mContext.getResources().getColor(R.color.color_E5C25F));
            } else if (TextUtils.equals(type, "02") || TextUtils.equals(type, "05") || TextUtils.equals(type, "06")) {
                textView.setTextColor(mContext.getResources().getColor(R.color.color_E5C25F));
            } else if (TextUtils.equals(type, "03")) {
                textView.setTextColor(mContext.getResources().getColor(R.color.base_color));
            } else {
                textView.setTextColor(mContext.getResources().getColor(R.color.color_f43b32));
            }
        }
    }
}
