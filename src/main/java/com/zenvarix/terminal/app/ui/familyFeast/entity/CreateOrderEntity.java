package com.zenvarix.terminal.app.ui.familyFeast.entity;

import java.util.List;

import lombok.Data;

/**
 * 家宴订单 (create / edit form): the activity and product of the order, the buyer, the gift wine,
 * the feast sessions and the people involved. The sessions come from the server as feastInfo and
 * are sent back as feastSessions.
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
    private int buyNumBottle;
    private double totalAmount;
    private String creatorName;
    private String creatorPhone;
    private String otherInterests;
    /**
     * "1" = 补单.
     */
    private String budanFlag = "0";
    private String giftProductCode1;
    private String giftProductName1;
    private String giftProductNum1;
    private String giftProductCode2;
    private String giftProductName2;
    private String giftProductNum2;
    private String mainPersonName;
    private String mainPersonPhone;
    private String operatorName;
    private String operatorPhone;
    private String relationship;
    private String remark;
    private String tableNum;
    private String feastDate;
    private String feastTime;
    private String feastType;
    private String feastHotelAddress;
    private String feastHotelPhone;
    private String terminalCode;
    private String terminalName;
    /**
     * The order type, used to look up the role types it can be distributed to.
     */
    private int orderType;
    private List<FeastEntity> feastInfo;
    private List<OpenBottleRecord> recordList;
    private List<RightInfoEntity> rightsList;

    public void setFeastSessions(List<FeastEntity> feastSessions) {
        this.feastInfo = feastSessions;
    }
}
