package com.biz.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

/**
 * Holds a view (a list row or a block of a form) and finds its children; usable as the holder of
 * a BaseQuickAdapter.
 */
public class BaseViewHolder extends com.chad.library.adapter.base.BaseViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return (T) itemView.findViewById(id);
    }

    /**
     * Sets the text of the TextView with the given id.
     */
    public BaseViewHolder setTextView(int id, String text) {
        TextView textView = findViewById(id);
        if (textView != null) {
            textView.setText(text);
        }
        return this;
    }

    /**
     * Sets the visibility (View.VISIBLE, INVISIBLE or GONE) of the view with the given id.
     */
    public BaseViewHolder setViewVisible(int id, int visibility) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
        return this;
    }

    /**
     * Puts the drawable at the right of the view's text, keeping its other drawables.
     */
    public void setViewDrawableRight(TextView view, int drawableRes) {
        Drawable drawable = drawableRes == 0 ? null : getDrawable(drawableRes);
        Drawable[] drawables = view.getCompoundDrawables();
        view.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawable, drawables[3]);
    }

    public String getString(int stringRes) {
        return itemView.getContext().getString(stringRes);
    }

    /**
     * The activity the view lives in, found by unwrapping the view's context.
     */
    public Activity getActivity() {
        Context context = itemView.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public int getColors(int colorRes) {
        return ContextCompat.getColor(itemView.getContext(), colorRes);
    }

    public Drawable getDrawable(int drawableRes) {
        return ContextCompat.getDrawable(itemView.getContext(), drawableRes);
    }
}
