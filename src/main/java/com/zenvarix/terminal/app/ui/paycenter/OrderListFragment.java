/*
 * Lists orders for one status filter, with pull-to-refresh, paging and a bottom action bar for the
 * selected order. setStatus has to be called before the view is created, because onViewCreated
 * copies the status into the view model and builds the adapter with it. Selecting an item shows a
 * close, see-pay-type or reorder action depending on the item's status. Tapping an item opens the
 * code, detail or reorder screen. The list reloads on EventBus refresh events, after closing an
 * order, and after a failed reorder lookup.
 */
package com.zenvarix.terminal.app.ui.paycenter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.event.RefreshEvent;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.paycenter.adapter.OrderRecordAdapter;
import com.zenvarix.terminal.app.ui.paycenter.entity.BoxCodeListEntity;
import com.zenvarix.terminal.app.ui.paycenter.entity.OrderRecordEntity;
import com.zenvarix.terminal.app.ui.paycenter.event.OrderListRefreshEvent;
import com.zenvarix.terminal.app.ui.paycenter.viewmodel.OrderListViewModel;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc 订单页面子页面
 */
public class OrderListFragment extends BaseFragment {
    private SuperRefreshManager mSuperRefreshManager;
    private OrderRecordAdapter mAdapter;
    // 订单状态
    private String mStatus;
    private OrderListViewModel mViewModel;
    private RelativeLayout mBottomMenuRl;
    private TextView mCloseTv, mSeePayTypeTv, mAnotherOrderTv;

    /**
     * Takes effect only if called before onViewCreated, where setData and the adapter read it.
     */
    public void setStatus(String status) {
        this.mStatus = status;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is built with this fragment and kept in mViewModel for every later
        // request.
        initViewModel(mViewModel = new OrderListViewModel(this));
        // Subscribes to the refresh events handled below; registered again in onViewCreated if
        // needed, unregistered in onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_recyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Copies the status into the view model before the first list request made by refresh
        // below.
        setData();

        mBottomMenuRl = view.findViewById(R.id.rl_bottom);
        mCloseTv = view.findViewById(R.id.tv_close_order);
        mSeePayTypeTv = view.findViewById(R.id.tv_see_pay_type);
        mAnotherOrderTv = view.findViewById(R.id.tv_another_order);

        // Close asks for confirmation, then cancels the selected order by its orderNo. On success
        // it clears the selection, hides the bar and posts OrderListRefreshEvent. This fragment
        // receives that event too, so its own list reloads through refresh.
        bindData(RxUtil.click(mCloseTv),
                unit -> DialogUtil.createDialogView(getActivity(), "", "确认关闭所选订单", (dialog, which) -> dialog.dismiss(), R.string.text_cancel, (dialog, which) -> {
                    mViewModel.cancelOrder(mAdapter.getSelectOrderRecord().orderNo, result -> {
                        mAdapter.clearAllSelect();
                        mAdapter.notifyDataSetChanged();
                        mBottomMenuRl.setVisibility(View.GONE);
                        EventBus.getDefault().post(new OrderListRefreshEvent());
                    });
                }, R.string.text_confirm));
        // Asks the view model whether the selected order can be paid by scanning. Code "0" shows
        // its message with a scan button that opens ReceivePaymentScanCodeFragment, passing the
        // orderNo under "KEY_ID" and the tag "orderList". Any other code shows the message with
        // only a confirm button.
        bindData(RxUtil.click(mSeePayTypeTv),
                unit -> mViewModel.isScanPay(mAdapter.getSelectOrderRecord().orderNo, payWayEntity -> {
                    if (!TextUtils.isEmpty(payWayEntity.code) && TextUtils.equals(payWayEntity.code, "0")) {
                        DialogUtil.createDialogView(getActivity(), "温馨提示", payWayEntity.message, (dialog, which) -> dialog.dismiss(), R.string.text_cancel, (dialog, which) ->
                                        IntentBuilder.Builder().putExtra("KEY_TAG", "orderList")
                                                .putExtra("KEY_ID", mAdapter.getSelectOrderRecord().orderNo)
                                                .startParentActivity(getActivity(), ReceivePaymentScanCodeFragment.class)
                                , R.string.text_scan_code_get_money);
                    } else {
                        DialogUtil.createDialogView(getActivity(), payWayEntity.message, (dialog, which) -> dialog.dismiss(), R.string.text_confirm);
                    }
                }));
        // Reorder uses the selected record's orderNo and status. reCreateOrder opens the create
        // screen only for status "0" or "3".
        bindData(RxUtil.click(mAnotherOrderTv), unit ->
                reCreateOrder(mAdapter.getSelectOrderRecord().orderNo, mAdapter.getSelectOrderRecord().status));

        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new OrderRecordAdapter(mStatus);
        mAdapter.setContext(getContext());
        // When an item is selected, the bar is shown and one button is chosen from that item's
        // status. For status "2" or any unlisted status, the buttons keep their previous
        // visibility. Deselecting hides the whole bar.
        mAdapter.addSelectAction(selectInfoEntity -> {
            if (selectInfoEntity.selected) {
                mBottomMenuRl.setVisibility(View.VISIBLE);
                String itemStatus = mAdapter.getData().get(selectInfoEntity.position).status;
                if (!TextUtils.isEmpty(itemStatus)) {
                    if (TextUtils.equals(itemStatus, "0")) { // 未支付
                        mCloseTv.setVisibility(View.VISIBLE);
                        mSeePayTypeTv.setVisibility(View.GONE);
                        mAnotherOrderTv.setVisibility(View.GONE);
                    } else if (TextUtils.equals(itemStatus, "1")) {//  支付中
                        mCloseTv.setVisibility(View.GONE);
                        mSeePayTypeTv.setVisibility(View.VISIBLE);
                        mAnotherOrderTv.setVisibility(View.GONE);
                    } else if (TextUtils.equals(itemStatus, "3")) {//  支付失败
                        mCloseTv.setVisibility(View.GONE);
                        mSeePayTypeTv.setVisibility(View.GONE);
                        mAnotherOrderTv.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                mBottomMenuRl.setVisibility(View.GONE);
            }
        });
        mAdapter.setOnItemClickListener((adapter, view1, position) -> {
            // The tapped item view is disabled for 500 ms, so a quick second tap on it is ignored.
            view1.setEnabled(false);
            view1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view1.setEnabled(true);
                }
            }, 500);
            String status = mAdapter.getData().get(position).status;
            // Items with an empty status, and those with "1" or "3", do nothing when tapped.
            if (!TextUtils.isEmpty(status) && !TextUtils.equals(status, "")) {
                if (TextUtils.equals(status, "0")) { // 未支付
                    // An unpaid order with order type "2" goes through reCreateOrder; because its
                    // status is "0", it ends on CreateOrderDetailFragment. Other unpaid orders
                    // open OrderCodeFragment with the orderNo under "KEY_ID".
                    if (!TextUtils.isEmpty(mAdapter.getItem(position).orderType) && TextUtils.equals(mAdapter.getItem(position).orderType, "2")) {
                        reCreateOrder(mAdapter.getItem(position).orderNo, mAdapter.getItem(position).status);
                    } else {
                        IntentBuilder.Builder().putExtra("KEY_ID", mAdapter.getItem(position).orderNo)
                                .startParentActivity(getActivity(), OrderCodeFragment.class);
                    }
                } else if (TextUtils.equals(status, "1")) {//  支付中

                } else if (TextUtils.equals(status, "2")) {//  支付成功
                    // A paid order opens OrderDetailFragment with the orderNo under "KEY_ID", the
                    // key that fragment reads, whatever its order type.
                    if (!TextUtils.isEmpty(mAdapter.getItem(position).orderType) && TextUtils.equals(mAdapter.getItem(position).orderType, "0")) {
                        IntentBuilder.Builder().putExtra("KEY_ID", mAdapter.getItem(position).orderNo)
                                .startParentActivity(getActivity(), OrderDetailFragment.class);
                    } else {
                        IntentBuilder.Builder().putExtra("KEY_ID", mAdapter.getItem(position).orderNo)
                                .startParentActivity(getActivity(), OrderDetailFragment.class);
                    }
                } else if (TextUtils.equals(status, "3")) {//  支付失败

                }
            }
        });
        mSuperRefreshManager.setAdapter(mAdapter);
        // onAttach has already registered this fragment, and EventBus throws if the same
        // subscriber is registered twice, so the call is guarded.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        // First load of page one for this status.
        refresh();

        // Pull-to-refresh reloads the list and ends the refresh indicator inside the success
        // callback.
        mSuperRefreshManager.setOnRefreshListener(refreshLayout -> mViewModel.getOrderList(list -> {
            notifyAdapter(list);
            refreshLayout.finishRefresh();
        }));

        // Paging: requestMore appends each new page through addData. Its flag then either lets the
        // next page load (true) or marks the end of the list (false).
        mAdapter.setOnLoadMoreListener(this::loadMore, mSuperRefreshManager.getRecyclerView());
    }

    private void refresh() {
        mViewModel.getOrderList(list -> notifyAdapter(list));
    }

    private void notifyAdapter(List<OrderRecordEntity> list) {
        // A null list becomes an empty one, so the adapter shows the empty view below instead of
        // keeping old rows.
        if (list == null) {
            list = Lists.newArrayList();
        }
        mAdapter.setNewData(list);
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(),
                mSuperRefreshManager.getRecyclerView(), getString(R.string.text_data_empty), R.mipmap.ic_data_empty));
        // Every reload clears the selection and hides the bar, so no selection from the previous
        // data stays active.
        mAdapter.clearAllSelect();
        mBottomMenuRl.setVisibility(View.GONE);
    }

    private void loadMore() {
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

    //查询订单信息后跳转到重新下单页面
    private void reCreateOrder(String orderNo, String status) {
        // The progress indicator stays visible until either the success or the error callback
        // runs.
        setProgressVisible(true);
        mViewModel.getOrderRegard(orderNo, (BoxCodeListEntity data) -> {
                    setProgressVisible(false);
                    // Status "0" and "3" both open CreateOrderDetailFragment with the fetched
                    // entity under "KEY_DATA". Any other status only hides the progress indicator.
                    if (!TextUtils.isEmpty(status) && TextUtils.equals(status, "0")) {
                        IntentBuilder.Builder().putExtra("KEY_TAG", "orderList").putExtra("KEY_DATA", data)
                                .startParentActivity(getActivity(), CreateOrderDetailFragment.class);
                    } else if (!TextUtils.isEmpty(status) && TextUtils.equals(status, "3")) {
                        IntentBuilder.Builder().putExtra("KEY_TAG", "orderList").putExtra("KEY_DATA", data)
                                .startParentActivity(getActivity(), CreateOrderDetailFragment.class);
                    }
                }, err -> {
                    // On error, the message is shown and the list is reloaded.
                    setProgressVisible(false);
                    ToastUtils.showLong(getActivity(), err);
                    refresh();
                }
        );
    }
    /**
     * Both refresh event types are delivered on the main thread and simply reload the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(RefreshEvent refreshEvent) {
        refresh();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(OrderListRefreshEvent orderListEvent) {
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters along with the view. If the view is created again while the fragment stays
        // attached, the guard in onViewCreated registers it again.
        EventBus.getDefault().unregister(this);
    }

}
