/*
 * Shows a bill statement screen: a start and end date pair, three summary amounts, and one tabbed
 * BillListFragment page per entry of the bill_type string array. Picking a date runs postEvent,
 * which checks the range and passes the chosen dates to every page through refresh. The summary
 * amounts are not computed here; onBillInfo receives them from EventBus. The fragment registers
 * with EventBus in onViewCreated and unregisters in onDestroyView, so the two calls pair up over
 * each view lifetime.
 */
package com.zenvarix.terminal.app.ui.paycenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.biz.base.BaseFragment;
import com.biz.base.FragmentAdapter;
import com.biz.util.DialogUtil;
import com.biz.util.Lists;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;
import com.contrarywind.view.WheelView;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.event.RefreshEvent;
import com.zenvarix.terminal.app.ui.paycenter.entity.BillTypeEntity;
import com.zenvarix.terminal.app.ui.paycenter.entity.TimeEntity;
import com.zenvarix.terminal.app.ui.paycenter.event.BillInfoEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyBillFragment extends BaseFragment {
    private LinearLayout mStartTimeLl;
    private TextView mStartTimeTv;
    private LinearLayout mEndTimeLl;
    private TextView mEndTimeTv;
    private TextView mTotalMoneyTv, mClearScoreMoneyTv, mNotClearScoreMoneyTv;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private FragmentAdapter mFragmentAdapter;
    /**
     * Page fragments, tab titles and bill types are filled in the same loop, so index i refers to
     * the same bill type in all three lists.
     */
    private List<Fragment> mFragments;
    private List<BillTypeEntity> mBillTypeList;
    private List<String> mTitles;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_bill_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration is undone in onDestroyView; registering the same subscriber twice without
        // that would make EventBus throw.
        EventBus.getDefault().register(this);
        setTitle("对账单");
        initView(view);
        mTabLayout = findViewById(R.id.tab);
        mViewPager = findViewById(R.id.viewpager);
        mFragments = Lists.newArrayList();
        String[] orderTypes = getResources().getStringArray(R.array.bill_type);
        mBillTypeList = new ArrayList<>();
        mTitles = Lists.newArrayList();
        for (int i = 0; i < orderTypes.length; i++) {
            BillTypeEntity billType = new BillTypeEntity();
            // Each array entry is "name,code"; for example "X,1" gives name X and code 1, and an
            // entry with no comma gets an empty code.
            String[] orderTypeStr = orderTypes[i].split(",");
            billType.name = orderTypeStr[0];
            if (orderTypeStr.length >= 2) {
                billType.code = orderTypeStr[1];
            } else {
                billType.code = "";
            }
            mBillTypeList.add(billType);
            BillListFragment billListFragment;
            mTitles.add(billType.name);
            billListFragment = new BillListFragment();
            // The code is the status the page filters by; setCurrentItem later matches the launch
            // intent against these same codes.
            billListFragment.setStatus(billType.code);
            mFragments.add(billListFragment);
        }

        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), mFragments, mTitles);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mViewPager.setAdapter(mFragmentAdapter);
        // Keeps every page alive off screen, so refresh in postEvent reaches pages that are not
        // currently visible.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Leaving a tab pops one back-stack entry of this fragment's manager, if there is
                // one.
                if (getFragmentManager().getBackStackEntryCount() != 0) {
                    getFragmentManager().popBackStackImmediate();
                } else {
                    return;
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        setCurrentItem();
    }


    private void initView(View view) {
        mStartTimeLl = view.findViewById(R.id.ll_start_date);
        mStartTimeTv = view.findViewById(R.id.tv_start_date);
        mEndTimeLl = view.findViewById(R.id.ll_end_date);
        mEndTimeTv = view.findViewById(R.id.tv_end_date);
        // Both dates start as today, in the yyyy-MM-dd form that postEvent parses back.
        mStartTimeTv.setText(com.biz.util.TimeUtil.format(System.currentTimeMillis(), "yyyy-MM-dd"));
        mEndTimeTv.setText(com.biz.util.TimeUtil.format(System.currentTimeMillis(), "yyyy-MM-dd"));
        // Each row passes its own label, and postEvent uses that label's identity to tell a start
        // pick from an end pick.
        mStartTimeLl.setOnClickListener(v -> showTimePickerView(mStartTimeTv));
        mEndTimeLl.setOnClickListener(v -> showTimePickerView(mEndTimeTv));
        mTotalMoneyTv = view.findViewById(R.id.tv_total_amount_money);
        mClearScoreMoneyTv = view.findViewById(R.id.tv_clear_score_money);
        mNotClearScoreMoneyTv = view.findViewById(R.id.tv_not_clear_score_money);
    }

    private void setCurrentItem() {
        // Opens the page whose code equals the KEY_TYPE extra, and the first match wins. If no
        // code matches, the pager keeps its current page.
        String currentType = getActivity().getIntent().getStringExtra("KEY_TYPE");
        if (!TextUtils.isEmpty(currentType)) {
            for (int i = 0; i < mBillTypeList.size(); i++) {
                if (TextUtils.equals(currentType, mBillTypeList.get(i).code)) {
                    mViewPager.setCurrentItem(i);
                    break;
                }
            }
        } else
            mViewPager.setCurrentItem(0);
    }

    private void showTimePickerView(TextView textView) {
        // The picker reports the chosen Date, and its millisecond value goes straight to postEvent
        // together with the label to update.
        TimePickerBuilder timePickerBuilder = new TimePickerBuilder(getContext(), (date, v) -> {
            long time = date.getTime();
            postEvent(textView, time);

        });

        TimePickerView pickerView = timePickerBuilder.setTitleText(getString(R.string.text_date_hint))
                .setContentTextSize(16)
                .setLineSpacingMultiplier(2)
                .setLabel("", "", "", "", "", "")
                .setDividerColor(0xff009fe8)
                .setTextColorOut(0xff666666)
                .setTextColorCenter(0xff009fe8)
                .setDividerType(WheelView.DividerType.WRAP)
                .build();
        // The wheel always opens on the current moment, not on the date already shown in the
        // label.
        pickerView.setDate(Calendar.getInstance());
        pickerView.show();

    }

    private void postEvent(TextView textView, long time) {
        if (textView == mStartTimeTv) {
            // Formatting to yyyy-MM-dd and parsing back drops the time, so the result is that
            // day's midnight. Today's midnight is not after the current time and is accepted,
            // while any later day is rejected.
            if (TimeUtil.parse(TimeUtil.format(time, "yyyy-MM-dd"), "yyyy-MM-dd") > System.currentTimeMillis()) {
                ToastUtils.showShort(getActivity(), "开始时间不能大于当前时间");
                return;
            }
            // Both sides are compared as day-start values. A start of 2 May against an end of 1
            // May is rejected, and equal days pass.
            if (!TextUtils.isEmpty(mEndTimeTv.getText().toString().trim())) {
                long sDate = TimeUtil.parse(TimeUtil.format(time, "yyyy-MM-dd"), "yyyy-MM-dd");
                long eDate = TimeUtil.parse(mEndTimeTv.getText().toString().trim(), "yyyy-MM-dd");
                if (sDate > eDate) {
                    ToastUtils.showShort(getActivity(), "开始时间不能大于结束时间");
                    return;
                }
                textView.setText(TimeUtil.format(time, "yyyy-MM-dd"));
            }
        } else {
            // Same as the start branch, mirrored: the new end is checked against today and against
            // the start label.
            if (TimeUtil.parse(TimeUtil.format(time, "yyyy-MM-dd"), "yyyy-MM-dd") > System.currentTimeMillis()) {
                ToastUtils.showShort(getActivity(), "结束时间不能大于当前时间");
                return;
            }
            if (!TextUtils.isEmpty(mStartTimeTv.getText().toString().trim())) {
                long sDate = TimeUtil.parse(mStartTimeTv.getText().toString().trim(), "yyyy-MM-dd");
                long eDate = TimeUtil.parse(TimeUtil.format(time, "yyyy-MM-dd"), "yyyy-MM-dd");
                if (sDate > eDate) {
                    ToastUtils.showShort(getActivity(), "结束时间不能小于开始时间");
                    return;
                }
                textView.setText(TimeUtil.format(time, "yyyy-MM-dd"));
            }
        }
        // The range is read back from both labels, so it holds whatever they show after the update
        // above.
        TimeEntity timeEntity = new TimeEntity();
        timeEntity.sDate = mStartTimeTv.getText().toString().trim();
        timeEntity.eDate = mEndTimeTv.getText().toString().trim();

        for (int i = 0; i < mFragments.size(); i++) {
            // The cast holds because the list is filled only with BillListFragment instances in
            // onViewCreated.
            BillListFragment billListFragment = (BillListFragment) mFragments.get(i);
            billListFragment.refresh(timeEntity);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 11 posts a RefreshEvent for other subscribers
        // to act on.
        if (resultCode == Activity.RESULT_OK && requestCode == 11) {
            EventBus.getDefault().post(new RefreshEvent());
        }
    }

    private boolean isGpsOpen() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }
        return false;
    }

    private void checkGPS() {
        if (!isGpsOpen()) {
            DialogUtil.createDialogView(getActivity(), getString(R.string.text_open_gps_), (dialog, which) -> {
                dialog.dismiss();
                finish();
            }, R.string.text_cancel, (dialog, which) -> {
                //进入GPS设置界面
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }, R.string.text_confirm);
        }
    }

    /**
     * Delivered on the main thread so the TextViews can be written directly. An event with no
     * record result leaves the amounts unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBillInfo(BillInfoEvent event) {
        if (event.getBillRecordResult() != null) {
            // Concatenating with an empty string turns the amount values into text for display.
            mTotalMoneyTv.setText(event.getBillRecordResult().totalAmount + "");
            mClearScoreMoneyTv.setText(event.getBillRecordResult().clearingAmount + "");
            mNotClearScoreMoneyTv.setText(event.getBillRecordResult().noClearingAmount + "");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
