/*
 * Wraps a head row of an icon and a title: createView inflates the text head layout, adds it to
 * the given parent and returns a holder whose chained setters change the title text, its colour,
 * the icon and the item's margins.
 */
package com.zenvarix.terminal.app.ui.activity.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.biz.util.Utils;
import com.zenvarix.terminal.app.R;

public class TextHeadViewHolder extends BaseViewHolder {

    private ImageView headImg;
    private TextView headTitle;

    public TextHeadViewHolder(View view) {
        super(view);
        headImg = view.findViewById(R.id.iv_head);
        headTitle = view.findViewById(R.id.tv_head);
    }


    public static TextHeadViewHolder createView(ViewGroup viewGroup) {
        View customView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_text_head_layout, viewGroup, false);
        // inflate left the view unattached, so this call is what places it in the parent.
        viewGroup.addView(customView);
        TextHeadViewHolder viewHolder = new TextHeadViewHolder(customView);
        return viewHolder;
    }

    /**
     * Margins are given in dp and apply to the whole item view, not just the title.
     */
    public TextHeadViewHolder setMarginsWithDP(float left, float top, float right, float bottom) {
        Utils.setMarginsWithDP(itemView, left, top, right, bottom);
        return this;
    }

    public TextHeadViewHolder setTextColor(int color) {
        if (headTitle != null) {
            headTitle.setTextColor(color);
        }
        return this;
    }

    public TextHeadViewHolder setText(String str) {
        if (headTitle != null) {
            headTitle.setText(str);
        }
        return this;
    }

    public TextHeadViewHolder setText(int resId) {
        if (headTitle != null) {
            headTitle.setText(resId);
        }
        return this;
    }

    /**
     * res is resolved through the base holder's getDrawable; a missing iv_head makes the call a
     * no-op.
     */
    public TextHeadViewHolder setImageView(int res) {
        if (headImg != null) {
            headImg.setImageDrawable(getDrawable(res));
        }
        return this;
    }
}
