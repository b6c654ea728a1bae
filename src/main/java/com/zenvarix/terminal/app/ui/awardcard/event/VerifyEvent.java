package com.zenvarix.terminal.app.ui.awardcard.event;

/*核销事件*/
public class VerifyEvent {
}
