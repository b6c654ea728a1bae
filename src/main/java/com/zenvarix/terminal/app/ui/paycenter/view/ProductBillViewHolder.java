/*
 * Builds and fills one product line of a bill, inflated from item_product_bill_layout: an icon
 * plus texts for name, code, quantity, activity and amount, and a divider. createView appends a
 * new row to the parent and binds its views by id; the chainable setters then write each text,
 * load the icon through Glide, toggle the divider and attach click handling. A setter whose view
 * was not found in the layout does nothing and still returns the holder.
 */
package com.zenvarix.terminal.app.ui.paycenter.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.biz.util.RxUtil;
import com.biz.util.Utils;
import com.bumptech.glide.Glide;
import com.zenvarix.terminal.app.R;

import rx.functions.Action1;

public class ProductBillViewHolder extends BaseViewHolder {
    ImageView iconIv;
    TextView nameTv;
    TextView codeTv;
    TextView numberTv;
    TextView actvityTv;
    TextView amountTv;
    /**
     * Divider of the row, only ever shown or hidden here, never given text.
     */
    TextView lineView;

    public ProductBillViewHolder(View itemView) {
        super(itemView);
        iconIv = itemView.findViewById(R.id.iv_product);
        nameTv = itemView.findViewById(R.id.tv_product_name);
        codeTv = itemView.findViewById(R.id.tv_product_code);
        numberTv = itemView.findViewById(R.id.tv_number);
        actvityTv = itemView.findViewById(R.id.tv_activity_name);
        amountTv = itemView.findViewById(R.id.tv_amount);
        lineView = itemView.findViewById(R.id.v_line);
    }

    /**
     * Inflates with attachToRoot false and then adds the view to parent explicitly, so every call
     * appends a separate row.
     */
    public static ProductBillViewHolder createView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_bill_layout, parent, false);
        parent.addView(view);

        ProductBillViewHolder holder = new ProductBillViewHolder(view);

        return holder;
    }

    public ProductBillViewHolder setName(String text) {
        if (nameTv != null) {
            nameTv.setText(text);
        }
        return this;
    }

    public ProductBillViewHolder setNumber(String text) {
        if (numberTv != null) {
            numberTv.setText(text);
        }

        return this;
    }

    public ProductBillViewHolder setCode(String text) {
        if (codeTv != null) {
            codeTv.setText(text);
        }

        return this;
    }


    public ProductBillViewHolder setActvity(String text) {
        if (actvityTv != null) {
            actvityTv.setText(text);
        }

        return this;
    }
    public ProductBillViewHolder setAmount(String text) {
        if (amountTv != null) {
            amountTv.setText(text);
        }

        return this;
    }

    /**
     * true shows the divider; false uses GONE rather than INVISIBLE, so the divider also stops
     * taking up space.
     */
    public ProductBillViewHolder setLine(boolean isShow) {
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

    /**
     * Each icon click calls the action with this holder, letting the caller tell which row was
     * tapped.
     */
    public ProductBillViewHolder setImageViewClick(Action1<ProductBillViewHolder> action1) {
        if (iconIv == null) {
            return this;
        }

        RxUtil.click(iconIv).subscribe(o -> {
            action1.call(this);
        });

        return this;
    }

    /**
     * Loads the image at path into the icon through Glide, tied to the activity that getActivity
     * returns.
     */
    public ProductBillViewHolder setImageViewPath(String path) {
        if (iconIv != null) {
            Glide.with(getActivity()).load(path).into(iconIv);
        }
        return this;
    }

    public ProductBillViewHolder setImageViewClickable(boolean isClickable) {

        if (iconIv != null) {
            iconIv.setClickable(isClickable);
            iconIv.setFocusable(isClickable);
            iconIv.setFocusable(isClickable);
        }

        return this;
    }


    public ProductBillViewHolder setMarginsWithDP(float l, float t, float r, float b) {
        Utils.setMarginsWithDP(itemView, l, t, r, b);

        return this;
    }
}
