package com.zenvarix.terminal.app.model.event;

/**
 * @Description 切换大区经理营养品牌后，品类模块刷新
 */
public class CategoryEvent {
}
