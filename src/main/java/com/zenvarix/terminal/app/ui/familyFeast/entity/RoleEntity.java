package com.zenvarix.terminal.app.ui.familyFeast.entity;

import lombok.Data;

/**
 * A role type a feast order can be distributed to: code is the roleTypeCode, value its name.
 */
@Data
public class RoleEntity {

    private int code;
    private String value;
}
