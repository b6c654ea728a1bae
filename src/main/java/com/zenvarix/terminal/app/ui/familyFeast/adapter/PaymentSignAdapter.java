/*
 * Binds PaymentSignEntity rows into item_payment_sign views and keeps a single-choice selection
 * keyed by data position. onBindViewHolder removes the header offset from the position and passes
 * data rows to the positional convert. That convert fills four text fields, picks the check icon
 * from mSelectMap and sets a click listener that calls setSelect. setSelect marks only that
 * position and redraws the list, and isHasSelect, getSelect and getSelectPay read the choice back.
 */
package com.zenvarix.terminal.app.ui.familyFeast.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.familyFeast.entity.PaymentSignEntity;
import com.zenvarix.terminal.app.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class PaymentSignAdapter extends BaseQuickAdapter<PaymentSignEntity,BaseViewHolder> {
    private Context mContext;
    /**
     * Maps data position to a selected flag. Entries are set to false but never removed, so the
     * map keeps every position ever clicked, while at most one of them maps to true.
     */
    private Map<Integer ,Boolean> mSelectMap=new HashMap<>();
    public PaymentSignAdapter () {
        super(R.layout.item_payment_sign);
    }
    public Context getContext (){
        return mContext;
    }

    public void setContext (Context context){
        mContext = context;
    }

    /**
     * Left empty, because data rows are bound by the three-argument overload, which needs the
     * position for selection.
     */
    @Override protected void convert (BaseViewHolder viewHolder, PaymentSignEntity item){
    }

    protected void convert (BaseViewHolder helper, PaymentSignEntity item, final int position) {
        helper.setText(R.id.tv_name,StringUtils.getValue(item.getLegalName()));
        helper.setText(R.id.tv_business_name,StringUtils.getValue(item.getShopName()));
        helper.setText(R.id.tv_bank_no,StringUtils.getValue(item.getBankAcctNo()));
        helper.setText(R.id.tv_certification,StringUtils.getValue(item.getChannelText()));

        // A position missing from the map counts as unselected, and containsKey runs first so that
        // get never returns a null for unboxing.
        if (mSelectMap.containsKey(position)&&mSelectMap.get(position)){
            ((ImageView)helper.findViewById(R.id.iv_select)).setImageResource(R.mipmap.ic_select_blue);
        }else {
            ((ImageView)helper.findViewById(R.id.iv_select)).setImageResource(R.mipmap.ic_select_no_grey);
        }
        // The listener captures the position from this bind, and a later bind of the same view
        // replaces it.
        helper.findViewById(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // Adapter positions include header rows, so with one header, adapter position 3 is
                // data item 2.
                int relPosition = position - getHeaderLayoutCount();
                PaymentSignAdapter.this.convert(holder, this.getItem(relPosition), relPosition);
                break;
        }
    }

    public void setSelect (int position){
        // Clearing before putting leaves exactly one true entry, so the first true match found by
        // getSelect is the current choice.
        clearAllSelect();
        mSelectMap.put(position,true);
        notifyDataSetChanged();
    }

    public void clearAllSelect(){
        for (Map.Entry<Integer, Boolean> entry : mSelectMap.entrySet()) {
            entry.setValue(false);
        }
    }

    public boolean isHasSelect(){
        boolean isHas=false;
        for (Map.Entry<Integer, Boolean> entry : mSelectMap.entrySet()) {
           if (entry.getValue()){
               isHas=true;
               break;
           }
        }
       return isHas;
    }

    /**
     * Returns 0 both when item 0 is chosen and when nothing is chosen; isHasSelect tells these
     * cases apart.
     */
    public int getSelect(){
        int position=0;
        for (Map.Entry<Integer, Boolean> entry : mSelectMap.entrySet()) {
            if (entry.getValue()){
                position=entry.getKey();
                break;
            }
        }
        return position;
    }

    public PaymentSignEntity getSelectPay (int position){
        // A position at or past the list size gives null, while a negative position reaches get
        // and throws.
        if (getData().size()>position){
            return getData().get(position);
        }else {
            return null;
        }
    }
}
