/*
 * Holds items in mList and counts them for the RecyclerView, while subclasses create and bind
 * BaseViewHolder rows. The context is captured when the adapter attaches to a RecyclerView or
 * inflates a row. getActivity prefers the fragment given to setFragment and falls back to that
 * context.
 */
package com.biz.base;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items, bound by subclasses through BaseViewHolder.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    protected List<T> mList = new ArrayList<>();
    private Fragment mFragment;
    private Context mContext;

    public void setList(List<T> list) {
        // A null list becomes empty, so getItemCount never sees null; the given list is kept as
        // is, so later changes to it need another notify call.
        mList = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        // Out-of-range positions, such as -1 or mList.size(), give null instead of throwing.
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    public Fragment getFragment() {
        return mFragment;
    }

    public Activity getActivity() {
        if (mFragment != null && mFragment.getActivity() != null) {
            return mFragment.getActivity();
        }
        return mContext instanceof Activity ? (Activity) mContext : null;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mContext = recyclerView.getContext();
    }

    protected View inflater(int layoutRes, ViewGroup parent) {
        mContext = parent.getContext();
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
    }

    protected int getColor(int colorRes) {
        // mContext is null before the adapter is attached or first inflates a row.
        return ContextCompat.getColor(mContext, colorRes);
    }
}
