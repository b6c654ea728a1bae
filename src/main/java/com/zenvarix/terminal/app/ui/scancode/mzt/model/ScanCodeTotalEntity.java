/*
 * Models a scan-code summary: integer counters plus a list of detail rows, each row holding one
 * scanned item's string fields and two lists of code/name pairs. Besides storing data, each
 * DetailVosBean builds HTML display text. getStorageTypeDesc optionally puts the prize-flag label
 * first and then calls getStorageStr, which joins one font-tagged fragment per entry of
 * storageTypeShowValue. getInputTypeHtml picks each fragment's tag from the entry's numeric code.
 * getStorageBle and isRights derive flags from the storage number and the rights list.
 */
package com.zenvarix.terminal.app.ui.scancode.mzt.model;

import android.text.TextUtils;

import com.biz.util.Lists;

import java.util.List;

/**
 * Plain holder: every counter defaults to 0 and detailVos to null until a setter assigns them, and
 * each getter returns the stored value unchanged.
 */
public class ScanCodeTotalEntity {
    private int totalQuota;
    private int allQuota;
    private int producedQuota;

    private int scanNum;

    private int activityNum;
    private int bottleNum;

    private int stockNum;

    /**
     * getDetailVos returns this same list reference, so changes made through it show up here.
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
     * One detail row. getStorageStr and getStorageTypeDesc need storageTypeShowValue to be set,
     * and every entry's code to be a decimal integer string, or they throw.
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
        private String discount;
        private String fullName;
        private int storage;
        /**
         * Rendered by getStorageStr in list order, one fragment per entry.
         */
        private List<CodeValueBean> storageTypeShowValue;
        /**
         * Only whether this list is empty is used here, through isRights.
         */
        private List<CodeValueBean> rightsShowValue;

        //奖励标签
        private String prizeFlagDesc;

        private String prizeFlag;

        /**
         * Joins the fragments of storageTypeShowValue with "</br>". Example: codes "0" then "9",
         * with names A and B, give A wrapped in the case-0 font tag, then "</br>", then plain B.
         * An empty list gives "".
         */
        public String getStorageStr() {
            String inputType = "";

            for (CodeValueBean inputTypeBean : storageTypeShowValue) {

                // An empty accumulator marks the first fragment, which gets no separator. If a
                // default-case name is empty, the accumulator stays empty, so the next fragment is
                // also added without a separator.
                if (TextUtils.isEmpty(inputType)) {
                    inputType += getInputTypeHtml(inputTypeBean);
                } else {
                    inputType += "</br>" + getInputTypeHtml(inputTypeBean);
                }

            }
            return inputType;

        }

        /**
         * Maps the entry's code to a font-color wrapper around its name. Codes 0, 1, 2, 3 and 5
         * each get their own color. Any other integer, 4 included, returns the bare name.
         */
        private String getInputTypeHtml(CodeValueBean inputType) {

            // parseInt throws NumberFormatException for a null or non-numeric code, so a code such
            // as " 1" or "1.0" fails instead of reaching default.
            switch (Integer.parseInt(inputType.getCode())) {
                case 0:
                    return "<font color=\"#33b5e5\">" + inputType.getName() + "</font>";
                case 1:
                    return "<font color=\"#E5C25F\">" + inputType.getName() + "</font>";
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
         * True only when storage is 3 or 6. The result is autoboxed to Boolean and is never null.
         */
        public Boolean getStorageBle() {

            return storage == 3 || storage == 6;
        }

        /**
         * False when Lists.isEmpty reports rightsShowValue empty, true otherwise; the entries
         * themselves are not read.
         */
        public Boolean isRights() {
            if (Lists.isEmpty(rightsShowValue))
                return false;
            return true;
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

        public int getStorage() {
            return storage;
        }

        public void setStorage(int storage) {
            this.storage = storage;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        /**
         * Always wraps the raw field in the fixed font tag, even when the field is empty or null,
         * so the result is never empty. To test for a label, check the field itself, as
         * getStorageTypeDesc does.
         */
        public String getPrizeFlagDesc() {
            return "<font color=\"#216821\">" + prizeFlagDesc + "</font>";
        }

        public void setPrizeFlagDesc(String prizeFlagDesc) {
            this.prizeFlagDesc = prizeFlagDesc;
        }

        /**
         * Checks the raw field, not getPrizeFlagDesc, whose result is never empty. Example:
         * prizeFlagDesc "X" and one code-5 entry named Y give the wrapped X, "<br/>", then Y
         * wrapped in the same color tag.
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
         * Non-static inner class, so each instance belongs to an enclosing DetailVosBean. It
         * offers only getters, with no setters or constructor parameters.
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
