/*
 * Generic paging wrapper like BasePage that adds a count flag, a status and several alternative
 * lists of T, any of which a response may fill.
 */
package com.zenvarix.terminal.app.model.entity;

import java.util.List;

public class BasePaging<T> {

    public int total;
    public int size;
    public int pages;
    public int current;
    public List<T> records;
    public boolean isCount;
    public List<T> list;
    public List<T> marktingStoreTagList;
    public int status;
    public List<T> user;
}
