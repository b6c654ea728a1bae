/*
 * Keeps startup data in one process-wide instance: hot keywords, navigation entries, an unread
 * count and a phone number. getInstance creates it on first use.
 */
package com.zenvarix.terminal.app.model.entity;

import java.util.List;

public class InitInfo {

    public String hotKeywords;

    public List<Navigation> navigations;

    public int noReadNum;
    public String tel400;

    private static InitInfo initInfo;

    private InitInfo() {
    }

    public static InitInfo getInstance() {
        if (initInfo == null) {
            synchronized (InitInfo.class) {
                initInfo = new InitInfo();

            }
        }
        return initInfo;
    }

    /**
     * Replaces the shared static instance, so later getInstance calls return the object passed in.
     */
    public void setInitInfo(InitInfo initInfo) {
        this.initInfo = initInfo;
    }

    public class Navigation {
        public String name;
        public String type;
        public String uri;
        public String postData;
    }
}
