/*
 * Mutable holder for a TimeEntity; with only the default constructor, the value stays null until
 * setTimeEntity runs.
 */
package com.zenvarix.terminal.app.ui.paycenter.event;

import com.zenvarix.terminal.app.ui.paycenter.entity.TimeEntity;

public class TimeChangeEvent {
    private TimeEntity timeEntity;

    public TimeEntity getTimeEntity() {
        return timeEntity;
    }

    public void setTimeEntity(TimeEntity timeEntity) {
        this.timeEntity = timeEntity;
    }
}
