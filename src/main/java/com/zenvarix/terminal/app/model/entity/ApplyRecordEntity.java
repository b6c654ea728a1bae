/*
 * Holds one application record with its form number, type, date, status and protocol id, and turns
 * the numeric status into an HTML font-tagged label.
 */
package com.zenvarix.terminal.app.model.entity;

public class ApplyRecordEntity {

    private String formNo;
    private int applyType;
    private String applyTypeName;
    private String applyDate;
    private int status;
    private String protocolId;


    /**
     * Maps status codes 0, 10, 15, 35, 45 and 55 to a colored Chinese label inside a font tag, so
     * the caller must render the result as HTML. Any other code, such as 20, matches no branch and
     * yields the empty string. Code 0 is also the int default, so a record whose status was never
     * set shows the not-applied label.
     */
    public String getStatusStr() {
        String str = "";
        if (status == 0) {
            str = "<font color=\"#33b5e5\">未申请</font>";
        } else if (status == 10) {
            str = "<font color=\"#3A56AC\">审批中</font>";
        } else if (status == 15) {
            str = "<font color=\"#216821\">审批通过</font>";
        } else if (status == 35) {
            str = "<font color=\"#E75F0C\">待签署</font>";
        } else if (status == 45) {
            str = "<font color=\"#E3CD91\">已驳回</font>";
        } else if (status == 55) {
            str = "<font color=\"#E75F0C\">待确认</font>";
        }
        return str;
    }

    public String getFormNo() {
        return formNo;
    }

    public void setFormNo(String formNo) {
        this.formNo = formNo;
    }

    public int getApplyType() {
        return applyType;
    }

    public void setApplyType(int applyType) {
        this.applyType = applyType;
    }

    public String getApplyTypeName() {
        return applyTypeName;
    }

    public void setApplyTypeName(String applyTypeName) {
        this.applyTypeName = applyTypeName;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public void setApplyDate(String applyDate) {
        this.applyDate = applyDate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getProtocolId() {
        return protocolId;
    }

    public void setProtocolId(String protocolId) {
        this.protocolId = protocolId;
    }
}
