/*
 * Generic page wrapper holding the total, page size, page count, current page number and that
 * page's records.
 */
package com.zenvarix.terminal.app.model.entity;

import java.util.List;

public class BasePage<T> {

    public int total;
    public int size;
    public int pages;
    public int current;
    public List<T> records;
}
