/*
 * Shows a title above a flow layout of single-choice quota condition tags and remembers the key of
 * the last tapped tag. The constructor finds the views and fills them through initHolder. The
 * click listener updates the shared selectView and tagText, which getTagInt and reset read.
 */
package com.zenvarix.terminal.app.ui.activity.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.util.Utils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.widget.autolayout.AutoFlowLayout;
import com.zenvarix.terminal.app.ui.widget.autolayout.FlowAdapter;

import java.util.List;

/**
 * 自定义的流式布局的tags，不是多选的
 */

public class TagActivityQuotaViewHolder extends BaseViewHolder {

    private AutoFlowLayout mAutoFlow;

    private TextView mTitle;

    private View selectView;
    /**
     * Holds entityType until a tag is tapped, then that tag's key; reset sets it to 0, not back to
     * entityType.
     */
    private int tagText;

    public TagActivityQuotaViewHolder(View view, String title, int entityType, List<ActivityQuotaQueryCondition> tags) {
        super(view);
        this.tagText = entityType;
        mAutoFlow = view.findViewById(R.id.auto_flow);
        mTitle = view.findViewById(R.id.tv_title);
        initHolder(view, title, tags);
    }

    public static TagActivityQuotaViewHolder createTagViewHolder(ViewGroup viewGroup, String title, int entityType, List<ActivityQuotaQueryCondition> tags) {
        // Inflating with a null parent drops the root's layout_ attributes, so addView then gives
        // the view the parent's default layout params.
        View customView = View.inflate(viewGroup.getContext(), R.layout.auto_flow_tag_item, null);
        viewGroup.addView(customView);
        return new TagActivityQuotaViewHolder(customView, title, entityType, tags);
    }

    private void initHolder(View view, String title, List<ActivityQuotaQueryCondition> tags) {
        mTitle.setText(title);
        mAutoFlow.setAdapter(new FlowAdapter(tags) {
            @Override
            public View getView(int position) {
                View tagView = LayoutInflater.from(view.getContext()).inflate(R.layout.item_activity_quota_tag_layout, null);
                TextView tvAttrTag = tagView.findViewById(R.id.text);
                tvAttrTag.setText(tags.get(position).getValue());
                return tagView;
            }
        });

        // Only the last tapped view is kept, so reset can clear the selected state of that one
        // view alone.
        mAutoFlow.setOnItemClickListener((position, view1) -> {
            selectView = view1;
            tagText = tags.get(position).getKey();
        });
    }

    public int getTagInt() {
        return tagText;
    }

    public TagActivityQuotaViewHolder setMarginsWithDP(float left, float top, float right, float bottom) {
        Utils.setMarginsWithDP(itemView, left, top, right, bottom);
        return this;
    }

    /**
     * With no tag tapped yet, only the key is cleared.
     */
    public void reset() {
        if (selectView == null) {
            tagText = 0;
            return;
        }
        selectView.setSelected(false);
        tagText = 0;
    }
}
