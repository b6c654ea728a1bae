/*
 * Builds a two-option single-choice row with a title, an optional required marker, a title
 * description and a further description line. The choice lives in type: Integer.MAX_VALUE means
 * neither option is chosen, 0 means left and 1 means right, which differs from the 1-based
 * numbering of the three-option row. selectLeft and selectRight record type and repaint both icons
 * and labels together, and setChecked restores a saved value or clears both. The set*Clicked
 * methods install listeners that select an option and then pass type to the callback from
 * addAction; setters return this for chaining.
 */
package com.zenvarix.terminal.app.ui.bankcertification.viewHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.util.RxUtil;
import com.biz.util.Utils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvarix.terminal.app.R;

import rx.functions.Action1;

public class RadioButtonViewHolder extends BaseViewHolder {

    private TextView title;
    private TextView tv_title_dsc;
    private TextView tv_dsc;
    private TextView tvMust;
    private TextView tvLeft;
    private TextView tvRight;
    private ImageView imageViewLeft;
    private ImageView imageViewRight;
    private Action1<Integer> mAction;
    /**
     * Starts at Integer.MAX_VALUE, the same "nothing chosen" marker setChecked accepts, so getType
     * can tell an untouched row from a real choice of 0 or 1.
     */
    private int type = Integer.MAX_VALUE;

    public RadioButtonViewHolder(View itemView) {
        super(itemView);

        title = itemView.findViewById(R.id.title);
        tv_title_dsc = itemView.findViewById(R.id.tv_title_dsc);
        tv_dsc = itemView.findViewById(R.id.tv_dsc);
        tvMust = itemView.findViewById(R.id.tv_must);
        tvLeft = itemView.findViewById(R.id.tv_left);
        tvRight = itemView.findViewById(R.id.tv_right);
        imageViewLeft = itemView.findViewById(R.id.left_image);
        imageViewRight = itemView.findViewById(R.id.right_image);
    }

    public static RadioButtonViewHolder createView(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_radiobtn_view_holder_layout, viewGroup, false);
        viewGroup.addView(view);
        RadioButtonViewHolder radioButtonViewHolder = new RadioButtonViewHolder(view);
        return radioButtonViewHolder;
    }

    /**
     * Repaints both sides so only the left shows the selected icon and the dark 333333 label, then
     * records 0.
     */
    public RadioButtonViewHolder selectLeft() {
        imageViewLeft.setImageResource(R.drawable.ic_has_selectro);
        tvLeft.setTextColor(tvLeft.getContext().getResources().getColor(R.color.color_333333));
        tvRight.setTextColor(tvRight.getContext().getResources().getColor(R.color.color_999999));
        type = 0;
        imageViewRight.setImageResource(R.drawable.ic_no_selector);
        return this;
    }

    public RadioButtonViewHolder selectRight() {
        imageViewRight.setImageResource(R.drawable.ic_has_selectro);
        tvLeft.setTextColor(tvLeft.getContext().getResources().getColor(R.color.color_999999));
        tvRight.setTextColor(tvRight.getContext().getResources().getColor(R.color.color_333333));
        type = 1;
        imageViewLeft.setImageResource(R.drawable.ic_no_selector);
        return this;
    }

    /**
     * Only Integer.MAX_VALUE clears both options; 0 selects left and every other value selects
     * right, so setChecked(5) ends with type 1. The clear branch writes this.type because the
     * parameter shadows the field.
     */
    public RadioButtonViewHolder setChecked(int type) {
        if (type == Integer.MAX_VALUE) {//都不选中
            imageViewLeft.setImageResource(R.drawable.ic_no_selector);
            imageViewRight.setImageResource(R.drawable.ic_no_selector);
            tvLeft.setTextColor(tvLeft.getContext().getResources().getColor(R.color.color_999999));
            tvRight.setTextColor(tvRight.getContext().getResources().getColor(R.color.color_999999));
            this.type = Integer.MAX_VALUE;
        } else if (type == 0) {
            selectLeft();
        } else {
            selectRight();
        }
        return this;
    }

    /**
     * Replaces any earlier click listener on the left icon; the callback is read at click time, so
     * addAction may come before or after, and it receives 0.
     */
    public RadioButtonViewHolder setLeftClicked() {
        imageViewLeft.setOnClickListener((view) -> {
            selectLeft();
            if (mAction != null) {
                mAction.call(type);
            }
        });
        return this;
    }

    public RadioButtonViewHolder setRightClicked() {
        imageViewRight.setOnClickListener((view) -> {
            selectRight();
            if (mAction != null) {
                mAction.call(type);
            }
        });
        return this;
    }

    /**
     * Disabled icons don't run their click listeners, so false locks the choice for the user while
     * setChecked still works from code.
     */
    public RadioButtonViewHolder setCheckedEdit(boolean edit){
        imageViewLeft.setEnabled(edit);
        imageViewRight.setEnabled(edit);
        return this;
    }

    public RadioButtonViewHolder addAction(Action1<Integer> action){
        this.mAction = action;
        return this;
    }

    public RadioButtonViewHolder setTitle(String text) {
        title.setText(text);
        return this;
    }

    public RadioButtonViewHolder setLeftText(String text) {
        tvLeft.setText(text);
        return this;
    }

    public RadioButtonViewHolder setRightText(String text) {
        tvRight.setText(text);
        return this;
    }

    public RadioButtonViewHolder setRequired(boolean bl) {
        if (tvMust != null)
            tvMust.setVisibility(bl ? View.VISIBLE : View.GONE);
        return this;
    }

    public RadioButtonViewHolder setTitleDsc(String text) {
        if (tv_title_dsc != null)
            tv_title_dsc.setText(text);
        return this;
    }

    public RadioButtonViewHolder setTitleDsc(int resId) {
        if (tv_title_dsc != null)
            tv_title_dsc.setText(resId);
        return this;
    }

    public RadioButtonViewHolder setTitleDscVisible(int visible) {
        if (tv_title_dsc != null) {
            tv_title_dsc.setVisibility(visible);
        }
        return this;
    }

    /**
     * Takes a string resource id; tv_dsc is guarded because findViewById returns null if the
     * layout has no such view.
     */
    public RadioButtonViewHolder setDsc(int resId) {
        if (tv_dsc != null)
            tv_dsc.setText(resId);
        return this;
    }

    public RadioButtonViewHolder setDscVisible(int visible) {
        if (tv_dsc != null) {
            tv_dsc.setVisibility(visible);
        }
        return this;
    }

    public RadioButtonViewHolder setMarginsWithDP(float l, float t, float r, float b) {
        Utils.setMarginsWithDP(itemView, l, t, r, b);
        return this;
    }

    /**
     * Passes this holder to the action on each click of the left icon without changing the
     * selection itself.
     */
    public RadioButtonViewHolder setLeftCheckedChanged(Action1<RadioButtonViewHolder> action){
        RxUtil.click(imageViewLeft).subscribe(action1 -> {
            action.call(this);
        });
        return this;
    }

    public RadioButtonViewHolder setRithCheckedChanged(Action1<RadioButtonViewHolder> action){
        RxUtil.click(imageViewRight).subscribe(action1 -> {
            action.call(this);
        });
        return this;
    }

    public int getType() {
        return type;
    }
}
