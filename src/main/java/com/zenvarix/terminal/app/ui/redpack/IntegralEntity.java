package com.zenvarix.terminal.app.ui.redpack;

import java.math.BigDecimal;

/**
 * Carries the points balance returned by IntegralModel.findIntegralInfo. MyRedPackageFragment
 * shows its realAount, totalAmount and usedAmount as formatted text.
 */
public class IntegralEntity {
        //剩余积分(金额)
        public double realAount;
        //积分总额
        public double totalAmount;
        //已提现积分(金额)
        public double usedAmount;
        public BigDecimal awaitAmount;

        /**
         * 用户类型
         */
        public double customType;

        /**
         * 权益类型
         */
        public double rightType;

        /**冻结的积分*/
        public double freezenAmount;
}
