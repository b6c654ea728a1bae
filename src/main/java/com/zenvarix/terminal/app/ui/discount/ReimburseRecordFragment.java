/*
 * Shows a paged list of reimbursement records for the company code passed in the host intent, and
 * lets the user approve or refuse a record from its row. search() asks DiscountViewModel for the
 * page held in requestPage. The observer set up in getData() receives each reply, copies
 * requestPage into page, and then either replaces or extends the adapter's list. Pull-to-refresh
 * resets both counters to 1, while load-more asks for one page past the last loaded one. Approve
 * and refuse both call approveDiscountReimburse with different operation types and request a
 * refresh on success.
 */
package com.zenvarix.terminal.app.ui.discount;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.util.DialogUtil;
import com.biz.util.ToastUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.discount.entity.ReimburseRecordEntity;
import com.zenvarix.terminal.app.ui.discount.event.DiscountEvent;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;
import com.zenvarix.terminal.app.util.StringUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ReimburseRecordFragment extends BaseLiveDataFragment<DiscountViewModel> {
    private SuperRefreshManager mSuperRefreshManager;
    private CommonAdapter<ReimburseRecordEntity> mAdapter;
    /**
     * Page number of the last loaded reply. Page 1 replaces the list and any higher page appends to it.
     */
    private int page = 1;
    /**
     * Page number sent with the latest request. It becomes page once its reply arrives.
     */
    private int requestPage = 1;
    /**
     * Company code read from the host activity's intent under KEY_COMPANY and sent with every
     * search.
     */
    private String companyCode;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model has to exist before onViewCreated, since search() and getData() both use
        // mViewModel there.
        initViewModel(DiscountViewModel.class, getClass().getName());
        companyCode = getIntent().getStringExtra("KEY_COMPANY");
        // This registration is paired with the unregister in onDestroy, so the fragment stays
        // registered from attach until destroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_reimburse_record);
        initView(view);
        // The first request goes out before the observer is attached, but LiveData hands the
        // latest value to an observer once it starts observing, so an early reply is still
        // applied.
        search();
        getData();
        setListener();
    }

    private void initView(View view) {
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mAdapter = new CommonAdapter<>(R.layout.item_discount_reimburse_layout, (BaseViewHolder helper, ReimburseRecordEntity item) -> {
            helper.setText(R.id.tv_reimburse_state, item.getApplyStatusText())
                    .setTextColor(R.id.tv_reimburse_state, getColor(item.getStateTextColor()))
                    .setText(R.id.tv_reimburse_no, item.getCode())
                    .setText(R.id.tv_dealer_name, item.getDealerName())
                    .setText(R.id.tv_reimburse_amount, StringUtils.format2(Double.valueOf(item.getAmount())))
                    .setText(R.id.tv_discount_type, item.getDiscountTypeDesc());

            // setGone shows the view when its flag is true and hides it otherwise, so the row with
            // the agree and refuse buttons appears only for apply status 55.
            helper.setGone(R.id.ll_bottom, item.getApplyStatus() == 55);
            // The discount type row is hidden when the record has no type description.
            helper.setGone(R.id.ll_discount_type, !TextUtils.isEmpty(item.getDiscountTypeDesc()));

            // Agree asks for confirmation first. The cancel handler does nothing, and only the
            // confirm handler sends the approval with operation type RESURED.
            helper.getView(R.id.tv_agree).setOnClickListener(v -> {
                String tips = "确定同意兑现？";
                DialogUtil.createDialogView(getActivity(), "提示", tips, (dialog, which) -> {

                }, R.string.btn_cancel, (dialog, which) -> {
                    approve(item.getCode(), "RESURED");
                }, R.string.btn_confirm);
            });
            // Refuse uses the same confirmation pattern but sends REBACK through refuse(), so the
            // outcome is shown in a dialog instead of a toast.
            helper.getView(R.id.tv_refused).setOnClickListener(v -> {
                DialogUtil.createDialogView(getActivity(), "提示", "确定拒绝兑现？", (dialog, which) -> {

                }, R.string.btn_cancel, (dialog, which) -> {
                    refuse(item.getCode(), "REBACK");
                }, R.string.btn_confirm);
            });
        });
        mSuperRefreshManager.removeAllItemDecoration();
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(),
                mSuperRefreshManager.getRecyclerView(), "暂无兑现记录"));
        mSuperRefreshManager.setAdapter(mAdapter);
        // Load-more starts enabled, and each reply then switches it on or off in getData().
        mSuperRefreshManager.setEnableLoadMore(true);
        mSuperRefreshManager.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void setListener() {
        // Refresh resets both counters so that the reply counts as page 1 and replaces the list.
        // finishRefresh runs at once, and the progress indicator covers the wait for the reply.
        mSuperRefreshManager.setOnRefreshListener((RefreshLayout refreshlayout) -> {
            page = 1;
            requestPage = 1;
            search();
            refreshlayout.finishRefresh();
        });
        mSuperRefreshManager.setOnLoadMoreListener((RefreshLayout refreshlayout) -> {
            // The next page is requested, and page advances only when its reply arrives.
            requestPage = page + 1;
            search();
            refreshlayout.finishLoadmore();
        });
    }

    private void search() {
        setProgressVisible(true);
        // The empty string is sent as a fixed third argument, and the requested page goes last.
        mViewModel.findReimburseRecordInfo(companyCode, UserModel.getInstance().getUserInfo().smpCode, "", requestPage);
    }

    private void getData() {
        mViewModel.recordEntities.observe(this, (List<ReimburseRecordEntity> reimburseRecordEntities) -> {
            setProgressVisible(false);
            page = requestPage;
            if (page == 1) {
                mAdapter.setNewData(reimburseRecordEntities);
            } else {
                mAdapter.addData(reimburseRecordEntities);
            }
            // A full page means exactly 10 records. A reply of 10 keeps load-more on, while a
            // reply of 7, an empty list or null turns it off.
            mSuperRefreshManager.setEnableLoadMore(reimburseRecordEntities != null && reimburseRecordEntities.size() == 10);
        });
    }

    /**
     * On success a toast is shown, the list is refreshed through autoRefresh and a DiscountEvent
     * is posted on the default bus. On failure the server message goes to error().
     */
    private void approve(String formNo, String opType) {
        setProgressVisible(true);
        mViewModel.approveDiscountReimburse(formNo, opType, (responseJson) -> {
            setProgressVisible(false);
            if (responseJson.isOk()) {
                ToastUtils.showShort(getActivity(), R.string.text_approve_reimburse);
                mSuperRefreshManager.autoRefresh();
                EventBus.getDefault().post(new DiscountEvent());
            } else {
                error(responseJson.msg);
            }
        });
    }

    /**
     * Unlike approve, success opens a dialog, and the list is refreshed only when that dialog's
     * button is pressed. No DiscountEvent is posted.
     */
    private void refuse(String formNo, String opType) {
        setProgressVisible(true);
        mViewModel.approveDiscountReimburse(formNo, opType, r -> {
            setProgressVisible(false);
            if (r.isOk()) {
                DialogUtil.createDialogView(getActivity(),
                        getString(R.string.text_refuse_reimburse),
                        (dialog, which) -> {
                            mSuperRefreshManager.autoRefresh();
                        }, R.string.text_confirm);
            } else {
                error(r.msg);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
