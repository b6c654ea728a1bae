/*
 * Shows the user's overall rights amounts and a page-numbered list of per-dealer records, and
 * opens the detail, reimburse-record and per-item reimburse screens. search() sends the summary
 * and list requests together. Three view-model observers update the header, show a one-time
 * prompt, and replace or append list rows depending on page. The fragment registers with the
 * default EventBus in onAttach and unregisters in onDestroy. Each DistributorEvent received on the
 * main thread triggers a refresh.
 */
package com.zenvarix.terminal.app.ui.distributor;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.config.Config;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.discount.entity.DiscountEntity;
import com.zenvarix.terminal.app.ui.distributor.event.DistributorEvent;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;
import com.zenvarix.terminal.app.util.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DistributorFragment extends BaseLiveDataFragment<DistributorViewModel> {
    private SuperRefreshManager mSuperRefreshManager;
    private TextView tvReal, tvTotal, tvUsed, tvSpringCash, mTvSpringTitle;
    private TextView tvDiscountDetail, tvReimburseRecord;
    private View mLineView;
    /**
     * 1-based page number. Refresh sets it back to 1 and load-more increments it before searching,
     * so the list observer replaces rows only for page 1.
     */
    private int page = 1;
    /**
     * Limits the pending-confirmation prompt to a single showing per fragment instance.
     */
    private boolean isFirst = true;

    private CommonAdapter<DiscountEntity> mAdapter;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(DistributorViewModel.class, getClass().getName());
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_distributor, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("我的权益");
        tvReal = findViewById(R.id.textView1);
        tvTotal = findViewById(R.id.textView3);
        tvUsed = findViewById(R.id.textView5);
        tvSpringCash = findViewById(R.id.tv_not_reimburse_account);
        mTvSpringTitle = findViewById(R.id.tv_spring_);
        mLineView = findViewById(R.id.view_line);
        tvDiscountDetail = findViewById(R.id.textView7);
        tvReimburseRecord = findViewById(R.id.textView8);


        // The await amount block starts hidden and is shown only once the summary response carries
        // a non-empty awaitAmount.
        tvSpringCash.setVisibility(View.GONE);
        mTvSpringTitle.setVisibility(View.GONE);
        mLineView.setVisibility(View.GONE);
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setEnableLoadMore(true);

        mAdapter = new CommonAdapter<DiscountEntity>(R.layout.item_distributor_layout, (helper, item) -> {
            // Each row shows four amounts formatted with StringUtils.format2, plus the await
            // amount as given. The reimburse button's visibility depends on a non-zero real amount
            // or a non-empty await amount. The await row depends on an await amount that is
            // non-empty and parses to non-zero; non-numeric text there makes Double.parseDouble
            // throw.
            helper.setText(R.id.tv_dealer_name_content, item.getDealerName())
                    .setText(R.id.tv_casing, StringUtils.format2(Double.valueOf(item.getFreezenAmount())))
                    .setText(R.id.tv_discount_total, StringUtils.format2(Double.valueOf(item.getTotalAmount())))
                    .setText(R.id.tv_reimburse_count, StringUtils.format2(Double.valueOf(item.getUsedAmount())))
                    .setText(R.id.tv_not_reimburse, StringUtils.format2(Double.valueOf(item.getRealAmount())))
                    .setText(R.id.tv_spring_casing, item.getAwaitAmount());


            //判断显示兑现按钮
            helper.setGone(R.id.tv_reimburse, item.getRealAmount() != 0 || !TextUtils.isEmpty(item.getAwaitAmount()));

            //春雪相关
            helper.setGone(R.id.ll_spring_cash, !TextUtils.isEmpty(item.getAwaitAmount()) && Double.parseDouble(item.getAwaitAmount()) != 0);
            // The tapped row's entity is passed as the "KEY" extra to the reimburse screen hosted
            // in a parent activity.
            helper.getView(R.id.tv_reimburse)
                    .setOnClickListener(v -> {
                        IntentBuilder.Builder()
                                .putExtra("KEY", item)
                                .startParentActivity(getBaseActivity(), DistributorReimburseFragment.class);
                    });

        });
        mSuperRefreshManager.removeAllItemDecoration();
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView(), "暂无折扣数据"));
        mSuperRefreshManager.setAdapter(mAdapter);
        // The requests go out before initData subscribes to their results and setListener wires
        // refresh and navigation.
        search();
        initData();
        setListener();
    }

    private void initData() {
        // The summary observer clears the progress indicator. A null awaitAmount, or one whose
        // text is empty, hides the line, title and value; otherwise its formatted value is shown.
        mViewModel.getIntegralInfo.observe(this, integralEntity -> {
            setProgressVisible(false);
            tvReal.setText(StringUtils.format2(Double.valueOf(integralEntity.realAount)));
            tvTotal.setText(StringUtils.format2(Double.valueOf(integralEntity.totalAmount)));
            tvUsed.setText(StringUtils.format2(Double.valueOf(integralEntity.usedAmount)));
            //显示春雪金额
            if (integralEntity.awaitAmount == null || TextUtils.isEmpty(integralEntity.awaitAmount.toString())) {
                mLineView.setVisibility(View.GONE);
                mTvSpringTitle.setVisibility(View.GONE);
                tvSpringCash.setVisibility(View.GONE);
            } else {
                String awaitAmount = StringUtils.format2(integralEntity.awaitAmount.doubleValue());
                tvSpringCash.setText(awaitAmount);
                mLineView.setVisibility(View.VISIBLE);
                mTvSpringTitle.setVisibility(View.VISIBLE);
                tvSpringCash.setVisibility(View.VISIBLE);
            }
        });
        // isFirst is cleared before the dialog opens, so later emissions of state 1, such as after
        // a refresh, do not prompt again.
        mViewModel.confirmState.observe(this, state -> {
            if (state == 1 && isFirst) {
                isFirst = false;
                showDialog();
            }
        });
        mViewModel.refundInfo.observe(this, refundEntities -> {
            // Page 1 replaces the rows and later pages append. Load-more stays enabled only after
            // exactly 10 rows, so a response of 4 rows or null ends paging.
            if (page == 1) {
                mAdapter.setNewData(refundEntities);
            } else {
                mAdapter.addData(refundEntities);

            }
            mSuperRefreshManager.setEnableLoadMore(refundEntities != null && refundEntities.size() == 10);
        });
    }

    /**
     * Both requests are sent on every call, including load-more, so the header summary is
     * refetched with each page. Only the summary observer hides the progress indicator.
     */
    private void search() {
        setProgressVisible(true);
        mViewModel.findIntegralInfo(Config.SCAN_FUND, null);
        mViewModel.findRefundInfo(Config.SCAN_FUND, page);

    }

    private void setListener() {
        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {
            page = 1;
            search();
            refreshlayout.finishRefresh();
        });
        mSuperRefreshManager.setOnLoadMoreListener(refreshlayout -> {
            page++;
            search();
            refreshlayout.finishLoadmore();
        });


        bindUi(RxUtil.click(tvDiscountDetail), o -> {
            IntentBuilder.Builder()
                    .startParentActivity(getActivity(), DistributorDetailFragment.class);
        });

        bindUi(RxUtil.click(tvReimburseRecord), o -> {
            IntentBuilder.Builder()
                    .startParentActivity(getActivity(), DistributorReimburseRFragment.class);
        });

    }


    /**
     * The dialog's confirm button opens the reimburse record list in a parent activity.
     */
    public void showDialog() {

        DialogUtil.createDialogView(
                getActivity(),
                "您有未确认的兑现单，请前往处理！",
                (dialog, which) -> IntentBuilder.Builder().startParentActivity(getActivity(), DistributorReimburseRFragment.class),
                R.string.btn_confirm
        );
    }

    /**
     * Runs on the main thread, so the refresh manager can be driven directly from here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DistributorEvent event) {
        mSuperRefreshManager.autoRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onAttach, so the bus stops delivering events to this
        // fragment.
        EventBus.getDefault().unregister(this);
    }


}
