/*
 * Holds one BillRecordResultEntity, set only through the constructor and read back with
 * getBillRecordResult; it has no other state or behaviour.
 */
package com.zenvarix.terminal.app.ui.paycenter.event;

import com.zenvarix.terminal.app.ui.paycenter.entity.BillRecordResultEntity;

public class BillInfoEvent {
    private BillRecordResultEntity billRecordResult;

    public BillRecordResultEntity getBillRecordResult() {
        return billRecordResult;
    }

    public BillInfoEvent(BillRecordResultEntity billRecordResult) {
        this.billRecordResult = billRecordResult;

    }
}
