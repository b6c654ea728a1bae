/*
 * Wraps one head text view: createView inflates the head content layout into a parent, and chained
 * setters style that TextView, each skipping the change when the layout has no tv_head_content.
 */
package com.zenvarix.terminal.app.ui.activity.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.biz.util.Utils;
import com.zenvarix.terminal.app.R;

public class TextHeadContentViewHolder extends BaseViewHolder {

    private TextView headContent;

    public TextHeadContentViewHolder(View view) {
        super(view);
        headContent = view.findViewById(R.id.tv_head_content);
    }


    public static TextHeadContentViewHolder createView(ViewGroup viewGroup) {
        // Inflating with the parent but without attaching gives the root layout params made by the
        // parent; the explicit addView then attaches it.
        View customView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_text_head_content_layout, viewGroup, false);
        viewGroup.addView(customView);
        TextHeadContentViewHolder viewHolder = new TextHeadContentViewHolder(customView);
        return viewHolder;
    }

    public TextHeadContentViewHolder setMarginsWithDP(float left, float top, float right, float bottom) {
        Utils.setMarginsWithDP(itemView, left, top, right, bottom);
        return this;
    }

    public TextHeadContentViewHolder setTextColor(int color) {
        if (headContent != null) {
            headContent.setTextColor(color);
        }
        return this;
    }

    /**
     * A String argument binds to this overload rather than the CharSequence one, though both set
     * the same text.
     */
    public TextHeadContentViewHolder setText(String str) {
        if (headContent != null) {
            headContent.setText(str);
        }

        return this;
    }

    /**
     * resId must be a string resource.
     */
    public TextHeadContentViewHolder setText(int resId) {
        if (headContent != null) {
            headContent.setText(resId);
        }

        return this;
    }

    public TextHeadContentViewHolder setText(CharSequence str) {
        if (headContent != null) {
            headContent.setText(str);
        }
        return this;
    }

    public TextHeadContentViewHolder setGravity(int gravity) {
        if (headContent != null) {
            headContent.setGravity(gravity);
        }
        return this;
    }

    /**
     * A null typeface makes TextView apply the style to its default typeface, so any earlier
     * custom font is dropped.
     */
    public TextHeadContentViewHolder setTextStyle(int style) {
        if (headContent != null) {
            headContent.setTypeface(null, style);
        }
        return this;
    }

    /**
     * TextView.setTextSize with one argument reads the number as scaled pixels (sp).
     */
    public TextHeadContentViewHolder setTextSize(int textSize) {
        if (headContent != null) {
            headContent.setTextSize(textSize);
        }
        return this;
    }
}
