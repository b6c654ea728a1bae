/*
 * Shows one purchase unit's details as a header of label/value rows above a two-tab pager. The
 * tabs list the unit's contacts and its supply agreements. onAttach reads the unit object and an
 * integer status from the intent returned by getIntent(). onViewCreated then fills the page lists
 * with initData, builds the header with initView, and connects the pager to a FragmentAdapter and
 * the TabLayout. Both child fragments receive the same GroupUnitInfo instance, and the status
 * integer is used only to pick the header's status label.
 */
package com.zenvarix.terminal.app.ui.group;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.biz.base.BaseFragment;
import com.biz.base.FragmentAdapter;
import com.biz.util.Lists;
import com.biz.util.Utils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.group.entity.GroupUnitInfo;
import com.zenvarix.terminal.app.ui.group.viewholder.TextTwoViewHolder;

import java.util.List;

public class ResultGroupInfoFragment extends BaseFragment {

    /**
     * Set in onAttach from the KEY_INFO extra. initData and initView both dereference it, so the
     * extra must be present before the view is created.
     */
    private GroupUnitInfo mGroupUnitInfo;

    private LinearLayout mLinearLayout;

    protected TabLayout mTabLayout;

    protected ViewPager mViewPager;

    protected List<String> titles = Lists.newArrayList();
    protected List<Fragment> fragments = Lists.newArrayList();

    /**
     * Stays -1 when the intent has no KEY_TAG extra, and getStatusStr maps -1 to an empty label.
     */
    private int applyStatus = -1;

    public ResultGroupInfoFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mGroupUnitInfo = getIntent().getParcelableExtra("KEY_INFO");
        applyStatus = getIntent().getIntExtra("KEY_TAG", -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_tab_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTabLayout = findViewById(R.id.tabs);
        mViewPager = findViewById(R.id.viewpager);

        // initData must run before the adapter is built below, because FragmentAdapter receives
        // the fragments and titles lists that initData fills.
        initData();
        initView();

        mViewPager.setAdapter(new FragmentAdapter(getChildFragmentManager(), fragments, titles));
        // The limit equals the page count, which is 2, so both child fragments stay alive and are
        // not recreated when the user switches tabs.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.setAnimationCacheEnabled(false);

        // The TabLayout takes its tabs from the pager's adapter, which was given the titles list,
        // so tab labels follow that list's order.
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setOffscreenPageLimit(titles.size());

        // Redraw the pager whenever a page is selected
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mViewPager.invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * titles.get(i) labels fragments.get(i), so entries must be added in matching order. The lists
     * are cleared first, so each call leaves exactly two pages.
     */
    public void initData() {
        setTitle("查看团购信息");
        titles.clear();
        fragments.clear();
        titles.add("单位联系人");
        titles.add("供货关系");

        fragments.add(ResultPurchaseInfoFragment.newInstance(mGroupUnitInfo));
        fragments.add(ResultProtocolInfoFragment.newInstance(mGroupUnitInfo));
    }

    private void initView() {
        mLinearLayout = findViewById(R.id.linearLayout);
        mTabLayout = findViewById(R.id.tabs);
        mViewPager = findViewById(R.id.viewpager);

        mLinearLayout = findViewById(R.id.linearLayout);
        // Applies 10 dp of padding on every side, converted to pixels by Utils.dip2px.
        mLinearLayout.setPadding(Utils.dip2px(10), Utils.dip2px(10), Utils.dip2px(10), Utils.dip2px(10));
        mLinearLayout.setBackgroundColor(getResources().getColor(R.color.windowBackground));
        // Each TextTwoViewHolder row is appended to mLinearLayout in call order, so the rows
        // appear top to bottom as purchase unit, status, unit code and address; only the last row
        // has no bottom margin.
        TextTwoViewHolder.createView(mLinearLayout, "单位名称：", mGroupUnitInfo.getPurchaseUnit()).setMarginsWithDP(0, 0, 0, 10);
        // The value here is font-tagged markup from getStatusStr, not plain text.
        TextTwoViewHolder.createView(mLinearLayout, "审批状态：", getStatusStr()).setMarginsWithDP(0, 0, 0, 10);
        TextTwoViewHolder.createView(mLinearLayout, "单位编码：", mGroupUnitInfo.getPurchaseUnitCode()).setMarginsWithDP(0, 0, 0, 10);
        TextTwoViewHolder.createView(mLinearLayout, "单位地址：", mGroupUnitInfo.getPurchaseUnitAddr()).setMarginsWithDP(0, 0, 0, 0);
    }

    /**
     * Maps applyStatus to a coloured font snippet, and only 0, 1, 2, 3, 10, 15 and 45 have labels.
     * For example, 10 returns a snippet with colour #349FEF, while -1 (no KEY_TAG) or any other
     * unlisted value falls through to an empty string. GroupEntity.getStatusStr holds the same
     * table, so a new status code has to be added in both places.
     */
    private String getStatusStr() {
        if (applyStatus == 0) {
            return "<font color=\"#FF6600\">已停用</font>";
        } else if (applyStatus == 1) {
            return "<font color=\"#349FEF\">审批中</font>";
        } else if (applyStatus == 2) {
            return "<font color=\"#009933\">审批完成</font>";
        } else if (applyStatus == 3) {
            return "<font color=\"#03CEA1\">审批通过</font>";
        } else if (applyStatus == 10) {
            return "<font color=\"#349FEF\">审核中</font>";
        } else if (applyStatus == 15) {
            return "<font color=\"#009933\">已通过</font>";
        } else if (applyStatus == 45) {
            return "<font color=\"#FF6600\">已驳回</font>";
        }

        return "";
    }
}
