/*
 * Plain data holder for a cart count, an update flag and a terminal code.
 */
package com.zenvarix.terminal.app.ui.dream.entity;

public class CartNumEntity {
    public int updateFlag;
    public int num;
    public String terminalCode;
}
