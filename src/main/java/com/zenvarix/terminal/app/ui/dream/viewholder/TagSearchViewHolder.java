/*
 * Shows a titled block of search-keyword tags with an icon and a delete button. The constructor
 * stores the holder as the view's tag and starts with an empty keyword list. setData replaces that
 * list and builds one text item per keyword. The tag listener looks up the clicked keyword in the
 * same list at click time, so after a later setData clicks resolve against the newer list. The
 * delete listener passes the whole holder back, so the caller can act on this block.
 */
package com.zenvarix.terminal.app.ui.dream.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.Utils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.widget.autolayout.AutoFlowLayout;
import com.zenvarix.terminal.app.ui.widget.autolayout.FlowAdapter;

import java.util.List;

import rx.functions.Action1;

public class TagSearchViewHolder extends BaseViewHolder {

    private TextView mTitle;
    private AutoFlowLayout mAutoFlow;
    private ImageView mIcon, mDelete;
    private List<String> datas;

    public TagSearchViewHolder(View view) {
        super(view);
        // The holder is stored on its own view, so code that has only the view can get the holder
        // back.
        view.setTag(this);
        datas = Lists.newArrayList();
        mAutoFlow = view.findViewById(R.id.auto_flow);
        mTitle = view.findViewById(R.id.title);
        mIcon = view.findViewById(R.id.icon);
        mDelete = view.findViewById(R.id.iv_delete);
    }

    public static TagSearchViewHolder createTagViewHolder(ViewGroup parent) {
        View view = View.inflate(parent.getContext(), R.layout.auto_flow_tagsearch_item, null);
        parent.addView(view);
        return new TagSearchViewHolder(view);
    }

    public TagSearchViewHolder setIcon(int id) {
        mIcon.setImageDrawable(itemView.getContext().getDrawable(id));
        return this;
    }

    public TagSearchViewHolder setTitle(String title) {
        mTitle.setText(title);
        return this;
    }

    /**
     * Passing true hides the delete button and passing false shows it.
     */
    public TagSearchViewHolder setGone(boolean visibility) {
        mDelete.setVisibility(visibility ? View.GONE : View.VISIBLE);
        return this;
    }

    @Override
    public TagSearchViewHolder setGone(int viewId, boolean visibility) {
        // Same inverted meaning for any child id: true gives GONE and false gives VISIBLE.
        View view = getView(viewId);
        view.setVisibility(visibility ? View.GONE : View.VISIBLE);
        return this;
    }

    public TagSearchViewHolder setData(List<String> list) {
        // Kept so that setTagListener can map a clicked position back to its keyword.
        datas = list;
        mAutoFlow.setAdapter(new FlowAdapter(list) {
            @Override
            public View getView(int position) {
                // Each tag gets a fresh item, inflated without a parent, that shows the keyword at
                // that position.
                View item = LayoutInflater.from(TagSearchViewHolder.this.itemView.getContext()).inflate(R.layout.item_tag_search_history, null);
                TextView tvAttrTag = item.findViewById(R.id.text);
                tvAttrTag.setText(list.get(position));
                return item;
            }
        });
        return this;
    }

    public TagSearchViewHolder setTagListener(Action1<String> tagStr) {
        mAutoFlow.setOnItemClickListener((position, view) -> {
            // datas is read when the click happens, not when the listener is set, so the listener
            // may be set before or after setData.
            tagStr.call(datas.get(position));
        });
        return this;
    }

    public TagSearchViewHolder setDeleteListener(Action1<TagSearchViewHolder> action1) {
        // Each call adds another click subscription, so calling it twice runs both actions on a
        // single tap.
        RxUtil.click(mDelete).subscribe(v -> {
            action1.call(this);
        });
        return this;
    }

    public TagSearchViewHolder setMarginsWithDP(float l, float t, float r, float b) {
        Utils.setMarginsWithDP(itemView, l, t, r, b);
        return this;
    }
}
