// Stand-in for SmartRefreshLayout 1.0.x (not served here): written from this project's callers.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * The view shown above the content while it refreshes.
 */
public interface RefreshHeader {
    View getView();

    /**
     * pulling: the user is dragging; refreshing: the listener is at work.
     */
    void onStateChanged(boolean pulling, boolean refreshing);

    void setPrimaryColors(int... colors);
}
