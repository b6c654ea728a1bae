/*
 * Declares an empty class with no fields or methods, so an instance carries nothing but its type.
 */
package com.zenvarix.terminal.app.ui.familyFeastSG.event;

public class FamilyFeastDetailBackEvent {
}
