/*
 * Renders one row of a step timeline: a status icon, user, time and content text, and two
 * connector lines above and below. createView inflates the row and attaches it to the parent
 * itself. Callers chain the setters and hide the top or bottom line on the first or last row.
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

public class TerminalStepViewHolder extends BaseViewHolder {

    RadioButton mLine1;
    RadioButton mLine2;
    TextView mTextView1;
    TextView mTextView2;
    TextView mTextView3;
    ImageView mImageView1;

    public TerminalStepViewHolder(View itemView) {
        super(itemView);
        mLine1 = itemView.findViewById(R.id.line1);
        mLine2 = itemView.findViewById(R.id.line2);
        mTextView1 = itemView.findViewById(R.id.textView1);
        mTextView2 = itemView.findViewById(R.id.textView2);
        mTextView3 = itemView.findViewById(R.id.textView3);
        mImageView1 = itemView.findViewById(R.id.imageView1);
    }

    public static TerminalStepViewHolder createView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_step_layout, parent, false);
        parent.addView(view);
        TerminalStepViewHolder holder = new TerminalStepViewHolder(view);
        return holder;
    }

    /**
     * INVISIBLE rather than GONE keeps the line's space, so the icon and text do not shift.
     */
    public TerminalStepViewHolder hiddenTop() {
        mLine1.setVisibility(View.INVISIBLE);
        return this;
    }

    public TerminalStepViewHolder hiddenBottom() {
        mLine2.setVisibility(View.INVISIBLE);
        return this;
    }

    /**
     * Any value other than 1 or 2 (for example 0, 3 or a negative) shows the finished icon.
     */
    public TerminalStepViewHolder setStep(int mStep) {
        if (mStep == 1) {
            mImageView1.setImageResource(R.drawable.vector_step_undo);
        } else if (mStep == 2) {
            mImageView1.setImageResource(R.drawable.vector_step_doing);
        } else {
            mImageView1.setImageResource(R.drawable.vector_step_finish);
        }
        return this;
    }

    public TerminalStepViewHolder setTime(String mTitle) {
        mTextView2.setText(mTitle);
        return this;
    }

    public TerminalStepViewHolder setUser(String mTitle) {
        mTextView1.setText(mTitle);
        return this;
    }

    public TerminalStepViewHolder setContent(String mTitle) {
        mTextView3.setText(mTitle);
        return this;
    }

    /**
     * The raw Action1 gets whatever the click stream emits, and each call adds another
     * subscription on the whole row.
     */
    public TerminalStepViewHolder addClickedAction(Action1 mAction0) {
        RxUtil.click(itemView).subscribe(mAction0);
        return this;
    }

}
