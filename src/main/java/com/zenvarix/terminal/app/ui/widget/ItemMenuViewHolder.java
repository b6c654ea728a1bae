/*
 * Wraps an inflated menu block (a title, optional left and right images, and a nested
 * RecyclerView) as a BaseViewHolder that is built from code rather than by an adapter. A
 * createView factory inflates the layout, attaches it to the given parent and binds the child
 * views. The setters then configure the title, colour, margins, layout manager and adapter, and
 * each returns the holder so calls can be chained. The nested list has items to lay out only once
 * both setLayoutManger and setAdapter have been called.
 */
package com.zenvarix.terminal.app.ui.widget;

import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.util.Utils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;

public class ItemMenuViewHolder<T> extends BaseViewHolder {
    private TextView title;
    private ImageView leftImage;
    private ImageView rightImage;
    private RecyclerView recyclerView;
    /**
     * Set only when setAdapter receives a non-null adapter, and null until then.
     */
    private CommonAdapter<T> adapter;

    public ItemMenuViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.tv_hot_activity);
        leftImage = itemView.findViewById(R.id.im_hot_activity_left);
        rightImage = itemView.findViewById(R.id.im_hot_activity_right);
        recyclerView = itemView.findViewById(R.id.rv_menu_content);
    }

    public static ItemMenuViewHolder createView(ViewGroup parent) {
        // The layout is inflated with attachToRoot false so that the parent's layout params apply,
        // then added by hand. The returned view already has a parent, so callers must not add it
        // again.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_view_layout, parent, false);
        parent.addView(view);
        ItemMenuViewHolder viewHolder = new ItemMenuViewHolder(view);
        return viewHolder;
    }

    public static ItemMenuViewHolder createView(ViewGroup parent, @StringRes int titleId) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_view_layout, parent, false);
        parent.addView(view);
        ItemMenuViewHolder viewHolder = new ItemMenuViewHolder(view);
        // Resource ids are positive, so 0 or any non-positive value leaves the layout's default
        // title text.
        if (titleId > 0) {
            viewHolder.title.setText(titleId);
        }
        return viewHolder;
    }

    public static ItemMenuViewHolder createView(ViewGroup parent, String title) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_view_layout, parent, false);
        parent.addView(view);
        ItemMenuViewHolder viewHolder = new ItemMenuViewHolder(view);
        // Null or empty text keeps the layout's default title.
        if (!TextUtils.isEmpty(title)) {
            viewHolder.title.setText(title);
        }
        return viewHolder;
    }

    public ItemMenuViewHolder setTitle(int id) {
        // A non-positive id changes nothing, so this cannot clear the title.
        if (id > 0) {
            title.setText(id);
        }
        return this;
    }

    public ItemMenuViewHolder setTitle(String text) {
        if (!TextUtils.isEmpty(text)) {
            title.setText(text);
        }
        return this;
    }

    public ItemMenuViewHolder setTextColor(int colorId) {
        // colorId is a colour resource id resolved against the item's context, and non-positive
        // ids leave the current colour.
        if (colorId > 0) {
            title.setTextColor(ContextCompat.getColor(itemView.getContext(), colorId));
        }
        return this;
    }

    public ItemMenuViewHolder setMarginsWithDP(float l, float t, float r, float b) {
        // The margins go on the whole item root, not on the nested list.
        Utils.setMarginsWithDP(itemView, l, t, r, b);
        return this;
    }

    public ItemMenuViewHolder setLayoutManger(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
        return this;
    }

    public ItemMenuViewHolder setAdapter(CommonAdapter adapter) {
        // A null adapter is ignored, so an adapter set earlier stays attached.
        if (adapter != null) {
            this.adapter = adapter;
            recyclerView.setAdapter(adapter);
        }
        return this;
    }

    public ItemMenuViewHolder setLeftImageVisible(boolean visible) {
        // The layout may lack this image, so a missing view is skipped and the holder is still
        // returned for chaining.
        if (leftImage == null) {
            return this;
        }
        // INVISIBLE rather than GONE keeps the image's space, so hiding it does not shift the
        // title.
        leftImage.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public ItemMenuViewHolder setRightImageVisible(boolean visible) {
        if (rightImage == null) {
            return this;
        }
        rightImage.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

}
