package com.zenvarix.terminal.app.ui.familyFeastSG.entity;

import lombok.Data;

/**
 * A salesman who can confirm a feast order: name and position code.
 */
@Data
public class SaleManEntity {

    private String fullName;
    private String positionCode;
}
