package com.zenvarix.terminal.app.ui.groupscan.model;

import com.zenvarix.terminal.app.ui.scancode.model.QueryConditionsEntity;

/**
 * 集团扫码查询条件: the same query conditions (scan-state and operator tags) as the terminal scan's
 * {@link QueryConditionsEntity}, from the same getQueryButton endpoint.
 */
public class GQueryConditionsEntity extends QueryConditionsEntity {
}
