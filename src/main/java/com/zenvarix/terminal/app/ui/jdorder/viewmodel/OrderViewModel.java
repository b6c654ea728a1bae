/*
 * Empty BaseLiveViewModel subclass that adds nothing to what the base class provides.
 */
package com.zenvarix.terminal.app.ui.jdorder.viewmodel;

import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;

public class OrderViewModel extends BaseLiveViewModel {
}
