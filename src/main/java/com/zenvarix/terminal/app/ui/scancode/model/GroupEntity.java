package com.zenvarix.terminal.app.ui.scancode.model;

import com.zenvarix.terminal.app.ui.groupscan.model.GGroupEntity;

/**
 * A group protocol a scanned box belongs to (BoxCodeAllEntity.groups): the same record as the
 * group scan's {@link GGroupEntity}.
 */
public class GroupEntity extends GGroupEntity {
}
