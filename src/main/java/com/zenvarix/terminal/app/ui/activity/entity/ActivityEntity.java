package com.zenvarix.terminal.app.ui.activity.entity;

import java.util.List;

/**
 * 今日额度报表: today's consumer box-opening count, the quota left today and the consumer
 * purchases (one page of them).
 */
public class ActivityEntity {

    public int todayCustomerOpenNum;
    public int todayLastQuota;
    public List<ActivityCustomerBuyEntity> customerBuyInfo;
}
