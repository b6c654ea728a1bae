/*
 * Shows the red-package screen as two tabs, each a RedPackageBaseFragment bound to one company
 * code. Tapping the toolbar's right text opens the detail screen for whichever tab is visible.
 */
package com.zenvarix.terminal.app.ui.redpack;

import android.content.Context;

import com.biz.util.IntentBuilder;
import com.biz.util.TabWidthUtils;
import com.zenvarix.terminal.app.base.BaseTabFragment;

import org.greenrobot.eventbus.EventBus;

public class MyRedPackageFragmentNew extends BaseTabFragment {

    /**
     * These codes are passed to the tab fragments and to the detail screen. The tab order in
     * initData must match the order in which onToolbarRightClicked picks them.
     */
    private final String companyCodeShares = "8000";
    private final String companyCodeWine = "9000";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        TabWidthUtils.setIndicator(mTabLayout, 50, 50);
        setTitle("我的红包");
        setToolbarRightText("红包明细");
        titles.add("甲公司");
        titles.add("乙公司");
        fragments.add(RedPackageBaseFragment.newInstance(companyCodeShares));
        fragments.add(RedPackageBaseFragment.newInstance(companyCodeWine));
        mViewPager.setPagingEnabled(true);
    }

    @Override
    protected void onToolbarRightClicked() {
        // Page 0 maps to companyCodeShares, and every other page maps to companyCodeWine.
        IntentBuilder.Builder().putExtra("KEY_COMPANY", mViewPager.getCurrentItem() == 0 ? companyCodeShares : companyCodeWine)
                .startParentActivity(getActivity(), RedPackageDetailesFragment.class);
    }

    @Override
    public void setData() {
        super.setData();
        // An "index" extra of 1 opens on the second tab. A missing extra defaults to 0, and any
        // other value also leaves the first tab selected.
        int index = getIntent().getIntExtra("index", 0);
        if (index == 1)
            mViewPager.setCurrentItem(index);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
