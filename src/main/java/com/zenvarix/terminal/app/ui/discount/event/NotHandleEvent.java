/*
 * Declares an empty class with no state, so only its type distinguishes it.
 */
package com.zenvarix.terminal.app.ui.discount.event;

public class NotHandleEvent {
}
