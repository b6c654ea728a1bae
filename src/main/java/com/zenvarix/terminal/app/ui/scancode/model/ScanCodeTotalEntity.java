/*
 * Holds a scan-query summary made of several int quota and count totals plus a list of per-code
 * detail rows. Each row keeps its raw fields and works out display values from them. getStorageStr
 * colors the storageType label according to the storage code. getStorageBle flags codes 3 and 6,
 * and isRights checks the three rights strings. getStorageTypeDesc puts the prize markup above the
 * storage markup; nothing is cached, so every derived getter reflects whatever the setters last
 * stored.
 */
package com.zenvarix.terminal.app.ui.scancode.model;

import android.text.TextUtils;

import java.util.List;

/**
 * <p>描述：首页扫码查询模型</p>
 */
public class ScanCodeTotalEntity {

    private int totalQuota;
    private int producedQuota;
    private int scanNum;
    private int activityNum;
    private int stockNum;
    private int bottleNum;//瓶数
    private int allQuota;
    /**
     * Stays null until setDetailVos runs; the setter stores the given list reference and the
     * getter returns that same reference.
     */
    private List<DetailVosBean> detailVos;

    public int getTotalQuota() {
        return totalQuota;
    }

    public void setTotalQuota(int totalQuota) {
        this.totalQuota = totalQuota;
    }

    public int getProducedQuota() {
        return producedQuota;
    }

    public void setProducedQuota(int producedQuota) {
        this.producedQuota = producedQuota;
    }

    public int getScanNum() {
        return scanNum;
    }

    public void setScanNum(int scanNum) {
        this.scanNum = scanNum;
    }

    public int getActivityNum() {
        return activityNum;
    }

    public void setActivityNum(int activityNum) {
        this.activityNum = activityNum;
    }

    public int getStockNum() {
        return stockNum;
    }

    public void setStockNum(int stockNum) {
        this.stockNum = stockNum;
    }

    public List<DetailVosBean> getDetailVos() {
        return detailVos;
    }

    public void setDetailVos(List<DetailVosBean> detailVos) {
        this.detailVos = detailVos;
    }

    public int getAllQuota() {
        return allQuota;
    }

    public void setAllQuota(int allQuota) {
        this.allQuota = allQuota;
    }

    public int getBottleNum() {
        return bottleNum;
    }

    public void setBottleNum(int bottleNum) {
        this.bottleNum = bottleNum;
    }

    /**
     * One scanned code in the summary: the int storage chooses the markup color, while storageType
     * supplies the visible text.
     */
    public static class DetailVosBean {

        private String productCode;
        private String productName;
        private String productNum;
        /**
         * Numeric code-kind selector read by both getStorageStr and getStorageBle; the code list
         * beside storageType gives its values.
         */
        private int storage;

        private String fullName;//		产品全名
        private String boxCode;//		商箱码
        private String scanDateStr;//		扫码时间

        /**
         * The three rights fields are strings, and isRights counts each one as absent when it is
         * null or empty.
         */
        private String discount;
        private String integral;
        private String storageAmount;
        private String prizeFlag;
        private String prizeFlagDesc;

        public String getStorageType() {
            return storageType;
        }

        public void setStorageType(String storageType) {
            this.storageType = storageType;
        }

        /**
         * Label wrapped by getStorageStr; if it is null, Java string concatenation puts the text
         * null inside the font tag.
         */
        private String storageType;//类型（描述）
        //0-省码；1-箱码；2-自动去商箱码；3-视频激活（3123结构码）；5-瓶码
        //6-视频激活（9662结构码）
        public String getFullName() {
            return fullName;
        }


        /**
         * Wraps storageType in a font tag whose color depends on storage. Codes without a case,
         * such as 4 or 6, return the bare label unchanged. Example: storage 5 with label X gives X
         * inside a font tag colored #216821.
         */
        public String getStorageStr(){
            switch (storage){
                case 0://省码
                    return "<font color=\"#33b5e5\">"+storageType+"</font>";//蓝色
                case 1://箱码;
                    return "<font color=\"#E5C25F\">"+storageType+"</font>";//橘黄色
                case 2://自动去商箱码
                    return "<font color=\"#0066CC\">"+storageType+"</font>";//深蓝
                case 5://瓶码
                    return "<font color=\"#216821\">"+storageType+"</font>";//深绿
                case 3:///视频激活
                    return "<font color=\"#009900\">"+storageType+"</font>";//浅绿
                default:
                    return storageType;
            }
        }
        /**
         * True only for codes 3 and 6, the two video-activation kinds in the code list. It returns
         * a boxed Boolean that is never null.
         */
        public Boolean getStorageBle(){
            if(storage == 3 || storage == 6){
                return true;
            }
            return false;
        }

        /**
         * False only when discount, integral and storageAmount are all null or empty. Any single
         * non-empty value makes it true; for example, integral "10" with the other two null gives
         * true.
         */
        public Boolean isRights(){
            if(TextUtils.isEmpty(discount) && TextUtils.isEmpty(integral) && TextUtils.isEmpty(storageAmount)){
                return false;
            }else{
                return true;
            }
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }

        public int getStorage() {
            return storage;
        }

        public void setStorage(int storage) {
            this.storage = storage;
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

        public String getProductNum() {
            return productNum;
        }

        public void setProductNum(String productNum) {
            this.productNum = productNum;
        }

        public String getStorageAmount() {
            return storageAmount;
        }

        public void setStorageAmount(String storageAmount) {
            this.storageAmount = storageAmount;
        }

        public String getIntegral() {
            return integral;
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }

        public String getScanDateStr() {
            return scanDateStr;
        }

        public void setScanDateStr(String scanDateStr) {
            this.scanDateStr = scanDateStr;
        }

        public String getBoxCode() {
            return boxCode;
        }

        public void setBoxCode(String boxCode) {
            this.boxCode = boxCode;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getPrizeFlagDesc() {
            // Always wraps the raw value, so a null prizeFlagDesc produces the text null inside
            // the tag. getStorageTypeDesc avoids this by testing the field before calling here.
            return "<font color=\"#216821\">"+prizeFlagDesc+"</font>";
        }

        public void setPrizeFlagDesc(String prizeFlagDesc) {
            this.prizeFlagDesc = prizeFlagDesc;
        }

        /**
         * Tests the raw field rather than this class's getPrizeFlagDesc, whose result is never
         * empty. With a prize, the output is the prize markup, then a line-break tag, then the
         * storage markup; without one, it is the storage markup alone.
         */
        public String getStorageTypeDesc(){
            if(TextUtils.isEmpty(prizeFlagDesc)){
                return getStorageStr();
            }
            return getPrizeFlagDesc()+"<br/>"+getStorageStr();
        }
    }
}
