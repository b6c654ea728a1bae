package com.zenvarix.terminal.app.model.event;

/**
 * @Description 签到状态改变对于切换品牌后，签到界面状态的更新逻辑
 */
public class ResSignEvent {
}
