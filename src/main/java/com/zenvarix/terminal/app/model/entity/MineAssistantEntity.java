package com.zenvarix.terminal.app.model.entity;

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

    @Data
    public static class UserListBean {
        private String id;
        private String appId;
        private String fullname;
        private String mobile;
        private int rid;
        private String storeTagName;
        private int storeTagId;
        private String modifyId;
    }
}
