/*
 * Shows award-card records on two tabs: the first for records not yet verified and the second for
 * verified ones. It sends toolbar clicks and activity results to whichever tab is showing.
 * initData fills the inherited titles and fragments lists in matching order, so pager positions 0
 * and 1 line up with those two fragments.
 */
package com.zenvarix.terminal.app.ui.awardcard;

import android.content.Context;
import android.content.Intent;

import com.biz.util.TabWidthUtils;
import com.zenvarix.terminal.app.base.BaseTabFragment;
import com.zenvarix.terminal.app.ui.awardcard.event.NotVerifyEvent;
import com.zenvarix.terminal.app.ui.awardcard.event.VerifyEvent;

import org.greenrobot.eventbus.EventBus;

public class AwardRecordFragment extends BaseTabFragment {

    @Override
    protected void onToolbarRightClicked() {
        super.onToolbarRightClicked();

        // Page 0 is the not-verified tab because it was added first in initData, and any other
        // page posts VerifyEvent. The tabs react through EventBus rather than a direct call.
        if (mViewPager.getCurrentItem() == 0) {
            EventBus.getDefault().post(new NotVerifyEvent());
        } else {
            EventBus.getDefault().post(new VerifyEvent());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void initData() {
        setToolbarRightText("筛选");
        TabWidthUtils.setIndicator(mTabLayout, 50, 50);
        setTitle("奖卡记录");
        titles.add("未核销");
        titles.add("已核销");
        fragments.add(AwardRecordNotVerifyFragment.newInstance());
        fragments.add(AwardRecordVerifyFragment.newInstance());
        mViewPager.setPagingEnabled(true);
    }

    @Override
    public void setData() {
        super.setData();

        // Only an index of 1 moves the pager. A missing extra, 0 or any other value (for example
        // 2) leaves the first tab selected.
        int index = getIntent().getIntExtra("index", 0);
        if (index ==1) {
            mViewPager.setCurrentItem(index);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the visible tab's fragment gets the result, so a scan started from one tab comes
        // back to that same tab.
        if (mViewPager.getCurrentItem() == 0) {
            fragments.get(0).onActivityResult(requestCode, resultCode, data);
        } else {
            fragments.get(1).onActivityResult(requestCode, resultCode, data);
        }
    }
}
