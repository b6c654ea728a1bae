/*
 * Builds a scrollable tab pager of protocol lists for the product type passed as the "KEY" intent
 * extra. onAttach starts the condition query and observes queryConditionList. Each result
 * condition adds a tab titled by its value, with a ProtocolListNewFragment keyed by its integer
 * key, and a fixed last tab holds ProtocolChooseFragment with key 900. An empty result closes the
 * screen. A ChangeTabEvent switches the visible page, and EventBus registration runs from onAttach
 * to onDestroy.
 */
package com.zenvarix.terminal.app.ui.mine.activityCenter;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.base.FragmentAdapter;
import com.biz.util.Lists;
import com.biz.util.TabWidthUtils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.ProductProtocolEntity;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.mine.activityCenter.event.ChangeTabEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProtocolTabFragment extends BaseLiveDataFragment<ActivityViewModel> {

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private List<Fragment> mFragments;

    private FragmentAdapter mFragmentAdapter;
    private List<String> titles;

    private String productType;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(ActivityViewModel.class, getClass().getCanonicalName());

        productType = getIntent().getStringExtra("KEY");

        initData();

        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_protocols_tab_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("协议列表");
        mTabLayout = findViewById(R.id.tab);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        TabWidthUtils.setIndicator(mTabLayout, 20, 20);
        mViewPager = findViewById(R.id.viewpager);
        mFragments = Lists.newArrayList();
    }

    private void initData() {
        setProgressVisible(true);
        mViewModel.findProtocolListNew(UserModel.getInstance().getUserInfo().smpCode, productType);

        // The observer uses mTabLayout and mFragments from onViewCreated. LiveData delivers to a
        // lifecycle observer only once the fragment is started, which comes after its view is
        // created.
        mViewModel.queryConditionList.observe(this, data -> {
            setProgressVisible(false);
            // With no conditions there are no tabs to show, so the host is finished instead of
            // showing only the fixed last tab.
            if (data.isEmpty()) {
                finish();
                return;
            }

            mTabLayout.setVisibility(View.VISIBLE);
            titles = Lists.newArrayList();
            for (ProductProtocolEntity.QueryCondition queryCondition : data) {
                titles.add(queryCondition.getValue());
                // The condition key must be a decimal integer string; Integer.valueOf throws
                // NumberFormatException otherwise.
                mFragments.add(ProtocolListNewFragment.newInstance(productType, Integer.valueOf(queryCondition.getKey())));
            }

            titles.add("已选协议");
            // The fixed tab is added after the loop, so it is always last. With two conditions,
            // for example, it sits at index 2.
            mFragments.add(ProtocolChooseFragment.newInstance(productType, Integer.valueOf(900)));
            initTabData();
        });
    }

    public void initTabData() {
        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), mFragments, titles);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mViewPager.setAdapter(mFragmentAdapter);
        // The offscreen limit equals the page count, so every tab's fragment stays alive while
        // swiping.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(0);
    }

    public void setListener() {
        // Unselecting a tab pops one back-stack entry immediately, but only when the fragment
        // manager's back stack is non-empty.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (getFragmentManager().getBackStackEntryCount() != 0) {
                    getFragmentManager().popBackStackImmediate();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChangeTabEvent event) {
        // The event position is used directly as a page index, and MAIN thread mode keeps this
        // ViewPager call on the UI thread.
        mViewPager.setCurrentItem(event.getPosition());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
