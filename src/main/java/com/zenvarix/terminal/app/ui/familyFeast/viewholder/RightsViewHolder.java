/*
 * Builds one form row and adds it straight into a parent ViewGroup. The row can show a required
 * marker, a title, a tip line, a tappable text and a block that can be collapsed. createView
 * inflates the layout and appends it, and then fluent setters, each returning the holder,
 * configure the row in any order. Every setter skips its view when the layout lacks that id, so a
 * call on a missing view does nothing instead of crashing.
 */
package com.zenvarix.terminal.app.ui.familyFeast.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.util.RxUtil;
import com.biz.util.Utils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvarix.terminal.app.R;

import rx.functions.Action1;

public class RightsViewHolder extends BaseViewHolder {

    TextView textView01;
    TextView textView02;
    TextView textView03;
    TextView textView04;
    LinearLayout ll01;
    TextView textView10;
    TextView textView11;


    public RightsViewHolder(View itemView) {
        super(itemView);
        textView01 = itemView.findViewById(R.id.textView01);
        textView02 = itemView.findViewById(R.id.textView02);
        textView03 = itemView.findViewById(R.id.textView03);
        textView04 = itemView.findViewById(R.id.textView04);
        ll01 = itemView.findViewById(R.id.ll_01);
        textView10 = itemView.findViewById(R.id.textView10);
        textView11 = itemView.findViewById(R.id.textView11);
    }

    public static RightsViewHolder createView(ViewGroup viewGroup) {
        // Inflating with attachToRoot false lets the parent supply layout params, and the explicit
        // addView then appends the row after the parent's existing children.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_rights_and_discount_layout, viewGroup, false);
        viewGroup.addView(view);
        return new RightsViewHolder(view);
    }

    /**
     * Unlike the tip setters, both title setters also force textView02 visible, so a title hidden
     * in the layout appears once it is set.
     */
    public RightsViewHolder setTitle(String title) {
        if (textView02 != null) {
            textView02.setText(title);
            textView02.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public RightsViewHolder setTitle(int res) {
        if (textView02 != null) {
            textView02.setText(res);
            textView02.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * The callback receives this holder, so the caller can update the same row from inside the
     * click handler.
     */
    public RightsViewHolder setTextClick(Action1<RightsViewHolder> call) {
        if (textView04 != null) {
            RxUtil.click(textView04).subscribe(aVoid -> {
                call.call(this);
            });
        }
        return this;
    }

    public RightsViewHolder setTip(String tip) {
        if (textView03 != null) {
            textView03.setText(tip);
        }
        return this;
    }

    public RightsViewHolder setTipVisible(boolean visible) {
        if (textView03 != null) {
            textView03.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * Shows or collapses the ll_01 block as a whole; GONE also frees the space it took in the
     * layout.
     */
    public RightsViewHolder setRightAndDiscountVisible(boolean visible) {
        if (ll01 != null) {
            ll01.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public RightsViewHolder setRequired(boolean isRequired) {
        if (textView01 != null) {
            textView01.setVisibility(isRequired ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * Margins are given in dp and applied to the whole row, not to a single child view.
     */
    public RightsViewHolder setMarginsWithDP(float leftDP, float topDP, float rightDP, float bottomDP) {
        Utils.setMarginsWithDP(itemView, leftDP, topDP, rightDP, bottomDP);
        return this;
    }

}
