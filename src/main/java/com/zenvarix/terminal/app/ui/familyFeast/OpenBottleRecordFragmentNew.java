/*
 * Displays the open-bottle records of one order as three tabs: all records, valid ones, and ones
 * not opened elsewhere. onAttach reads the order number from the host activity's intent and
 * creates the view model. onViewCreated then requests the records with that number. On success,
 * handleData sorts the records into two filtered lists, and initTabData builds one
 * OpenBottleBaseFragment per tab, with the record count in each tab title. The tabs are created
 * only once the response succeeds; a failed request only shows the error message.
 */
package com.zenvarix.terminal.app.ui.familyFeast;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.base.BaseFragment;
import com.biz.base.FragmentAdapter;
import com.biz.util.GsonUtil;
import com.biz.util.Lists;
import com.biz.util.TabWidthUtils;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.familyFeast.entity.OpenBottleRecordEntity;
import com.zenvarix.terminal.app.ui.familyFeast.viewmodel.FeastOpenBottleViewModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 开瓶记录
 */

public class OpenBottleRecordFragmentNew extends BaseFragment {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private FragmentAdapter mFragmentAdapter;
    private List<Fragment> mFragments;
    private List<String> mTitles;
    /**
     * Filled by handleData with the records whose getValidOpenBot() is true. The list is only
     * appended to, so each call of handleData adds to what earlier calls left.
     */
    private List<OpenBottleRecordEntity> rightBottleList = Lists.newArrayList();
    /**
     * Holds the records whose isOtherPlace() is false. Each record is tested separately, so one
     * record can sit in both lists.
     */
    private List<OpenBottleRecordEntity> notOtherPlaceBottleList = Lists.newArrayList();
    private String orderNo;
    private FeastOpenBottleViewModel myViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
        // orderNo and myViewModel must be set here, because onViewCreated uses both to send the
        // request.
        orderNo = getIntent().getStringExtra("KEY_ORDER_NO");
        initViewModel(myViewModel = new FeastOpenBottleViewModel(getActivity()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_orders_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("开瓶记录");
        mTabLayout = findViewById(R.id.tab);
        mViewPager = findViewById(R.id.viewpager);
        mFragments = Lists.newArrayList();
        TabWidthUtils.setIndicator(mTabLayout, 50, 50);
        mTitles = Lists.newArrayList();
        mFragments = Lists.newArrayList();
        // The progress indicator stays up until the callback, which hides it on both success and
        // failure.
        setProgressVisible(true);
        myViewModel.findOpenBottleList(orderNo, r -> {
            setProgressVisible(false);
            if (r.isOk()) {
                // Serialising r.data back to JSON and parsing it with a TypeToken turns the
                // response data into a typed list. The anonymous TypeToken subclass keeps the
                // generic element type for Gson.
                List<OpenBottleRecordEntity> openBottleDataList = GsonUtil.fromJson(GsonUtil.toJson(r.data), new TypeToken<List<OpenBottleRecordEntity>>() {
                }.getType());
                handleData(openBottleDataList);
            } else {
                error(r.msg);
            }
        });

    }

    /**
     * For example, five records with three valid and four not from another place give tabs titled
     * (5), (3) and (4).
     */
    private void handleData(List<OpenBottleRecordEntity> bottleList) {
        for (OpenBottleRecordEntity openBottleRecord : bottleList) {
            if (openBottleRecord.getValidOpenBot()) {
                rightBottleList.add(openBottleRecord);

            }
            if (!openBottleRecord.isOtherPlace()) {
                notOtherPlaceBottleList.add(openBottleRecord);
            }
        }
        initTabData(bottleList);
    }

    private void initTabData(List<OpenBottleRecordEntity> bottleList) {
        mTitles.add("全部开瓶(" + bottleList.size() + ")");
        // The first argument, 0, 1 or 2, matches the tab position. The first tab gets the
        // unfiltered response list.
        mFragments.add(OpenBottleBaseFragment.newInstance(0, bottleList));
        mTitles.add("有效开瓶(" + rightBottleList.size() + ")");
        mFragments.add(OpenBottleBaseFragment.newInstance(1, rightBottleList));
        mTitles.add("非异地开瓶(" + notOtherPlaceBottleList.size() + ")");
        mFragments.add(OpenBottleBaseFragment.newInstance(2, notOtherPlaceBottleList));
        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), mFragments, mTitles);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mViewPager.setAdapter(mFragmentAdapter);
        // The limit equals the page count, three, so every page stays alive while the user
        // switches tabs.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        // The tab labels come from the titles held by the adapter.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    public void setListener() {
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Leaving a tab pops one entry from getFragmentManager's back stack, and only when
                // that stack is not empty.
                if (getFragmentManager().getBackStackEntryCount() != 0) {
                    getFragmentManager().popBackStackImmediate();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the EventBus registration made in onAttach.
        EventBus.getDefault().unregister(this);
    }
}
