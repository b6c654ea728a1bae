/*
 * Holds a RecyclerView found by the id recycler. It is either inflated from view_recyclerview and
 * appended to a parent, or wrapped around a view the caller already has. Only the parentless path
 * configures the list: it turns off touch-mode focus and nested scrolling and installs a vertical
 * LinearLayoutManager.
 */
package com.zenvarix.terminal.app.ui.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvarix.terminal.app.R;

public class RecyclerViewHolder extends BaseViewHolder {

    public RecyclerView mRecyclerView;

    public RecyclerViewHolder(View itemView) {
        super(itemView);
        mRecyclerView =itemView.findViewById(R.id.recycler);
    }

    /**
     * No layout manager is set here, so the caller must set one before the list can show items.
     */
    public static RecyclerViewHolder createRecyclerView(ViewGroup parent){
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_recyclerview, parent, false);
        RecyclerViewHolder holder = new RecyclerViewHolder(view);
        parent.addView(view);
        return holder;
    }

    public static RecyclerViewHolder createRecyclerViewVithoutParent(View view){
        RecyclerViewHolder holder = new RecyclerViewHolder(view);
        holder.mRecyclerView.setFocusableInTouchMode(false);
        holder.mRecyclerView.setNestedScrollingEnabled(false);
        // Vertical orientation, not reversed.
        holder.mRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(),
                LinearLayoutManager.VERTICAL,false));
        return holder;
    }

}
