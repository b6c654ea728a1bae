/*
 * Wraps a single TextView row built from one of three layouts. createViewH1, createViewH2 and
 * createViewContent each inflate their own layout, append the row to the parent, and set its text
 * from a resource id or a String. The returned holder chains setters for margins, color and size.
 * setWidth and setHeight instead look up a view by id through the base holder's getView.
 */
package com.zenvarix.terminal.app.ui.holder;

import android.graphics.Typeface;
import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.util.Utils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvarix.terminal.app.R;

public class OneTextViewHolder extends BaseViewHolder {
    TextView mTextView;

    public OneTextViewHolder(View itemView) {
        super(itemView);
        mTextView =itemView.findViewById(R.id.text);
    }


    /**
     * The margins go on the text view itself, while the other holders here set them on itemView.
     */
    public OneTextViewHolder setMarginsWithDP(float left, float top, float right, float bottom) {
        Utils.setMarginsWithDP(mTextView, left, top, right, bottom);
        return this;
    }

    /**
     * Resource overload: an id of 0 or less keeps the layout's text.
     */
    public static OneTextViewHolder createViewH2(ViewGroup parent, @StringRes int textId){
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_one_text_h2_layout, parent, false);
        parent.addView(view);
        OneTextViewHolder holder = new OneTextViewHolder(view);

        if(textId>0){
            holder.mTextView.setText(textId);
        }
        return holder;
    }
    /**
     * The String overloads set the text with no guard, so null leaves the view empty.
     */
    public static OneTextViewHolder createViewH2(ViewGroup parent, String text){
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_one_text_h2_layout, parent, false);
        parent.addView(view);
        OneTextViewHolder holder = new OneTextViewHolder(view);
        holder.mTextView.setText(text);
        return holder;
    }

    public static OneTextViewHolder createViewH1(ViewGroup parent, @StringRes int textId){
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_one_text_h1_layout, parent, false);
        parent.addView(view);
        OneTextViewHolder holder = new OneTextViewHolder(view);

        if(textId>0){
            holder.mTextView.setText(textId);
        }
        return holder;
    }
    public static OneTextViewHolder createViewH1(ViewGroup parent, String text){
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_one_text_h1_layout, parent, false);
        parent.addView(view);
        OneTextViewHolder holder = new OneTextViewHolder(view);
        holder.mTextView.setText(text);
        return holder;
    }

    public static OneTextViewHolder createViewContent(ViewGroup parent, @StringRes int textId){
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_one_text_content_layout, parent, false);
        parent.addView(view);
        OneTextViewHolder holder = new OneTextViewHolder(view);

        if(textId>0){
            holder.mTextView.setText(textId);
        }
        return holder;
    }
    public static OneTextViewHolder createViewContent(ViewGroup parent, String text){
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_one_text_content_layout, parent, false);
        parent.addView(view);
        OneTextViewHolder holder = new OneTextViewHolder(view);
        holder.mTextView.setText(text);
        return holder;
    }

    /**
     * Takes a color resource id and resolves it through Resources.getColor. A value of 0 or less
     * leaves the color unchanged.
     */
    public OneTextViewHolder setColor(@ColorRes int color) {
        if (color > 0) {
            mTextView.setTextColor(mTextView.getResources().getColor(color));
        }
        return this;
    }

    /**
     * A positive size is applied in scaled pixels, because the one-argument setTextSize uses SP.
     * It also always switches the typeface to bold. A size of 0 or less changes neither.
     */
    public OneTextViewHolder setTextSize(float size){
        if (mTextView!=null&&size>0){
            mTextView.setTextSize(size);
            mTextView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return this;
    }

    public OneTextViewHolder setWidth(@IdRes int viewId, int dimensionId) {
        // The view found by viewId is cast to TextView. The number passes through Utils.dip2px, so
        // it is treated as dp and applied as an exact pixel width.
        TextView view = getView(viewId);
        view.setWidth(Utils.dip2px(dimensionId));
        return this;
    }

    public OneTextViewHolder setHeight(@IdRes int viewId, int dimensionId) {
        // Same as setWidth, but it sets an exact pixel height.
        TextView view = getView(viewId);
        view.setHeight(Utils.dip2px(dimensionId));
        return this;
    }
}
