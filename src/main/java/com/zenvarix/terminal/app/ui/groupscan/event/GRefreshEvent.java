/*
 * An empty event type that carries no data; its class alone is the signal.
 */
package com.zenvarix.terminal.app.ui.groupscan.event;

public class GRefreshEvent {
}
