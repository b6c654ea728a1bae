/*
 * Builds a titled flow of tag views from a list of operator entries and keeps the code of the last
 * tapped entry as the current selection. createTagViewHolder inflates the row, appends it to the
 * given parent and constructs the holder. The constructor wires both the adapter and the click
 * listener at once, so the holder is usable as soon as it exists. Callers read the selection
 * through getTagString and clear it with reset.
 */
package com.zenvarix.terminal.app.ui.groupscan.viewholder;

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

public class GTagOperatorViewHolder extends BaseViewHolder {
    private AutoFlowLayout mAutoFlow;
    private TextView mTitle;

    /**
     * Current selection. It starts as the caller's default, becomes the code of each tapped entry,
     * and reset sets it to "all" rather than back to the default.
     */
    private String tagText;

    /**
     * Last tapped item view, kept only so reset can clear its selected state; null until the first
     * tap.
     */
    private View selectView;

    public GTagOperatorViewHolder(View view, String title, String defaultTagString ,List<QueryConditionsEntity.OperatorBean> tags) {
        super(view);
        tagText = defaultTagString;

        mAutoFlow = view.findViewById(R.id.auto_flow);
        mTitle = view.findViewById(R.id.tv_title);

        initHolder(view, title, tags);
    }

    public static GTagOperatorViewHolder createTagViewHolder(ViewGroup viewGroup, String title, String defaultTagString,List<QueryConditionsEntity.OperatorBean> tags) {
        // Inflated without a parent and then added to viewGroup by hand, so each new row is
        // appended after the container's existing children.
        View addView = View.inflate(viewGroup.getContext(), R.layout.auto_flow_tag_item, null);
        viewGroup.addView(addView);
        return new GTagOperatorViewHolder(addView, title, defaultTagString, tags);
    }

    private void initHolder(View parent, String title, List<QueryConditionsEntity.OperatorBean> tags) {
        mTitle.setText(title);

        mAutoFlow.setAdapter(new FlowAdapter(tags) {
            @Override
            public View getView(int position) {
                View view = null;
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rating_text_layout, null);
                TextView tvAttrTag = view.findViewById(R.id.text);
                // Each tag shows the entry's name, while the click listener stores the entry's
                // code, so the label and the value returned by getTagString come from different
                // fields.
                tvAttrTag.setText(tags.get(position).getName());
                return view;
            }
        });

        mAutoFlow.setOnItemClickListener((position, view) -> {
            selectView = view;
            tagText = tags.get(position).getCode();
        });
    }

    public String getTagString() {
        return tagText;
    }

    public GTagOperatorViewHolder setMarginsWithDP(float l, float t, float r, float b) {
        Utils.setMarginsWithDP(itemView, l, t, r, b);
        return this;
    }

    public void reset() {
        // Both branches end with "all"; the null check only guards the unselect call when nothing
        // has been tapped yet.
        if (selectView == null) {
            tagText = "all";
        } else {
            selectView.setSelected(false);
            tagText = "all";
        }
    }
}
