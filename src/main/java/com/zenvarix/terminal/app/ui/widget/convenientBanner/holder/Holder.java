/*
 * An item contract in two steps: build a View from a Context, then fill it with a position and its
 * data item.
 */
package com.zenvarix.terminal.app.ui.widget.convenientBanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, final int position, T data);
}
