/*
 * Shows one step of a step list: an icon for the step state, eight text slots, and two lines
 * (line1 and line2) that hiddenTop and hiddenBottom can hide. createView inflates the row, appends
 * it to the parent and returns the holder. Every setter returns the same holder, so one row is
 * configured by chaining calls on it. Clicks on the whole row can be routed to a caller's action.
 */
package com.zenvarix.terminal.app.ui.terminal.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.biz.util.RxUtil;
import com.zenvarix.terminal.app.R;

import rx.functions.Action1;

/**
 * 开瓶流程图
 */

public class OpenBottleStepViewHolder extends BaseViewHolder {
    /**
     * The two step lines are RadioButtons, and only their visibility is changed here.
     */
    RadioButton mLine1, mLine2;
    /**
     * Eight text slots. Only the odd-numbered ones have colour setters below.
     */
    TextView mTextView1, mTextView2, mTextView3, mTextView4, mTextView5, mTextView6, mTextView7, mTextView8;
    ImageView mImageView1;

    public OpenBottleStepViewHolder(View itemView) {
        super(itemView);

        mLine1 = itemView.findViewById(R.id.line1);
        mLine2 = itemView.findViewById(R.id.line2);
        mTextView1 = itemView.findViewById(R.id.textView1);
        mTextView2 = itemView.findViewById(R.id.textView2);
        mTextView3 = itemView.findViewById(R.id.textView3);
        mTextView4 = itemView.findViewById(R.id.textView4);
        mTextView5 = itemView.findViewById(R.id.textView5);
        mTextView6 = itemView.findViewById(R.id.textView6);
        mTextView7 = itemView.findViewById(R.id.textView7);
        mTextView8 = itemView.findViewById(R.id.textView8);
        mImageView1 = itemView.findViewById(R.id.imageView1);
    }

    public static OpenBottleStepViewHolder createView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_open_bottle_step_layout, parent, false);
        parent.addView(view);
        OpenBottleStepViewHolder holder = new OpenBottleStepViewHolder(view);
        return holder;
    }

    /**
     * INVISIBLE, unlike GONE, keeps the line's space, so the icon and texts stay where they sit in
     * rows where the line shows.
     */
    public OpenBottleStepViewHolder hiddenTop() {
        mLine1.setVisibility(View.INVISIBLE);
        return this;
    }

    public OpenBottleStepViewHolder hiddenBottom() {
        mLine2.setVisibility(View.INVISIBLE);
        return this;
    }

    /**
     * Any value other than 1 or 2 falls through to the finished icon, so 0, 3 or 4 all show as
     * finished.
     */
    public OpenBottleStepViewHolder setStep(int step) { // 1:待办; 2:正在办, 3:已办
        if (step == 1) {
            mImageView1.setImageResource(R.drawable.vector_step_undo);
        } else if (step == 2) {
            mImageView1.setImageResource(R.drawable.vector_step_doing);
        } else {
            mImageView1.setImageResource(R.drawable.vector_step_finish);
        }
        return this;
    }

    /**
     * Each setTextViewN writes straight into its own slot, and the holder keeps no copy of the
     * text.
     */
    public OpenBottleStepViewHolder setTextView1(String text) {
        mTextView1.setText(text);
        return this;
    }

    public OpenBottleStepViewHolder setTextView2(String text) {
        mTextView2.setText(text);
        return this;
    }

    public OpenBottleStepViewHolder setTextView3(String text) {
        mTextView3.setText(text);
        return this;
    }

    public OpenBottleStepViewHolder setTextView4(String text) {
        mTextView4.setText(text);
        return this;
    }

    public OpenBottleStepViewHolder setTextView5(String text) {
        mTextView5.setText(text);
        return this;
    }

    public OpenBottleStepViewHolder setTextView6(String text) {
        mTextView6.setText(text);
        return this;
    }

    public OpenBottleStepViewHolder setTextView7(String text) {
        mTextView7.setText(text);
        return this;
    }

    public OpenBottleStepViewHolder setTextView8(String text) {
        mTextView8.setText(text);
        return this;
    }

    /**
     * The int is passed through getColors, inherited from the base holder, before it reaches
     * setTextColor. The same holds for the other three colour setters.
     */
    public OpenBottleStepViewHolder setTextView1TextColor(int color) {
        mTextView1.setTextColor(getColors(color));
        return this;
    }

    public OpenBottleStepViewHolder setTextView3TextColor(int color) {
        mTextView3.setTextColor(getColors(color));
        return this;
    }

    public OpenBottleStepViewHolder setTextView5TextColor(int color) {
        mTextView5.setTextColor(getColors(color));
        return this;
    }

    public OpenBottleStepViewHolder setTextView7TextColor(int color) {
        mTextView7.setTextColor(getColors(color));
        return this;
    }

    /**
     * The action is subscribed to RxUtil.click on the whole row, not on a single child view, and
     * receives whatever that stream emits.
     */
    public OpenBottleStepViewHolder addClickedAction(Action1 action0) {
        RxUtil.click(itemView).subscribe(action0);
        return this;
    }
}
