/*
 * Builds the integrated-sale order screen as a set of tabs, adding each title and its
 * IntegrateSaleOrderFragment together, so a title and the list at the same index belong to each
 * other. Each list receives the status string that it loads orders for, with an empty string for
 * all orders.
 */
package com.zenvarix.terminal.app.ui.integrateSale;

import com.biz.util.TabWidthUtils;
import com.zenvarix.terminal.app.base.BaseTabFragment;

/**
 * Integrated-sale orders, one IntegrateSaleOrderFragment tab per order status: all (""), waiting
 * for delivery, waiting for receipt, completed and cancelled.
 */
public class IntegrateSaleTabFragment extends BaseTabFragment {

    @Override
    public void initData() {
        TabWidthUtils.setIndicator(mTabLayout, 5, 5);
        setTitle("营销订单");
        titles.add("全部");
        titles.add("待发货");
        titles.add("待收货");
        titles.add("已完成");
        titles.add("已取消");
        fragments.add(IntegrateSaleOrderFragment.newInstance(""));
        fragments.add(IntegrateSaleOrderFragment.newInstance("waitDeliverGoods"));
        fragments.add(IntegrateSaleOrderFragment.newInstance("waitReceiveGoods"));
        fragments.add(IntegrateSaleOrderFragment.newInstance("completed"));
        fragments.add(IntegrateSaleOrderFragment.newInstance("cancelled"));
        mViewPager.setPagingEnabled(true);
    }
}
