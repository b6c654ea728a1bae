/*
 * Receives scroll offset changes, touch down, and touch up or cancel, each reported with a
 * ScrollState direction.
 */
package com.zenvarix.terminal.app.ui.widget;

public interface ObservableScrollViewCallbacks {

    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging, ScrollState scrollState);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ScrollState scrollState);



}
