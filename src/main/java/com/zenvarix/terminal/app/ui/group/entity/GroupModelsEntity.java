/*
 * Pairs a role code with a list of InfoEntity items and has no logic.
 */
package com.zenvarix.terminal.app.ui.group.entity;

import com.zenvarix.terminal.app.model.entity.InfoEntity;

import java.util.List;

public class GroupModelsEntity {

    public String roleCode;

    public List<InfoEntity> sfaGroupModels;
}
