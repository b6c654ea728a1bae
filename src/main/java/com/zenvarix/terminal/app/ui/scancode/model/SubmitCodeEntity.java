/*
 * Models the reply to a code submission: several int counters plus a list of per-code detail rows.
 * Each row keeps raw fields and works out display strings from them on every call. getStorageStr
 * turns the storage code and label into colored font markup. getStorageBle and isRights give
 * boolean flags, and getStorageTypeDesc puts an optional prize line above the storage line. No
 * value is cached, so the setters may run in any order before the getters are read.
 */
package com.zenvarix.terminal.app.ui.scancode.model;

import android.text.TextUtils;

import java.util.List;

/**
 * <p>描述：首页扫码查询模型</p>
 */
public class SubmitCodeEntity {

    private int totalNum;
    private int legalNum;
    private int rightsNum;
    private int exceptionNum;
    private int activityNum;
    private int stockNum;
    /**
     * Null until setDetailVos is called; the setter stores the given list reference and the getter
     * returns that same reference.
     */
    private List<DetailVosBean> detailVos;

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getLegalNum() {
        return legalNum;
    }

    public void setLegalNum(int legalNum) {
        this.legalNum = legalNum;
    }

    public int getRightsNum() {
        return rightsNum;
    }

    public void setRightsNum(int rightsNum) {
        this.rightsNum = rightsNum;
    }

    public int getExceptionNum() {
        return exceptionNum;
    }

    public void setExceptionNum(int exceptionNum) {
        this.exceptionNum = exceptionNum;
    }

    public List<DetailVosBean> getDetailVos() {
        return detailVos;
    }

    public void setDetailVos(List<DetailVosBean> detailVos) {
        this.detailVos = detailVos;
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

    /**
     * One submitted code; storage selects the display color and kind flag, and storageType is the
     * visible label text.
     */
    public static class DetailVosBean {

        private String productCode;
        private String productName;
        private String productNum;
        /**
         * Read by getStorageStr and getStorageBle; values follow the code list above
         * getStorageStr.
         */
        private int storage;
        /**
         * Plain int that only its getter and setter touch; an unset value reads as 0.
         */
        private int exceptionFlag;
        /**
         * Label that getStorageStr embeds; a null label becomes the text null inside the tag
         * through Java concatenation.
         */
        private String storageType;//类型（描述）
        private String fullName;//		产品全名
        private String boxCode;//		商箱码
        private String scanDateStr;//		扫码时间
        private String prizeFlag;

        //0-省码；1-箱码；2-自动去商箱码；3-视频模式（3123）；5-瓶码；6-视频激活（9662）
        public String getStorageStr() {
            // Codes 0, 1, 2, 3 and 5 each get their own font color. Code 6, although it is listed,
            // falls to default like any unknown code and returns the bare label. Example: storage
            // 1 with label Y gives Y inside a font tag colored #E3BE55.
            switch (storage){
                case 0://省码
                    return "<font color=\"#33b5e5\">"+storageType+"</font>";//蓝色
                case 1://箱码;
                    return "<font color=\"#E3BE55\">"+storageType+"</font>";//橘黄色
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
         * Rights strings checked together by isRights, where null and empty both count as absent.
         */
        private String integral;
        private String discount;
        private String storageAmount;


        /**
         * True only for storage 3 or 6, the two video kinds in the code list above getStorageStr.
         * It returns a boxed Boolean that is never null.
         */
        public Boolean getStorageBle(){
            if(storage == 3 || storage == 6){
                return true;
            }
            return false;
        }

        /**
         * Returns false only when all three rights strings are null or empty. For example,
         * discount "5" with integral and storageAmount null yields true.
         */
        public Boolean isRights(){
            if(TextUtils.isEmpty(discount) && TextUtils.isEmpty(integral) && TextUtils.isEmpty(storageAmount)){
                return false;
            }else{
                return true;
            }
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

        public String getStorageType() {
            return storageType;
        }

        public void setStorageType(String storageType) {
            this.storageType = storageType;
        }

        public String getFullName() {
            return fullName;
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }

        public int getExceptionFlag() {
            return exceptionFlag;
        }

        public void setExceptionFlag(int exceptionFlag) {
            this.exceptionFlag = exceptionFlag;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        /**
         * Wraps the raw field whatever it holds, so with no prize it returns the text null inside
         * a font tag; getStorageTypeDesc checks the field first to avoid that.
         */
        public String getPrizeFlagDesc() {
            return "<font color=\"#216821\">"+prizeFlagDesc+"</font>";
        }

        public void setPrizeFlagDesc(String prizeFlagDesc) {
            this.prizeFlagDesc = prizeFlagDesc;
        }

        /**
         * Optional prize text; when it is null or empty, getStorageTypeDesc leaves out the prize
         * line.
         */
        private String prizeFlagDesc;

        /**
         * Decides on the raw field because getPrizeFlagDesc never returns an empty string. With a
         * prize, the result is the prize markup, a line-break tag, and then the storage markup.
         */
        public String getStorageTypeDesc(){
            if(TextUtils.isEmpty(prizeFlagDesc)){
                return getStorageStr();
            }
            return getPrizeFlagDesc()+"<br/>"+getStorageStr();
        }
    }
}
