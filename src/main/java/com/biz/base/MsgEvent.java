/*
 * Carries one string message, fixed at construction and exposed read-only.
 */
package com.biz.base;

public class MsgEvent {
    private String msg;

    public String getMsg() {return msg;}

    public MsgEvent(String msg){
        super();
        this.msg = msg;
    }
}
