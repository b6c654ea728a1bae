package com.zenvarix.terminal.app.model.entity;

/**
 * 公开活动 (public activity list row).
 */
public class ActivityEntity {

    public String id;
    public String code;
    public String activityName;
    public String themeImg;
    public String startDate;
    public String endDate;
    /**
     * 1 = the terminal takes part.
     */
    public int isPartake;
    public String isPartakeDesc;
}
