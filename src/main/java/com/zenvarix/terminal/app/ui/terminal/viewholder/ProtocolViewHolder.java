/*
 * Holds a row with a content text and two action texts, refuse and agree, each of which can be
 * hidden or given a click callback. Unlike the sibling holders it extends the com.chad.library
 * BaseViewHolder. createView still inflates the row and appends it directly to a parent ViewGroup.
 */
package com.zenvarix.terminal.app.ui.terminal.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.util.RxUtil;
import com.biz.util.Utils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvarix.terminal.app.R;

import rx.functions.Action1;

public class ProtocolViewHolder extends BaseViewHolder {

    private TextView tvContent, tvRefused, tvAgree;

    public ProtocolViewHolder(View itemView) {
        super(itemView);
        tvContent = itemView.findViewById(R.id.tv_content);
        tvRefused = itemView.findViewById(R.id.tv_refused);
        tvAgree = itemView.findViewById(R.id.tv_agree);
        // Storing the holder as the view tag lets code that has only the view get back to this
        // holder.
        itemView.setTag(this);
    }

    public static ProtocolViewHolder createView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_editor_protocol_layout, parent, false);
        parent.addView(view);
        ProtocolViewHolder holder = new ProtocolViewHolder(view);
        return holder;
    }

    /**
     * The callback receives this holder instead of the click event, so one handler can serve
     * several protocol rows. The agree and content actions are wrapped the same way.
     */
    public ProtocolViewHolder setRefusedAction(Action1<ProtocolViewHolder> action0) {
        com.biz.util.RxUtil.click(tvRefused).subscribe(o -> action0.call(this));
        return this;
    }

    public ProtocolViewHolder setAgreeAction(Action1<ProtocolViewHolder> action0) {
        com.biz.util.RxUtil.click(tvAgree).subscribe(o -> action0.call(this));
        return this;
    }

    public ProtocolViewHolder setContentAction(Action1<ProtocolViewHolder> action0) {
        com.biz.util.RxUtil.click(tvContent).subscribe(o -> action0.call(this));
        return this;
    }

    /**
     * GONE takes the text out of the layout entirely, unlike INVISIBLE, which keeps its space.
     */
    public ProtocolViewHolder hiddenRefused() {
        tvRefused.setVisibility(View.GONE);
        return this;
    }

    public ProtocolViewHolder hiddenAgree() {
        tvAgree.setVisibility(View.GONE);
        return this;
    }

    public ProtocolViewHolder setContent(String content) {
        tvContent.setText(content);
        return this;
    }

    public ProtocolViewHolder setMarginsWithDP(float left, float top, float right, float bottom) {
        Utils.setMarginsWithDP(itemView, left, top, right, bottom);
        return this;
    }
}
