/*
 * Holds one menu entry: its display name, a left icon drawable resource id and an optional code,
 * which the two-argument constructor leaves null.
 */
package com.zenvarix.terminal.app.ui.mine;

public class MineItem {
    public String name;
    public int drawableLeftId;
    public String code;

    public MineItem(String name, int drawableLeftId) {
        this.name = name;
        this.drawableLeftId = drawableLeftId;
    }

    public MineItem(String mName, String mCode, int mDrawableLeftId) {
        this.name = mName;
        this.code = mCode;
        this.drawableLeftId = mDrawableLeftId;
    }
}
