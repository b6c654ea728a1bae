package com.zenvarix.terminal.app.ui.widget.lottery;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Adapter of an endlessly scrolling list (AutoPollRecyclerView): with data it reports
 * Integer.MAX_VALUE rows and binds row n to item n % size, handing the binder the row index too.
 * Without data it shows the empty view, unless isUseEmpty(false).
 */
public class AutoPollAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    private final OnItemConvertable<T> mConvertable;
    private boolean mUseEmpty = true;

    public AutoPollAdapter(int layoutResId, OnItemConvertable<T> convertable) {
        super(layoutResId);
        mConvertable = convertable;
    }

    public void isUseEmpty(boolean useEmpty) {
        mUseEmpty = useEmpty;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (getData().isEmpty()) {
            return mUseEmpty ? super.getItemCount() : 0;
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public int getItemViewType(int position) {
        if (getData().isEmpty()) {
            return super.getItemViewType(position);
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (getData().isEmpty()) {
            super.onBindViewHolder(holder, position);
            return;
        }
        mConvertable.convert(holder, getData().get(position % getData().size()), position);
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        mConvertable.convert(helper, item, helper.getAdapterPosition());
    }

    /**
     * Binds one row; indexPosition is the row's index in the endless list.
     */
    public interface OnItemConvertable<V> {
        void convert(BaseViewHolder helper, V item, int indexPosition);
    }
}
