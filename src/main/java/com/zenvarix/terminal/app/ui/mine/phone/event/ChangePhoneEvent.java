/*
 * Event that carries a tab name, exposed as a field and through a getter.
 */
package com.zenvarix.terminal.app.ui.mine.phone.event;

public class ChangePhoneEvent {
    public String tabName;

    public ChangePhoneEvent(String tabName) {
        this.tabName = tabName;
    }

    public String getTabName() {
        return tabName;
    }
}
