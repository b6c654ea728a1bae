/*
 * Bean for one verify order record in the record and detail views: its id, order number, code
 * group, times, dealer, count, status, and the prizes and cards it covers. Several accessors have
 * names that differ from their fields: getOrderNo and setOrderNo use formNo, getCount and setCount
 * use writeOffNum, and the product list accessors use itemVos.
 */
package com.zenvarix.terminal.app.ui.awrardcenter.awardverify.entity;

import com.zenvarix.terminal.app.ui.awrardcenter.entity.AwardCardInfoEntity;

import java.util.List;

public class VerifyInfoEntity {
    private Long id;
    //订单编号
    private String formNo;
    //卡券码组
    private String writeOffCode;
    //生成时间
    private String generateTime;
    //经销商名称
    private String dealerName;
    //数量
    private Integer writeOffNum;
    //核销时间
    private String writeOffTime;
    //提交时间
    private String createTime;
    //核销状态
    private int writeOffStatus;
    //核销的奖品信息
    private List<ProductInfo> itemVos;
    //核销的卡券信息
	private List<AwardCardInfoEntity> cardList;
	private String dealerCode;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOrderNo() {
        return formNo;
    }

    public void setOrderNo(String orderNo) {
        this.formNo = orderNo;
    }

    public String getWriteOffCode() {
        return writeOffCode;
    }

    public void setWriteOffCode(String writeOffCode) {
        this.writeOffCode = writeOffCode;
    }

    public String getGenerateTime() {
        return generateTime;
    }

    public void setGenerateTime(String generateTime) {
        this.generateTime = generateTime;
    }

    public String getDealerName() {
        return dealerName;
    }

    public void setDealerName(String dealerName) {
        this.dealerName = dealerName;
    }

    /**
     * Unboxes writeOffNum, so this must only be called once a count is present; a null Integer
     * cannot become an int.
     */
    public int getCount() {
        return writeOffNum;
    }

    /**
     * Stores the int as a boxed Integer; after this call getCount can no longer meet a null.
     */
    public void setCount(int count) {
        this.writeOffNum = count;
    }

    public String getWriteOffTime() {
        return writeOffTime;
    }

    public void setWriteOffTime(String writeOffTime) {
        this.writeOffTime = writeOffTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * 核销状态
     */
    public int getWriteOffStatus() {
        // writeOffStatus is a primitive, so a record whose status was never set reads 0 here.
        return writeOffStatus;
    }

    public void setWriteOffStatus(int writeOffStatus) {
        this.writeOffStatus = writeOffStatus;
    }

    /**
     * Returns the stored itemVos list itself, the same reference setProductInfoList was given.
     */
    public List<ProductInfo> getProductInfoList() {
        return itemVos;
    }

    public void setProductInfoList(List<ProductInfo> productInfoList) {
        this.itemVos = productInfoList;
    }

    public List<AwardCardInfoEntity> getCardList() {
        return cardList;
    }

    public void setCardList(List<AwardCardInfoEntity> cardList) {
        this.cardList = cardList;
    }
}
