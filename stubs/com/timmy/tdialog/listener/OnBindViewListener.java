// Stand-in for TDialog 2.1 (not served here): written from this project's callers.
package com.timmy.tdialog.listener;

import com.timmy.tdialog.base.BindViewHolder;

/**
 * Fills the dialog's view once it is created.
 */
public interface OnBindViewListener {
    void bindView(BindViewHolder viewHolder);
}
