/*
 * Plain data holder for terminal and organisation attributes, with public fields and no behaviour.
 * Unlike the other entities in this package it does not implement Parcelable, so it cannot be
 * placed in an Intent or Bundle as a Parcelable.
 */
package com.zenvarix.terminal.app.ui.group.entity;

import java.util.List;

public class FullNameEntity {
    public String vkOrgTypeName;
    public String branchOrgName;
    public String terminalCode;
    public String relPositionName;
    public String fullName;

    public String userName;
    /**
     * Int fields such as enableStatus and extNumber1 default to 0 when never set, so an unset
     * value cannot be told apart from a real 0.
     */
    public int enableStatus;
    public String terminalName;
    public String area;
    public String relPositionCode;
    public String terminalType;
    public String address;
    public String vkOrgTypeCode;
    public String city;
    public String extChar5;
    public String extChar19;
    public String extChar4;
    public String extChar9;
    public String extChar1;
    public String extChar3;
    public String extChar7;
    public String latitude;
    public String extChar15;
    public String extChar16;
    public String extChar18;
    public String extChar10;
    public String extChar24;
    public String longitude;
    public String extChar8;
    public String extChar13;
    public int extNumber1;
    public String extChar17;
    public String channelType;
    public String branchOrgCode;
    public String province;
    public String branchSdOrgCode;
    /**
     * Because of the wildcard element type, callers can read items only as Object.
     */
    public List<?> terminalLinkManVos;
}
