/*
 * Builds a bottom bar with a left and a right button. createView inflates it, appends it to the
 * parent, and sets both labels and click listeners in one call. The other methods then adjust
 * margins, enabled state, visibility, backgrounds, text and text color. Every setter skips its
 * work when its button was not found in the layout; those returning this can be chained, the void
 * ones cannot.
 */
package com.zenvarix.terminal.app.ui.bankcertification.viewHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.biz.util.Utils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvarix.terminal.app.R;

public class TwoBottomBtnViewHolder extends BaseViewHolder {


    private Button mBtnLeft;
    private Button mBtnRight;


    public TwoBottomBtnViewHolder(View view) {
        super(view);

        mBtnLeft = view.findViewById(R.id.btn_left);
        mBtnRight = view.findViewById(R.id.btn_right);

    }

    /**
     * leftRes and rightRes are string resource ids; the row is already added to viewGroup here, so
     * the caller must not add it again.
     */
    public static TwoBottomBtnViewHolder createView(ViewGroup viewGroup, int leftRes, View.OnClickListener leftListener, int rightRes, View.OnClickListener rightListener) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_two_bottom_btn_layout, viewGroup, false);
        viewGroup.addView(view);
        TwoBottomBtnViewHolder twoBottomBtnViewHolder = new TwoBottomBtnViewHolder(view);
        twoBottomBtnViewHolder.mBtnLeft.setText(leftRes);
        twoBottomBtnViewHolder.mBtnLeft.setOnClickListener(leftListener);
        twoBottomBtnViewHolder.mBtnRight.setText(rightRes);
        twoBottomBtnViewHolder.mBtnRight.setOnClickListener(rightListener);
        return twoBottomBtnViewHolder;
    }

    public TwoBottomBtnViewHolder setMarginsWithDP(float l, float t, float r, float b) {
        Utils.setMarginsWithDP(itemView, l, t, r, b);
        return this;
    }

    /**
     * 设置按钮是否可以点击
     * @param mEnable
     * @return
     */
    public TwoBottomBtnViewHolder setButtonEnable(boolean mEnable) {
        // Only the left button's enabled state changes; the right button keeps whatever state it
        // had.
        if(mBtnLeft==null)return this;
        if(mEnable)
            mBtnLeft.setEnabled(mEnable);
        else
            mBtnLeft.setEnabled(mEnable);
        return this;
    }


    /**
     * Applies to the left button only; false uses GONE, which takes the button out of the layout
     * rather than just hiding it.
     */
    public TwoBottomBtnViewHolder setButtonVisible(boolean mEnable) {
        if(mBtnLeft==null)return this;
        mBtnLeft.setVisibility(mEnable? View.VISIBLE:View.GONE);
        return this;
    }

    public TwoBottomBtnViewHolder setLeftBackgroundResource(int leftBackground) {
        if(mBtnLeft==null)return this;
        mBtnLeft.setBackgroundResource(leftBackground);
        return this;
    }

    public TwoBottomBtnViewHolder setRightBackgroundResource(int leftBackground) {
        if(mBtnRight==null)return this;
        mBtnRight.setBackgroundResource(leftBackground);
        return this;
    }

    /**
     * The value goes to setBackgroundResource, so it must be a drawable or color resource id
     * rather than a packed color value; the right-side version behaves the same.
     */
    public void setLeftBackgroundColor(int left) {
        if (mBtnLeft == null) return;
        mBtnLeft.setBackgroundResource(left);
    }

    /**
     * Button.setTextColor(int) takes a packed ARGB color, so callers must pass a resolved color,
     * not an R.color id.
     */
    public void setLeftTextColor(int leftID) {
        if (mBtnLeft == null) return;
        mBtnLeft.setTextColor(leftID);
    }

    /**
     * Takes a string resource id; the String overload below sets literal text instead.
     */
    public void setLeftText(int left) {
        if (mBtnLeft == null) return;
        mBtnLeft.setText(left);
    }

    public void setLeftText(String left) {
        if (mBtnLeft == null) return;
        mBtnLeft.setText(left);
    }

    public void setRightBackgroundColor(int left) {
        if (mBtnRight == null) return;
        mBtnRight.setBackgroundResource(left);
    }

    public void setRightTextColor(int leftID) {
        if (mBtnRight == null) return;
        mBtnRight.setTextColor(leftID);
    }

    public void setRightText(int left) {
        if (mBtnRight == null) return;
        mBtnRight.setText(left);
    }

    public void setRightText(String left) {
        if (mBtnRight == null) return;
        mBtnRight.setText(left);
    }
}
