package com.zenvarix.terminal.app.model.event;

/**
 * @Description 新增问题组（通讯组|非通讯组）
 */
public class GroupAddEvent {
}
