package com.zenvarix.terminal.app.ui.bankcertification.entity;

import lombok.Data;

/**
 * An area (province, city or district) of the bank-certification area list.
 */
@Data
public class AreaEntity {

    private String areaCode;
    private String areaName;
}
