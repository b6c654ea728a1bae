/*
 * Builds a row of two buttons from item_two_btn_layout. createView appends the row to the given
 * group, sets both labels from string resources, and wires one click listener per button. The
 * setters then change both buttons at once, sending the first argument to btn_1 and the second to
 * btn_2.
 */
package com.zenvarix.terminal.app.ui.holder;

import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.biz.util.Utils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvarix.terminal.app.R;

public class TwoButtonViewHolder extends BaseViewHolder{
    private Button mBtn1;
    private Button mBtn2;

    public TwoButtonViewHolder(View itemView) {
        super(itemView);
        mBtn1 = itemView.findViewById(R.id.btn_1);
        mBtn2 = itemView.findViewById(R.id.btn_2);
    }

    /**
     * Both label ids must be valid string resources, because setText(int) is called without a
     * guard. A null listener leaves that button without a click handler.
     */
    public static TwoButtonViewHolder createView(ViewGroup viewGroup,@StringRes int btnId1,@StringRes int btnId2,View.OnClickListener listener1,View.OnClickListener listener2){
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_two_btn_layout, viewGroup, false);
        viewGroup.addView(view);
        TwoButtonViewHolder holder = new TwoButtonViewHolder(view);
        holder.mBtn1.setText(btnId1);
        holder.mBtn2.setText(btnId2);
        holder.mBtn1.setOnClickListener(listener1);
        holder.mBtn2.setOnClickListener(listener2);
        return holder;
    }


    public TwoButtonViewHolder setMarginsWithDP(float left, float top, float right, float bottom) {
        Utils.setMarginsWithDP(itemView, left, top, right, bottom);
        return this;
    }

    /**
     * Takes drawable or color resource ids for the two backgrounds.
     */
    public TwoButtonViewHolder setBackgroundColor(int id1, int id2){
        mBtn1.setBackgroundResource(id1);
        mBtn2.setBackgroundResource(id2);
        return this;
    }

    /**
     * Both values go to Button.setTextColor(int), which reads them as packed ARGB colors.
     */
    public TwoButtonViewHolder setTextColor(int id1, int id2){
        mBtn1.setTextColor(id1);
        mBtn2.setTextColor(id2);
        return this;
    }

    /**
     * Both arguments are string resource ids for the labels.
     */
    public TwoButtonViewHolder setText(int id1, int id2){
        mBtn1.setText(id1);
        mBtn2.setText(id2);
        return this;
    }
    /**
     * Literal labels; null shows an empty label.
     */
    public TwoButtonViewHolder setText(String id1, String id2){
        mBtn1.setText(id1);
        mBtn2.setText(id2);
        return this;
    }

}
