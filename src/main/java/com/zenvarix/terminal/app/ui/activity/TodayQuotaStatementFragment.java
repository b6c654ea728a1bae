/*
 * Shows today's quota statement for one terminal and one activity: two summary counts at the top
 * and a paged list of customer purchases below. The terminal and activity codes come from the
 * hosting intent in onAttach, and search sends them to the view model with the current page. The
 * observer set in getData fills the summary and replaces the list on page 1, and appends on later
 * pages. Refresh resets page to 1, load-more increments it, and load-more stays on only while a
 * page returns exactly 10 rows.
 */
package com.zenvarix.terminal.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.util.RxUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.ui.activity.entity.ActivityCustomerBuyEntity;
import com.zenvarix.terminal.app.ui.activity.model.QuotaStatementViewModel;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;

public class TodayQuotaStatementFragment extends BaseLiveDataFragment<QuotaStatementViewModel> {

    private TextView tvConsumerAwardCount;
    private TextView tvActivityCount;
    private SuperRefreshManager mSuperRefreshManager;
    private CommonAdapter<ActivityCustomerBuyEntity> mAdapter;
    private int page = 1;
    String terminalCode;
    String activityCode;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(QuotaStatementViewModel.class, getClass().getName());
        // "KEY" carries the terminal code and "KEY1" the activity code; both are passed on
        // unchanged, including a null.
        terminalCode = getIntent().getStringExtra("KEY");
        activityCode = getIntent().getStringExtra("KEY1");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_today_quota_statement, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.today_quota_statement_title);
        // The indicator is hidden only when the observer in getData receives a result.
        setProgressVisible(true);
        tvActivityCount = findViewById(R.id.tv_activity_count);
        tvConsumerAwardCount = findViewById(R.id.tv_consumer_award_count);
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setEnableLoadMore(true);
        mAdapter = new CommonAdapter<ActivityCustomerBuyEntity>(R.layout.item_today_quota_statement_layout, (helper, item) -> {
            helper.setText(R.id.tv_activity_quota_title, item.targetTypeDesc)
                    .setText(R.id.tv_activity_quota_count, item.productNum + "");

            // Rows without a box code hide the barcode section and show the count in the
            // blue-named color. Rows with one use the red-named color and fill in the box code and
            // the scan date.
            if (item.boxCode == null || TextUtils.isEmpty(item.boxCode)) {
                helper.setGone(R.id.ll_barcode_info, true);
                helper.setTextColor(R.id.tv_activity_quota_count, getColor(R.color.color_294AB9));
            } else {
                helper.setTextColor(R.id.tv_activity_quota_count, getColor(R.color.color_DB0000));
                helper.setText(R.id.tv_activity_barcode_code, item.boxCode)
                        .setText(R.id.tv_activity_date, item.scanDate);
            }
            RxUtil.click(helper.itemView).subscribe(v -> {

            });
        });
        mSuperRefreshManager.removeAllItemDecoration();
        search();
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
        mSuperRefreshManager.setAdapter(mAdapter);
        getData();
        setListener();
    }

    private void search() {
        setProgressVisible(true);
        mViewModel.findQuotaStatementInfo(page, terminalCode, activityCode);
    }

    private void getData() {
        // The summary counts are set only on page 1, so they reflect the latest refresh, while
        // later pages only extend the list.
        mViewModel.getActivityStatementInfo.observe(this, entity -> {
            setProgressVisible(false);
            if (page == 1) {
                tvConsumerAwardCount.setText(entity.todayCustomerOpenNum + "");
                tvActivityCount.setText(entity.todayLastQuota + "");
                mAdapter.setNewData(entity.customerBuyInfo);
            } else {
                mAdapter.addData(entity.customerBuyInfo);
            }
            // A page of exactly 10 rows keeps load-more on; fewer rows, or a null list, turn it
            // off.
            mSuperRefreshManager.setEnableLoadMore(entity.customerBuyInfo != null && entity.customerBuyInfo.size() == 10);
        });
    }

    private void setListener() {
        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {
            page = 1;
            // The refresh spinner closes at once, and the progress indicator shown by search
            // covers the wait.
            search();
            refreshlayout.finishRefresh();
        });

        mSuperRefreshManager.setOnLoadMoreListener(refreshlayout -> {
            // Incremented before the request, so the observer sees a page above 1 and appends
            // instead of replacing.
            page++;
            search();
            refreshlayout.finishLoadmore();
        });
    }

}
