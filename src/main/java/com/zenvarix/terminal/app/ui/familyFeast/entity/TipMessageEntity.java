package com.zenvarix.terminal.app.ui.familyFeast.entity;

import lombok.Data;

/**
 * 提示信息 of a feast order: code 1 means nothing to tell (the screen may close), otherwise msg is
 * shown.
 */
@Data
public class TipMessageEntity {

    private int code;
    private String msg;
}
