// Stand-in for BaseRecyclerViewAdapterHelper 2.9 (not served here): written from this project's callers.
package com.chad.library.adapter.base.entity;

import java.util.List;

/**
 * An item with children that the adapter shows under it when it is expanded.
 */
public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    /**
     * Depth of the item: 0 for a top row.
     */
    int getLevel();
}
