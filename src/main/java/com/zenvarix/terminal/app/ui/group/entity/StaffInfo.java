/*
 * Plain holder of one staff record with no logic. It keeps creation and update audit fields, name,
 * phone, the unit link by unitUuid and unitName, and paired supervision text and code fields.
 */
package com.zenvarix.terminal.app.ui.group.entity;

public class StaffInfo {
    public String createId;

    public String createName;

    public long createDate;

    public String modifyId;

    public long updateTime;

    public String updateUser;

    public int id;

    public String name;

    public String idenSupervision;
    public String idenSupervisionCode;

    public String typejoin;

    public String numSupervision;
    public String numSupervisionCode;

    public String phoneNum;

    public String unitUuid;

    public String unitName;

    public String tycId;

    public String isTyc;

}
