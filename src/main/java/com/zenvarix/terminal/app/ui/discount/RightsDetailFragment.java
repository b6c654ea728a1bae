/*
 * Shows the user's rights entries as a paged, pull-to-refresh list with a scan count above it.
 * search() requests the current page from DiscountViewModel. The getRightsInfo observer sets the
 * scan count and replaces the list when page is 1, and appends entries for any later page. Refresh
 * resets page to 1, and load-more increments it before it sends the request.
 */
package com.zenvarix.terminal.app.ui.discount;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.discount.entity.RightsEntity;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;

public class RightsDetailFragment extends BaseLiveDataFragment<DiscountViewModel> {
    private SuperRefreshManager mSuperRefreshManager;
    private CommonAdapter<RightsEntity.ItemVosBean> mAdapter;
    /**
     * Page to request and to judge the reply by. It is advanced before the request, so the
     * observer already sees the new number when the reply arrives.
     */
    private int page = 1;
    private TextView mTvScanNum;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(DiscountViewModel.class, getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rights_detailes, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("权益明细");
        // Header text for the scan count, which only page-1 replies update.
        mTvScanNum = findViewById(R.id.textView1);
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setEnableLoadMore(true);
        mAdapter = new CommonAdapter<>(R.layout.item_rights_detail_layout, (BaseViewHolder helper, RightsEntity.ItemVosBean item) -> {
            // The form number row is always hidden, and the box and bottle code rows show only
            // when their codes are non-empty. The amount is passed through Html.fromHtml so that
            // any markup in it is rendered.
            helper.setGone(R.id.ll_formNo, false)
                    .setGone(R.id.linearLayout2, !TextUtils.isEmpty(item.getBoxCode()))
                    .setGone(R.id.linearLayout1, !TextUtils.isEmpty(item.getBotCode()))
                    .setText(R.id.textView1, item.getRemark())
                    .setText(R.id.textView2, Html.fromHtml(item.getAmount()))
                    .setText(R.id.textView4, item.getCreateTime())
                    .setText(R.id.textView32, "箱码")
                    .setText(R.id.textView5, item.getBoxCode())
                    .setText(R.id.textView31, "瓶码")
                    .setText(R.id.textView3, item.getBotCode());
        });
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
        mSuperRefreshManager.setAdapter(mAdapter);

        search();
        getData();
        setListener();
    }

    private void search() {
        setProgressVisible(true);
        mViewModel.findRightsInfo(page);
    }

    private void getData() {
        // A page-1 reply also resets the scan count, while later pages only append and leave the
        // header as it was.
        mViewModel.getRightsInfo.observe(this, rightsEntity -> {
            setProgressVisible(false);
            if (page == 1) {
                mTvScanNum.setText(rightsEntity.getScanNum());
                mAdapter.setNewData(rightsEntity.getItemVos());
            } else {
                mAdapter.addData(rightsEntity.getItemVos());
            }
        });
    }

    private void setListener() {
        // finishRefresh and finishLoadmore run right after the request is sent, not when the reply
        // arrives.
        mSuperRefreshManager.setOnRefreshListener((RefreshLayout refreshlayout) -> {
            page = 1;
            search();
            refreshlayout.finishRefresh();
        });
        mSuperRefreshManager.setOnLoadMoreListener((RefreshLayout refreshlayout) -> {
            page += 1;
            search();
            refreshlayout.finishLoadmore();
        });
    }
}
