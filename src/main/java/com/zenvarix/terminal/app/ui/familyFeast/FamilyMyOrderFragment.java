package com.zenvarix.terminal.app.ui.familyFeast;

import com.biz.util.TabWidthUtils;
import com.zenvarix.terminal.app.base.BaseTabFragment;

/**
 * My banquet orders: tab 0 the orders waiting to be scanned out (order type 1), tab 1 the orders
 * already out, which can be returned (order type 2), tab 2 the banquet query. Opened with KEY_TYPE
 * "ZD_JYCX" (the banquet query menu) it starts on the query tab.
 */
public class FamilyMyOrderFragment extends BaseTabFragment {

    private static final String TYPE_FEAST_QUERY = "ZD_JYCX";

    private final int SCANCODE_EXPORT = 1;
    private final int REFUNDS_IMPORT = 2;
    private final int FEAST_QUERY = 3;

    @Override
    public void initData() {
        TabWidthUtils.setIndicator(mTabLayout, 20, 20);
        setTitle(isFeastQuery() ? "家宴查询" : "我的订单");
        titles.add("待出库");
        titles.add("已出库");
        titles.add("家宴查询");
        // No activity is chosen here, so the lists cover all of the terminal's orders.
        fragments.add(FamilyOrderListFragment.newInstance(SCANCODE_EXPORT, null));
        fragments.add(FamilyOrderListFragment.newInstance(REFUNDS_IMPORT, null));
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
