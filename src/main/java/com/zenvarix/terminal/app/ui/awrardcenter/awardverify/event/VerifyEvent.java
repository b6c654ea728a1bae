package com.zenvarix.terminal.app.ui.awrardcenter.awardverify.event;

/**
 * 核销-点击各个页面的“核销”按钮的事件
 */
public class VerifyEvent {
}
