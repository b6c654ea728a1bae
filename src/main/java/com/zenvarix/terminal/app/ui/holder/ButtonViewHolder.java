/*
 * Wraps a single-button layout. createView inflates it, attaches it to parent and sets the label
 * and click listener, after which the setters restyle or toggle that one button.
 */
package com.zenvarix.terminal.app.ui.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.biz.util.Utils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvarix.terminal.app.R;

public class ButtonViewHolder extends BaseViewHolder {
    private Button mBtn1;

    public ButtonViewHolder(View itemView) {
        super(itemView);
        mBtn1 = itemView.findViewById(R.id.btn_1);
    }

    /**
     * The view is added to parent before the holder is built, so callers get a button that is
     * already in the hierarchy.
     */
    public static ButtonViewHolder createView(ViewGroup parent, int resId, View.OnClickListener leftListener) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_one_btn_layout, parent, false);
        parent.addView(itemView);
        ButtonViewHolder holder = new ButtonViewHolder(itemView);
        holder.mBtn1.setText(resId);
        holder.mBtn1.setOnClickListener(leftListener);
        return holder;
    }

    public ButtonViewHolder setMarginsWithDP(float l,
              float t,
              float r,
              float b) {
        Utils.setMarginsWithDP(itemView,l,t,r,b);
        return this;
    }

    /**
     * Both branches pass enable straight to setEnabled.
     */
    public ButtonViewHolder setButtonEnable(boolean enable){
        if(enable){
            mBtn1.setEnabled(enable);
        }else{
            mBtn1.setEnabled(enable);
        }
        return this;
    }

    public ButtonViewHolder setButtonVisible(boolean enable){
        mBtn1.setVisibility(enable ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * color is used as a resource id for setBackgroundResource, not as an ARGB value.
     */
    public void setBackgroundColor(int color) {
        mBtn1.setBackgroundResource((color));
    }

    /**
     * Here color is a resolved color value for setTextColor, not a resource id.
     */
    public void setTextColor(int color) {
        mBtn1.setTextColor((color));
    }

    public void setText(int resId) {
        mBtn1.setText(resId);
    }

    public void setText(String resId) {
        mBtn1.setText(resId);
    }
}
