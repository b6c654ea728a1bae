package com.zenvarix.terminal.app.ui.awrardcenter.awardverify.event;

/**
 * 核销-删除核销单的事件
 */
public class DeleteOrderEvent {
}
