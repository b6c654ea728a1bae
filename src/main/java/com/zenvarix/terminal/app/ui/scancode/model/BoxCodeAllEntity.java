/*
 * Validation result that bundles product entities, groups, rights info and a box code type as
 * public fields.
 */
package com.zenvarix.terminal.app.ui.scancode.model;

import com.zenvarix.terminal.app.ui.scancode.entity.RightsInfoEntity;

import java.util.List;

public class BoxCodeAllEntity {
    public List<BoxCodeEntity> products;
    public List<GroupEntity> groups;
    public RightsInfoEntity rightsInfo;
    public int boxCodeType;
}
