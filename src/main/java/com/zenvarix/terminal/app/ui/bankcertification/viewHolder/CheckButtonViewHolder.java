/*
 * A checkbox-style row pairing a check image with agreement text and an optional agree label.
 * createView inflates the row and attaches it to the given parent. The setters return the holder
 * so they can be chained. The check state lives in isChecked, which setChecked, the click toggle
 * installed by setCheckAction and getChecked all share. Taps on the image change nothing until
 * setCheckAction has been called.
 */
package com.zenvarix.terminal.app.ui.bankcertification.viewHolder;

import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.util.RxUtil;
import com.biz.util.Utils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvarix.terminal.app.R;

import rx.functions.Action1;

public class CheckButtonViewHolder extends BaseViewHolder {
    private AppCompatImageView mImageChecked;
    private TextView mTvContent;
    private TextView   mTAgree;
    /**
     * Starts false, but the image only reflects it once setChecked or a toggle runs. getChecked
     * reads it back.
     */
    private boolean isChecked = false;

    public CheckButtonViewHolder(View itemView) {
        super(itemView);
        mImageChecked = itemView.findViewById(R.id.imgChecked);
        mTvContent = itemView.findViewById(R.id.tvAgreement);
        mTAgree=itemView.findViewById(R.id.tv_agree);
    }

    /**
     * Inflates with attachToRoot false and then adds the view to parent itself, so callers must
     * not add the returned itemView again.
     */
    public static CheckButtonViewHolder createView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checkbox_view_holder_layout, parent, false);
        parent.addView(view);
        CheckButtonViewHolder holder = new CheckButtonViewHolder(view);
        return holder;
    }

    public CheckButtonViewHolder setMarginsWithDP(float l, float t, float r, float b){
        Utils.setMarginsWithDP(itemView, l, t, r, b);
        return this;
    }
    public CheckButtonViewHolder setAgreement(String agreement) {
        if (mTvContent != null) {
            mTvContent.setText(agreement);
        }
        return this;
    }
    /**
     * The action receives whatever value RxUtil.click emits for a tap on the agreement text, not
     * the holder.
     */
    public CheckButtonViewHolder setAreementAction(Action1 action) {
        RxUtil.click(mTvContent).subscribe(o -> {
            action.call(o);
        });
        return this;
    }
    /**
     * Each tap flips isChecked and swaps the drawable to match. For example, false becomes true on
     * a tap and shows ic_has_selectro, and a second tap returns to ic_no_selector.
     */
    public CheckButtonViewHolder setCheckAction() {
        RxUtil.click(mImageChecked).subscribe(o -> {
            isChecked = !isChecked;
            if (isChecked) {
                mImageChecked.setImageResource(R.drawable.ic_has_selectro);
            } else {
                mImageChecked.setImageResource(R.drawable.ic_no_selector);
            }
        });
        return this;
    }
    public CheckButtonViewHolder setRequired(boolean isChecked) {
        return this;
    }


    /**
     * GONE removes the label from layout entirely, rather than leaving an empty gap as INVISIBLE
     * would.
     */
    public CheckButtonViewHolder setTextAgreeVisible(boolean isVisible) {
        if(isVisible){
            mTAgree.setVisibility(View.VISIBLE);
        }else{
            mTAgree.setVisibility(View.GONE);
        }
        return this;
    }
    /**
     * Sets the state and the drawable directly without going through the click path, so a caller
     * can restore a saved choice.
     */
    public CheckButtonViewHolder setChecked(boolean checked) {
        isChecked=checked;
        if (isChecked) {
            mImageChecked.setImageResource(R.drawable.ic_has_selectro);
        } else {
            mImageChecked.setImageResource(R.drawable.ic_no_selector);
        }
        return this;
    }
    /**
     * Changes both clickability and focusability together. The null check covers layouts without
     * imgChecked.
     */
    public  CheckButtonViewHolder setCheckedClickable(boolean isClicked){
        if(mImageChecked!=null){
            mImageChecked.setClickable(isClicked);
            mImageChecked.setFocusable(isClicked);
        }
        return this;
    }
    public CheckButtonViewHolder setAgreementContentTextColor(int color) {
        if (mTvContent != null) mTvContent.setTextColor(color);
        return this;
    }

    public boolean getChecked() {
        return isChecked;
    }
}
