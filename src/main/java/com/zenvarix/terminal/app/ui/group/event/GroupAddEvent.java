/*
 * Empty class with no fields or methods; only its type carries any meaning.
 */
package com.zenvarix.terminal.app.ui.group.event;

public class GroupAddEvent {
}
