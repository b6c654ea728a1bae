/*
 * Builds a row container from item_container_layout, appends it to a parent at once, and exposes
 * its inner LinearLayout so callers can add child rows to it; the styling setters return the
 * holder so they chain straight after createView.
 */
package com.zenvarix.terminal.app.ui.group.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.biz.base.BaseViewHolder;
import com.biz.util.Utils;
import com.zenvarix.terminal.app.R;

public class ContainerViewHolder extends BaseViewHolder {

    public ContainerViewHolder(View itemView) {
        super(itemView);
        mLinearLayout = itemView.findViewById(R.id.linearLayout1);
    }

    LinearLayout mLinearLayout;

    public LinearLayout getLinearLayout() {
        return mLinearLayout;
    }

    public static ContainerViewHolder createView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_container_layout, parent, false);
        // inflate is told not to attach, so it returns the row itself rather than parent; the row
        // is appended here instead, so callers must not add it again.
        parent.addView(view);
        ContainerViewHolder holder = new ContainerViewHolder(view);
        return holder;
    }

    public ContainerViewHolder setBackgroundResource(int resid) {
        itemView.setBackgroundResource(resid);
        return this;
    }

    public ContainerViewHolder setMarginsWithDP(float l, float t, float r, float b) {
        Utils.setMarginsWithDP(itemView, l, t, r, b);
        return this;
    }
}
