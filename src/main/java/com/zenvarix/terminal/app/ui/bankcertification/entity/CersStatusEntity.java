/*
 * Holds a certification status record. It has a code and a name read through getters, public
 * result, serialNum and msg strings, and a nested ICBC certification record. Named String
 * constants give fixed status codes.
 */
package com.zenvarix.terminal.app.ui.bankcertification.entity;

public class CersStatusEntity {
    public static final String ICBC_PASS = "2";
    public static final String ICBC_NO_PASS = "4";
    public static final String UNION_PAY_PASS = "1";
    public static final String UNION_PAY_NO_PASS = "3";
    public static final String NO = "5";
    private String code;
    private String name;
    public String result;
    public String serialNum;
    public String msg;
    public ICBCCertificationInfoEntity icbcpay;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
