/*
 * Event object carrying a single flag that says whether a bottom button should be shown.
 */
package com.zenvarix.terminal.app.ui.mine.activityCenter.event;

public class BottomBtnEvent {

    private Boolean isShow = false;

    public BottomBtnEvent(boolean isShow) {
        this.isShow = isShow;
    }

    public Boolean getShow() {
        return isShow;
    }
}
