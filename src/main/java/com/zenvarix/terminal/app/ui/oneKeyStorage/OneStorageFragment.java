/*
 * Hosts two order tabs, backed by OneStorageOrderFragment with index 0 and 1. The starting tab can
 * be chosen through the intent's index extra, and an OneStorageRefreshEvent posted on EventBus
 * moves the pager to the second tab.
 */
package com.zenvarix.terminal.app.ui.oneKeyStorage;

import com.biz.util.TabWidthUtils;
import com.zenvarix.terminal.app.base.BaseTabFragment;
import com.zenvarix.terminal.app.ui.oneKeyStorage.event.OneStorageRefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OneStorageFragment extends BaseTabFragment {
    @Override
    public void initData() {
        EventBus.getDefault().register(this);
        TabWidthUtils.setIndicator(mTabLayout, 50, 50);
        setTitle("订单列表");
        // titles and fragments are filled in the same order, so each title lines up with the
        // fragment at the same index.
        titles.add("待签收");
        titles.add("已签收");

        fragments.add(OneStorageOrderFragment.newInstance(0));
        fragments.add(OneStorageOrderFragment.newInstance(1));
        mViewPager.setPagingEnabled(true);
    }

    @Override
    public void setData() {
        super.setData();
        int index = getIntent().getIntExtra("index", 0);
        // Only index 1 causes a move, because the pager already starts on the first tab; other
        // values are ignored.
        if (index == 1) {
            mViewPager.setCurrentItem(index);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEvent(OneStorageRefreshEvent event) {
        mViewPager.setCurrentItem(1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Undoes the registration made in initData so events stop reaching this fragment once its
        // view is gone.
        EventBus.getDefault().unregister(this);
    }
}
