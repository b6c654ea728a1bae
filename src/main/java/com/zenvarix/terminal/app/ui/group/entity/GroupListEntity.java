/*
 * Holds one row of a purchase unit application list and turns its integer applyStatus into display
 * text. The two label methods read the same applyStatus field, so setApplyStatus changes what both
 * return. The other fields are only stored and returned. getStatusStr returns an HTML font
 * fragment with a color, so the view showing it has to render HTML markup.
 */
package com.zenvarix.terminal.app.ui.group.entity;

public class GroupListEntity {
    public int applyType;

    public String applyCode;

    public String purchaseUnitCode;

    private String purchaseUnit;

    private String purchaseUnitAddr;

    private long createTime;

    private int applyStatus;

    private String username;

    private String isTyc;


    /**
     * Maps status codes 0, 1, 2, 3, 10, 15 and 45 to colored labels. Any other value, for example
     * 5, passes every check and yields an empty string, so callers should allow for blank output.
     */
    public String getStatusStr(){

        if(applyStatus == 0)
            return "<font color=\"#FF6600\">已停用</font>";
        if(applyStatus == 1)
            return "<font color=\"#349FEF\">审批中</font>";
        if(applyStatus == 2)
            return "<font color=\"#009933\">审批完成</font>";
        if(applyStatus == 3)
            return "<font color=\"#03CEA1\">审批通过</font>";
        if(applyStatus == 10)
            return "<font color=\"#349FEF\">审核中</font>";
        if(applyStatus == 15)
            return "<font color=\"#009933\">已通过</font>";
        if(applyStatus == 45)
            return "<font color=\"#FF6600\">已驳回</font>";
        return "";

    }

    /**
     * Returns a short action label only for statuses 0, 1 and 2. Codes 1 and 2 give the same
     * label, and every other code, such as 10 or 45, gives an empty string.
     */
    public String getapplyStr(){

        if(applyStatus == 0)
            return "启用";
        if(applyStatus == 1)
            return "停用";
        if(applyStatus == 2)
            return "停用";
        return "";

    }

    public String getIsTyc() {
        return isTyc;
    }

    public void setIsTyc(String isTyc) {
        this.isTyc = isTyc;
    }

    public int getApplyType() {
        return applyType;
    }

    public void setApplyType(int applyType) {
        this.applyType = applyType;
    }

    public String getApplyCode() {
        return applyCode;
    }

    public void setApplyCode(String applyCode) {
        this.applyCode = applyCode;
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
