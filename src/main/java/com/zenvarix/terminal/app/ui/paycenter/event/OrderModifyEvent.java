/*
 * Pairs a list of BoxCodeEntity with a ReCreateAdditionalData, both fixed at construction and
 * exposed only through getters. The list reference is stored as passed, so the caller and every
 * reader share the same list object.
 */
package com.zenvarix.terminal.app.ui.paycenter.event;

import com.zenvarix.terminal.app.ui.paycenter.entity.BoxCodeEntity;
import com.zenvarix.terminal.app.ui.paycenter.entity.ReCreateAdditionalData;

import java.util.List;

public class OrderModifyEvent {
    private List<BoxCodeEntity> boxCodes;
    private ReCreateAdditionalData reCreateAdditionalData;

    public ReCreateAdditionalData getReCreateAdditionalData() {
        return reCreateAdditionalData;
    }

    public List<BoxCodeEntity> getBoxCodes() {
        return boxCodes;
    }

    public OrderModifyEvent(List<BoxCodeEntity> boxCodes, ReCreateAdditionalData reCreateAdditionalData) {
        this.boxCodes = boxCodes;
        this.reCreateAdditionalData = reCreateAdditionalData;
    }
}
