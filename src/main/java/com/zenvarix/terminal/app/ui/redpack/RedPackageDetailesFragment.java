/*
 * Lists a company's red-package records month by month, with pull-to-refresh and paging. search()
 * sends the company code, the selected month and the lastId cursor. The single observer in getData
 * either replaces the list and the two totals when lastId is 0, or appends a page, then stores the
 * cursor that the response returns. Refreshing or picking a new month resets lastId to 0 before
 * searching, while loading more reuses the stored cursor.
 */
package com.zenvarix.terminal.app.ui.redpack;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.biz.util.RxUtil;
import com.biz.util.TimeUtil;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.config.Config;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;
import com.zenvarix.terminal.app.util.StringUtils;

import java.util.Calendar;

public class RedPackageDetailesFragment extends BaseLiveDataFragment<IntegralViewModel> {

    private TextView tvAmount, tvUsed;

    private CheckBox cbTime;

    private TimePickerView pvTime;

    private SuperRefreshManager mSuperRefreshManager;
    private CommonAdapter<IntegralDetaileEntity.ItemVosBean> mAdapter;

    /**
     * Holds the month shown in the picker. startTime is the same month formatted as yyyy-MM for
     * the request, and both start at the current month.
     */
    Calendar selectedDate = Calendar.getInstance();
    private String startTime = TimeUtil.format(selectedDate.getTimeInMillis(), "yyyy-MM");
    /**
     * Paging cursor: 0 means the first page; otherwise it holds the lastId from the previous
     * response.
     */
    private int lastId = 0;
    private String companyCode;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Read from the host activity's intent, where MyRedPackageFragmentNew puts it under
        // KEY_COMPANY; getStringExtra yields null if the extra is absent.
        companyCode = getIntent().getStringExtra("KEY_COMPANY");
        // Unlike in the tab fragments, this key does not include the company code.
        initViewModel(IntegralViewModel.class, getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_redpackage_detailes, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("红包明细");
        cbTime = findViewById(R.id.cb_time);
        tvAmount = findViewById(R.id.textView1);
        tvUsed = findViewById(R.id.textView2);
        cbTime.setText(TimeUtil.format(selectedDate.getTimeInMillis(), "yyyy-MM"));
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setEnableLoadMore(true);
        // The request is sent before the adapter and observer exist. The observer in getData
        // attaches only after mAdapter is built, so its callbacks never see a null adapter.
        search();
        (mAdapter = new CommonAdapter<IntegralDetaileEntity.ItemVosBean>(R.layout.item_redpackage_layout, (BaseViewHolder helper, IntegralDetaileEntity.ItemVosBean item) -> {
            // In this adapter library setGone's flag means visible, so linearLayout1 shows only
            // for states 1 and 4, and linearLayout2 is always hidden.
            helper.setGone(R.id.linearLayout1, item.state == 1 || item.state == 4)
                    .setGone(R.id.linearLayout2, false)
                    .setText(R.id.textView31, item.getCodeName())
                    .setText(R.id.textView1, item.stateName)
                    .setText(R.id.textView2, Html.fromHtml(item.getStateStr()))
                    .setText(R.id.textView3, item.barCode)
                    .setText(R.id.textView4, item.createTime);
            TextView tvTimeTitle = helper.getView(R.id.tv_time_title);
            // The first bind stores the layout's own title text in the view's tag so a recycled
            // row can restore it. For example, a row that showed state 3 and is rebound to state 2
            // gets the cached title back instead of keeping 权益到账时间.
            if (tvTimeTitle.getTag(R.id.tv_time_title) == null)
                tvTimeTitle.setTag(R.id.tv_time_title, tvTimeTitle.getText());
            tvTimeTitle.setText(item.state == 3 || item.state == 4 ? "权益到账时间" : (CharSequence) tvTimeTitle.getTag(R.id.tv_time_title));
        })).setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
        mSuperRefreshManager.setAdapter(mAdapter);
        getData();
        setListener();
    }

    private void search() {
        setProgressVisible(true);
        mViewModel.findDetailInfo(companyCode, Config.READ_PACAGE, startTime, lastId, null);
    }

    private void setListener() {
        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {
            lastId = 0;
            search();
            // finishRefresh runs right after the request is sent, not when the response arrives.
            refreshlayout.finishRefresh();
        });
        mSuperRefreshManager.setOnLoadMoreListener(refreshlayout -> {
            // Uses the current lastId, so this fetches the page after the last one received.
            search();
            refreshlayout.finishLoadmore();
        });
        bindUi(RxUtil.checkBox(cbTime), b -> {
            // Only the checked transition opens the picker. Both picker buttons uncheck the box
            // again, which fires this with false and does nothing.
            if (b)
                showTimeDialog();
        });
    }

    private void getData() {
        mViewModel.getDetailInfo.observe(this, entity -> {
            setProgressVisible(false);
            if (lastId == 0) {
                tvAmount.setText(StringUtils.format2(Double.valueOf(entity.amount)) + " 元");
                tvUsed.setText(StringUtils.format2(Double.valueOf(entity.usedAmount)) + " 元");
                mAdapter.setNewData(entity.itemVos);
            } else
                mAdapter.addData(entity.itemVos);
            // only a full page of 10 items may have more to load
            mSuperRefreshManager.setEnableLoadMore(entity.itemVos != null && entity.itemVos.size() == 10);
            // Stored after the replace-or-append branch, so this response's lastId only affects
            // the next response.
            lastId = entity.lastId;
        });
    }

    private void showTimeDialog() {
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // The picker range runs from 1 January 2010 (month 0 is January in Calendar) to the
        // current moment.
        startDate.set(2010, 0, 1);
        pvTime = new TimePickerBuilder(getActivity(), (date, v) -> {
            cbTime.setChecked(false);
            selectedDate.setTimeInMillis(date.getTime());
            startTime = TimeUtil.format(date.getTime(), "yyyy-MM");
            cbTime.setText(TimeUtil.format(date.getTime(), "yyyy-MM"));
            // A new month restarts paging, so the observer replaces the list and totals instead of
            // appending.
            lastId = 0;
            search();
        }).setType(new boolean[]{true, true, false, false, false, false})// 只显示年和月
                .setCancelText("取消")//取消按钮文字
                .addOnCancelClickListener(v -> cbTime.setChecked(false))
                .setSubmitText("确定")//确认按钮文字
                .setContentTextSize(18)//滚轮文字大小
                .setTitleSize(20)//标题文字大小
                .setTitleText("")//标题文字
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)//是否循环滚动
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(Color.BLACK)//确定按钮文字颜色
                .setCancelColor(Color.BLACK)//取消按钮文字颜色
                .setTitleBgColor(Color.WHITE)//标题背景颜色
                .setBgColor(Color.WHITE)//滚轮背景颜色
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .build();
        pvTime.show();
    }
}
