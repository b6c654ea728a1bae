package com.zenvarix.terminal.app.ui.widget;

/**
 * Enumerates all possible scrolling directions.
 */
public enum ScrollState {
    /**
     * STOP means no movement. UP and DOWN give the direction.
     */
    STOP, UP, DOWN
}
