/*
 * A plain holder, not Parcelable, for a message and a code, plus three pay-way flag constants.
 */
package com.zenvarix.terminal.app.ui.paycenter.entity;

public class PayWayEntity {
    public String message;
    public String code;

    public static final String FLAG_CODE = "0";// 扫码
    public static final String FLAG_POS = "1";// pos机
    public static final String FLAG_WX = "2";// 微信养老金
}
