package com.biz.base;

/**
 * 重新登录
 */
public class ReloginEvent {
}
