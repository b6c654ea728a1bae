/*
 * Holds one page of open-bottle records with its paging counters, and exposes only the record
 * list, total and page size to callers.
 */
package com.zenvarix.terminal.app.ui.statistics.entity;

import java.util.List;

public class OpenBottleEntities {

    private Integer current;
    private Integer total;
    private Integer size;
    private boolean searchCount;
    private boolean optimizeCountSql;
    private boolean hitCount;
    /**
     * Stays null until it is filled, because nothing here initializes it.
     */
    private List<OpenBottleEntity> records;

    public List<OpenBottleEntity> getRecords() {
        return records;
    }

    public Integer getTotal() {
        return total;
    }

    public Integer getSize() {
        return size;
    }
}
