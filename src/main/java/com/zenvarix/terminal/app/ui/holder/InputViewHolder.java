/*
 * Builds and drives one labelled input row made of two TextViews and an EditText, found by the ids
 * text1, text2 and edit in an inflated layout. Most static factories inflate item_input_layout
 * (createViewH uses item_input_h_layout), append the row to the parent, preset the title and hint,
 * and return the holder. The fluent setters then adjust the row, and getInputText reads the edited
 * value back. The id-based setters send a value to the first of the three views whose id matches,
 * checked in the order text1, edit, text2.
 */
package com.zenvarix.terminal.app.ui.holder;

import android.graphics.drawable.Drawable;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.util.Utils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvarix.terminal.app.R;

public class InputViewHolder extends BaseViewHolder{

    /**
     * Title view (text1); every factory writes its title here.
     */
    private TextView mText1;
    /**
     * Second text view (text2), the target of setCompoundDrawables.
     */
    private TextView mText2;
    private EditText mEdit;

    public InputViewHolder(View itemView) {
        super(itemView);
        mText1 = itemView.findViewById(R.id.text1);
        mText2 = itemView.findViewById(R.id.text2);
        mEdit = itemView.findViewById(R.id.edit);
    }

    /**
     * The dp value is converted to pixels with Utils.dip2px and written into the title's existing
     * params. The cast means those params must be LinearLayout.LayoutParams.
     */
    public void setTitleViewWidth(int dp){
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mText1.getLayoutParams();
        lp.width = Utils.dip2px(dp);
        // Reassigning the params makes the view request a new layout, so the new width takes
        // effect.
        mText1.setLayoutParams(lp);
    }

    /**
     * An id of 0 or empty text returns without any change, so this overload cannot clear a view;
     * setInputText can. An id that matches none of the three views is ignored.
     */
    public InputViewHolder setText(@IdRes int viewId, String text){
        if(viewId ==0 || TextUtils.isEmpty(text)){
            return this;
        }
        if(mText1.getId() == viewId){
            mText1.setText(text);
        }else if(mEdit.getId() == viewId){
            mEdit.setText(text);
        }else if (mText2.getId() == viewId){
            mText2.setText(text);
        }
        return this;
    }

    /**
     * Resource variant: 0 for either id means skip, since 0 is never a valid resource id.
     */
    public InputViewHolder setText(@IdRes int viewId, @StringRes int textId){
        if(viewId ==0 || textId ==0){
            return this;
        }
        if(mText1.getId() == viewId){
            mText1.setText(textId);
        }else if(mEdit.getId() == viewId){
            mEdit.setText(textId);
        }else if (mText2.getId() == viewId){
            mText2.setText(textId);
        }
        return this;
    }

    /**
     * Hints follow the same 0 guard and the same routing order as setText.
     */
    public InputViewHolder setHint(@IdRes int viewId, @StringRes int textId){
        if(viewId ==0 || textId ==0){
            return this;
        }
        if(mText1.getId() == viewId){
            mText1.setHint(textId);
        }else if(mEdit.getId() == viewId){
            mEdit.setHint(textId);
        }else if (mText2.getId() == viewId){
            mText2.setHint(textId);
        }
        return this;
    }

    /**
     * Drawables are sized to their intrinsic bounds, and null for a side leaves that side empty.
     */
    public void setCompoundDrawables(Drawable left, Drawable top,Drawable right,Drawable bottom){
        mText2.setCompoundDrawablesWithIntrinsicBounds(left,top,right,bottom);
    }

    /**
     * Focus, enabled state and touch-mode focus are toggled together, so a disabled field cannot
     * be typed in or focused by touch. The hint switches between the standard prompt and empty, so
     * a read-only field shows no prompt.
     */
    public InputViewHolder setFoucsable(boolean canFocus) {
        if (mEdit != null) {
            mEdit.setFocusable(canFocus);
            mEdit.setEnabled(canFocus);
            mEdit.setFocusableInTouchMode(canFocus);
            if (canFocus) {
                mEdit.setHint(R.string.text_please_input);
            } else {
                mEdit.setHint("");
            }
        }
        return this;
    }

    public EditText getEditText(){
        return mEdit;
    }

    public TextView getTitleView(){
        return mText1;
    }

    /**
     * Returns an empty string rather than null when the title has no text.
     */
    public String getTitleText(){
        return TextUtils.isEmpty(mText1.getText())?"":mText1.getText().toString();
    }

    /**
     * Returns null both when the edit view is absent and when it is empty, so callers can treat
     * null as nothing entered. Whitespace-only input is returned unchanged.
     */
    public String getInputText(){
        if(mEdit!=null){
            if(!TextUtils.isEmpty(mEdit.getText())){
                return mEdit.getText().toString();
            }else {
                return null;
            }
        }else {
            return null;
        }
    }

    public InputViewHolder setInputText(String text){
        if(mEdit!=null){
            mEdit.setText(text);
        }
        return this;
    }

    public InputViewHolder setInputType(int type){
        mEdit.setInputType(type);
        return this;
    }

    public InputViewHolder setInputTypeNumberDecimal(){
        // Numeric keyboard that also accepts a decimal point. There is no signed flag, so a minus
        // sign cannot be typed.
        mEdit.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        return this;
    }

    public InputViewHolder setMaxLength(int maxLength) {
        // Replaces every existing filter on the field with this one length filter, so any filter
        // set earlier is dropped.
        InputFilter[] inputFilters = {new InputFilter.LengthFilter(maxLength)};
        mEdit.setFilters( inputFilters );
        return this;
    }

    public InputViewHolder setMaxLines(int maxLines) {
        mEdit.setMaxLines(maxLines);
        return this;
    }

    public static InputViewHolder createView(ViewGroup parent, int textId){
        // The view is inflated with attachToRoot false and then added explicitly, so the row takes
        // the parent's layout params and is appended at the end. A textId of 0 or less keeps the
        // layout's own title.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_input_layout, parent, false);
        parent.addView(view);
        InputViewHolder holder = new InputViewHolder(view);
        if(textId>0){
            holder.mText1.setText(textId);
        }
        return holder;
    }

    /**
     * @param isMust 1 必填 0 非必填
     */
    public static InputViewHolder createView(ViewGroup parent, String textId, int isMust){
        // The title is written straight from the given String, without the 0 guard the resource
        // overloads use.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_input_layout, parent, false);
        parent.addView(view);
        InputViewHolder holder = new InputViewHolder(view);

        // When isMust is 1, a fixed required marker is appended to the title; any other value
        // leaves it bare. The hint is a fixed prompt prefix followed by the same title text.
        holder.mText1.setText(textId+(isMust ==1?"(必填)":""));
        holder.mEdit.setHint("请输入"+textId);

        return holder;

    }

    /**
     * Both resource ids are optional, and a value of 0 or less keeps what the layout defines.
     */
    public static InputViewHolder createView(ViewGroup parent, @StringRes int textId,@StringRes int inputHint){
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_input_layout, parent, false);
        parent.addView(view);
        InputViewHolder holder = new InputViewHolder(view);

        if(textId>0){
            holder.mText1.setText(textId);
        }
        if(inputHint>0){
            holder.mEdit.setHint(inputHint);
        }
        return holder;

    }

    public static InputViewHolder createViewH(ViewGroup parent, @StringRes int textId,@StringRes int inputHint){
        // Same steps as the two-id createView, but it inflates the item_input_h_layout variant.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_input_h_layout, parent, false);
        parent.addView(view);
        InputViewHolder holder = new InputViewHolder(view);

        if(textId>0){
            holder.mText1.setText(textId);
        }
        if(inputHint>0){
            holder.mEdit.setHint(inputHint);
        }
        return holder;

    }

    public static InputViewHolder createView(ViewGroup parent, @StringRes int textId,@StringRes int inputHint, String text){
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_input_layout, parent, false);
        parent.addView(view);
        InputViewHolder holder = new InputViewHolder(view);

        if(textId>0){
            holder.mText1.setText(textId);
        }
        // The text is set before the hint, and a hint only shows while the field is empty, so
        // non-empty text hides it.
        holder.mEdit.setText(text);
        if(inputHint>0){
            holder.mEdit.setHint(inputHint);
        }
        return holder;
    }

    public static InputViewHolder createView(ViewGroup parent, @StringRes int textId, String text,boolean foucsAble){
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_input_layout, parent, false);
        parent.addView(view);
        InputViewHolder holder = new InputViewHolder(view);

        if(textId>0){
            holder.mText1.setText(textId);
        }
        holder.mEdit.setText(text);
        // A non-focusable field loses its hint, so only the given text shows. Only setFocusable
        // changes here; setFoucsable also changes the enabled state and touch-mode focus.
        if(!foucsAble){
            holder.mEdit.setHint("");
        }
        holder.mEdit.setFocusable(foucsAble);

        return holder;
    }

    /**
     * 纵向
     */
    public static InputViewHolder createVeticalViewWithoutParent(View view, @StringRes int textId,boolean foucsAble){
        // Wraps a view that is already inflated, so nothing is added to a parent. Editability is
        // handed to Utils.editTextable.
        InputViewHolder holder = new InputViewHolder(view);
        if(textId>0){
            holder.mText1.setText(textId);
        }
        if(!foucsAble){
            holder.mEdit.setHint("");
        }
        Utils.editTextable(holder.mEdit, foucsAble);
        return holder;
    }

}
