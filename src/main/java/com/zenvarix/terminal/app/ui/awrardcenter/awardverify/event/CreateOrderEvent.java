package com.zenvarix.terminal.app.ui.awrardcenter.awardverify.event;

/**
 * 核销-确认下单的事件
 */
public class CreateOrderEvent {
}
