/*
 * One page of a paged server result: current page, page size, total row count and rows.
 */
package com.zenvarix.terminal.app.base;

import java.util.List;

public class PageData<T> {
    public int current;//当前页
    public int size;
    public int total;//总条数

    public List<T> records;//列表数据
}
