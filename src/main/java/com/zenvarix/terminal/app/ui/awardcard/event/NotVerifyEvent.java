package com.zenvarix.terminal.app.ui.awardcard.event;

/*未核销*/
public class NotVerifyEvent {
}
