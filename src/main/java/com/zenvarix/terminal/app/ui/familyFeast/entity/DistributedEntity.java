package com.zenvarix.terminal.app.ui.familyFeast.entity;

import lombok.Data;

/**
 * A person a feast order has been distributed to, with the role type (roleTypeCode 3 is the
 * terminal itself).
 */
@Data
public class DistributedEntity {

    private String userName;
    private String fullName;
    private String positionCode;
    private int roleTypeCode;
    private String roleTypeName;
}
