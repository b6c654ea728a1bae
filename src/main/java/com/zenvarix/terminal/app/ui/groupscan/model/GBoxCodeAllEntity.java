/*
 * Response body type for validateCode: matched product rows, group rows, an untyped code-info map
 * and rights details, all held in public fields.
 */
package com.zenvarix.terminal.app.ui.groupscan.model;

import com.zenvarix.terminal.app.ui.scancode.entity.RightsInfoEntity;

import java.util.HashMap;
import java.util.List;

public class GBoxCodeAllEntity {

    public List<GBoxCodeEntity> products;
    public List<GGroupEntity> groups;
    public HashMap codeInfo;
    public RightsInfoEntity rightsInfo;
}
