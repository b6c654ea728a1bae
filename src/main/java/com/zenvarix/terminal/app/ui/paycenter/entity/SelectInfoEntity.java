package com.zenvarix.terminal.app.ui.paycenter.entity;

/**
 * A plain holder, not Parcelable, for a selection state and an item position.
 */
public class SelectInfoEntity {
    public boolean selected; // 标识是否选中
    public int position; // 标识点击的是哪个item
}
