// Stand-in for BaseRecyclerViewAdapterHelper 2.9 (not served here): written from this project's callers.
package com.chad.library.adapter.base.entity;

/**
 * An item that names its own view type, for BaseMultiItemQuickAdapter.
 */
public interface MultiItemEntity {
    int getItemType();
}
