/*
 * Callbacks for clicks on the positive and negative bottom buttons.
 */
package com.zenvarix.terminal.app.ui.widget;

/**
 * 底部按钮点击监听器
 */

public interface OnClickBottomListener {

    void onPositiveClick();

    void onNegtiveClick();
}
