/*
 * Shows a paged list of orders for one order status and lets the user open an order, confirm its
 * receipt or start scanning it. `initView` must run before `initData`, because `initData` triggers
 * the first refresh on `mRefreshLayout`. That refresh and every later load go through `loadData`,
 * which asks the view model for page `mPage` filtered by `mOrderType` and either replaces or
 * extends the adapter's rows. A pull-to-refresh resets `mPage` to 1, and a load-more advances it.
 * An order event received through EventBus also refreshes the list; the fragment is registered
 * only between `onViewCreated` and `onDestroyView`.
 */
package com.zenvarix.terminal.app.ui.liveOrder;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.util.IntentBuilder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveOrderListFragment extends BaseLiveDataFragment<LiveOrderViewModel> {

    private RecyclerView rvLiveOrder;

    private CommonAdapter<LiveOrderListEntity> mAdapter;
    private SmartRefreshLayout mRefreshLayout;

    /**
     * 默认全部
     */
    private int mOrderType = -1;
    /**
     * Starts at 0 and is only meaningful after the first refresh sets it to 1; it is shared by the
     * refresh listener, the load-more listener and the failure rollback in `loadData`.
     */
    private int mPage = 0;


    /**
     * The type is stored under KEY_TYPE and read back in `initData`; passing -1 asks for every
     * status.
     */
    public static LiveOrderListFragment getInstance(int type) {
        LiveOrderListFragment fragment = new LiveOrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_TYPE", type);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(LiveOrderViewModel.class, false, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_order_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the `unregister` in `onDestroyView`, so each view lifetime registers once
        // and a recreated view does not register twice.
        EventBus.getDefault().register(this);
        initView(view);
        initData();

    }

    private void initView(View view) {
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        // A load-more asks for the next page; if that load fails, `loadData` steps `mPage` back.
        mRefreshLayout.setOnLoadmoreListener(refreshLayout -> {
            mPage++;
            loadData();
        });
        // A refresh always restarts from page 1, whatever was loaded before.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            mPage = 1;
            loadData();
        });

        rvLiveOrder = view.findViewById(R.id.rv_live_order);

        rvLiveOrder.setLayoutManager(new LinearLayoutManager(getContext()));

        // Each row shows the order, its first product line, receiver details and amounts;
        // dealer-related views are switched on or off per row.
        rvLiveOrder.setAdapter(mAdapter = new CommonAdapter<LiveOrderListEntity>(R.layout.item_live_order, (holder, item) -> {
            holder.setText(R.id.content1, item.getOrderCode());
            holder.setText(R.id.tv_status, item.getOrderStatusText());

            // Rows with no detail lines clear the product fields, so a recycled holder never
            // shows the previous order's product.
            if (item.getOrderDetailVOS() != null && item.getOrderDetailVOS().size() > 0) {
                // 列表中只展示第一个商品
                LiveOrderListEntity.OrderDetailVOS mDetail = item.getOrderDetailVOS().get(0);
                holder.setText(R.id.content2, mDetail.getProductName());
                holder.setText(R.id.content3, mDetail.getProductCode());
                // The count and unit are joined with no separator, so 3 with unit name "box" shows
                // as "3box".
                holder.setText(R.id.content11, mDetail.getProductNum() + mDetail.getBasicUnitName());
            } else {
                holder.setText(R.id.content2, "");
                holder.setText(R.id.content3, "");
                holder.setText(R.id.content11, "");
            }

            // Dealer views are shown only when the order has a dealer code, and the else branch
            // flips the same views back, so a recycled holder never keeps the previous row's
            // state. The scan button additionally requires order status 1.
            if (!TextUtils.isEmpty(item.getDealerCode())) {
                holder.setText(R.id.content4, item.getDealerName());
                TextView tvConfirm = holder.getView(R.id.btn_confirm);
                // Both branches set the text, enabled state, colour and background, so a reused
                // button always matches the current row.
                if (item.getReceivingStatus() == 1) {//已收货
                    tvConfirm.setText("已收货");
                    tvConfirm.setEnabled(false);
                    tvConfirm.setTextColor(getColor(R.color.color_999999));
                    tvConfirm.setBackground(ContextCompat.getDrawable(Objects.requireNonNull(getContext()), R.drawable.shape_radius_4dp_gray_background));
                } else {
                    tvConfirm.setText("确认收货");
                    tvConfirm.setEnabled(true);
                    tvConfirm.setTextColor(getColor(R.color.base_color));
                    tvConfirm.setBackground(ContextCompat.getDrawable(Objects.requireNonNull(getContext()), R.drawable.shape_radius_4dp_blue_background));
                }

                holder.setGone(R.id.content4, true);
                holder.setGone(R.id.layout_btn, true);
                holder.setGone(R.id.btn_confirm, true);
                holder.setGone(R.id.btn_scan, item.getOrderStatus() == 1);

                holder.setGone(R.id.vDivider, true);
                holder.setGone(R.id.layout_dealer, true);
            } else {
                holder.setGone(R.id.content4, false);
                holder.setGone(R.id.layout_btn, false);
                holder.setGone(R.id.vDivider, false);
                holder.setGone(R.id.layout_dealer, false);
            }
            holder.setText(R.id.content5, item.getRecvName());
            holder.setText(R.id.content6, item.getRecvPhone());
            holder.setText(R.id.content7, item.getRecvAddress());
            holder.setText(R.id.content8, item.getCreateTime());
            // The discount gets a "元" suffix and the amount a "¥" prefix; values are printed
            // exactly as the getters return them.
            holder.setText(R.id.content9, item.getDiscountAmount() + "元");
            holder.setText(R.id.content10, "¥" + item.getAmount());

            // Registering these child views is what routes their taps to
            // `setOnItemChildClickListener` instead of the row click.
            holder.addOnClickListener(R.id.btn_confirm);
            holder.addOnClickListener(R.id.btn_scan);

        }));

        // Tapping anywhere else on a row opens the detail screen with the whole order under
        // KEY_DATA and KEY_BOOLEAN set to true.
        mAdapter.setOnItemClickListener((adapter, view1, position) -> {
            LiveOrderListEntity item = adapter.getItem(position);
            IntentBuilder.Builder()
                    .putExtra("KEY_DATA", item)
                    .putExtra("KEY_BOOLEAN", true)
                    .startParentActivity(getActivity(), LiveOrderDetailFragment.class);
        });
        mAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            LiveOrderListEntity item = adapter.getItem(position);
            if (item == null) {
                return;
            }
            if (view1.getId() == R.id.btn_confirm) {//收货
                setProgressVisible(true);
                // The spinner is hidden for every result, but the list refreshes only on an
                // explicit true; a null or false result leaves the rows unchanged.
                mViewModel.confirmReceive(item.getOrderCode()).observe(this, result -> {
                    setProgressVisible(false);
                    if (result != null && result) {
                        mRefreshLayout.autoRefresh();
                    }
                });

            } else if(view1.getId() == R.id.btn_scan) {//扫码
                IntentBuilder.Builder()
                        .putExtra("KEY_DATA", item)
                        .startParentActivity(getActivity(), LiveOrderScanFragment.class);
            }
        });
    }

    /**
     * Without arguments the type stays -1 (all statuses). If arguments exist but lack KEY_TYPE,
     * `getInt` yields 0, which the model sends as a real status filter.
     */
    private void initData() {
        if (getArguments() != null) {
            mOrderType = getArguments().getInt("KEY_TYPE");
        }
        mRefreshLayout.autoRefresh();
    }

    private void loadData() {
        mViewModel.getLiveOrderList(mPage, mOrderType).observe(this, data -> {
            // Both indicators are finished on every response, because either a refresh or a
            // load-more may have started this call.
            mRefreshLayout.finishLoadmore();
            mRefreshLayout.finishRefresh();
            // Load-more stays on only while rows remain. For example, with total 45, size 20,
            // current 3 and 5 records, 2*20+5 = 45 is not below 45, so it turns off. Page 2 with
            // 20 records counts 40 and keeps it on.
            if (data != null) {
                // 还有未加载的记录时允许加载更多
                mRefreshLayout.setEnableLoadmore(data.total > (data.current - 1) * data.size + data.records.size());
                // Whether to replace or append is decided by the page number the server echoes
                // back, not by `mPage`.
                if (data.current == 1) {
                    mAdapter.setNewData(data.records);
                } else {
                    mAdapter.addData(data.records);
                }
            } else if (mPage > 1) {
                // A failed load-more gives its page back, so the next attempt requests it again.
                mPage--;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because it touches the refresh layout. The event's contents are
     * not read; any posted order triggers a full reload from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LiveOrderListEntity event) {
        // 收到订单事件后刷新列表
        mRefreshLayout.autoRefresh();
    }

}
