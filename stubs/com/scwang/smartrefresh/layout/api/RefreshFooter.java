// Stand-in for SmartRefreshLayout 1.0.x (not served here): written from this project's callers.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * The view shown below the content while more is loading.
 */
public interface RefreshFooter {
    View getView();

    /**
     * pulling: the user is dragging; loading: the listener is at work.
     */
    void onStateChanged(boolean pulling, boolean loading);

    void setPrimaryColors(int... colors);
}
