/*
 * Row model for a list of group applications: unit name, address and code, apply code, submit
 * time, user name and review status, reached through getters and setters. getStatusStr turns the
 * numeric status into a colored HTML label for display.
 */
package com.zenvarix.terminal.app.model.entity;

public class GroupListEntity {

    private String purchaseUnit;  //集团名称
    private String purchaseUnitAddr;  //集团地址
    public String purchaseUnitCode;  //集团代码
    public String applyCode; //申请的Code
    private long createTime; //提交审核时间
    private String username; //用户名
    /**
     * Two codes share each state, so display logic must treat 0 and 10 alike, and 1 and 15 alike.
     */
    private int applyStatus; //审核状态  0/10审批中  1/15审批通过  45已驳回


    /**
     * Maps the status to a font-tagged label: 0 or 10 give the in-review text, 1 or 15 give the
     * approved text, and 45 gives the rejected text, each in its own color. For example,
     * applyStatus 15 yields the approved label, while an unlisted code such as 20 yields an empty
     * string. The result is markup, so it needs an HTML-aware renderer.
     */
    public String getStatusStr() {
        if (applyStatus == 0) {
            return "<font color=\"#3A56AC\">审批中</font>";
        } else if (applyStatus == 1) {
            return "<font color=\"#216821\">审批通过</font>";
        } else if (applyStatus == 10) {
            return "<font color=\"#3A56AC\">审批中</font>";
        } else if (applyStatus == 15) {
            return "<font color=\"#216821\">审批通过</font>";
        } else if (applyStatus == 45) {
            return "<font color=\"#E3CD91\">已驳回</font>";
        }
        return "";
    }

    public String getPurchaseUnitCode() {
        return purchaseUnitCode;
    }

    public void setPurchaseUnitCode(String purchaseUnitCode) {
        this.purchaseUnitCode = purchaseUnitCode;
    }

    public String getPurchaseUnit() {
        return purchaseUnit;
    }

    public void setPurchaseUnit(String purchaseUnit) {
        this.purchaseUnit = purchaseUnit;
    }

    public String getPurchaseUnitAddr() {
        return purchaseUnitAddr;
    }

    public void setPurchaseUnitAddr(String purchaseUnitAddr) {
        this.purchaseUnitAddr = purchaseUnitAddr;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }
}
