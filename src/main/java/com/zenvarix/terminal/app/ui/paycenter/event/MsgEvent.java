package com.zenvarix.terminal.app.ui.paycenter.event;

/**
 * @Description 支付中心消息: posted when the order code page is shown, with the message type.
 */
public class MsgEvent {

    public int type;

    public MsgEvent(int type) {
        this.type = type;
    }
}
