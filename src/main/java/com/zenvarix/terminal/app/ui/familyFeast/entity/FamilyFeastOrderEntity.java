/*
 * Holds one family feast order: product, dealer, amounts, counts, contact details and flags, plus
 * its feast sessions and returned box codes. Almost every member is a plain accessor. The one
 * derived value is getExportAndRefundDsc, which builds an outbound and return summary from four
 * count fields. Nothing here checks or recomputes amounts, so totalAmount and saleAmount hold
 * whatever was set.
 */
package com.zenvarix.terminal.app.ui.familyFeast.entity;

import java.util.List;

public class FamilyFeastOrderEntity {

    private String activityName;
    private String createTime;
    private String dealerCode;
    private String dealerName;
    /**
     * Each FeastEntity carries its own orderNo, and nothing here checks it against this order's
     * orderNo.
     */
    private List<FeastEntity> feastSessions;
    private String feastTitle;
    private String isFeastGxh;
    private String orderNo;
    private String payType;
    private String picUrl;
    private String productCode;
    private String productName;
    /**
     * Stored as a double, while ActivityEntity keeps productPrice as an int; amounts here are
     * neither rounded nor checked.
     */
    private double productPrice;
    /**
     * Returned items as BoxcodeEntity records, null until set.
     */
    private List<BoxcodeEntity> returnList;
    private double totalAmount;
    private double saleAmount;
    /**
     * Also the first count in the outbound half of getExportAndRefundDsc, paired with buyCaseNum.
     */
    private int buyNum;
    /**
     * Stored separately from buyNum and actualSaleNum; no method here derives one of them from the
     * others.
     */
    private int returnSaleNum;
    private int actualSaleNum;
    private int orderType;
    private String mainPersonName;
    private String mainPersonPhone;
    private String terminalName;
    private int buyNumBottle;
    /**
     * Read through isSelect, but no method in this class writes it, so it stays false unless
     * something outside these accessors sets it.
     */
    private boolean isSelected;
    /**
     * Starts false and changes only through setShowMore.
     */
    private boolean isShowMore=false;
    /**
     * An int rather than a boolean, and this class gives its values no meaning.
     */
    private int isCancel;
    //出库盒数
    private int buyCaseNum;
    //退货盒数
    private int returnCaseNum;
    /**
     * Paired with returnCaseNum in the return half of getExportAndRefundDsc.
     */
    private int returnBoxNum;
    /**
     * A String flag that the class only stores and returns.
     */
    private String budanFlag;

    public int getIsCancel() {
        return isCancel;
    }

    public void setIsCancel(int isCancel) {
        this.isCancel = isCancel;
    }

    public int getReturnSaleNum() {
        return returnSaleNum;
    }

    public void setReturnSaleNum(int returnSaleNum) {
        this.returnSaleNum = returnSaleNum;
    }

    public boolean isSelect() {
        return isSelected;
    }

    public boolean isShowMore() {
        return isShowMore;
    }

    public void setShowMore(boolean showMore) {
        isShowMore = showMore;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public double getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getDealerCode() {
        return dealerCode;
    }

    public void setDealerCode(String dealerCode) {
        this.dealerCode = dealerCode;
    }

    public String getDealerName() {
        return dealerName;
    }

    public void setDealerName(String dealerName) {
        this.dealerName = dealerName;
    }

    public List<FeastEntity> getFeastSessions() {
        return feastSessions;
    }

    public void setFeastSessions(List<FeastEntity> feastSessions) {
        this.feastSessions = feastSessions;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getActualSaleNum() {
        return actualSaleNum;
    }

    public void setActualSaleNum(int actualSaleNum) {
        this.actualSaleNum = actualSaleNum;
    }

    public String getMainPersonName() {
        return mainPersonName;
    }

    public void setMainPersonName(String mainPersonName) {
        this.mainPersonName = mainPersonName;
    }

    public String getMainPersonPhone() {
        return mainPersonPhone;
    }

    public void setMainPersonPhone(String mainPersonPhone) {
        this.mainPersonPhone = mainPersonPhone;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public double getSaleAmount() {
        return saleAmount;
    }

    public void setSaleAmount(double saleAmount) {
        this.saleAmount = saleAmount;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public String getFeastTitle() {
        return feastTitle;
    }

    public void setFeastTitle(String feastTitle) {
        this.feastTitle = feastTitle;
    }

    public List<BoxcodeEntity> getReturnList() {
        return returnList;
    }

    public void setReturnList(List<BoxcodeEntity> returnList) {
        this.returnList = returnList;
    }

    public String getIsFeastGxh() {
        return isFeastGxh;
    }

    public void setIsFeastGxh(String isFeastGxh) {
        this.isFeastGxh = isFeastGxh;
    }

    /**
     * Each half is added only when one of its two counts is positive. With buyNum 2, buyCaseNum 3
     * and no returns, the result is 出库：2箱3盒, and adding returnBoxNum 1 appends two spaces and
     * 退货：1箱0盒. With only returns, the string starts with the two spaces, and when all four counts
     * are zero or negative it is empty.
     */
    public String getExportAndRefundDsc(){
        String dsc="";
        if (buyNum>0||buyCaseNum>0){
            dsc="出库："+buyNum+"箱"+buyCaseNum+"盒";
        }
        if (returnBoxNum>0||returnCaseNum>0){
            dsc=dsc+"  退货："+returnBoxNum+"箱"+returnCaseNum+"盒";
        }
        return dsc;
    }

    public String getBudanFlag() {
        return budanFlag;
    }

    public void setBudanFlag(String budanFlag) {
        this.budanFlag = budanFlag;
    }
}
