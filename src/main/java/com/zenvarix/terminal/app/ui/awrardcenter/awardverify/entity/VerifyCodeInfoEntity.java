/*
 * Bean describing a generated verify order: its number, creation time, dealer, total count, QR
 * string, and the prizes and cards it covers, each reached through a plain getter and setter pair.
 */
package com.zenvarix.terminal.app.ui.awrardcenter.awardverify.entity;

import com.zenvarix.terminal.app.ui.awrardcenter.entity.AwardCardInfoEntity;

import java.util.List;

public class VerifyCodeInfoEntity {
    private String orderNo;//核销订单编号
    private String generateTime;//生成时间
    /**
     * totalCount is held as text, so a caller that needs a number must parse it.
     */
    private String totalCount;//奖品总数
    private String dealer;//经销商名称
    /**
     * orderQrCode is public as well as having accessors, so code can change it without going
     * through setOrderQrCode.
     */
    public String orderQrCode;//订单对应的二维码值字符串
    /**
     * Both list setters keep the reference they are given, with no copy, so later changes the
     * caller makes to that list show up through the getters.
     */
    private List<ProductInfo> awardProducts;//奖品集合
    private List<AwardCardInfoEntity> awardInfo;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getGenerateTime() {
        return generateTime;
    }

    public void setGenerateTime(String generateTime) {
        this.generateTime = generateTime;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getDealer() {
        return dealer;
    }

    public void setDealer(String dealer) {
        this.dealer = dealer;
    }

    public String getOrderQrCode() {
        return orderQrCode;
    }

    public void setOrderQrCode(String orderQrCode) {
        this.orderQrCode = orderQrCode;
    }

    public List<ProductInfo> getAwardProducts() {
        return awardProducts;
    }

    public void setAwardProducts(List<ProductInfo> awardProducts) {
        this.awardProducts = awardProducts;
    }

    public List<AwardCardInfoEntity> getAwardInfo() {
        return awardInfo;
    }

    public void setAwardInfo(List<AwardCardInfoEntity> awardInfo) {
        this.awardInfo = awardInfo;
    }
}
