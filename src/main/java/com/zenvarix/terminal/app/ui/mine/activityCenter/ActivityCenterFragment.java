/*
 * Builds a two-tab activity center screen (activity list, then product protocols) and can open
 * straight on the second tab.
 */
package com.zenvarix.terminal.app.ui.mine.activityCenter;

import com.biz.util.TabWidthUtils;
import com.zenvarix.terminal.app.base.BaseTabFragment;

/**
 * 描述：活动中心
 */
public class ActivityCenterFragment extends BaseTabFragment {
    @Override
    public void initData() {
        TabWidthUtils.setIndicator(mTabLayout, 50, 50);
        setTitle("活动中心");
        titles.add("活动列表");
        titles.add("产品协议");
        fragments.add(ActivityListFragment.newInstance());
        fragments.add(ProductProtocolFragment.newInstance());
    }

    @Override
    public void setData() {
        super.setData();
        // Only an index extra of 1 switches tabs; a missing extra defaults to 0, and any other
        // value leaves the first tab showing.
        int index = getIntent().getIntExtra("index", 0);
        if (index == 1) {
            mViewPager.setCurrentItem(index);
        }
    }
}
