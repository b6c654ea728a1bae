/*
 * Holds a rights summary made of scan and open counts and discounts as strings, plus a list of
 * item records. Each ItemVosBean keeps its amount as a double, but getAmount returns it formatted
 * by StringUtils.format2 and wrapped in an HTML font tag with a fixed blue colour. That value is
 * meant for an HTML-aware text view, not for arithmetic. The other members only store and return
 * what they are given. Nothing is validated or defaulted, so unset strings and the item list stay
 * null.
 */
package com.zenvarix.terminal.app.ui.discount.entity;

import com.zenvarix.terminal.app.util.StringUtils;

import java.util.List;

public class RightsEntity {

    private String scanNum;
    private String openNum;
    private String scanDiscount;
    private String openDiscount;
    private List<ItemVosBean> itemVos;

    public String getScanNum() {
        return scanNum;
    }

    public void setScanNum(String scanNum) {
        this.scanNum = scanNum;
    }

    public String getOpenNum() {
        return openNum;
    }

    public void setOpenNum(String openNum) {
        this.openNum = openNum;
    }

    public String getScanDiscount() {
        return scanDiscount;
    }

    public void setScanDiscount(String scanDiscount) {
        this.scanDiscount = scanDiscount;
    }

    public String getOpenDiscount() {
        return openDiscount;
    }

    public void setOpenDiscount(String openDiscount) {
        this.openDiscount = openDiscount;
    }

    public List<ItemVosBean> getItemVos() {
        return itemVos;
    }

    public void setItemVos(List<ItemVosBean> itemVos) {
        this.itemVos = itemVos;
    }

    /**
     * Declared as a non-static inner class, so every instance is tied to an enclosing RightsEntity
     * and cannot be created without one.
     */
    public class ItemVosBean {

        private double amount;
        private String remark;
        private String boxCode;
        private String scanNode;
        private String createTime;
        private String fromSource;
        private String botCode;
        private String rightAmount;


        public String getBoxCode() {
            return boxCode;
        }

        public void setBoxCode(String boxCode) {
            this.boxCode = boxCode;
        }

        public String getScanNode() {
            return scanNode;
        }

        public void setScanNode(String scanNode) {
            this.scanNode = scanNode;
        }

        /**
         * Returns markup rather than the number: for an amount of 12.5 the result is whatever
         * StringUtils.format2 produces for it, placed between a font open tag and a close tag. The
         * getter's String type does not match the setter's double parameter.
         */
        public String getAmount() {
            return "<font color=\"#3455C0\">"+ StringUtils.format2(amount)+"</font>";
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public String getRightAmount() {
            return rightAmount;
        }

        public void setRightAmount(String rightAmount) {
            this.rightAmount = rightAmount;
        }

        public String getFromSource() {
            return fromSource;
        }

        public void setFromSource(String fromSource) {
            this.fromSource = fromSource;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getBotCode() {
            return botCode;
        }

        public void setBotCode(String botCode) {
            this.botCode = botCode;
        }
    }

}
