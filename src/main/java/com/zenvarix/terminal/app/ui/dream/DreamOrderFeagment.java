/*
 * Builds a scrollable tab bar of order lists, one OrderTabFragment per status filter: -1 for all,
 * 0 awaiting payment, 1 awaiting shipping, 3 awaiting receipt and 4 completed. titles and
 * fragments are filled in matching order, so index i of one pairs with index i of the other.
 */
package com.zenvarix.terminal.app.ui.dream;

import android.support.design.widget.TabLayout;

import com.biz.util.TabWidthUtils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.BaseTabFragment;

public class DreamOrderFeagment extends BaseTabFragment {

    @Override
    public void initData() {
        TabWidthUtils.setIndicator(mTabLayout, 0, 0);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        setTitle(R.string.text_my_order);

        titles.add("全部");
        titles.add("待支付");
        titles.add("待发货");
        titles.add("待收货");
        titles.add("已完成");

        fragments.add(OrderTabFragment.newInstance(-1));
        fragments.add(OrderTabFragment.newInstance(0));
        fragments.add(OrderTabFragment.newInstance(1));
        fragments.add(OrderTabFragment.newInstance(3));
        fragments.add(OrderTabFragment.newInstance(4));

        for (int i = 0; i < titles.size(); i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(i)));
        }
    }
}
