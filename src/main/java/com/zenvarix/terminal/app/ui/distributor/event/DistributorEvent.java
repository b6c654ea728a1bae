/*
 * Declares an empty public class with no fields or methods, so it carries no data.
 */
package com.zenvarix.terminal.app.ui.distributor.event;

public class DistributorEvent {
}
