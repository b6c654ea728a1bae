/*
 * Builds one product row grouped by box, inflated from item_product_box_layout, with an icon,
 * name, code, total number, amount, a divider and a container of box-code rows. createView appends
 * the row to its parent and binds the views; the numbered title setters fill the four texts, and
 * setSubview rebuilds the container with one TwoTextViewHolder row per pair of box codes. Each
 * setter returns the holder for chaining and skips any view the layout lacks.
 */
package com.zenvarix.terminal.app.ui.paycenter.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.biz.util.RxUtil;
import com.biz.util.Utils;
import com.bumptech.glide.Glide;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.paycenter.entity.OrderRecordActivityEntity;
import com.zenvarix.terminal.app.util.StringUtils;

import java.util.List;

import rx.functions.Action1;

public class ProductBoxViewHolder extends BaseViewHolder {
    ImageView iconIv;
    TextView nameTv;
    TextView codeTv;
    /**
     * Container that setSubview clears and refills with two-column box-code rows.
     */
    LinearLayout codeLl;
    TextView lineView;
    TextView numTv;
    TextView amountTv;


    public ProductBoxViewHolder(View itemView) {
        super(itemView);
        iconIv = itemView.findViewById(R.id.iv_product);
        nameTv = itemView.findViewById(R.id.tv_product_name);
        codeTv = itemView.findViewById(R.id.tv_product_code);
        codeLl = itemView.findViewById(R.id.ll_item_box_code);
        lineView = itemView.findViewById(R.id.v_line);
        numTv = itemView.findViewById(R.id.tv_total_num);
        amountTv = itemView.findViewById(R.id.tv_amount);
    }

    /**
     * Adds the inflated row to parent itself, so each call appends one more row.
     */
    public static ProductBoxViewHolder createView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_box_layout, parent, false);
        parent.addView(view);

        ProductBoxViewHolder holder = new ProductBoxViewHolder(view);

        return holder;
    }

    public ProductBoxViewHolder setTitle1(String text) {
        if (nameTv != null) {
            nameTv.setText(text);
        }
        return this;
    }

    public ProductBoxViewHolder setTitle2(String text) {
        if (codeTv != null) {
            codeTv.setText(text);
        }

        return this;
    }

    public ProductBoxViewHolder setTitle3(String text) {
        if (numTv != null) {
            numTv.setText(text);
        }

        return this;
    }

    public ProductBoxViewHolder setTitle4(String text) {
        if (amountTv != null) {
            amountTv.setText(text);
        }

        return this;
    }

    /**
     * GONE hides the divider and removes its space; true makes it visible again.
     */
    public ProductBoxViewHolder setLine(boolean isShow) {
        if (lineView != null) {
            if (isShow) {
                lineView.setVisibility(View.VISIBLE);
            }
            else  {
                lineView.setVisibility(View.GONE);
            }

        }
        return this;
    }

    public ProductBoxViewHolder setImageViewClick(Action1<ProductBoxViewHolder> action1) {
        if (iconIv == null) {
            return this;
        }

        RxUtil.click(iconIv).subscribe(o -> {
            action1.call(this);
        });

        return this;
    }

    public ProductBoxViewHolder setImageViewPath(String path) {
        if (iconIv != null) {
            Glide.with(getActivity()).load(path).into(iconIv);
        }
        return this;
    }

    public ProductBoxViewHolder setImageViewClickable(boolean isClickable) {

        if (iconIv != null) {
            iconIv.setClickable(isClickable);
            iconIv.setFocusable(isClickable);
            iconIv.setFocusable(isClickable);
        }

        return this;
    }

    // Lays out the box codes two per row; an odd last code gets an empty second column.
    public ProductBoxViewHolder setSubview(List<OrderRecordActivityEntity> list){

        // list must be non-null whenever the container exists; clearing first keeps repeated calls
        // from stacking old rows.
        if (codeLl != null) {
            codeLl.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                // Only even indexes start a row, each taking its own code and the next one. With
                // three codes: i=0 makes a row of codes 0 and 1, i=1 is skipped, and i=2 finds no
                // successor because 2 is not less than 2, so code 2 is paired with an empty value.
                // An empty list leaves the container empty.
                if (i%2==0){
                    if (list.size()-1>i){
                        // Every row gets a top margin of 5, and the box codes pass through
                        // StringUtils.getValue before display.
                        TwoTextViewHolder.createView(codeLl).setMarginsWithDP(0, 5, 0, 0).setTitle1(StringUtils.getValue(list.get(i).boxCode)).setTitle2(StringUtils.getValue(list.get(i+1).boxCode));

                    }else {
                        TwoTextViewHolder.createView(codeLl).setMarginsWithDP(0, 5, 0, 0).setTitle1(StringUtils.getValue(list.get(i).boxCode)).setTitle2(StringUtils.getValue(""));

                    }
                }
            }
        }
        return  this;
    }


    public ProductBoxViewHolder setMarginsWithDP(float l, float t, float r, float b) {
        Utils.setMarginsWithDP(itemView, l, t, r, b);

        return this;
    }
}
