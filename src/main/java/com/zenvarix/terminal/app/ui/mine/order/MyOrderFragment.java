package com.zenvarix.terminal.app.ui.mine.order;

import com.biz.util.TabWidthUtils;
import com.zenvarix.terminal.app.base.BaseTabFragment;

/**
 * My mall orders: tab 0 the orders waiting to be received, tab 1 the finished orders.
 */
public class MyOrderFragment extends BaseTabFragment {

    @Override
    public void initData() {
        TabWidthUtils.setIndicator(mTabLayout, 50, 50);
        setTitle("我的订单");
        titles.add("待收货");
        titles.add("已完成");
        fragments.add(new ListWaitForReceiveFragment());
        fragments.add(new OrderFinishFragment());
        mViewPager.setPagingEnabled(true);
    }
}
