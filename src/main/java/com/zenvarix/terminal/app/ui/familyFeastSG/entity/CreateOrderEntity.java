package com.zenvarix.terminal.app.ui.familyFeastSG.entity;

import java.util.List;

import lombok.Data;

/**
 * 家宴订单 (SG, create / edit form): the activity, product, dealer and stall of the order, the
 * buyer, the feast sessions, the people involved and the confirming salesman. The sessions come
 * from the server as feastInfo and are sent back as feastSessions.
 */
@Data
public class CreateOrderEntity {

    private String activityName;
    private String applyNo;
    private String orderNo;
    private String dealerCode;
    private String dealerName;
    private String productCode;
    private String productName;
    private int productPrice;
    private int buyNum;
    private double itemBalance;
    private String applyPositionCode;
    private String positionCode;
    private String terminalCode;
    private String terminalName;
    private String creatorName;
    private String creatorPhone;
    private String mainPersonName;
    private String mainPersonPhone;
    private String handlePerson;
    private String handlePersonTel;
    private String pmRelation;
    private String confirmName;
    private String confirmPosCode;
    private String remark;
    private List<FeastEntity> feastInfo;

    public void setFeastSessions(List<FeastEntity> feastSessions) {
        this.feastInfo = feastSessions;
    }
}
