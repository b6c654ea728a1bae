/*
 * Wraps one page of prize card query results; only the records list is exposed to callers.
 */
package com.zenvarix.terminal.app.ui.awardcard.entity;

import java.util.List;

public class AwardInfos {

    private int total;
    private int size;
    private int current;
    private List<AwardCardInfoEntity> records;
    public List<AwardCardInfoEntity> getRecords() {
        return records;
    }
}
