/*
 * Holds two lists of strings, the feast type options and the feast time options, behind plain
 * getters and setters.
 */
package com.zenvarix.terminal.app.ui.familyFeastSG.entity;

import java.util.List;

public class CreateFeastInfoEntity {
    List<String> feastTypeList;
    List<String> feastTimeList;

    public List<String> getFeastTypeList() {
        return feastTypeList;
    }

    public void setFeastTypeList(List<String> feastTypeList) {
        this.feastTypeList = feastTypeList;
    }

    public List<String> getFeastTimeList() {
        return feastTimeList;
    }

    public void setFeastTimeList(List<String> feastTimeList) {
        this.feastTimeList = feastTimeList;
    }
}
