/*
 * Holds one process message as private fields exposed only through getters, so the shown code
 * never sets them. getContent is the only getter that changes its value. For member-in
 * applications and due reminders it wraps the first 《…》 span in a blue font tag for HTML display,
 * and for notices it turns an escaped line break into a real one. The status field uses "0" for
 * pending, and the list fragment compares it against the NEW_ADD_SHOP code.
 */
package com.zenvarix.terminal.app.ui.processcenter.entity;

import com.biz.util.LogUtil;

public class ProcessEntity {


    /**
     * 单号
     */
    private String formNo;

    /**
     * 标题
     */
    private String title;

    /**
     * 消息内容
     */
    private String content;

    /**
     * 事项类型
     */
    private String messageType;

    /**
     * 处理状态 0:待处理
     * 其他:已处理
     */
    private String status;

    private String terminalCode;

    private String id;

    /**
     * 接受推送消息时间
     */
    private String createDate;
    /**
     * 协议Id
     */
    private String protocolId;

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
     * messageType must be non-null, because equalsIgnoreCase is called on it. The first 《 and the
     * first 》 split the text into three parts: "Read 《X》 now" becomes "Read " + <font
     * color="#3F9FEF">《X》</font> + " now". Text without both marks is returned unchanged.
     */
    public String getContent() {
        if (messageType.equalsIgnoreCase(MessageType.MEMBER_IN_APPLY.getMessageType())
                || messageType.equalsIgnoreCase(MessageType.PROTOCOL_BECOME_DUE.getMessageType())) {
            if (content.contains("《") && content.contains("》")) {
                int leftPosition = content.indexOf("《");
                int rightPosition = content.indexOf("》");
                String leftString = content.substring(0, leftPosition);
                String leftCenterString = content.substring(leftPosition, rightPosition + 1);

                String rightString = content.substring(rightPosition + 1);

                String author = "<font color=\"#3F9FEF\">" + leftCenterString + "</font>";
                LogUtil.print("message is **********" + leftString + "*********" + leftCenterString + "********" + rightString);
                return leftString + author + rightString;
            }
        } else if (messageType.equalsIgnoreCase(MessageType.NOTICE_MESSAGE.getMessageType())) {
            // For notices, a literal backslash-n followed by CRLF collapses to CRLF. The field
            // itself is rewritten, so later calls already return the changed text.
            if (content.contains("\\n\r\n")) {
                content = content.replace("\\n\r\n", "\r\n");
                LogUtil.print("change content  is **********" + content);
            }
        }
        return content;
    }

    public String getStatus() {
        return status;
    }

    public String getTerminalCode() {
        return terminalCode;
    }

    public String getId() {
        return id;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getProtocolId() {
        return protocolId;
    }
}
