/*
 * Groups the data for creating a feast: the feast info, the gift and rights lists, the feast type
 * and time choices, and an order number. It only holds references; setters replace the held object
 * and getters return it directly.
 */
package com.zenvarix.terminal.app.ui.familyFeast.entity;

import java.util.List;

public class CreateFeastInfoEntity {
    private FeastInfoEntity feastInfo;
    private List<FeastGiftEntity> FeastGiftProductList;//赠酒信息
    private List<RightInfoEntity> FeastRightsList;//权益信息
    /**
     * These are package-private, unlike the other fields, so classes in this package can reach
     * them without the accessors.
     */
    List<String> feastTypeList;
    List<String> feastTimeList;
    private String orderNo;

    public List<String> getFeastTypeList() {
        return feastTypeList;
    }

    public void setFeastTypeList(List<String> feastTypeList) {
        this.feastTypeList = feastTypeList;
    }

    public List<String> getFeastTimeList() {
        return feastTimeList;
    }

    public void setFeastTimeList(List<String> feastTimeList) {
        this.feastTimeList = feastTimeList;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * getRightsInfo and getFeastRightsList read the same field, and both setters overwrite it, so
     * whichever setter runs last wins.
     */
    public List<RightInfoEntity> getRightsInfo() {
        return FeastRightsList;
    }

    public void setRightsInfo(List<RightInfoEntity> rightsInfos) {
        FeastRightsList = rightsInfos;
    }

    public FeastInfoEntity getFeastInfo() {
        return feastInfo;
    }

    public void setFeastInfo(FeastInfoEntity feastInfo) {
        this.feastInfo = feastInfo;
    }

    public List<FeastGiftEntity> getFeastGiftProductList() {
        return FeastGiftProductList;
    }

    public void setFeastGiftProductList(List<FeastGiftEntity> feastGiftProductList) {
        FeastGiftProductList = feastGiftProductList;
    }

    public List<RightInfoEntity> getFeastRightsList() {
        return FeastRightsList;
    }

    public void setFeastRightsList(List<RightInfoEntity> feastRightsList) {
        FeastRightsList = feastRightsList;
    }
}
