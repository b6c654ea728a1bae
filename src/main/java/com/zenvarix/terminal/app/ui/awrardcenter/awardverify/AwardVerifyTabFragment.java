/*
 * Hosts three pages in this order: unverified cards, orders awaiting confirmation and verified
 * cards. A "筛选" toolbar button is shown on every page except the order page, and a click on it is
 * turned into an event for the current page. When CreateOrderEvent arrives, the pager switches to
 * the order page. Activity results go to the unverified page when it is current, and to the
 * verified page otherwise.
 */
package com.zenvarix.terminal.app.ui.awrardcenter.awardverify;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.biz.util.TabWidthUtils;
import com.zenvarix.terminal.app.base.BaseTabFragment;
import com.zenvarix.terminal.app.ui.awrardcenter.awardcardrecord.event.NotVerifyEvent;
import com.zenvarix.terminal.app.ui.awrardcenter.awardcardrecord.event.VerifyEvent;
import com.zenvarix.terminal.app.ui.awrardcenter.awardverify.event.CreateOrderEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 奖卡核销tab
 */
public class AwardVerifyTabFragment extends BaseTabFragment {

    /**
     * These indexes must match the order in which initData adds the titles and fragments.
     */
    private final int NOT_VERIFY = 0;
    private final int HAVE_VERIFY = 2;
    private final int VERIFY_ORDER = 1;

    @Override
    protected void onToolbarRightClicked() {
        super.onToolbarRightClicked();

        // Any page other than 0 posts VerifyEvent. Page 1 has no button, so in practice this
        // reaches the verified page.
        if(mViewPager.getCurrentItem() == NOT_VERIFY){
            EventBus.getDefault().post(new NotVerifyEvent());
        }else {
            EventBus.getDefault().post(new VerifyEvent());
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        setToolbarRightText("筛选");

        TabWidthUtils.setIndicator(mTabLayout, 20, 20);


        setTitle("奖卡核销");


        titles.add("未核销");
        titles.add("待确认");
        titles.add("已核销");


        fragments.add(AwardNotVerifyFragment.newInstance());
        fragments.add(VerifyOrderFragment.newInstance(VERIFY_ORDER));
        fragments.add(AwardVerifyFragment.newInstance());

        mViewPager.setPagingEnabled(true);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // The order page hides the filter button; any other page puts it back.
                if(position == VERIFY_ORDER){
                    removeToolbarRightButton();
                }else{
                    setToolbarRightText("筛选");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void setData() {
        super.setData();
        // The "index" extra picks the starting page and defaults to 0, the unverified page.
        int index = getIntent().getIntExtra("index",0);

        mViewPager.setCurrentItem(index);
    }

    @Subscribe
    public void onMessageEvent(CreateOrderEvent event) {
        // Index 1 is the order page, where a newly created order appears.
        mViewPager.setCurrentItem(1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When the order page is current, the result still goes to the verified page at index 2.
        if(mViewPager.getCurrentItem() == NOT_VERIFY){
            fragments.get(NOT_VERIFY).onActivityResult(requestCode, resultCode, data);
        }else{
            fragments.get(HAVE_VERIFY).onActivityResult(requestCode, resultCode, data);
        }

    }
}
