/*
 * Carries one page of verify records plus paging counters; of these fields, only the records list
 * has an accessor.
 */
package com.zenvarix.terminal.app.ui.awrardcenter.awardverify.entity;

import java.util.List;

public class AwardVerifyInfos {
    private int current;
    private List<VerifyInfoEntity> records;
    private int size;
    private int total;

    public List<VerifyInfoEntity> getRecords() {
        return records;
    }
}
