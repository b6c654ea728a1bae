package com.zenvarix.terminal.app.ui.familyFeastSG;

import com.biz.util.TabWidthUtils;
import com.zenvarix.terminal.app.base.BaseTabFragment;

/**
 * My banquet orders: tab 0 all orders (order type 0; a tap opens the order), tab 1 the orders
 * waiting to be scanned out (1), tab 2 the orders already out, which can be returned (2), tab 3
 * the banquet query. Opened with KEY_TYPE "ZD_JYCX" (the banquet query menu) it starts on the
 * query tab.
 */
public class FamilyMyOrderFragment extends BaseTabFragment {

    private static final String TYPE_FEAST_QUERY = "ZD_JYCX";

    private final int ORDER_ALL = 0;
    private final int ORDER_NOT_EXPORT = 1;
    private final int ORDER_EXPORTED = 2;
    private final int FEAST_QUERY = 3;

    @Override
    public void initData() {
        TabWidthUtils.setIndicator(mTabLayout, 10, 10);
        setTitle(isFeastQuery() ? "家宴查询" : "我的订单");
        titles.add("全部");
        titles.add("待出库");
        titles.add("已出库");
        titles.add("家宴查询");
        // No activity is chosen here, so the lists cover all of the terminal's orders.
        fragments.add(FamilyOrderListFragment.newInstance(ORDER_ALL, null));
        fragments.add(FamilyOrderListFragment.newInstance(ORDER_NOT_EXPORT, null));
        fragments.add(FamilyOrderListFragment.newInstance(ORDER_EXPORTED, null));
        fragments.add(FamilyFeastQueryFragment.newInstance(FEAST_QUERY, null));
        mViewPager.setPagingEnabled(true);
    }

    @Override
    public void setData() {
        super.setData();
        if (isFeastQuery()) {
            mViewPager.setCurrentItem(fragments.size() - 1);
        }
    }

    private boolean isFeastQuery() {
        return TYPE_FEAST_QUERY.equals(getIntent().getStringExtra("KEY_TYPE"));
    }
}
