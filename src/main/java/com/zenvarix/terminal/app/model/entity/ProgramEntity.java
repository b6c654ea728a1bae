/*
 * Data holder for a program record with identity, status, ordering and a template, where the
 * template nests a list of item definitions. TemplateDataBean carries an interval and the items.
 * Each ItemsBean carries text, an image URL, an enabled status and flags, and has a getter and
 * setter for every one of its fields.
 */
package com.zenvarix.terminal.app.model.entity;

import java.util.List;

public class ProgramEntity {

    private String id;
    private String code;
    private String name;
    private String coverId;
    private String description;
    private String status;
    private int orderIndex;
    private String timeRangePolicy;
    /**
     * The nested template, null until assigned, so it needs a check before interval or items are
     * read.
     */
    private TemplateDataBean templateData;

    /**
     * Static nested class, so it can be created without an enclosing ProgramEntity instance.
     */
    public static class TemplateDataBean {

        /**
         * Stored as an int, so an interval that is never set reads 0.
         */
        private int interval;
        private List<ItemsBean> items;

        /**
         * Each item's boolean flags default to false when never set. The boolean getters use the
         * isX naming, so withKeyword is read through isWithKeyword and itemStatus through
         * isItemStatus.
         */
        public static class ItemsBean {
            private boolean withKeyword;
            private boolean withCategory;
            private boolean withBrand;
            private boolean withSaleTag;
            private String itemCode;
            private String itemName;
            private String itemDesc;
            private boolean itemStatus;
            private String imgUrl;
            private boolean hasAction;
            public String getItemCode() {
                return itemCode;
            }

            public void setItemCode(String itemCode) {
                this.itemCode = itemCode;
            }

            public String getItemName() {
                return itemName;
            }

            public void setItemName(String itemName) {
                this.itemName = itemName;
            }

            public String getItemDesc() {
                return itemDesc;
            }

            public void setItemDesc(String itemDesc) {
                this.itemDesc = itemDesc;
            }

            public boolean isItemStatus() {
                return itemStatus;
            }

            public void setItemStatus(boolean itemStatus) {
                this.itemStatus = itemStatus;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public boolean isHasAction() {
                return hasAction;
            }

            public void setHasAction(boolean hasAction) {
                this.hasAction = hasAction;
            }

            public boolean isWithKeyword() {
                return withKeyword;
            }

            public void setWithKeyword(boolean withKeyword) {
                this.withKeyword = withKeyword;
            }

            public boolean isWithCategory() {
                return withCategory;
            }

            public void setWithCategory(boolean withCategory) {
                this.withCategory = withCategory;
            }

            public boolean isWithBrand() {
                return withBrand;
            }

            public void setWithBrand(boolean withBrand) {
                this.withBrand = withBrand;
            }

            public boolean isWithSaleTag() {
                return withSaleTag;
            }

            public void setWithSaleTag(boolean withSaleTag) {
                this.withSaleTag = withSaleTag;
            }
        }
    }
}
