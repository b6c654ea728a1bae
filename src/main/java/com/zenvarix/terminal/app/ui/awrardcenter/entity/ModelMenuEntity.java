package com.zenvarix.terminal.app.ui.awrardcenter.entity;

import lombok.Data;

/**
 * A menu entry of the award centre: its code (MenuType), title and icon URL.
 */
@Data
public class ModelMenuEntity {

    private String code;
    private String title;
    private String imgUrl;
}
