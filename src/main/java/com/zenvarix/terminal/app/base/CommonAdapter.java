/*
 * Generic BaseQuickAdapter that hands row binding to a callback supplied by the caller instead of
 * a subclass.
 */
package com.zenvarix.terminal.app.base;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 通用 adapter
 */
public class CommonAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {
    private OnItemConvertable mConvertable;

    public CommonAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);

    }

    public CommonAdapter(int layoutResId, OnItemConvertable<T> convertable) {
        super(layoutResId);
        mConvertable = convertable;
    }

    public CommonAdapter(int layoutResId, List<T> data, OnItemConvertable<T> convertable) {
        super(layoutResId, data);
        mConvertable = convertable;
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        // With the first constructor no callback is set, so rows are shown as inflated from the
        // layout, with no binding.
        if (mConvertable != null) {
            mConvertable.convert(helper, item);
        }
    }

    /**
     * Receives the view holder and the item for each row being bound.
     */
    public interface OnItemConvertable<V> {
        void convert(BaseViewHolder helper, V item);
    }

}
