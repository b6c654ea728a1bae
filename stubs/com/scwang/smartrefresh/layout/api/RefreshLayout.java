// Stand-in for SmartRefreshLayout 1.0.x (not served here): written from this project's callers.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.ColorRes;

/**
 * What the listeners and header creators get to act on the refresh layout.
 */
public interface RefreshLayout {
    /**
     * Ends the refresh: the header hides.
     */
    RefreshLayout finishRefresh();

    /**
     * Ends the load more: the footer hides.
     */
    RefreshLayout finishLoadmore();

    /**
     * Background colour of the header and footer, then the colour of their text.
     */
    RefreshLayout setPrimaryColorsId(@ColorRes int... primaryColorId);
}
