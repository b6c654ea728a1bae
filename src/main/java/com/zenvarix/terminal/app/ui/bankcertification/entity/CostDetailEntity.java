/*
 * Read-only holder for one channel's fee entry. Its fields have getters but no setters or
 * constructor here. The two String constants give the accepted channel names, which can be
 * compared against getChannel.
 */
package com.zenvarix.terminal.app.ui.bankcertification.entity;

public class CostDetailEntity {
    /**
     * 银联
     */
    public static final String UNION_PAY = "UNION_PAY";
    /**
     * 工行
     */
    public static final String ICBC_PAY = "ICBC_PAY";
    /**
     * 主键ID
     */
    private int id;
    /**
     * 渠道类型：银联：UNION_PAY；工行：ICBC_PAY
     */
    private String channel;
    /**
     * 渠道费率类别
     */
    private String channelCostCategory;
    /**
     * 渠道费率详情
     */
    private String channelCostDetail;

    public int getId() {
        return id;
    }

    public String getChannel() {
        return channel;
    }

    public String getChannelCostCategory() {
        return channelCostCategory;
    }

    public String getChannelCostDetail() {
        return channelCostDetail;
    }
}
