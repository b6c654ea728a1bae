/*
 * Shows a titled flow of scan-info tags and keeps the code of the last tapped tag. The list is
 * attached after construction: createTagViewHolder calls setTagList only for a non-null list. Tap
 * tracking starts only once setOnTagClickListener is called, so a holder that never gets that call
 * keeps its default string. The setters return the holder so calls can be chained, and reset
 * returns the selection to "0".
 */
package com.zenvarix.terminal.app.ui.groupscan.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.util.Lists;
import com.biz.util.Utils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.groupscan.model.GScanCodeTotalEntity;
import com.zenvarix.terminal.app.ui.widget.autolayout.AutoFlowLayout;
import com.zenvarix.terminal.app.ui.widget.autolayout.FlowAdapter;

import java.util.List;

public class GTagScanInfoViewHolder extends BaseViewHolder {
    private AutoFlowLayout mAutoFlow;
    private TextView mTitle;

    private String tagText;

    private View selectView;

    /**
     * Starts as an empty list so the click listener and setAdapter have a non-null list to use
     * before setTagList replaces it.
     */
    private List<GScanCodeTotalEntity.ScanInfoBean> tags = Lists.newArrayList();

    public GTagScanInfoViewHolder(View view, String title, String defaultTagString) {
        super(view);
        tagText = defaultTagString;

        mAutoFlow = view.findViewById(R.id.auto_flow);
        mTitle = view.findViewById(R.id.tv_title);

        initHolder(view, title);
    }

    public static GTagScanInfoViewHolder createTagViewHolder(ViewGroup viewGroup, String title, String defaultTagString,List<GScanCodeTotalEntity.ScanInfoBean> tags) {
        View addView = View.inflate(viewGroup.getContext(), R.layout.auto_flow_tag_item, null);
        viewGroup.addView(addView);
        GTagScanInfoViewHolder holder = new GTagScanInfoViewHolder(addView, title, defaultTagString);
        if (tags != null) {
            holder.setTagList(tags);
        }
        return holder;
    }

    private void initHolder(View parent, String title) {
        mTitle.setText(title);
    }

    public GTagScanInfoViewHolder setTagList(List<GScanCodeTotalEntity.ScanInfoBean> tags) {
        // Stored in the field because the click listener reads this field at tap time, so taps
        // index the same list the adapter draws from.
        this.tags = tags;

        mAutoFlow.setAdapter(new FlowAdapter(tags) {
            @Override
            public View getView(int position) {
                View view = null;
                view = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_rating_text_layout, null);
                TextView tvAttrTag = view.findViewById(R.id.text);
                tvAttrTag.setText(tags.get(position).getName());
                return view;
            }
        });
        return this;
    }

    public GTagScanInfoViewHolder setOnTagClickListener() {
        // Positions are looked up in the current tags field, so a later setTagList call still maps
        // taps to the new list without re-registering the listener.
        mAutoFlow.setOnItemClickListener((position, view) -> {
            selectView = view;
            tagText = tags.get(position).getCode();
        });
        return this;
    }

    public GTagScanInfoViewHolder setAdapter() {

        // Rebuilds the adapter over the tags field rather than a passed list, so it draws whatever
        // setTagList last stored, or the initial empty list.
        mAutoFlow.setAdapter(new FlowAdapter(tags) {
            @Override
            public View getView(int position) {
                View view = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_rating_text_layout, null);

                TextView tvAttrTag = view.findViewById(R.id.text);
                tvAttrTag.setText(tags.get(position).getName());
                return view;
            }
        });
        return this;
    }

    public String getTagString() {
        return tagText;
    }

    public GTagScanInfoViewHolder setMarginsWithDP(float l, float t, float r, float b) {
        Utils.setMarginsWithDP(itemView, l, t, r, b);
        return this;
    }

    public void reset() {
        // Both branches leave "0" as the selection; the else branch also clears the selected state
        // of the last tapped view.
        if (selectView == null) {
            tagText = "0";
        } else {
            selectView.setSelected(false);
            tagText = "0";
        }
    }
}
