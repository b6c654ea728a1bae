/*
 * Declares an empty class with no fields, methods or explicit constructor.
 */
package com.zenvarix.terminal.app.ui.familyFeast.event;

public class FamilyFeastDetailBackEvent {

}
