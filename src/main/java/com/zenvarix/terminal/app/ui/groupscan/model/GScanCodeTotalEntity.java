/*
 * Holds the summary result for scanned products: quota and scan counters, totals kept as text,
 * four lists of code/name options and a list of per-scan detail rows. GInputScanCodeViewModel
 * posts an instance on getScanTotalDetails after a successful summary query. Apart from accessors,
 * only the nested DetailVosBean has logic, and it derives display values: an HTML string of input
 * types, a storage flag and a rights flag. Its nested types are separate from the same-named ones
 * in GSubmitCodeEntity, so values cannot pass between the two without copying.
 */
package com.zenvarix.terminal.app.ui.groupscan.model;

import android.text.TextUtils;

import com.biz.util.Lists;

import java.util.List;

public class GScanCodeTotalEntity {

    /**
     * Counters stay 0 when never set, and no method here checks them against each other; for
     * example, legalNum plus exceptionNum is not forced to equal totalNum.
     */
    private int totalQuota;
    private int producedQuota;
    private int scanNum;
    private int totalNum;
    private int legalNum;
    private int exceptionNum;
    private int rightsNum;
    private String defaultGroupName;
    /**
     * Aggregate amounts are kept as strings and never parsed here, so their formatting depends on
     * whoever fills and shows them.
     */
    private String countIntegral;
    private String countLinkDreamValue;
    private String countLeaderDreamValue;
    /**
     * Each option list is null until set, and the getters return the same list object, so a caller
     * that modifies a returned list changes this entity.
     */
    private List<DealerSearchBean> dealerSearch;
    private List<ProductSearchBean> productSearch;
    private List<ScanInfoBean> scanInfo;
    private List<GroupSearchBean> groupSearch;
    /**
     * Rows listed in the summary; getDetailVos returns this list itself, or null if it was never
     * set.
     */
    private List<DetailVosBean> detailVos;

    public List<DealerSearchBean> getDealerSearch() {
        return dealerSearch;
    }

    public void setDealerSearch(List<DealerSearchBean> dealerSearch) {
        this.dealerSearch = dealerSearch;
    }

    public List<ProductSearchBean> getProductSearch() {
        return productSearch;
    }

    public void setProductSearch(List<ProductSearchBean> productSearch) {
        this.productSearch = productSearch;
    }

    public List<ScanInfoBean> getScanInfo() {
        return scanInfo;
    }

    public List<GroupSearchBean> getGroupSearch() {
        return groupSearch;
    }

    public void setGroupSearch(List<GroupSearchBean> groupSearch) {
        this.groupSearch = groupSearch;
    }

    public void setScanInfo(List<ScanInfoBean> scanInfo) {
        this.scanInfo = scanInfo;
    }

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

    public String getDefaultGroupName() {
        return defaultGroupName;
    }

    public String getCountIntegral() {
        return countIntegral;
    }

    public void setCountIntegral(String countIntegral) {
        this.countIntegral = countIntegral;
    }

    public String getCountLinkDreamValue() {
        return countLinkDreamValue;
    }

    public void setCountLinkDreamValue(String countLinkDreamValue) {
        this.countLinkDreamValue = countLinkDreamValue;
    }

    public String getCountLeaderDreamValue() {
        return countLeaderDreamValue;
    }

    public void setCountLeaderDreamValue(String countLeaderDreamValue) {
        this.countLeaderDreamValue = countLeaderDreamValue;
    }

    public void setDefaultGroupName(String defaultGroupName) {
        this.defaultGroupName = defaultGroupName;
    }

    public List<DetailVosBean> getDetailVos() {
        return detailVos;
    }

    public void setDetailVos(List<DetailVosBean> detailVos) {
        this.detailVos = detailVos;
    }

    /**
     * Code/name pair; ProductSearchBean and GroupSearchBean have the same shape but are distinct
     * types that cannot be assigned to one another.
     */
    public static class DealerSearchBean {

        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class ProductSearchBean {

        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class GroupSearchBean {

        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * The only option type with an explicit two-argument constructor, which removes the implicit
     * no-argument one, so every instance must be given both values up front.
     */
    public static class ScanInfoBean {

        private String code;
        private String name;

        public ScanInfoBean(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * One scanned box row. Amount-like fields are strings; storage is the only int and drives
     * getStorageBle, while the two CodeValueBean lists drive getInputType and isRights.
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

        public String getProductDealer() {
            return productDealer;
        }

        public void setProductDealer(String productDealer) {
            this.productDealer = productDealer;
        }

        public String getGroupCode() {
            return groupCode;
        }

        public void setGroupCode(String groupCode) {
            this.groupCode = groupCode;
        }

        public String getKeyManMobile() {
            return keyManMobile;
        }

        public void setKeyManMobile(String keyManMobile) {
            this.keyManMobile = keyManMobile;
        }

        public String getViewLeader() {
            return viewLeader;
        }

        public void setViewLeader(String viewLeader) {
            this.viewLeader = viewLeader;
        }

        public String getViewLeaderMobile() {
            return viewLeaderMobile;
        }

        public void setViewLeaderMobile(String viewLeaderMobile) {
            this.viewLeaderMobile = viewLeaderMobile;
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


        /**
         * Joins one HTML fragment per storageTypeShowValue entry, in list order, with "</br>"
         * between fragments. For example, codes "0" and "2" with names A and B give the code-0
         * font fragment for A, then "</br>", then the code-2 fragment for B. An empty list returns
         * an empty string and a null list throws NullPointerException.
         */
        public String getInputType() {
            String storageTypes = "";
            for (CodeValueBean codeValueBean : storageTypeShowValue) {
                // Tests the text built so far rather than the position, so an entry that renders
                // as an empty string adds nothing and the next fragment follows without a
                // separator.
                if (TextUtils.isEmpty(storageTypes)) {
                    storageTypes += getInputTypeHtml(codeValueBean);
                } else {
                    storageTypes += "</br>" + getInputTypeHtml(codeValueBean);
                }
            }
            return storageTypes;
        }

        /**
         * Parses the code as a decimal int, so a null or non-numeric code throws
         * NumberFormatException. Codes 0 to 3 each wrap the name in a font tag with its own fixed
         * color.
         */
        private String getInputTypeHtml(CodeValueBean codeValueBean) {

            switch (Integer.parseInt(codeValueBean.getCode())) {
                case 0:
                    return "<font color=\"#33b5e5\">" + codeValueBean.getName() + "</font>";
                case 1:
                    return "<font color=\"#E5C25F\">" + codeValueBean.getName() + "</font>";
                case 2:
                    return "<font color=\"#0066CC\">" + codeValueBean.getName() + "</font>";
                case 3:
                    return "<font color=\"#009900\">" + codeValueBean.getName() + "</font>";
            }
            // Reached for any number outside 0 to 3; the name is returned with no markup added.
            return codeValueBean.getName();
        }

        /**
         * True only when storage is exactly 3, and the result is never null.
         */
        public Boolean getStorageBle() {
            return storage == 3 ? true : false;
        }

        /**
         * True when Lists.isEmpty reports rightsShowValue as not empty; the entries themselves are
         * not inspected.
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
         * Returns the live list, so edits made through it also change what getInputType renders.
         */
        public List<CodeValueBean> getStorageTypeShowValue() {
            return storageTypeShowValue;
        }

        public void setStorageTypeShowValue(List<CodeValueBean> storageTypeShowValue) {
            this.storageTypeShowValue = storageTypeShowValue;
        }

        /**
         * The same list that isRights tests, so emptying it turns that flag false.
         */
        public List<CodeValueBean> getRightsShowValue() {
            return rightsShowValue;
        }

        public void setRightsShowValue(List<CodeValueBean> rightsShowValue) {
            this.rightsShowValue = rightsShowValue;
        }

        /**
         * Inner rather than static, so each instance belongs to an enclosing DetailVosBean; with
         * no setters or constructor arguments, nothing in this file can assign code or name.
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
