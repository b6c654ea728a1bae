package com.zenvarix.terminal.app.model.event;

/**
 * @Description 签到签退请求前核对签到协议与用户协议
 */
public class SignProtocolEvent {
}
