package com.zenvarix.terminal.app.model.event;

/**
 * @Description 营养经理登录，获取socket通知，首页下拉刷新 重新请求数据
 */

public class SocketRefreshEvent {
}
