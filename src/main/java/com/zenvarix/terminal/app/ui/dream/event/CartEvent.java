/*
 * Immutable event holding one boolean, isRefresh, fixed when constructed and read through
 * isRefresh().
 */
package com.zenvarix.terminal.app.ui.dream.event;

public class CartEvent {
    private boolean isRefresh;

    public boolean isRefresh() {
        return isRefresh;
    }

    public CartEvent(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }
}
