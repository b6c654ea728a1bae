/*
 * Wraps a one-line row holding a title and a content text as a BaseViewHolder created from code.
 * Each factory inflates one of two row layouts, adds it to the parent and binds both text views.
 * The setters then fill and colour the text and return the holder for chaining.
 */
package com.zenvarix.terminal.app.ui.widget;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvarix.terminal.app.R;

public class OneItemViewHolder extends BaseViewHolder {
    private TextView mTitle;
    private TextView mContent;

    public OneItemViewHolder(View itemView) {
        super(itemView);
        mTitle = itemView.findViewById(R.id.tv_title);
        mContent = itemView.findViewById(R.id.tv_content);
    }

    public static OneItemViewHolder createView(ViewGroup parent){
        // The row is attached to the parent here, so the returned view must not be added again.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_one_line_layout,parent,false) ;
        parent.addView(view);
        OneItemViewHolder viewHolder = new OneItemViewHolder(view) ;
        return viewHolder ;
    }

    public static OneItemViewHolder createView(ViewGroup parent, @StringRes int title){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_one_line_layout,parent,false) ;
        parent.addView(view);
        OneItemViewHolder viewHolder = new OneItemViewHolder(view) ;
        // A non-positive title id keeps the layout's default title.
        if( title > 0){
            viewHolder.mTitle.setText(title);
        }
        return viewHolder ;
    }

    public static OneItemViewHolder createViewWithoutMargin(ViewGroup parent){
        // This binds views the same way as createView but uses a second layout, which is expected
        // to provide tv_title and tv_content too.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_one_line_without_margin_layout,parent,false) ;
        parent.addView(view);
        OneItemViewHolder viewHolder = new OneItemViewHolder(view) ;
        return viewHolder ;
    }

    public OneItemViewHolder setTitle(String title){
        // Null or empty strings leave the current title, so this cannot clear it.
        if(!TextUtils.isEmpty(title)){
            mTitle.setText(title);
        }
        return this;
    }

    public OneItemViewHolder setTitleTextColor(@ColorRes int color) {
        Resources resource = itemView.getContext().getResources();
        // A colour state list lets the title colour follow view states such as pressed or
        // selected.
        ColorStateList csl = resource.getColorStateList(color);
        if (csl != null) {
            mTitle.setTextColor(csl);
        }
        return this;
    }


    public OneItemViewHolder setContent(String content){
        // Empty content is ignored, so an earlier value stays shown.
        if(!TextUtils.isEmpty(content)){
            mContent.setText(content);
        }
        return this;
    }

    public OneItemViewHolder setContentTextColor(@ColorRes int color){
        // Non-positive ids leave the current content colour.
        if (color > 0) {
            mContent.setTextColor(itemView.getContext().getResources().getColorStateList(color));
        }
        return this ;
    }

}
