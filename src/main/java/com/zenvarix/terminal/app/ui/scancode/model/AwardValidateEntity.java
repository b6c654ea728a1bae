/*
 * Result of an award card check: a status and a message, readable only through getters.
 */
package com.zenvarix.terminal.app.ui.scancode.model;

public class AwardValidateEntity {
    private String status;

    public String getStatus() {
        return status;
    }

    public String getValidateMsg() {
        return validateMsg;
    }

    private String validateMsg;
}
