/*
 * Builds a three-option single-choice row with a title, an optional required marker and
 * description, and three options made of an icon and a label. The current choice lives in type
 * (TYPE_LEFT, TYPE_CENTER, TYPE_RIGHT). Only the select methods set it, and they repaint all icons
 * and label colors together. setChecked and setCheckedByName restore a saved choice by number or
 * by label text. The set*Clicked methods install listeners that select an option and then report
 * type to the callback stored by addAction. Setters return this so calls chain, and createView
 * appends the inflated row to the given parent.
 */
package com.zenvarix.terminal.app.ui.bankcertification.viewHolder;

import android.text.TextUtils;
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

public class RadioButtonThreeViewHolder extends BaseViewHolder {

    /**
     * These codes are stored in type and passed to the callback; setChecked and getTypeName use
     * the same 1, 2, 3 numbering, while 0 means nothing has been selected yet.
     */
    public static final int TYPE_LEFT = 1;
    public static final int TYPE_CENTER = 2;
    public static final int TYPE_RIGHT = 3;


    private TextView title;
    private TextView tv_title_dsc;
    private TextView tvMust;
    private TextView tvLeft;
    private TextView tvCenter;
    private TextView tvRight;

    private ImageView imageViewLeft;
    private ImageView imageViewCenter;
    private ImageView imageViewRight;
    private Action1<Integer> mAction;
    /**
     * Holds the current choice; it stays 0 until a select method runs, so getType returns 0 for a
     * row nobody has touched.
     */
    private int type = 0;
    private String mTypeName = "";


    public RadioButtonThreeViewHolder(View itemView) {
        super(itemView);

        title = itemView.findViewById(R.id.title);
        tv_title_dsc = itemView.findViewById(R.id.tv_title_dsc);
        tvMust = itemView.findViewById(R.id.tv_must);
        tvLeft = itemView.findViewById(R.id.tv_left);
        tvCenter = itemView.findViewById(R.id.tv_center);
        tvRight = itemView.findViewById(R.id.tv_right);
        imageViewLeft = itemView.findViewById(R.id.left_image);
        imageViewCenter = itemView.findViewById(R.id.center_image);
        imageViewRight = itemView.findViewById(R.id.right_image);
    }

    /**
     * Inflates without attaching (false) and then adds the view itself, so the row becomes
     * viewGroup's last child; itemView already has a parent, so adding it to another ViewGroup
     * afterwards throws.
     */
    public static RadioButtonThreeViewHolder createView(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_radiobtn_three_view_holder_layout, viewGroup, false);
        viewGroup.addView(view);
        RadioButtonThreeViewHolder radioButtonViewHolder = new RadioButtonThreeViewHolder(view);
        return radioButtonViewHolder;
    }

    /**
     * Records the choice first and then paints all three options, so the selected icon and the
     * darker 333333 label always mark the same option as type, while the other two get the
     * unselected icon and the 999999 label.
     */
    public RadioButtonThreeViewHolder selectLeft() {
        type = TYPE_LEFT;
        imageViewLeft.setImageResource(R.drawable.ic_has_selectro);
        imageViewRight.setImageResource(R.drawable.ic_no_selector);
        imageViewCenter.setImageResource(R.drawable.ic_no_selector);
        tvLeft.setTextColor(tvLeft.getContext().getResources().getColor(R.color.color_333333));
        tvCenter.setTextColor(tvRight.getContext().getResources().getColor(R.color.color_999999));
        tvRight.setTextColor(tvRight.getContext().getResources().getColor(R.color.color_999999));
        return this;
    }

    public RadioButtonThreeViewHolder selectCenter() {
        type = TYPE_CENTER;
        imageViewLeft.setImageResource(R.drawable.ic_no_selector);
        imageViewCenter.setImageResource(R.drawable.ic_has_selectro);
        imageViewRight.setImageResource(R.drawable.ic_no_selector);
        tvLeft.setTextColor(tvLeft.getContext().getResources().getColor(R.color.color_999999));
        tvCenter.setTextColor(tvRight.getContext().getResources().getColor(R.color.color_333333));
        tvRight.setTextColor(tvRight.getContext().getResources().getColor(R.color.color_999999));
        return this;
    }

    public RadioButtonThreeViewHolder selectRight() {
        //先去掉非当前选中的
        type = TYPE_RIGHT;
        imageViewLeft.setImageResource(R.drawable.ic_no_selector);
        imageViewCenter.setImageResource(R.drawable.ic_no_selector);
        imageViewRight.setImageResource(R.drawable.ic_has_selectro);
        tvLeft.setTextColor(tvLeft.getContext().getResources().getColor(R.color.color_999999));
        tvCenter.setTextColor(tvRight.getContext().getResources().getColor(R.color.color_999999));
        tvRight.setTextColor(tvRight.getContext().getResources().getColor(R.color.color_333333));
        return this;
    }

    /**
     * Any value other than TYPE_LEFT or TYPE_CENTER falls to the right option, so setChecked(0),
     * the value of an untouched row, selects right and sets type to 3.
     */
    public RadioButtonThreeViewHolder setChecked(int type) {
        if (type == TYPE_LEFT) {
            selectLeft();
        } else if (type == TYPE_CENTER) {
            selectCenter();
        } else {
            selectRight();
        }
        return this;
    }

    /**
     * Compares the saved name with the trimmed label text, so labels must be set before this is
     * called; null or empty input leaves the selection as it was, and a name matching neither left
     * nor center selects right, e.g. "foo" against labels "A", "B", "C" gives type 3.
     */
    public RadioButtonThreeViewHolder setCheckedByName(String type) {

        if (!TextUtils.isEmpty(type)) {

            if (type.equals(tvLeft.getText().toString().trim())){
                selectLeft();
            }else if (type.equals(tvCenter.getText().toString().trim())){
                selectCenter();
            }else {
                selectRight();
            }

        }

        return this;
    }

    /**
     * Replaces any earlier click listener on the left icon; the callback is read when the click
     * happens, so addAction may be called before or after this, and it always receives 1 here.
     */
    public RadioButtonThreeViewHolder setLeftClicked() {
        imageViewLeft.setOnClickListener((view) -> {
            selectLeft();
            if (mAction != null) {
                mAction.call(type);
            }
        });
        return this;
    }

    public RadioButtonThreeViewHolder setRightClicked() {
        imageViewRight.setOnClickListener((view) -> {
            selectRight();
            if (mAction != null) {
                mAction.call(type);
            }
        });
        return this;
    }


    public RadioButtonThreeViewHolder setCenterClicked() {
        imageViewCenter.setOnClickListener((view) -> {
            selectCenter();
            if (mAction != null) {
                mAction.call(type);
            }
        });
        return this;
    }

    /**
     * Disabled image views don't run their click listeners, so passing false freezes the choice
     * for the user while setChecked still changes it from code.
     */
    public RadioButtonThreeViewHolder setCheckedEdit(boolean edit){
        imageViewLeft.setEnabled(edit);
        imageViewCenter.setEnabled(edit);
        imageViewRight.setEnabled(edit);
        return this;
    }

    /**
     * Only one callback is kept; a second call replaces the first.
     */
    public RadioButtonThreeViewHolder addAction(Action1<Integer> action){
        this.mAction = action;
        return this;
    }

    public RadioButtonThreeViewHolder setTitle(String text) {
        title.setText(text);
        return this;
    }

    public RadioButtonThreeViewHolder setLeftText(String text) {
        tvLeft.setText(text);
        return this;
    }

    public RadioButtonThreeViewHolder setRightText(String text) {
        tvRight.setText(text);
        return this;
    }

    /**
     * findViewById returns null when the inflated layout has no view with that id, so the optional
     * views are guarded here and in the description setters, while title and the option views are
     * used without a check.
     */
    public RadioButtonThreeViewHolder setRequired(boolean bl) {
        if (tvMust != null)
            tvMust.setVisibility(bl ? View.VISIBLE : View.GONE);
        return this;
    }

    public RadioButtonThreeViewHolder setTitleDsc(String text) {
        if (tv_title_dsc != null)
            tv_title_dsc.setText(text);
        return this;
    }

    public RadioButtonThreeViewHolder setTitleDsc(int resId) {
        if (tv_title_dsc != null)
            tv_title_dsc.setText(resId);
        return this;
    }

    public RadioButtonThreeViewHolder setTitleDscVisible(int visible) {
        if (tv_title_dsc != null) {
            tv_title_dsc.setVisibility(visible);
        }
        return this;
    }

    public RadioButtonThreeViewHolder setMarginsWithDP(float l, float t, float r, float b) {
        Utils.setMarginsWithDP(itemView, l, t, r, b);
        return this;
    }

    /**
     * Passes this holder to the action on each click of the left icon but does not change the
     * selection itself, so the action must read or set state through the holder.
     */
    public RadioButtonThreeViewHolder setLeftCheckedChanged(Action1<RadioButtonThreeViewHolder> action){
        RxUtil.click(imageViewLeft).subscribe(action1 -> {
            action.call(this);
        });
        return this;
    }

    public RadioButtonThreeViewHolder setRithCheckedChanged(Action1<RadioButtonThreeViewHolder> action){
        RxUtil.click(imageViewRight).subscribe(action1 -> {
            action.call(this);
        });
        return this;
    }

    public int getType() {
        return type;
    }

    /**
     * 根据获取选中option名称
     */
    public String getTypeName(int index) {

        // Uses the same numbering as type and returns the trimmed label; any index other than 1 or
        // 2, including 0 from an untouched row, returns the right label.
        if (index == 1){
            return tvLeft.getText().toString().trim();
        }else if (index == 2){
            return tvCenter.getText().toString().trim();
        }else {
            return tvRight.getText().toString().trim();
        }

    }
}
