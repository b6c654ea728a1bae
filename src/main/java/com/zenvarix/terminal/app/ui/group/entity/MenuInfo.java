/*
 * Pairs a title with an int icon value, both set in the constructor.
 */
package com.zenvarix.terminal.app.ui.group.entity;

public class MenuInfo {

    public MenuInfo(String title,int icon){
        this.title = title;
        this.icon = icon;
    }
    public String title;

    public int icon;

}
