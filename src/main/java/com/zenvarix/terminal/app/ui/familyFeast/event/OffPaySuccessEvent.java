/*
 * Declares an empty class with no state and no behaviour of its own.
 */
package com.zenvarix.terminal.app.ui.familyFeast.event;

public class OffPaySuccessEvent {

}
