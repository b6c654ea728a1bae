package com.zenvarix.terminal.app.ui.paycenter;

import android.text.TextUtils;

import com.biz.util.TabWidthUtils;
import com.zenvarix.terminal.app.base.BaseTabFragment;

/**
 * My payment orders, one OrderListFragment tab per order status: all (""), waiting for payment
 * ("0"), waiting for the money ("1"), collected ("2") and closed ("3"), the codes of
 * PayCenterModel.getOrderList. KEY_TYPE picks the tab shown first.
 */
public class MyOrdersFragment extends BaseTabFragment {

    private final String[] mStatus = {"", "0", "1", "2", "3"};

    @Override
    public void initData() {
        TabWidthUtils.setIndicator(mTabLayout, 5, 5);
        setTitle("我的订单");
        titles.add("全部");
        titles.add("待支付");
        titles.add("待收款");
        titles.add("已收款");
        titles.add("已关闭");
        for (String status : mStatus) {
            OrderListFragment fragment = new OrderListFragment();
            // Set before the fragment is attached, so its first request carries the status.
            fragment.setStatus(status);
            fragments.add(fragment);
        }
        mViewPager.setPagingEnabled(true);
    }

    @Override
    public void setData() {
        super.setData();
        String type = getIntent().getStringExtra("KEY_TYPE");
        for (int i = 0; i < mStatus.length; i++) {
            if (TextUtils.equals(mStatus[i], type == null ? "" : type)) {
                mViewPager.setCurrentItem(i);
                break;
            }
        }
    }
}
