package com.zenvarix.terminal.app.ui.oneKeyStorage.event;

/**
 * 一键入库刷新事件
 */
public class OneStorageRefreshEvent {
}
