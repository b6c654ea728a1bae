package com.zenvarix.terminal.app.ui.discount.entity;

import com.zenvarix.terminal.app.R;

import lombok.Data;

/**
 * 兑现记录: one cash-out application (code = form number) towards a dealer.
 * applyStatus 10 审批中, 15 审批通过, 45 已驳回, 55 待终端确认.
 */
@Data
public class ReimburseRecordEntity {

    private String code;
    private double amount;
    private int applyStatus;
    private String applyStatusText;
    private String dealerName;
    private String discountTypeDesc;

    /**
     * Colour resource of the state label, by applyStatus.
     */
    public int getStateTextColor() {
        switch (applyStatus) {
            case 10:
                return R.color.color_294AB9;
            case 15:
                return R.color.color_216821;
            case 45:
                return R.color.color_DB0000;
            case 55:
                return R.color.color_E75F0C;
            default:
                return R.color.color_999999;
        }
    }
}
