/*
 * Lists the orders that are waiting to be received, with pull-to-refresh and paging, loaded
 * through OrderWaitReceiveViewModel into an OrderAdapter in wait-receive mode. Each full load
 * passes through notifyAdapter, which replaces the rows and rebinds the row listeners. The confirm
 * button asks before calling the view model, the scan button requests permissions and then opens
 * the scanner, and row or image taps open the order detail. After a successful receipt a
 * RefreshEvent is posted on the default EventBus, and this fragment subscribes to it to reload, so
 * it stays registered from attach or view creation until onDestroyView.
 */
package com.zenvarix.terminal.app.ui.mine.order;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.base.BaseFragment;
import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.ToastUtils;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.entity.OrderDetailInfo;
import com.zenvarix.terminal.app.model.event.RefreshEvent;
import com.zenvarix.terminal.app.ui.capture.ScanCodeFragment;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ListWaitForReceiveFragment extends BaseFragment {

    /**
     * Request code used when the scanner screen is started from a row's scan button.
     */
    public static final int REQUEST_SCAN_CODE = 11;
    private SuperRefreshManager mSuperRefreshManager;
    private OrderWaitReceiveViewModel mViewModel;
    private OrderAdapter mAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new OrderWaitReceiveViewModel(getActivity());
        initViewModel(mViewModel);
        // The fragment registers here and, if needed, again in onViewCreated, because
        // onDestroyView unregisters while the fragment can stay attached and build a new view.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The isRegistered guard keeps the first view after onAttach from registering a second
        // time, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new OrderAdapter(Lists.newArrayList(), OrderAdapter.TYPE_WAIT_RECEIVE);
        mSuperRefreshManager.setAdapter(mAdapter);
        // The first load shows the progress overlay. The pull-to-refresh path below ends the
        // refresh animation when the data arrives instead.
        refresh();
        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> mViewModel.requestOrderList(list -> {
            notifyAdapter(list);
            refreshlayout.finishRefresh();
        }));
        mAdapter.setOnLoadMoreListener(() -> ListWaitForReceiveFragment.this.loadMore(), mSuperRefreshManager.getRecyclerView());
    }

    private void refresh() {
        setProgressVisible(true);
        mViewModel.requestOrderList(list -> {
            notifyAdapter(list);
            setProgressVisible(false);
        });
    }

    private void loadMore() {
        // requestMore takes two callbacks. Each page it loads is appended through addData, and its
        // boolean calls loadMoreComplete when true or loadMoreEnd when false, which stops further
        // load-more calls.
        mViewModel.requestMore(booleanData -> {
            if (booleanData) {
                mAdapter.loadMoreComplete();
            } else {
                mAdapter.loadMoreEnd();
            }
        }, mAdapter::addData);
    }

    /**
     * This replaces every row, so it fits full loads only. The empty view is set on each call so
     * that an empty list shows the empty-order message and icon.
     */
    private void notifyAdapter(List<OrderDetailInfo> list) {
        mAdapter.setNewData(list);
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView(), getString(R.string.text_order_empty), R.drawable.ic_order_empty));
        mAdapter.setBtnLeftClickListener(v -> {
            OrderDetailInfo info = (OrderDetailInfo) v.getTag();
            showConfirmDialog(info);
        });
        mAdapter.setBtnRightClickListener(v -> {
            // In wait-receive mode the adapter tags the scan button with the whole
            // OrderDetailInfo, and any other tag is ignored.
            if (v.getTag() instanceof OrderDetailInfo) {
                RxPermissions rxPermissions = new RxPermissions(getActivity());
                rxPermissions.request("android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.CAMERA", "android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.ACCESS_COARSE_LOCATION")
                        .subscribe(granted -> {
                            // RxPermissions emits true only when all four requested permissions
                            // are granted.
                            if (granted) {
                                OrderDetailInfo info = (OrderDetailInfo) v.getTag();
                                // The scanner gets the remaining scannable count and the order
                                // code, not the numeric id.
                                IntentBuilder.Builder().putExtra("KEY_VALUE", info.sweepableNum).putExtra("KEY_ID", info.orderCode).startParentActivity(getActivity(), ScanCodeFragment.class, false, REQUEST_SCAN_CODE);
                            } else {
                                ToastUtils.showLong(getContext(), R.string.text_error_permission);
                            }
                        });
            }
        });
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            OrderDetailInfo info = mAdapter.getItem(position);
            IntentBuilder.Builder().putExtra("KEY_ID", info.id).startParentActivity(getActivity(), OrderDetailFragment.class);
        });
        // Taps on the child area or the image strip carry the order id as a Long tag.
        mAdapter.setOnChildItemClickListener(v -> {
            if (v.getTag() instanceof Long) {
                IntentBuilder.Builder().putExtra("KEY_ID", (long) v.getTag()).startParentActivity(getActivity(), OrderDetailFragment.class);
            }
        });
    }

    private void showConfirmDialog(OrderDetailInfo info) {
        // Cancel only closes the dialog, while confirm starts the receipt and then closes it.
        DialogUtil.createDialogView(getActivity(), R.string.text_sure_to_receive, (dialog, which) -> dialog.dismiss(), R.string.btn_cancel, (dialog, which) -> {
            confirmReceive(info);
            dialog.dismiss();
        }, R.string.btn_confirm);
    }

    private void confirmReceive(OrderDetailInfo info) {
        setProgressVisible(true);
        mViewModel.confirmReceive(info.id, () -> {
            setProgressVisible(false);
            // The toast shows the acceptableNum of the order that was bound when the button was
            // tapped.
            ToastUtils.showLong(getContext(), getString(R.string.text_success_receive, info.acceptableNum + ""));
            // The event comes back to onMoonEvent below on the main thread and reloads the whole
            // list, so the received order's new counts are shown.
            EventBus.getDefault().post(new RefreshEvent());
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(RefreshEvent event) {
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the registration in onAttach or onViewCreated, so events stop reaching
        // the fragment while it has no view to refresh.
        EventBus.getDefault().unregister(this);
    }
}
