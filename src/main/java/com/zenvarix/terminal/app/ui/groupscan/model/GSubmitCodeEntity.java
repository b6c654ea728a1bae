/*
 * Holds the result for one submission's scan details: four counters and the per-box detail rows.
 * GInputScanCodeViewModel posts it on getScanDetail after a successful queryScanDetail. Its
 * DetailVosBean repeats the fields and derived flags of the summary entity's row type. Here,
 * though, getInputType emits plain names joined by "<br/>" with no color markup, and the nested
 * types of the two classes are not interchangeable.
 */
package com.zenvarix.terminal.app.ui.groupscan.model;

import android.text.TextUtils;

import com.biz.util.Lists;

import java.util.List;

public class GSubmitCodeEntity {

    /**
     * Counters default to 0 and are not cross-checked here, so legalNum plus exceptionNum is not
     * forced to equal totalNum.
     */
    private int totalNum;
    private int legalNum;
    private int exceptionNum;
    private int rightsNum;
    /**
     * Null until set; the getter hands back this same list object, not a copy.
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

    public int getExceptionNum() {
        return exceptionNum;
    }

    public void setExceptionNum(int exceptionNum) {
        this.exceptionNum = exceptionNum;
    }

    public int getRightsNum() {
        return rightsNum;
    }

    public void setRightsNum(int rightsNum) {
        this.rightsNum = rightsNum;
    }

    public List<DetailVosBean> getDetailVos() {
        return detailVos;
    }

    public void setDetailVos(List<DetailVosBean> detailVos) {
        this.detailVos = detailVos;
    }

    /**
     * One box row of the submission; the string fields are kept as text and never parsed, and
     * storage is the only int.
     */
    public static class DetailVosBean {

        private String fullName;
        private String boxCode;
        private String productNum;
        private String scanDateStr;
        private String groupCode;
        private String productDealer;
        private String keyManFullName;
        private String keyManMobile;
        private String viewLeader;
        private String viewLeaderMobile;
        private String linkDreamValue;
        private String leaderDreamValue;
        private String productName;
        private int storage;
        private String storageAmount;
        private String channelIntegral;
        private String integral;
        private String discount;
        private String productCode;
        private String productDealerName;
        private String storageType;
        /**
         * Both lists may be null until set; getInputType needs storageTypeShowValue to be
         * non-null, while isRights passes rightsShowValue to Lists.isEmpty as it is.
         */
        private List<CodeValueBean> storageTypeShowValue;
        private List<CodeValueBean> rightsShowValue;

        /**
         * Builds the text from the storageTypeShowValue names in list order, so names A and B give
         * "A<br/>B". An empty list yields an empty string and a null list throws
         * NullPointerException. Reading name directly gives the same value as getName.
         */
        public String getInputType() {
            String storageTypes = "";
            for (CodeValueBean codeValueBean : storageTypeShowValue) {
                // Tests the accumulated text, not the position, so a leading entry with an empty
                // name adds nothing and the next name follows without a separator.
                if (TextUtils.isEmpty(storageTypes)) {
                    // Plain name with no HTML wrapping, unlike the summary entity, whose fragments
                    // are colored by code.
                    storageTypes += codeValueBean.name;
                } else {
                    storageTypes += "<br/>" + codeValueBean.name;
                }
            }
            return storageTypes;
        }

        /**
         * True only when storage equals 3.
         */
        public Boolean getStorageBle() {
            return storage == 3 ? true : false;
        }

        /**
         * True when Lists.isEmpty says rightsShowValue has entries.
         */
        public Boolean isRights() {
            return Lists.isEmpty(rightsShowValue) ? false : true;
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

        public String getGroupCode() {
            return groupCode;
        }

        public void setGroupCode(String groupCode) {
            this.groupCode = groupCode;
        }

        public String getProductDealer() {
            return productDealer;
        }

        public void setProductDealer(String productDealer) {
            this.productDealer = productDealer;
        }

        public String getProductDealerName() {
            return productDealerName;
        }

        public void setProductDealerName(String productDealerName) {
            this.productDealerName = productDealerName;
        }

        public String getKeyManFullName() {
            return keyManFullName;
        }

        public void setKeyManFullName(String keyManFullName) {
            this.keyManFullName = keyManFullName;
        }

        public String getKeyManMobile() {
            return keyManMobile;
        }

        public void setKeyManMobile(String keyManMobile) {
            this.keyManMobile = keyManMobile;
        }

        public String getViewLeaderMobile() {
            return viewLeaderMobile;
        }

        public void setViewLeaderMobile(String viewLeaderMobile) {
            this.viewLeaderMobile = viewLeaderMobile;
        }

        public String getViewLeader() {
            return viewLeader;
        }

        public void setViewLeader(String viewLeader) {
            this.viewLeader = viewLeader;
        }

        public String getLinkDreamValue() {
            return linkDreamValue;
        }

        public void setLinkDreamValue(String linkDreamValue) {
            this.linkDreamValue = linkDreamValue;
        }

        public String getLeaderDreamValue() {
            return leaderDreamValue;
        }

        public void setLeaderDreamValue(String leaderDreamValue) {
            this.leaderDreamValue = leaderDreamValue;
        }

        public String getStorageAmount() {
            return storageAmount;
        }

        public void setStorageAmount(String storageAmount) {
            this.storageAmount = storageAmount;
        }

        public String getChannelIntegral() {
            return channelIntegral;
        }

        public void setChannelIntegral(String channelIntegral) {
            this.channelIntegral = channelIntegral;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }


        /**
         * Returns the live field, so changes made through it alter the output of getInputType.
         */
        public List<CodeValueBean> getStorageTypeShowValue() {
            return storageTypeShowValue;
        }

        public void setStorageTypeShowValue(List<CodeValueBean> storageTypeShowValue) {
            this.storageTypeShowValue = storageTypeShowValue;
        }

        public List<CodeValueBean> getRightsShowValue() {
            return rightsShowValue;
        }

        /**
         * The parameter name differs from the field, but the value is still stored in
         * rightsShowValue, the list that isRights tests.
         */
        public void setRightsShowValue(List<CodeValueBean> rightsTypeShowValue) {
            this.rightsShowValue = rightsTypeShowValue;
        }

        /**
         * Inner class tied to a DetailVosBean instance; it has only getters, so code and name
         * cannot be set from this file.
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
