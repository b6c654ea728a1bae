/*
 * Holds one page of award card records with paging counters; only records and total have
 * accessors.
 */
package com.zenvarix.terminal.app.ui.awrardcenter.entity;

import java.util.List;

public class AwardInfos {
    private int current;
    private List<AwardCardInfoEntity> records;
    private int size;
    private int total;

    public List<AwardCardInfoEntity> getRecords() {
        return records;
    }

    public int getTotal() {
        return total;
    }

}
