/*
 * Event holding a keyword set at construction; no code shown sets isCategory, so it stays false.
 */
package com.zenvarix.terminal.app.ui.dream.event;

public class DreamCategoryEvent {
    private String keyword;
    private boolean isCategory;//true表示点击分类

    public String getKeyword() {
        return keyword;
    }

    public boolean isCategory() {
        return isCategory;
    }

    public DreamCategoryEvent(String keyword) {
        this.keyword = keyword;
    }
}
