/*
 * Builds a titled flow of selectable type tags from the server's query conditions and remembers
 * which tag was picked. createTagViewHolder inflates the layout, attaches it to the given parent
 * and binds the tags. Clicking a tag stores its key as the current value. getTagInt returns that
 * value, and reset sets it to 99.
 */
package com.zenvarix.terminal.app.ui.integral;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.util.Utils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.redpack.IntegralDetaileEntity;
import com.zenvarix.terminal.app.ui.widget.autolayout.AutoFlowLayout;
import com.zenvarix.terminal.app.ui.widget.autolayout.FlowAdapter;

import java.util.List;

/**
 * 自动换行 TAG 绑定
 */

public class TagIntegralViewHolder extends BaseViewHolder {
    private TextView mTitle;
    /**
     * Currently chosen type key. It starts as the value passed in and changes when a tag is
     * clicked or reset is called.
     */
    private int tagText;

    private AutoFlowLayout mAutoFlow;
    /**
     * Last clicked tag view, kept so reset can clear its selected state. It is null until a tag is
     * clicked.
     */
    private View selectView;

    public TagIntegralViewHolder(View view, String title, int tagText, List<IntegralDetaileEntity.QueryCondition> tags) {
        super(view);
        this.tagText=tagText;
        mAutoFlow = view.findViewById(R.id.auto_flow);
        mTitle = view.findViewById(R.id.tv_title);

        initHolder(view,title, tags);
    }

    /**
     * 创建ViewHolder
     *
     * @param parent viewGroup
     */
    public static TagIntegralViewHolder createTagViewHolder(ViewGroup parent, String title, int tagText,List<IntegralDetaileEntity.QueryCondition> tags) {
        View view = View.inflate(parent.getContext(), R.layout.auto_flow_tag_item, null);
        // Each call adds one more view to parent.
        parent.addView(view);
        return new TagIntegralViewHolder(view,title,tagText, tags);
    }

    /**
     * 初始化ViewHolder数据
     */
    private void initHolder(View parent,String title, List<IntegralDetaileEntity.QueryCondition> tags) {
        mTitle.setText(title);
        mAutoFlow.setAdapter(new FlowAdapter(tags) {
            @Override
            public View getView(int position) {
                // Each tag view shows the condition's value text; the condition's key is read only
                // on click.
                View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rating_text_layout, null);
                TextView tvAttrTag = item.findViewById(R.id.text);
                tvAttrTag.setText(tags.get(position).value);
                return item;
            }
        });

        mAutoFlow.setOnItemClickListener((position, view) -> {
            selectView = view;
            // position indexes the same tags list the adapter was built from, so the stored key
            // matches the tag that was tapped.
            tagText = tags.get(position).key;

        });
    }

    /**
     * 设置margins根据DP
     */
    public TagIntegralViewHolder setMarginsWithDP(float left, float top, float right, float bottom) {
        Utils.setMarginsWithDP(itemView, left, top, right, bottom);
        return this;
    }


    /**
     * 用户恢复默认
     */
    public void reset() {
        // If nothing was clicked there is no view to deselect, but the value is still reset to 99.
        if (selectView==null){
            tagText=99;
            return;
        }
        selectView.setSelected(false);
        tagText=99;

    }
    /**
     * 获取选中的类型
     */
    public int getTagInt() {

        return tagText;
    }
}
