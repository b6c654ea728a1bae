/*
 * Lists signed aggregated-payment accounts with holder name, shop, bank account and channel, and
 * lets the user pick exactly one by tapping a row. onBindViewHolder passes each data index to the
 * positional convert, which draws the select icon from mSelectMap and wires the row click to
 * setSelect. setSelect clears every other choice, marks the tapped index and redraws the list.
 * Callers use isHasSelect, then getSelect and getSelectPay, to read the choice.
 */
package com.zenvarix.terminal.app.ui.paycenter.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.paycenter.entity.PaymentSignEntity;
import com.zenvarix.terminal.app.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: 已签约聚合支付
 */
public class PaymentSignAdapter extends BaseQuickAdapter<PaymentSignEntity, BaseViewHolder> {

    private Context mContext;
    /**
     * Keyed by data index; setSelect leaves at most one true value, and entries are never removed.
     */
    private Map<Integer, Boolean> mSelectMap = new HashMap<>();

    public PaymentSignAdapter() {
        super(R.layout.item_payment_sign);
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Kept empty; rendering needs the data index, so the three-argument overload does the work.
     */
    @Override
    protected void convert(BaseViewHolder helper, PaymentSignEntity item) {

    }

    protected void convert(BaseViewHolder helper, PaymentSignEntity item, int position) {
        helper.setText(R.id.tv_name, StringUtils.getValue(item.legalName));
        helper.setText(R.id.tv_business_name, StringUtils.getValue(item.shopName));
        helper.setText(R.id.tv_bank_no, StringUtils.getValue(item.bankAcctNo));
        helper.setText(R.id.tv_certification, StringUtils.getValue(item.channelText));
        // The icon is redrawn on each bind, so a recycled row does not keep another row's check
        // mark.
        if (mSelectMap.containsKey(position)) {//选中
            if (mSelectMap.get(position)) {//选中
                ((ImageView) helper.findViewById(R.id.iv_select)).setImageResource(R.mipmap.ic_select_blue);
            } else {//未选中
                ((ImageView) helper.findViewById(R.id.iv_select)).setImageResource(R.mipmap.ic_select_no_grey);
            }
        } else {//未选中
            ((ImageView) helper.findViewById(R.id.iv_select)).setImageResource(R.mipmap.ic_select_no_grey);
        }
        // The whole row is the tap target, and tapping a row that is already chosen keeps it
        // chosen.
        helper.findViewById(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //单选
                setSelect(position);
            }
        });
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        switch (holder.getItemViewType()) {
            case LOADING_VIEW:
                break;
            case HEADER_VIEW:
                break;
            case EMPTY_VIEW:

                break;
            case FOOTER_VIEW:
                break;
            default:
                // Removes header rows from the adapter position so p matches both getData() and
                // the mSelectMap keys.
                int p = position - getHeaderLayoutCount();
                convert(holder, getItem(p), p);
                break;
        }
    }

    /**
     * 选中
     *
     * @param position
     */
    public void setSelect(int position) {
        //清空其他选中状态
        clearAllSelect();
        // Unlike the order adapter, there is no toggle and no callback here; the choice is only
        // read back later.
        mSelectMap.put(position, true);
        // Redraws all rows so the previously checked one loses its icon.
        notifyDataSetChanged();
    }

    /**
     * 清除所有被选中的item
     */
    public void clearAllSelect() {
        for (Map.Entry<Integer, Boolean> entry : mSelectMap.entrySet()) {
            entry.setValue(false);
        }
    }

    /**
     * 获取是否有被选中的item
     *
     * @return
     */
    public boolean isHasSelect() {
        for (Map.Entry<Integer, Boolean> entry : mSelectMap.entrySet()) {
            if (entry.getValue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取所选中的项
     *
     * @return
     */
    public int getSelect() {
        for (Map.Entry<Integer, Boolean> entry : mSelectMap.entrySet()) {
            if (entry.getValue()) {
                return entry.getKey();
            }
        }
        // Returns 0 when nothing is checked, the same as index 0; isHasSelect tells the two apart.
        return 0;
    }

    public PaymentSignEntity getSelectPay(int position) {
        // Returns null for an index past the end, for example 3 in a three-item list.
        if (getData().size() > position) {

            return getData().get(position);
        } else {
            return null;
        }
    }
}
