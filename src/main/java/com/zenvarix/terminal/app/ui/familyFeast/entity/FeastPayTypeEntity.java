package com.zenvarix.terminal.app.ui.familyFeast.entity;

import lombok.Data;

/**
 * A payment type of a feast order ("offline"/"online") and the box code it applies to.
 */
@Data
public class FeastPayTypeEntity {

    private String typeCode;
    private String typeName;
    private String boxCode;
}
