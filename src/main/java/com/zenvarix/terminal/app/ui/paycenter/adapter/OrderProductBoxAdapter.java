/*
 * Lists order products as selectable rows with image, name, code, amount, box count and deletable
 * box codes, tracking selection per position in mSelectMap. Positions with no entry are drawn
 * selected; tapping the icon toggles the flag, redraws only that icon and notifies the check
 * callback. Bulk operations rewrite the map and rebind all rows, while price taps and box-code
 * removals reach the host through registered Action1 callbacks keyed by row position.
 */
package com.zenvarix.terminal.app.ui.paycenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.paycenter.entity.ProductBoxListEntity;
import com.zenvarix.terminal.app.ui.paycenter.view.BoxCodeActivityViewHolder;
import com.zenvarix.terminal.app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class OrderProductBoxAdapter extends RecyclerView.Adapter<OrderProductBoxAdapter.ViewHolder> {

    private Context mContext;
    private List<ProductBoxListEntity> mProductList;
    /**
     * Keys are adapter positions; an absent key means the row has never been toggled or reset.
     */
    private Map<Integer,Boolean> mSelectMap = new HashMap<>();


    public OrderProductBoxAdapter(Context context, List<ProductBoxListEntity> productList) {
        this.mProductList = productList;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_product_box, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ProductBoxListEntity productBoxListEntity = mProductList.get(position);
        Glide.with(mContext).load(productBoxListEntity.productUrl).into(holder.productIv);
        holder.productNameTv.setText(StringUtils.getValue(productBoxListEntity.productName));
        holder.productCodeTv.setText(StringUtils.getValue(productBoxListEntity.productCode));
        holder.mAmountTv.setText(StringUtils.getValue("¥"+productBoxListEntity.amount));
        // The position is fixed when the row binds, and the price-edit callback is optional.
        holder.mAmountTv.setOnClickListener(v ->{
            if(mPriceEditAct != null){
                mPriceEditAct.call(position);
            }
        });
        holder.mTotalNumTv.setText(productBoxListEntity.boxNums);
        // No entry and a true entry both draw the blue icon, so a fresh adapter shows every row
        // selected.
        if(!mSelectMap.containsKey(position) || mSelectMap.get(position)){
            holder.selectIv.setImageResource(R.mipmap.ic_select_blue);
        }else{
            holder.selectIv.setImageResource(R.mipmap.ic_select_no_grey);
        }

        // The map is updated before the check callback runs, so the host sees the new state;
        // unlike the other callbacks, this one is called directly, so it has to be registered
        // before any tap.
        holder.selectIv.setOnClickListener(v ->{
            setSelect(holder.selectIv,position);
            mCheckAct.call(position);
        });

        // Old box-code subviews are removed because holders are recycled between rows.
        holder.productBoxCodeLl.removeAllViews();
        for (int i = 0; i < productBoxListEntity.orderBoxList.size();i++){
            BoxCodeActivityViewHolder.createView(holder.productBoxCodeLl)
                    .setTitle1(StringUtils.getValue(productBoxListEntity.orderBoxList.get(i).boxCode))
                    .setTitle2(StringUtils.getValue(productBoxListEntity.orderBoxList.get(i).activityName))
                    .addDelAction((viewHolder,s) ->{
                        // Scanning from the end keeps indices valid while removing; each entry
                        // equal to the tapped code is removed and followed by a delete callback,
                        // and the displayed subviews stay as they are until the next bind.
                        for (int j = productBoxListEntity.orderBoxList.size() - 1;j >= 0;j--) {
                            if (TextUtils.equals(s, productBoxListEntity.orderBoxList.get(j).boxCode)) {
                                productBoxListEntity.orderBoxList.remove(j);
                                if(mDelAct != null){
                                    mDelAct.call(position);
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public int getItemCount() {
        return mProductList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView selectIv;
        ImageView productIv;
        TextView productNameTv;
        TextView productCodeTv;
        TextView mTotalNumTv;
        LinearLayout productBoxCodeLl;
        TextView mAmountTv;

        public ViewHolder(View itemView) {
            super(itemView);
            selectIv = itemView.findViewById(R.id.iv_select);
            productIv = itemView.findViewById(R.id.iv_product);
            productNameTv = itemView.findViewById(R.id.tv_product_name);
            productCodeTv = itemView.findViewById(R.id.tv_product_code);
            mTotalNumTv = itemView.findViewById(R.id.tv_total_num);
            mAmountTv = itemView.findViewById(R.id.tv_amount);
            productBoxCodeLl = itemView.findViewById(R.id.ll_item_box_code);
        }
    }


    /**
     * An absent entry, drawn as selected, becomes false; a present one flips. Only the tapped icon is updated, with no
     * rebind.
     */
    private void setSelect(ImageView imageView,int position){
        if(!mSelectMap.containsKey(position)){
            mSelectMap.put(position,false);
        }else{
            if(!mSelectMap.get(position)){
                mSelectMap.put(position,true);
            }else{
                mSelectMap.put(position,false);
            }
        }

        if(!mSelectMap.get(position)){
            imageView.setImageResource(R.mipmap.ic_select_no_grey);
        }else{
            imageView.setImageResource(R.mipmap.ic_select_blue);
        }
    }

    /**
     * Clearing first drops keys for positions beyond the current list; afterwards every row has an
     * explicit flag, so none relies on the selected-by-default display.
     */
    public void selectOrCancelAll(boolean isSelect){
        mSelectMap.clear();
        for (int i = 0;i < mProductList.size();i++){
            mSelectMap.put(i,isSelect);
        }
        notifyDataSetChanged();
    }

    public void delSelect(){
        // Backward removal keeps lower indices stable: of four rows with 1 and 3 selected, index 3
        // is removed first, then 1, leaving the former rows 0 and 2.
        for (int i = mProductList.size() -1;i >= 0;i--) {
            if(mSelectMap.containsKey(i) && mSelectMap.get(i)){
                mProductList.remove(i);
            }
        }
        // The old keys now refer to shifted rows, so every remaining position is set to false and
        // redrawn.
        selectOrCancelAll(false);
        notifyDataSetChanged();
    }

    /**
     * Looks only at explicit values, so rows shown selected only by default make this return
     * false.
     */
    public boolean isHasSelect(){
        for (Map.Entry<Integer, Boolean> entry : mSelectMap.entrySet()) {
            if (entry.getValue()){
                return true;
            }
        }
        return false;
    }

    /**
     * Entries come in HashMap iteration order, which is not guaranteed to be position order, and
     * each key is read as an index into the current list.
     */
    public List<ProductBoxListEntity> getSelectList(){
        List<ProductBoxListEntity> selectList = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> entry : mSelectMap.entrySet()) {
            if (entry.getValue()){
                selectList.add(mProductList.get(entry.getKey()));
            }
        }
        return selectList;
    }

    private Action1<Integer> mPriceEditAct;
    public void addPriceEditAction(Action1<Integer> action){
        mPriceEditAct = action;
    }

    private Action1<Integer> mDelAct;
    public void addDelCodeAction(Action1<Integer> action){
        mDelAct = action;
    }

    private Action1<Integer> mCheckAct;
    public void addCheckAction(Action1<Integer> action){
        mCheckAct = action;
    }
}
