package com.zenvarix.terminal.app.ui.widget;

import android.view.ViewGroup;

/**
 * Implemented by scrolling views that report to ObservableScrollViewCallbacks and can hand touch
 * interception to a parent ViewGroup.
 */
public interface Scrollable {

    /**
     * Set {@link ObservableScrollViewCallbacks} for this {@link Scrollable}.
     *
     * @param listener {@link ObservableScrollViewCallbacks}
     */
    void setScrollViewCallbacks(ObservableScrollViewCallbacks listener);

    /**
     * Scroll vertically to the absolute Y.
     *
     * @param y Absolute Y.
     */
    void scrollVerticallyTo(int y);

    /**
     * Get the vertical scroll offset of this View.
     *
     * @return The current scroll position.
     */
    int getCurrentScrollY();

    /**
     * Set {@link ViewGroup} to intercept.
     *
     * @param viewGroup {@link ViewGroup} to intercept
     */
    void setTouchInterceptionViewGroup(ViewGroup viewGroup);

}
