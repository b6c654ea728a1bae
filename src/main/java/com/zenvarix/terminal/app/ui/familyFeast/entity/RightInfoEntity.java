package com.zenvarix.terminal.app.ui.familyFeast.entity;

import java.util.List;

import lombok.Data;

/**
 * 权益信息: a rights node (e.g. 开瓶, 扫码) and the descriptions of its rights.
 */
@Data
public class RightInfoEntity {

    private String rightsNode;
    private List<String> descList;
}
