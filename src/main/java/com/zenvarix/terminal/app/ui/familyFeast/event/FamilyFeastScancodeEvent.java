/*
 * An empty class whose instances carry no data beyond their type.
 */
package com.zenvarix.terminal.app.ui.familyFeast.event;

public class FamilyFeastScancodeEvent {

}
