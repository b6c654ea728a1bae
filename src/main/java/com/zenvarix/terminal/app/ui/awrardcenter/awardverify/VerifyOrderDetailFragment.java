/*
 * Shows the award cards of one verification order as a paged list. The order id comes from the
 * KEY_ID intent extra, and each request goes through AwardVerifyViewModel.findVerifyOrderDetail
 * with the current page. The observer in setData fills the adapter: page one replaces the rows and
 * later pages append. Pull-to-refresh resets the page to one and load-more increments it, and both
 * change the page before requesting again, so the observer sees the page the result belongs to.
 */
package com.zenvarix.terminal.app.ui.awrardcenter.awardverify;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.ui.awrardcenter.awardverify.viewmodel.AwardVerifyViewModel;
import com.zenvarix.terminal.app.ui.awrardcenter.entity.AwardCardInfoEntity;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;

public class VerifyOrderDetailFragment extends BaseLiveDataFragment<AwardVerifyViewModel> {

    protected SuperRefreshManager mSuperRefreshManager;
    private CommonAdapter mAdapter;
    /**
     * Order id read in onAttach from the KEY_ID intent extra; it is 0 when the extra is absent.
     */
    private long id;
    /**
     * Card-type value that decides the award-property rows and the time label of each card row.
     */
    private final int CONSUMER_CARD = 1;
    /**
     * Check-status value that decides the visibility of the verify-time label and its value.
     */
    private final int HAVE_CHECKED = 1;
    /**
     * Page of the latest request, shared by the refresh and load-more listeners and the result
     * observer, which compares it with HOME_PAGE.
     */
    private int page = 1;
    /**
     * Page size: only a page of exactly this many cards keeps load-more enabled.
     */
    private final int PAGING_LIMIT_COUNT = 10;
    private final int HOME_PAGE = 1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The ViewModel is keyed by this class's name and must exist before getData uses
        // mViewModel.
        initViewModel(AwardVerifyViewModel.class, getClass().getName());
        id = getIntent().getLongExtra("KEY_ID", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("核销单详情");
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setEnableLoadMore(true);
        mAdapter = new CommonAdapter<AwardCardInfoEntity>(R.layout.item_verify_order_detail_layout, (helper, item) -> {
            // For card type 1 the award-property label and value change visibility together and
            // the time label takes the first text, otherwise the second; the verify-time pair
            // follows check status 1, and the verify-state pair always gets a fixed false.
            helper.setText(R.id.tv_terminal_award_content, item.getVerifyOrderDetailAwardContent())
                    .setText(R.id.tv_award_card_type_content, item.getCardTypeContent())
                    .setText(R.id.tv_barCode_name_content, item.getBarcode())
                    .setText(R.id.tv_botCode_name_content, item.getBotcode())
                    .setText(R.id.tv_award_property_content, item.getAwardProperty())
                    .setGone(R.id.tv_award_property, item.getCardType() == CONSUMER_CARD)
                    .setGone(R.id.tv_award_property_content, item.getCardType() == CONSUMER_CARD)
                    .setText(R.id.tv_award_time, item.getCardType() == CONSUMER_CARD ? "兑奖时间" : "产生时间")
                    .setText(R.id.tv_award_time_content, item.getRedeemAwardTime())
                    .setText(R.id.tv_verify_state_content, item.getVerifyState())
                    .setText(R.id.tv_verify_time_content, item.getCheckTime())
                    .setGone(R.id.tv_verify_time_content, item.getCheckStatus() == HAVE_CHECKED)
                    .setGone(R.id.tv_verify_time, item.getCheckStatus() == HAVE_CHECKED)
                    .setText(R.id.tv_verify_dealer_content, item.getDealerName())
                    .setGone(R.id.tv_verify_state, false)
                    .setGone(R.id.tv_verify_state_content, false);
        });
        mSuperRefreshManager.removeAllItemDecoration();
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
        mSuperRefreshManager.setAdapter(mAdapter);
        getData();
        setListener();
        setData();
    }

    private void getData() {
        setProgressVisible(true);
        mViewModel.findVerifyOrderDetail(id, page);
    }

    private void setData() {
        mViewModel.getVerifyOrderDetail.observe(this, verifyInfoEntity -> {
            setProgressVisible(false);
            // A null result only hides the progress indicator, and the rows already shown stay
            // unchanged.
            if (verifyInfoEntity == null) return;
            // Page one replaces all rows so a refresh drops cards from earlier loads; any later
            // page is appended.
            if (page == HOME_PAGE) {
                mAdapter.setNewData(verifyInfoEntity.getCardList());
            } else {
                mAdapter.addData(verifyInfoEntity.getCardList());
            }
            // Load-more stays enabled only after a full page: 10 cards enables it, while 7 cards
            // or a null list disables it, so a short page ends paging.
            mSuperRefreshManager.setEnableLoadMore(verifyInfoEntity.getCardList() != null && verifyInfoEntity.getCardList().size() == PAGING_LIMIT_COUNT);
        });
    }

    private void setListener() {
        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {
            page = HOME_PAGE;
            getData();
            // The refresh indicator is closed right after the request is sent, not when the result
            // arrives.
            refreshlayout.finishRefresh();
        });
        mSuperRefreshManager.setOnLoadMoreListener(refreshlayout -> {
            page++;
            getData();
            refreshlayout.finishLoadmore();
        });
    }
}
