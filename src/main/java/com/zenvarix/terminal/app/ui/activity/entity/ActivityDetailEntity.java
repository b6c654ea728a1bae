/*
 * Holds one activity's detail as parsed by Gson, using the @SerializedName keys to match the JSON.
 * Most getters return the parsed values unchanged. The detail and process getters remove paragraph
 * tags before returning and save the stripped text back into the field, so the first call changes
 * what later calls and other readers of the field see. The quota and participation flags are boxed
 * Integers, so they are null when the JSON leaves them out.
 */
package com.zenvarix.terminal.app.ui.activity.entity;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class ActivityDetailEntity {

    @SerializedName("id")
    private String id; //活动ID
    @SerializedName("activityCode")
    private String activityCode; //活动code
    @SerializedName("activityName")
    private String activityName; //活动名称
    @SerializedName("subActivityName")
    private String subActivityName; //子活动名称
    @SerializedName("startDate")
    private String startDate; //活动开始时间
    @SerializedName("endDate")
    private String endDate; //活动结束时间
    @SerializedName("themeImg")
    private String themeImg;
    @SerializedName("detailImg")
    private String detailImg;
    @SerializedName("activityDetail")
    private String activityDetail; //活动详情
    @SerializedName("activityProcess")
    private String activityProcess; // 活动流程
    /**
     * This and the next two fields stay null when the key is absent, so callers must check them
     * before unboxing.
     */
    @SerializedName("todayLastQuota")
    private Integer todayLastQuota; //今日剩余名额
    @SerializedName("totalLastQuota")
    private Integer totalLastQuota; //总剩余名额
    @SerializedName("isPartake")
    private Integer isPartake; //是否开启参与
    /**
     * The element type is left open, so Gson fills this with its generic forms for untyped JSON,
     * such as maps, strings or numbers.
     */
    @SerializedName("buttonList")
    private List<?> buttonList; //按钮
    /**
     * A raw HashMap type, so each rule's values come back as whatever Gson picks for untyped JSON.
     */
    @SerializedName("activityRules")
    private List<HashMap> activityRules;

    public String getId() {
        return id;
    }

    public String getActivityCode() {
        return activityCode;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getSubActivityName() {
        return subActivityName;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getThemeImg() {
        return themeImg;
    }

    public String getDetailImg() {
        return detailImg;
    }

    /**
     * Cleaning only runs when the text contains a lowercase "<p>". Each "<p>" and "</p>" is
     * removed, and the result is stored in the field. If what is left is only a line break, the
     * field becomes null. For example, "<p><br></p>" becomes "<br>", then null, so callers must
     * handle a null detail.
     */
    public String getActivityDetail() {
        if (activityDetail != null && activityDetail.contains("<p>")) {
            // 部分活动详情带有p 标签
            activityDetail = activityDetail.replaceAll("<p>", "");
            activityDetail = activityDetail.replaceAll("</p>", "");

            if (activityDetail.equalsIgnoreCase("<br>")) {
                activityDetail = null;
            }

        }
        return activityDetail;
    }

    /**
     * A value set here that contains "<p>" is cleaned on the next get, not here.
     */
    public void setActivityDetail(String activityDetail) {
        this.activityDetail = activityDetail;
    }


    /**
     * Uses the same clean-and-store rule as getActivityDetail. For example, "<p>Step 1</p>" is
     * saved and returned as "Step 1", while a string holding only "</p>" is left unchanged.
     */
    public String getActivityProcess() {
        if (activityProcess != null && activityProcess.contains("<p>")) {
            // 部分活动活动流程带有 p 标签
            activityProcess = activityProcess.replaceAll("<p>", "");
            activityProcess = activityProcess.replaceAll("</p>", "");

            if (activityProcess.equalsIgnoreCase("<br>")) {
                activityProcess = null;
            }
        }

        return activityProcess;
    }


    public void setActivityProcess(String activityProcess) {
        this.activityProcess = activityProcess;
    }

    public Integer getTodayLastQuota() {
        return todayLastQuota;
    }

    public Integer getTotalLastQuota() {
        return totalLastQuota;
    }

    public Integer getIsPartake() {
        return isPartake;
    }

    public List<HashMap> getActivityRules() {
        return activityRules;
    }

    public List<?> getButtonList() {
        return buttonList;
    }

    public void setButtonList(List<?> buttonList) {
        this.buttonList = buttonList;
    }
}
