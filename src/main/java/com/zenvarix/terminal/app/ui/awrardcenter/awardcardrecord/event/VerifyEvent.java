/*
 * Empty EventBus message whose type alone tells the verified-card page to open its right drawer.
 */
package com.zenvarix.terminal.app.ui.awrardcenter.awardcardrecord.event;

public class VerifyEvent {
}
