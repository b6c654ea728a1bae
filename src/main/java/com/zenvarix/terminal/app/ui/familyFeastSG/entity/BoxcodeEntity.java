package com.zenvarix.terminal.app.ui.familyFeastSG.entity;

import lombok.Data;

/**
 * A box code scanned for a feast order. operateStatus: 0 not yet handled, 1 sold (出库),
 * 2 refunded (退货).
 */
@Data
public class BoxcodeEntity {

    private String boxCode;
    private String orderNo;
    private int operateStatus;
}
