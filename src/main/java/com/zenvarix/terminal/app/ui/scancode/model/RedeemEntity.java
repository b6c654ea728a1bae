/*
 * Prize redemption result holding product code, name, number and unit as strings. The class has
 * only getters, so nothing within it sets the fields.
 */
package com.zenvarix.terminal.app.ui.scancode.model;

public class RedeemEntity {
    private String terminalProductCode;

    public String getTerminalProductCode() {
        return terminalProductCode;
    }

    public String getTerminalProductName() {
        return terminalProductName;
    }

    public String getTerminalNum() {
        return terminalNum;
    }

    public String getTerminalProductUnit() {
        return terminalProductUnit;
    }

    private String terminalProductName;
    private String terminalNum;
    private String terminalProductUnit;
}
