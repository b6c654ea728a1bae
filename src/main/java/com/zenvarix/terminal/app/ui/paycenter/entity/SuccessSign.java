package com.zenvarix.terminal.app.ui.paycenter.entity;

/**
 * A plain result holder with a flag, a code and two message strings.
 */
public class SuccessSign {
    public boolean flag;
    public String msg;// 失败的时候有该值
    public int code;// 该code可以判断银行卡信息是否提交过 0失败,1成功,
    public String weixinMsg;
}
