package com.zenvarix.terminal.app.ui.awrardcenter.awardverify.event;

/**
 * 核销-确定不核销的事件
 */
public class NotVerifyEvent {

}
