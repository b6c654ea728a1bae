package com.zenvarix.terminal.app.ui.dream.jdaddress;

import lombok.Data;

/**
 * A JD address area (province, city, district or town); its code is the parent id of the next
 * level's query.
 */
@Data
public class AreaEntity {

    private int areaCode;
    private String areaName;
}
