/*
 * Lists the logged-in terminal's prize redemption records as a paged list with pull-to-refresh and
 * load-more. search asks the view model for the current page. The observer registered in getData
 * replaces the list when page is 1 and appends to it otherwise. The page field is shared by both
 * listeners: refresh resets it to 1 and load-more increments it before each new search. Load-more
 * stays on only while a full page of 10 items arrives.
 */
package com.zenvarix.terminal.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.activity.entity.AwardCardEntity;
import com.zenvarix.terminal.app.ui.activity.model.QuotaStatementViewModel;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;

public class RedeemPrizeRecordFragment extends BaseLiveDataFragment<QuotaStatementViewModel> {

    private SuperRefreshManager mSuperRefreshManager;
    private CommonAdapter<AwardCardEntity> mAdapter;
    private int page = 1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Done in onAttach so mViewModel exists before onViewCreated sends the first search.
        initViewModel(QuotaStatementViewModel.class, getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_redeem_prize_record, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_title_redeem_prize);
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setEnableLoadMore(true);
        // Binds each record field to its row view as returned, with no formatting.
        mAdapter = new CommonAdapter<AwardCardEntity>(R.layout.item_redeem_prize_record_layout, (helper, item) -> {
            helper.setText(R.id.tv_product_name, item.getProductName())
                    .setText(R.id.tv_terminal_award_content, item.getTerminalAward())
                    .setText(R.id.tv_consumer_content, item.getConsumerAward())
                    .setText(R.id.tv_phone_no, item.getPhone())
                    .setText(R.id.tv_opearator_time_content, item.getExchangeTime())
                    .setText(R.id.tv_barCode_name_content, item.getBarcode())
                    .setText(R.id.tv_botCode_name_content, item.getBotcode())
                    .setText(R.id.tv_dealer_name_content, item.getDealerName());
        });
        mSuperRefreshManager.removeAllItemDecoration();
        // The first request goes out before the observer exists. getData still gets the result,
        // because a LiveData delivers its latest value to a newly active observer.
        search();
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
        mSuperRefreshManager.setAdapter(mAdapter);
        getData();
        setListener();
    }

    private void search() {
        setProgressVisible(true);
        mViewModel.findRedeemPrizeRecords(UserModel.getInstance().getUserInfo().smpCode, page);
    }

    private void getData() {
        // Removing earlier observers keeps a recreated view from adding a second callback, which
        // would apply each page twice.
        mViewModel.getRedeemPrizeRecords.removeObservers(this);
        mViewModel.getRedeemPrizeRecords.observe(this, entitys -> {
            setProgressVisible(false);
            // Page 1 covers both the first load and every pull-to-refresh.
            if (page == 1) {
                mAdapter.setNewData(entitys);
            } else {
                mAdapter.addData(entitys);
            }
            // Example: 10 items leave load-more on, while 7 items or a null list turn it off. When
            // the total is an exact multiple of 10, one more request returns an empty page, and
            // that turns paging off.
            mSuperRefreshManager.setEnableLoadMore(entitys != null && entitys.size() == 10);
        });
    }

    private void setListener() {
        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {
            page = 1;
            search();
            // The refresh spinner closes at once rather than when data arrives; the progress
            // indicator shown by search covers the wait.
            refreshlayout.finishRefresh();
        });

        mSuperRefreshManager.setOnLoadMoreListener(refreshlayout -> {
            // Incremented before the request, so the observer sees a page above 1 and appends.
            page++;
            search();
            refreshlayout.finishLoadmore();
        });
    }
}
