/*
 * Event object wrapping one GroupProductEntity, which is set only by the constructor and read back
 * through getRemoveEntity.
 */
package com.zenvarix.terminal.app.ui.group.event;

import com.zenvarix.terminal.app.ui.group.entity.GroupProductEntity;

public class RemoveProtocolEvent {
    private GroupProductEntity removeEntity;

    public GroupProductEntity getRemoveEntity() {
        return removeEntity;
    }

    public RemoveProtocolEvent(GroupProductEntity removeEntity) {
        this.removeEntity = removeEntity;
    }
}
