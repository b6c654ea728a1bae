/*
 * Shows one step of a horizontal progress bar: a marker image, a text label, and two RadioButtons
 * used as left and right connector lines whose checked state shows progress. createView inflates
 * the layout, attaches it to the parent and returns a holder whose chainable setters style the
 * step.
 */
package com.zenvarix.terminal.app.ui.bankcertification.viewHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.biz.util.RxUtil;
import com.zenvarix.terminal.app.R;

import rx.functions.Action1;

public class HorizontalStepViewHolder extends BaseViewHolder {
    /**
     * Values accepted by setStep; any other value leaves the view unchanged.
     */
    public static final int NOT_ARRIVED_STEP = 1;
    public static final int ARRIVED_STEP = 2;

    ImageView mImageView1;
    RadioButton mLine1;
    RadioButton mLine2;
    TextView mTvDsc;
    LinearLayout mClParent;

    public HorizontalStepViewHolder(View itemView) {
        super(itemView);
        mClParent = itemView.findViewById(R.id.cl_parent);
        mLine1 = itemView.findViewById(R.id.line1);
        mLine2 = itemView.findViewById(R.id.line2);
        mTvDsc = itemView.findViewById(R.id.tv_dsc);
        mImageView1 = itemView.findViewById(R.id.imageView1);
    }

    public static HorizontalStepViewHolder createView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_horizontal_step_layout, parent, false);
        parent.addView(view);
        final HorizontalStepViewHolder holder = new HorizontalStepViewHolder(view);
        return holder;
    }

    /**
     * INVISIBLE keeps the line's space, so the marker stays where it is on the first or last step.
     */
    public HorizontalStepViewHolder hiddenLeft() {
        this.mLine1.setVisibility(View.INVISIBLE);
        return this;
    }

    public HorizontalStepViewHolder hiddenRight() {
        this.mLine2.setVisibility(View.INVISIBLE);
        return this;
    }

    public HorizontalStepViewHolder setDsc(String dsc) {
        this.mTvDsc.setText(dsc);
        return this;
    }

    /**
     * NOT_ARRIVED_STEP only swaps the icon and leaves the lines and text color as they are;
     * ARRIVED_STEP also checks both lines and turns the text white, so a later setDscColor call
     * overrides that white.
     */
    public HorizontalStepViewHolder setStep(int step) {
        switch (step) {
            case NOT_ARRIVED_STEP: {
                mImageView1.setImageResource(R.drawable.ic_step_not_arrived);
                break;
            }
            case ARRIVED_STEP: {
                mLine1.setChecked(true);
                mLine2.setChecked(true);
                mImageView1.setImageResource(R.drawable.ic_step_arrived);
                mTvDsc.setTextColor(getColors(R.color.white));
                break;
            }
        }
        return this;
    }

    public HorizontalStepViewHolder setDscColor(int color) {
        this.mTvDsc.setTextColor(color);
        return this;
    }

    /**
     * The parent layout must give LinearLayout.LayoutParams, or the cast throws.
     */
    public HorizontalStepViewHolder setParentWidth(int width) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mClParent.getLayoutParams();
        layoutParams.width = width;
        this.mClParent.setLayoutParams(layoutParams);
        return this;
    }

    public HorizontalStepViewHolder setLeftLineChecked(boolean isChecked) {
        this.mLine1.setChecked(isChecked);
        return this;
    }

    public HorizontalStepViewHolder setRightLineChecked(boolean isChecked) {
        this.mLine2.setChecked(isChecked);
        return this;
    }

    /**
     * The action receives click events from the whole step view, not just the marker.
     */
    public HorizontalStepViewHolder addClickedAction(Action1 action) {
        RxUtil.click(itemView)
                .subscribe(action);
        return this;
    }

}
