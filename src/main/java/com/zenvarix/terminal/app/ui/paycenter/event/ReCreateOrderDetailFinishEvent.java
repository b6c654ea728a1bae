/*
 * Empty class with no state or methods; its type alone is the signal.
 */
package com.zenvarix.terminal.app.ui.paycenter.event;

public class ReCreateOrderDetailFinishEvent {
}
