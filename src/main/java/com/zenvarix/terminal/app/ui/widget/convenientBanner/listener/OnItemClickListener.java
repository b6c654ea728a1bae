/*
 * A callback that receives the position of a clicked item and nothing else.
 */
package com.zenvarix.terminal.app.ui.widget.convenientBanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
