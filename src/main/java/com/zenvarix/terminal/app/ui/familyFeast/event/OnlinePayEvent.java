/*
 * An empty class with no fields or methods, so instances hold no data.
 */
package com.zenvarix.terminal.app.ui.familyFeast.event;

public class OnlinePayEvent {

}
