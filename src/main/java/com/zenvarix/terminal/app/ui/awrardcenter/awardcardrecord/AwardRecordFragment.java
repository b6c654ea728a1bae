/*
 * Shows award records in two swipeable tabs, consumer at index 0 and terminal at index 1, and
 * opens on the tab chosen by the caller's "index" extra. The toolbar's right button posts one of
 * two EventBus events depending on the current page, and activity results go only to the fragment
 * on the visible page.
 */
package com.zenvarix.terminal.app.ui.awrardcenter.awardcardrecord;

import android.content.Context;
import android.content.Intent;

import com.biz.util.TabWidthUtils;
import com.zenvarix.terminal.app.base.BaseTabFragment;
import com.zenvarix.terminal.app.ui.awrardcenter.awardcardrecord.event.NotVerifyEvent;
import com.zenvarix.terminal.app.ui.awrardcenter.awardcardrecord.event.VerifyEvent;

import org.greenrobot.eventbus.EventBus;

public class AwardRecordFragment extends BaseTabFragment {
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void initData() {
        setToolbarRightText("筛选");
        TabWidthUtils.setIndicator(mTabLayout, 50, 50);
        setTitle("奖卡记录");
        titles.add("消费者");
        titles.add("终端");
        fragments.add(AwardRecordCustomerFragment.newInstance());
        fragments.add(AwardRecordTerminalFragment.newInstance());
        mViewPager.setPagingEnabled(true);
    }

    @Override
    public void setData() {
        super.setData();
        // Only 1 switches pages; 0, a missing extra or any other value leaves the first tab
        // showing.
        int index = getIntent().getIntExtra("index", 0);
        if (index == 1){
            mViewPager.setCurrentItem(index);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void onToolbarRightClicked() {
        super.onToolbarRightClicked();
        if (mViewPager.getCurrentItem() == 0) {
            EventBus.getDefault().post(new NotVerifyEvent());
        }else {
            EventBus.getDefault().post(new VerifyEvent());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the visible tab's fragment gets the result, so a result that arrives after the user
        // has swiped reaches the new page.
        if (mViewPager.getCurrentItem() == 0) {
            fragments.get(0).onActivityResult(requestCode, resultCode, data);
        }else {
            fragments.get(1).onActivityResult(requestCode, resultCode, data);
        }
    }
}
