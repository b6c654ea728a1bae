/*
 * Drives a single TextView row, used as a tip or, through createTitleView, as a title. Both
 * factories inflate a layout, append it to the parent and wrap it. The other methods restyle that
 * one TextView or the row margins, and each returns the holder for chaining.
 */
package com.zenvarix.terminal.app.ui.terminal.viewholder;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.biz.util.Utils;
import com.zenvarix.terminal.app.R;

/**
 * 只有一个TextView提示的view
 */

public class OneTextTipViewHolder extends BaseViewHolder {
    TextView mTextView;

    /**
     * The layout root is itself the TextView, so both inflated layouts must have a TextView as
     * their root or this cast throws ClassCastException.
     */
    public OneTextTipViewHolder(View itemView) {
        super(itemView);
        mTextView = (TextView) itemView;
    }

    public OneTextTipViewHolder setText(String text) {
        mTextView.setText(text);
        return this;
    }

    public static OneTextTipViewHolder createView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_one_text_tip_layout, parent, false);
        parent.addView(view);
        OneTextTipViewHolder holder = new OneTextTipViewHolder(view);
        return holder;
    }

    public static OneTextTipViewHolder createTitleView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_one_text_title_layout, parent, false);
        parent.addView(view);
        OneTextTipViewHolder holder = new OneTextTipViewHolder(view);
        return holder;
    }

    public OneTextTipViewHolder setMarginsWithDP(float left, float top, float right, float bottom) {
        Utils.setMarginsWithDP(itemView, left, top, right, bottom);
        return this;
    }

    /**
     * setCompoundDrawables draws each drawable at the bounds already set on it, so callers must
     * call setBounds first. A null argument leaves that side empty.
     */
    public OneTextTipViewHolder setTextViewDrawble(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        mTextView.setCompoundDrawables(start, top, end, bottom);
        return this;
    }

    public OneTextTipViewHolder setTextColor(int color) {
        mTextView.setTextColor(color);
        return this;
    }

    /**
     * TextView.setTextSize(float) treats the value as scaled pixels (sp).
     */
    public OneTextTipViewHolder setTextSize(float size) {
        mTextView.setTextSize(size);
        return this;
    }

    public OneTextTipViewHolder setGravity(int gravity) {
        if (mTextView != null) {
            mTextView.setGravity(gravity);
        }
        return this;
    }
}
