/*
 * Event with no fields; only its type carries the signal.
 */
package com.zenvarix.terminal.app.ui.dream.event;

public class DreamFinshEvent {

    public DreamFinshEvent() {

    }
}
