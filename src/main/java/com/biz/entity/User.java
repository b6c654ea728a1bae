package com.biz.entity;

/**
 * The logged-in user as stored in the preferences (USER_INFO/USER_INFO_DATA): only the fields the
 * request parameters need.
 */
public class User {
    public String userId;
    public String loginType;
    public String smpAccount;
    public String smpCode;
    public String companyCode;
}
