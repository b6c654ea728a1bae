/*
 * Fieldless marker class whose instances carry meaning only through their type.
 */
package com.zenvarix.terminal.app.model.event;

public class FeedbackEvent {
}
