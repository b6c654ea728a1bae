/*
 * Models the result of submitting scanned codes: six integer counters plus a list of detail rows.
 * Each row stores one item's string fields, an exception flag, a storage number and two lists of
 * code/name pairs. A row builds HTML display text: getStorageTypeDesc prepends the prize-flag
 * label when one is set, and getStorageStr joins one colored fragment per storageTypeShowValue
 * entry, with getInputTypeHtml choosing the color from the entry's numeric code. getStorageBle and
 * isRights derive booleans from the storage number and the rights list.
 */
package com.zenvarix.terminal.app.ui.scancode.mzt.model;

import android.text.TextUtils;

import com.biz.util.Lists;

import java.util.List;

/**
 * The counters start at 0 and are only changed through setters; nothing here checks that they
 * agree with each other or with detailVos.
 */
public class SubmitCodeEntity {
    private int totalNum;
    private int legalNum;
    private int rightsNum;
    private int exceptionNum;
    private int activityNum;
    private int stockNum;

    /**
     * Null until setDetailVos runs; the getter hands out this same reference.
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
     * One detail row. Its HTML builders require storageTypeShowValue to be non-null and every
     * entry's code to parse as an int, or they throw.
     */
    public static class DetailVosBean {
        private String productCode;
        private String productName;
        private String productNum;
        private String storageAmount;
        private String integral;
        private String scanDateStr;
        private String boxCode;
        private String storageType;
        private String fullName;
        /**
         * Stored and returned unchanged; no method here reads it.
         */
        private int exceptionFlag;
        private int storage;
        /**
         * Order matters: getStorageStr emits fragments in list order, one line each.
         */
        private List<CodeValueBean> storageTypeShowValue;
        private List<CodeValueBean> rightsShowValue;
        private String discount;
        //奖励标签
        private String prizeFlagDesc;

        private String prizeFlag;

        /**
         * Builds the storage text by joining fragments with "<br/>". Example: codes "2" and "3"
         * with names P and Q give P in the case-2 tag, "<br/>", then Q in the case-3 tag. An empty
         * list returns "".
         */
        public String getStorageStr() {
            String inputType = "";

            for (CodeValueBean inputTypeBean : storageTypeShowValue) {

                // The empty accumulator stands for "no fragment yet". An empty default-case name
                // leaves it empty, so the following fragment is added without a separator.
                if (TextUtils.isEmpty(inputType)) {
                    inputType += getInputTypeHtml(inputTypeBean);
                } else {
                    inputType += "<br/>" + getInputTypeHtml(inputTypeBean);
                }

            }
            return inputType;

        }

        /**
         * Codes 0, 1, 2, 3 and 5 select a font-color wrapper. Any other integer, 4 included, falls
         * to default and returns the name without markup.
         */
        private String getInputTypeHtml(CodeValueBean inputType) {

            // Integer.parseInt throws NumberFormatException on a null, blank or non-integer code,
            // and that ends the whole getStorageStr call.
            switch (Integer.parseInt(inputType.getCode())) {
                case 0:
                    return "<font color=\"#33b5e5\">" + inputType.getName() + "</font>";
                case 1:
                    return "<font color=\"#E3BE55\">" + inputType.getName() + "</font>";
                case 2:
                    return "<font color=\"#0066CC\">" + inputType.getName() + "</font>";
                case 3:
                    return "<font color=\"#009900\">" + inputType.getName() + "</font>";
                case 5:
                    return "<font color=\"#216821\">" + inputType.getName() + "</font>";
                default:
                    return inputType.getName();
            }
        }

        /**
         * Only storage values 3 and 6 yield true; the boxed result is never null.
         */
        public Boolean getStorageBle() {

            return storage == 3 || storage == 6;
        }

        /**
         * Returns false when Lists.isEmpty reports rightsShowValue empty and true otherwise,
         * without reading the entries.
         */
        public Boolean isRights() {
            if (Lists.isEmpty(rightsShowValue))
                return false;
            return true;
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
         * The wrapper is always added, so an unset label still gives a non-empty string.
         */
        public String getPrizeFlagDesc() {
            return "<font color=\"#216821\">" + prizeFlagDesc + "</font>";
        }

        public void setPrizeFlagDesc(String prizeFlagDesc) {
            this.prizeFlagDesc = prizeFlagDesc;
        }

        /**
         * Tests the raw field because getPrizeFlagDesc is never empty. With a label the result is
         * the wrapped label, "<br/>", then getStorageStr; without one it is getStorageStr alone.
         */
        public String getStorageTypeDesc() {
            if (TextUtils.isEmpty(prizeFlagDesc)) {
                return getStorageStr();
            }
            return getPrizeFlagDesc() + "<br/>" +
                    getStorageStr();
        }

        public List<CodeValueBean> getStorageTypeShowValue() {
            return storageTypeShowValue;
        }

        public void setStorageTypeShowValue(List<CodeValueBean> storageTypeShowValue) {
            this.storageTypeShowValue = storageTypeShowValue;
        }

        public List<CodeValueBean> getRightsShowValue() {
            return rightsShowValue;
        }

        public void setRightsShowValue(List<CodeValueBean> rightsShowValue) {
            this.rightsShowValue = rightsShowValue;
        }

        /**
         * Inner class tied to an enclosing DetailVosBean instance; it offers only getters and has
         * no setters.
         */
        public class CodeValueBean {


            private String code;
            private String name;

            public String getCode() {
                return code;
            }


            public String getName() {
                return name;
            }

        }
    }
}
