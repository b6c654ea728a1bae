/*
 * View model for the terminal-stock screen; it adds nothing to its base class.
 */
package com.zenvarix.terminal.app.ui.terminalstock.viewmodel;

import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;

public class TerminalStockViewModel extends BaseLiveViewModel {
}
