/*
 * Wraps an inflated container row and exposes its inner LinearLayout (linearLayout1) so callers
 * can add child views to it. createView inflates the row, appends it to the given parent and
 * returns the holder. The setters return the same holder so calls can be chained.
 */
package com.zenvarix.terminal.app.ui.terminal.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.biz.base.BaseViewHolder;
import com.biz.util.Utils;
import com.zenvarix.terminal.app.R;

/**
 * 容器容器
 */

public class ContainerViewHolder extends BaseViewHolder {

    LinearLayout mLinearLayout;

    public ContainerViewHolder(View itemView) {
        super(itemView);
        mLinearLayout = itemView.findViewById(R.id.linearLayout1);
    }

    public LinearLayout getLinearLayout() {
        return mLinearLayout;
    }

    /**
     * Inflating with the parent but attachToRoot false gives the row layout params from that
     * parent. The explicit addView then appends it as the parent's last child.
     */
    public static ContainerViewHolder createView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_container_layout, parent, false);
        parent.addView(view);
        ContainerViewHolder holder = new ContainerViewHolder(view);
        return holder;
    }

    public ContainerViewHolder setBackgroundResource(int resid) {
        itemView.setBackgroundResource(resid);
        return this;
    }

    public ContainerViewHolder setMarginsWithDP(float left, float top, float right, float bottom) {
        Utils.setMarginsWithDP(itemView, left, top, right, bottom);
        return this;
    }
}
