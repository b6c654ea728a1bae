/*
 * Single operation a bottom button runs against the hosting fragment.
 */
package com.zenvarix.terminal.app.ui.activity.bottom;

import android.support.v4.app.Fragment;

public interface IButtonAction {
    void executeAction(Fragment context);
}
