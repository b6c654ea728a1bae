/*
 * Builds a titled row of tappable scan-info tags in the same way as TagOperatorViewHolder, and
 * keeps the last tapped tag's code as the current filter value. The factory inflates the row, adds
 * it to the parent and constructs the holder, which sets the title and adapter and registers the
 * click listener. getTagString returns the constructor's tagText until a tap. After a tap it
 * returns that tag's code, and reset sets it to "0".
 */
package com.zenvarix.terminal.app.ui.scancode.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.util.Utils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.scancode.model.QueryConditionsEntity;
import com.zenvarix.terminal.app.ui.widget.autolayout.AutoFlowLayout;
import com.zenvarix.terminal.app.ui.widget.autolayout.FlowAdapter;

import java.util.List;

public class TagScanInfoViewHolder extends BaseViewHolder {

    private AutoFlowLayout mAutoFlow;
    private TextView mTitle;
    /**
     * Current filter code: the constructor argument at first, then the tapped tag's code, and "0"
     * after reset.
     */
    private String tagText;
    /**
     * Last tapped tag view, null before any tap; reset clears its selected state.
     */
    private View selectView;

    public TagScanInfoViewHolder(View view, String title, String tagText, List<QueryConditionsEntity.ScanInfoBean> tags) {
        super(view);
        this.tagText = tagText;
        mAutoFlow = view.findViewById(R.id.auto_flow);
        mTitle = view.findViewById(R.id.tv_title);
        initHolder(view, title, tags);
    }

    public static TagScanInfoViewHolder createTagViewHolder(ViewGroup parent, String title, String tagText, List<QueryConditionsEntity.ScanInfoBean> tags) {
        View view = View.inflate(parent.getContext(), R.layout.auto_flow_tag_item, null);
        // Attaches the row to the parent immediately, so the returned holder's itemView already
        // has a parent and must not be added again.
        parent.addView(view);
        return new TagScanInfoViewHolder(view, title, tagText, tags);
    }

    private void initHolder(View parent, String title, List<QueryConditionsEntity.ScanInfoBean> tags) {
        mTitle.setText(title);
        mAutoFlow.setAdapter(new FlowAdapter(tags) {
            @Override
            public View getView(int position) {
                View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rating_text_layout, null);
                TextView tvAttrTag = item.findViewById(R.id.text);
                tvAttrTag.setText(tags.get(position).getName());
                return item;
            }
        });

        // Records only the most recent tap, e.g. position 1 sets tagText to tags.get(1).getCode().
        mAutoFlow.setOnItemClickListener((position, view) -> {
            selectView = view;
            tagText = tags.get(position).getCode();
        });
    }

    public String getTagString() {
        return tagText;
    }

    public TagScanInfoViewHolder setMarginsWithDP(float l, float t, float r, float b) {
        Utils.setMarginsWithDP(itemView, l, t, r, b);
        return this;
    }

    /**
     * Both branches set "0"; the null check only guards deselecting when no tag was tapped.
     */
    public void reset() {
        if (selectView == null) {
            tagText = "0";
        } else {
            selectView.setSelected(false);
            tagText = "0";
        }
    }
}
