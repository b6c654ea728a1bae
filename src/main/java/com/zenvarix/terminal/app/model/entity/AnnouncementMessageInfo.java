/*
 * Holds an announcement's id, title, content, creation time, admin id and url, with no logic.
 */
package com.zenvarix.terminal.app.model.entity;

public class AnnouncementMessageInfo {

    public long id;
    public String content;
    public String createTime;
    public String title;
    public String adminId;
    public String url;
}
