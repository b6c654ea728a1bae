/*
 * Builds the live-order tab screen: a ViewPager of order-list fragments with a sliding tab strip
 * bound to it. The layout views are looked up first, then the titles and fragments are filled and
 * handed to one adapter.
 */
package com.zenvarix.terminal.app.ui.liveOrder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.base.BaseFragment;
import com.biz.base.FragmentAdapter;
import com.biz.util.Lists;
import com.flyco.tablayout.SlidingTabLayout;
import com.zenvarix.terminal.app.R;

import java.util.List;

/**
 * 直播订单 tab
 */

public class LiveOrderTabFragment extends BaseFragment {
    private ViewPager mViewPager;
    private SlidingTabLayout mTabLayout;
    private List<String> mTitles = Lists.newArrayList();
    private List<Fragment> mFragments = Lists.newArrayList();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_order_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }


    private void initView() {
        setTitle("直播订单");
        mTabLayout = findViewById(R.id.tabLayout);
        mViewPager = findViewById(R.id.viewpager);
    }

    /**
     * Titles and fragments pair by index, so both lists must keep the same order and length; for
     * example, 待发货 shows the fragment built with 1 and 已退订单 the one built with 5.
     */
    private void initData() {
        mTitles.add("全部");
        mTitles.add("待发货");
        mTitles.add("已发货");
        mTitles.add("已完成");
        mTitles.add("已退订单");
        mFragments.add(LiveOrderListFragment.getInstance(-1));
        mFragments.add(LiveOrderListFragment.getInstance(1));
        mFragments.add(LiveOrderListFragment.getInstance(2));
        mFragments.add(LiveOrderListFragment.getInstance(3));
        mFragments.add(LiveOrderListFragment.getInstance(5));
        FragmentAdapter mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), mFragments, mTitles);
        mViewPager.setAdapter(mFragmentAdapter);
        // The tab strip reads its titles from the pager's adapter, so it is bound only after the
        // adapter is set.
        mTabLayout.setViewPager(mViewPager);
    }

}
