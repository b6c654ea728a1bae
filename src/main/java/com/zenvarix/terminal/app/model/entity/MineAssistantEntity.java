package com.zenvarix.terminal.app.model.entity;

import com.zenvarix.terminal.app.ui.mine.assistant.AssistantEntity;

import java.util.List;

import lombok.Data;

/**
 * 店员列表: one store (tag) with its clerks.
 */
@Data
public class MineAssistantEntity {

    private String storeTagName;
    private int storeTagId;
    private List<UserListBean> userList;

    /** One clerk of the store, as the clerk list shows it. */
    public static class UserListBean extends AssistantEntity {
    }
}
