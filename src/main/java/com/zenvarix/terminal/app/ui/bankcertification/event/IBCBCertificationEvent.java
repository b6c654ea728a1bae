/*
 * Empty type with no fields or methods, so only its class tells it apart.
 */
package com.zenvarix.terminal.app.ui.bankcertification.event;

public class IBCBCertificationEvent {
}
