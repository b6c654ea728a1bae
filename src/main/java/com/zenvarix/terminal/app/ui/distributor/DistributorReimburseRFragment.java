/*
 * Paged list of the user's fund cash-out records, with pull-to-refresh and load-more. Records with
 * status 55 can be confirmed or refused through dialogs. The page field is shared: search() sends
 * it, the refresh and load-more listeners change it, and the recordEntities observer reads it to
 * either replace or append rows. After a confirm or refuse the list auto-refreshes, and a confirm
 * also posts a DistributorEvent.
 */
package com.zenvarix.terminal.app.ui.distributor;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.util.DialogUtil;
import com.biz.util.ToastUtils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.discount.entity.ReimburseRecordEntity;
import com.zenvarix.terminal.app.ui.distributor.event.DistributorEvent;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;
import com.zenvarix.terminal.app.util.StringUtils;

import org.greenrobot.eventbus.EventBus;

/*
 *    简述：经销商权益-扫码基金兑现记录
 */
public class DistributorReimburseRFragment extends BaseLiveDataFragment<DistributorViewModel> {

    private SuperRefreshManager mSuperRefreshManager;
    private CommonAdapter<ReimburseRecordEntity> mAdapter;
    /**
     * A 1-based page number, set back to 1 on refresh and raised by one on each load-more.
     */
    private int page = 1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(DistributorViewModel.class, getClass().getName());
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recyclerview, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_reimburse_record);
        initView(view);
        // The first request goes out before initData attaches the observer. LiveData still
        // delivers the reply once the observer is added.
        search();
        initData();
        setListener();
    }

    private void initView(View view) {
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);

        mAdapter = new CommonAdapter<>(R.layout.item_discount_reimburse_layout, (helper, item) -> {
            helper.setText(R.id.tv_reimburse_state, item.getApplyStatusText())
                    .setTextColor(R.id.tv_reimburse_state, getColor(item.getStateTextColor()))
                    .setText(R.id.tv_reimburse_no, item.getCode())
                    .setText(R.id.tv_dealer_name, item.getDealerName())
                    .setText(R.id.tv_reimburse_amount, StringUtils.format2(Double.valueOf(item.getAmount())));
            // Whether the confirm/refuse row shows depends only on the status being 55.
            helper.setGone(R.id.ll_bottom, item.getApplyStatus() == 55);
            helper.getView(R.id.tv_agree).setOnClickListener(v -> {
                // The amount in the prompt goes through format2, the same formatting as the row
                // amount.
                String tips = "您申请向经销商" + item.getDealerName() + "发起的基金兑现" + StringUtils.format2(item.getAmount()) + "元已审批通过，请再次确认是否兑现？";
                DialogUtil.createDialogView(getActivity(),
                        "提示",
                        tips,
                        (dialog, which) -> {
                        },
                        R.string.btn_cancel,
                        (dialog, which) -> {
                            // RESURED is the opType for confirming the record; the record code
                            // goes as formNo.
                            approve(item.getCode(), "RESURED");
                        },
                        R.string.btn_confirm);
            });
            helper.getView(R.id.tv_refused).setOnClickListener(v -> {
                DialogUtil.createDialogView(getActivity(),
                        "提示",
                        "您是否拒绝此经销商审批通过的基金兑现？",
                        (dialog, which) -> {
                        },
                        R.string.btn_cancel,
                        (dialog, which) -> {
                            // Goes through the same approve endpoint as a confirm, with REBACK as
                            // the opType.
                            refuse(item.getCode(), "REBACK");
                        },
                        R.string.btn_confirm);
            });
        });

        mSuperRefreshManager.removeAllItemDecoration();
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView(), "暂无兑现记录"));
        mSuperRefreshManager.setAdapter(mAdapter);
        // Load-more starts on; after each reply the observer keeps it on only for a full page.
        mSuperRefreshManager.setEnableLoadMore(true);
        mSuperRefreshManager.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void setListener() {
        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {
            page = 1;
            search();
            // The refresh indicator closes right away, not when data arrives. The progress overlay
            // from search() covers the wait.
            refreshlayout.finishRefresh();
        });
        mSuperRefreshManager.setOnLoadMoreListener(refreshlayout -> {
            // The page moves ahead before the request is sent, so the observer sees page > 1 and
            // appends.
            page = page + 1;
            search();
            refreshlayout.finishLoadmore();
        });
    }

    private void search() {
        setProgressVisible(true);
        // An empty applyStatus is sent. The terminal code is the user's smpCode, as on the apply
        // screen.
        mViewModel.findReimburseRecordInfo(UserModel.getInstance().getUserInfo().smpCode, "", page);
    }

    private void initData() {
        // Clearing earlier observers first stops a second onViewCreated from stacking two
        // observers on the same view-model LiveData.
        mViewModel.recordEntities.removeObservers(this);
        mViewModel.recordEntities.observe(this, reimburseRecordEntities -> {
            setProgressVisible(false);
            if (page == 1)
                mAdapter.setNewData(reimburseRecordEntities);
            else
                mAdapter.addData(reimburseRecordEntities);
            // For example, 10 rows keep load-more on, while 7 rows or a null list turn it off.
            mSuperRefreshManager.setEnableLoadMore(reimburseRecordEntities != null && reimburseRecordEntities.size() == 10);
        });
    }

    private void approve(String formNo, String opType) {
        setProgressVisible(true);
        // DistributorViewModel calls this callback only for an ok response; other replies go to
        // sendError instead.
        mViewModel.approveRefundReimburse(formNo, opType, responseJson -> {
            setProgressVisible(false);
            if (responseJson.isOk()) {
                ToastUtils.showShort(getActivity(), R.string.text_approve_reimburse);
                // Two toasts are shown in a row: the string resource, then the fixed success text.
                ToastUtils.showShort(getActivity(), "申请扫码基金兑现成功！");
                mSuperRefreshManager.autoRefresh();
                EventBus.getDefault().post(new DistributorEvent());
            } else error(responseJson.msg);
        });
    }

    private void refuse(String formNo, String opType) {
        setProgressVisible(true);
        mViewModel.approveRefundReimburse(formNo, opType, r -> {
            setProgressVisible(false);
            if (r.isOk()) {
                // After a refusal, the list refreshes only once the user taps confirm on this
                // notice.
                DialogUtil.createDialogView(getActivity(),
                        "您已拒绝扫码基金兑现。温馨提示：可在“分销商权益”—\"我的权益\"重新发起。",
                        (dialog, which) -> {
                            mSuperRefreshManager.autoRefresh();
                        },
                        R.string.text_confirm);
            } else error(r.msg);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
