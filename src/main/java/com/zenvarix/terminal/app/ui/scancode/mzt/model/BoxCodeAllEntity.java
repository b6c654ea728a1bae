/*
 * Public-field holder that the validate response is parsed into: rights info, product and group
 * lists, an untyped codeInfo map and an integer box code type.
 */
package com.zenvarix.terminal.app.ui.scancode.mzt.model;

import com.zenvarix.terminal.app.ui.scancode.entity.RightsInfoEntity;
import com.zenvarix.terminal.app.ui.scancode.model.BoxCodeEntity;
import com.zenvarix.terminal.app.ui.scancode.model.GroupEntity;

import java.util.HashMap;
import java.util.List;

public class BoxCodeAllEntity {
    public RightsInfoEntity rightsInfo;//权益信息
    public List<BoxCodeEntity> products;//产品列表
    public List<GroupEntity> groups;

    public HashMap codeInfo;
    public int boxCodeType;
}
