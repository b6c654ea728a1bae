/*
 * Single-method callback taking an int, so a lambda can implement it.
 */
package com.zenvarix.terminal.app.listener;

@FunctionalInterface
public interface OnPhotoChangeListener {
    void onPhotoChange(int i);
}
