/*
 * Empty EventBus message whose type alone tells the unverified-card page to open its right drawer.
 */
package com.zenvarix.terminal.app.ui.awrardcenter.awardcardrecord.event;

public class NotVerifyEvent {
}
