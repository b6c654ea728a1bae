/*
 * Maps each kind of process message to the string code compared against ProcessEntity.messageType;
 * callers read the code through getMessageType and mostly compare it ignoring case.
 */
package com.zenvarix.terminal.app.ui.processcenter.entity;

public enum MessageType {

    //新增网点
    NEW_ADD_SHOP("0"),

    //终端折扣申请
    TERMINAL_DISCOUNT_APPLY("1"),

    //终端人员进店信息申请
    MEMBER_IN_APPLY("2"),

    //产品销售协议申请
    PRODUCT_PROTOCOL_APPLY("3"),
    //小海红包
    SMALL_SEA_RED_PACKET("4"),
    //协议到期提醒
    PROTOCOL_BECOME_DUE("5"),

    //协议自动签约
    PROTOCOL_AUTO_SIGN("9"),
    //通知消息
    NOTICE_MESSAGE("99");

    private String messageType;

    MessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getMessageType() {
        return messageType;
    }
}
