package com.zenvarix.terminal.app.model.event;

/**
 * @Description 大区经理、营养代表切换品牌演示，刷新等带Tab切换的跳转
 */
public class RefreshEvent {
}
