/*
 * Holds one notice as parsed from the JSON responses in NoticeModel: identifiers, a type, a title,
 * two separate content strings and an int state. getDesExpired turns that state into a display
 * label. There are no setters, so the values come from parsing.
 */
package com.zenvarix.terminal.app.ui.info.notification.entity;

public class NoticeEntity {
    private String itemId;
    private String terminalCode;
    private String formNo;
    private String messageType;
    private String title;
    private String rowContent;
    private String noticeContent;
    private int isExpired; //已过期  0    确定   1   已确定   2
    public String getFormNo() {
        return formNo;
    }
    public String getMessageType() {
        return messageType;
    }
    public String getTitle() {
        return title;
    }
    /**
     * Returns rowContent, not noticeContent; the two content fields are kept apart.
     */
    public String getContent() {
        return rowContent;
    }
    public String getTerminalCode() {
        return terminalCode;
    }

    public String getId() {
        return itemId;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public int getIsExpired() {
        return isExpired;
    }

    /**
     * Maps isExpired to its label: 0 gives 已过期, 1 gives 确定 and 2 gives 已确定. Any other value
     * matches no case and returns null, so callers must allow for a null label.
     */
    public String getDesExpired() {
        String desHandle = null;
        switch (isExpired) {
            case 0:
                desHandle = "已过期";
                break;
            case 1:
                desHandle = "确定";
                break;
            case 2:
                desHandle = "已确定";
                break;
        }
        return desHandle;
    }
}
