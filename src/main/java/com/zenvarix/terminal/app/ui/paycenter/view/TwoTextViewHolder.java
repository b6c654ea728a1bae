/*
 * Inflates a row from item_two_text_rl_layout, appends it to the given parent and binds its two
 * text views, which chainable setters fill; setMarginsWithDP adjusts the row's margins.
 * ProductBoxViewHolder uses it for each pair of box codes.
 */
package com.zenvarix.terminal.app.ui.paycenter.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.biz.util.Utils;
import com.zenvarix.terminal.app.R;

public class TwoTextViewHolder extends BaseViewHolder {
    TextView tv1;
    TextView tv2;

    public TwoTextViewHolder(View itemView) {
        super(itemView);
        tv1 = itemView.findViewById(R.id.tv1);
        tv2 = itemView.findViewById(R.id.tv2);
    }

    /**
     * Because inflation does not attach, the explicit addView is what places the row; calling this
     * twice yields two rows.
     */
    public static TwoTextViewHolder createView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_two_text_rl_layout, parent, false);
        parent.addView(view);

        TwoTextViewHolder holder = new TwoTextViewHolder(view);

        return holder;
    }

    /**
     * Writes nothing if tv1 is missing from the layout, but still returns the holder.
     */
    public TwoTextViewHolder setTitle1(String text) {
        if (tv1 != null) {
            tv1.setText(text);
        }

        return this;
    }

    public TwoTextViewHolder setTitle2(String text) {
        if (tv2 != null) {
            tv2.setText(text);
        }

        return this;
    }

    public TwoTextViewHolder setMarginsWithDP(float l, float t, float r, float b) {
        Utils.setMarginsWithDP(itemView, l, t, r, b);

        return this;
    }
}
