/*
 * Shows the user's finished orders in a pull-to-refresh list, where a row can be opened or sent to
 * a scanning screen. OrderFinishViewModel supplies the data. refresh and pull-to-refresh load the
 * first page through getMyOrderFinish into notifyAdapter, and scrolling to the end calls loadMore,
 * which appends pages fetched by requestMore. The view model keeps the paging cursor, so a
 * first-page load has to run before loadMore. A RefreshEvent on the EventBus also reloads the
 * first page.
 */
package com.zenvarix.terminal.app.ui.mine.order;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.base.BaseFragment;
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

/**
 * 已完成订单
 */


public class OrderFinishFragment extends BaseFragment {

    private OrderFinishViewModel mViewModel;
    /**
     * Request code handed to startParentActivity when the scan screen is opened.
     */
    private  static final  int REQUEST_SCAN_CODE = 11;
    private SuperRefreshManager mSuperRefreshManager;
    private OrderAdapter mAdapter;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is built in onAttach, before any view exists, so it is ready when
        // onViewCreated calls refresh.
        mViewModel = new OrderFinishViewModel(this);
        initViewModel(mViewModel);
        // Registered so that a RefreshEvent posted from elsewhere reloads the first page. It is
        // registered again in onViewCreated if needed, and unregistered in onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recyclerview,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts empty and gets its list from refresh below.
        mAdapter = new OrderAdapter(Lists.newArrayList(),112);
        mSuperRefreshManager.setAdapter(mAdapter);

        // The right-hand button carries its OrderDetailInfo as the view tag, and any other tag is
        // ignored. Storage, camera and both location permissions are requested together, and
        // RxPermissions emits true only when all four are granted. In that case the scan screen
        // opens with the order's sweepable count and order code; otherwise a toast reports the
        // missing permission.
        mAdapter.setBtnRightClickListener(v -> {
            if(v.getTag() instanceof OrderDetailInfo) {
                RxPermissions rxPermissions = new RxPermissions(getActivity());
                rxPermissions.request(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                        ,Manifest.permission.ACCESS_FINE_LOCATION
                        ,Manifest.permission.ACCESS_COARSE_LOCATION)
                        .subscribe(aBoolean -> {
                            if (aBoolean) {
                                OrderDetailInfo orderDetailInfo = (OrderDetailInfo) v.getTag();
                                IntentBuilder.Builder()
                                        .putExtra("KEY_VALUE",orderDetailInfo.sweepableNum)
                                        .putExtra("KEY_ID", orderDetailInfo.orderCode)
                                        .startParentActivity(getActivity(), ScanCodeFragment.class,false,REQUEST_SCAN_CODE);
                            } else {
                                ToastUtils.showLong(getContext(), R.string.text_error_permission);
                            }
                        });
            }
        });
        // Tapping a row opens the order detail screen, keyed by the order id rather than the order
        // code used for scanning.
        mAdapter.setOnItemClickListener((adapter, view1, position) -> {
            IntentBuilder.Builder()
                            .putExtra("KEY_ID", mAdapter.getItem(position).id)
                            .startParentActivity(getActivity(), OrderDetailFragment.class);
        });
        // Covers a view recreated while the fragment stays attached: onDestroyView unregistered
        // it, and onAttach does not run again.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        refresh();
        // Pull-to-refresh reloads the first page and stops the refresh animation only after the
        // adapter has the new list.
        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {
            mViewModel.getMyOrderFinish(list -> {
                notifyAdapter(list);
                refreshlayout.finishRefresh();
            });
        });
        mAdapter.setOnLoadMoreListener(this::loadMore,mSuperRefreshManager.getRecyclerView());
    }

    private void refresh(){
        mViewModel.getMyOrderFinish(this::notifyAdapter);
    }

    /**
     * Replaces the whole list. A null list becomes an empty one so setNewData always gets a list,
     * and the empty-order view is attached for when there are no rows.
     */
    private void notifyAdapter(List<OrderDetailInfo> l){
        if (l == null) {
            l = Lists.newArrayList();
        }
        mAdapter.setNewData(l);
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView(), getString(R.string.text_order_empty), R.drawable.ic_order_empty));
    }

    /**
     * A non-empty page reports true first, so loadMoreComplete runs before addData appends the
     * rows; an empty page reports false, and loadMoreEnd stops further loading.
     */
    private void loadMore(){
        mViewModel.requestMore(isMore -> {
            if (isMore){
                mAdapter.loadMoreComplete();
            }else{
                mAdapter.loadMoreEnd();
            }
        },o -> mAdapter.addData(o));
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(RefreshEvent event) {
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);

    }
}
