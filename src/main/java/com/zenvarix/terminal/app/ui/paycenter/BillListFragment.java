/*
 * Shows a paged, pull-to-refresh list of bill records for one status and date range, both stored
 * on the BillListViewModel that every fetch reads. The owner calls setStatus before the view is
 * created; onViewCreated copies the status into the view model, builds the adapter and loads the
 * first page. The list is reloaded by pull-to-refresh, the public refresh(TimeEntity), a
 * RefreshEvent or a TimeChangeEvent, while load-more appends further pages. Tapping an entry whose
 * statusDesc is "已到账" fetches its detail and shows it as label and value rows in a dialog.
 */
package com.zenvarix.terminal.app.ui.paycenter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.biz.base.BaseFragment;
import com.biz.util.Lists;
import com.timmy.tdialog.TDialog;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.event.RefreshEvent;
import com.zenvarix.terminal.app.ui.group.viewholder.TextTwoViewHolder;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.paycenter.adapter.BillRecordAdapter;
import com.zenvarix.terminal.app.ui.paycenter.entity.BillIntegralEntity;
import com.zenvarix.terminal.app.ui.paycenter.entity.BillRecordEntity;
import com.zenvarix.terminal.app.ui.paycenter.entity.TimeEntity;
import com.zenvarix.terminal.app.ui.paycenter.event.TimeChangeEvent;
import com.zenvarix.terminal.app.ui.paycenter.viewmodel.BillListViewModel;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BillListFragment extends BaseFragment {
    private String mStatus;
    private BillListViewModel mViewModel;
    private SuperRefreshManager mSuperRefreshManager;
    private BillRecordAdapter mAdapter;
    private TDialog mDialog;
    /**
     * Must be called before onViewCreated: setData copies the value into the view model, and the
     * adapter is built with it.
     */
    public void setStatus(String status) {
        mStatus = status;
    }

    /**
     * Needs onAttach to have run, since mViewModel is created there; the new range is stored on
     * the view model before reloading so the fetch uses it.
     */
    public void refresh(TimeEntity timeEntity)
    {
        mViewModel.sDate = timeEntity.sDate;
        mViewModel.eDate = timeEntity.eDate;
        refresh();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new BillListViewModel(this);
        initViewModel(mViewModel);
        // Registered here and again in onViewCreated if needed; unregistered in onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bill_recyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Copies the status into the view model before any fetch, so the first refresh below is
        // already filtered.
        setData();
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new BillRecordAdapter(mStatus);
        mAdapter.setContext(getContext());
        mSuperRefreshManager.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view1, position) -> {
            // Only entries whose statusDesc is exactly "已到账" open a detail; other taps do nothing.
            if (TextUtils.equals(mAdapter.getData().get(position).statusDesc,"已到账"))
            {
                // The progress indicator is hidden only inside the detail callback.
                setProgressVisible(true);
                mViewModel.getBillDetail(mAdapter.getData().get(position).orderNo, billIntegralEntity -> {
                    setProgressVisible(false);
                    showAceessDialog(billIntegralEntity);
                });
            }
        });
        // Pull-to-refresh reloads the list with the current filters and ends the refresh animation
        // only after the data is applied.
        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> mViewModel.getBillList(list -> {
            notifyAdapter(list);
            refreshlayout.finishRefresh();
        }));
        mAdapter.setOnLoadMoreListener(this::loadMore, mSuperRefreshManager.getRecyclerView());
        // On return from the back stack the view is rebuilt without onAttach running again, so
        // registration happens here; the check avoids registering twice, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        refresh();
    }

    private void refresh()
    {
        // Replaces the list with the result for the view model's current status and date range.
        mViewModel.getBillList(this::notifyAdapter);
    }

    private void notifyAdapter(List<BillRecordEntity> list) {
        // A null result becomes an empty list, so the adapter is cleared and the empty view shows.
        if (list == null) {
            list = Lists.newArrayList();
        }
        mAdapter.setNewData(list);
        // The empty view is reset on every reload, and the adapter shows it only when the list is
        // empty.
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView(),
                getString(R.string.text_data_empty), R.mipmap.ic_data_empty));
    }

    private void loadMore() {
        // New rows are appended through addData; isMore true keeps paging open, and false marks
        // the end so no more load-more calls happen.
        mViewModel.requestMore(isMore -> {
            if (isMore) {
                mAdapter.loadMoreComplete();
            } else {
                mAdapter.loadMoreEnd();
            }
        }, mAdapter::addData);
    }

    public void setData() {
        mViewModel.status = mStatus;
    }

    /**
     * Builds the detail rows into the inflated view before the dialog is created, and shows it
     * centered at 85% of the screen width, closed only by its close button.
     */
    private void showAceessDialog(BillIntegralEntity billIntegral) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_clear_score_detail_layout, null);
        LinearLayout linearLayout = view.findViewById(R.id.ll_item);
        setDialogSubView(linearLayout,billIntegral);
        (mDialog = new TDialog.Builder(getActivity().getSupportFragmentManager())
                .setDialogView(view)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(getBaseActivity(), 0.85f)
                .setCancelableOutside(false)
                .addOnClickListener(R.id.tv_close)
                .setOnBindViewListener(bindViewHolder -> {
                }).setOnViewClickListener((bindViewHolder, view1, tDialog) -> {
                    if (view1.getId() == R.id.tv_close)
                    {
                        tDialog.dismiss();
                    }
                }).create().show()).setCancelable(false);
    }

    private void setDialogSubView(LinearLayout linearLayout, BillIntegralEntity billIntegral) {
        // Each row is a label with its value aligned right; amounts get "元" appended, so a
        // paymentAmount of 100 shows as "100元".
        TextTwoViewHolder.createView(linearLayout,"流水单号",billIntegral.serialNo).setGravity(R.id.textView2, Gravity.RIGHT).setTextColor(R.id.textView2,getColor(R.color.color_333333)).setMarginsWithDP(10.0f,15f,10.0f,0.0f);
        TextTwoViewHolder.createView(linearLayout,"到账账户",billIntegral.cardNo).setGravity(R.id.textView2, Gravity.RIGHT).setTextColor(R.id.textView2,getColor(R.color.color_333333)).setMarginsWithDP(10.0f,15f,10.0f,0.0f);
        TextTwoViewHolder.createView(linearLayout,"付款金额",billIntegral.paymentAmount+"元").setGravity(R.id.textView2, Gravity.RIGHT).setTextColor(R.id.textView2,getColor(R.color.color_333333)).setMarginsWithDP(10.0f,15f,10.0f,0.0f);
        // Concatenation with "" turns payWay into a String, so a null value shows as "null".
        TextTwoViewHolder.createView(linearLayout,"支付方式",billIntegral.payWay+"").setGravity(R.id.textView2, Gravity.RIGHT).setTextColor(R.id.textView2,getColor(R.color.color_333333)).setMarginsWithDP(10.0f,15f,10.0f,0.0f);
        TextTwoViewHolder.createView(linearLayout,"费率",billIntegral.rate).setGravity(R.id.textView2, Gravity.RIGHT).setTextColor(R.id.textView2,getColor(R.color.color_333333)).setMarginsWithDP(10.0f,15f,10.0f,0.0f);
        TextTwoViewHolder.createView(linearLayout,"手续费",billIntegral.serviceAmount+"元").setGravity(R.id.textView2, Gravity.RIGHT).setTextColor(R.id.textView2,getColor(R.color.color_333333)).setMarginsWithDP(10.0f,15f,10.0f,0.0f);
        TextTwoViewHolder.createView(linearLayout,"到账金额",billIntegral.clearingAmount+"元").setGravity(R.id.textView2, Gravity.RIGHT).setTextColor(R.id.textView2,getColor(R.color.color_333333)).setMarginsWithDP(10.0f,15f,10.0f,0.0f);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(RefreshEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeChage(TimeChangeEvent event)
    {
        // Events without a time entity are ignored, so the current range stays as it is.
        if (event.getTimeEntity() != null)
        {
            mViewModel.sDate = event.getTimeEntity().sDate;
            mViewModel.eDate = event.getTimeEntity().eDate;
            refresh();
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
