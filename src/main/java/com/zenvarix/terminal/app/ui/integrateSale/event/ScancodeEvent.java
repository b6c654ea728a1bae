/*
 * Carries one scan result: the scanned code entries, the order detail they belong to and a
 * string-to-integer map. The constructor stores the three references exactly as given and only
 * getters read them, so the sender and the receiver share the same list and map objects.
 */
package com.zenvarix.terminal.app.ui.integrateSale.event;

import com.zenvarix.terminal.app.ui.integrateSale.entity.OrderDetailInfo;
import com.zenvarix.terminal.app.ui.scancode.mzt.CodeInfo;

import java.util.HashMap;
import java.util.List;

public class ScancodeEvent {
    private List<CodeInfo> codeInfoList;
    private OrderDetailInfo orderDetailInfo;

    private HashMap<String, Integer> scanCodeCache;

    public List<CodeInfo> getCodeInfoList() {
        return codeInfoList;
    }

    public OrderDetailInfo getOrderDetailInfo() {
        return orderDetailInfo;
    }

    public HashMap<String, Integer> getScanCodeCache() {
        return scanCodeCache;
    }

    /**
     * The boxCodes argument becomes codeInfoList; nothing is copied or checked for null here.
     */
    public ScancodeEvent(List<CodeInfo> boxCodes, OrderDetailInfo orderDetailInfo, HashMap<String, Integer> scanCodeCache) {
        this.codeInfoList = boxCodes;
        this.orderDetailInfo = orderDetailInfo;
        this.scanCodeCache = scanCodeCache;
    }
}
