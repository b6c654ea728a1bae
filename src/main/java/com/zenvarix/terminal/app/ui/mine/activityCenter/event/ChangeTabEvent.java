/*
 * Event object carrying one tab position, which is read back through getPosition.
 */
package com.zenvarix.terminal.app.ui.mine.activityCenter.event;

public class ChangeTabEvent {
    private int position = 0;
    public ChangeTabEvent(int position){
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
