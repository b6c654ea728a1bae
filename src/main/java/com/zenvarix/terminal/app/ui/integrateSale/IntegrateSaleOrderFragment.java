/*
 * Shows one order type's integrated-sale orders as a paged, pull-to-refresh list in which each
 * card nests its own product list. Order type comes from the fragment arguments and is sent with
 * the page number to the ViewModel, whose orderInfo LiveData either replaces the list (page 1) or
 * appends to it. From a card the user opens the detail screen or a self-pickup code scan screen. A
 * RefreshEvent from elsewhere resets to page 1 and reloads.
 */
package com.zenvarix.terminal.app.ui.integrateSale;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.event.RefreshEvent;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.integrateSale.entity.OrderDetailInfo;
import com.zenvarix.terminal.app.ui.integrateSale.entity.OrderInfoVO;
import com.zenvarix.terminal.app.ui.integrateSale.viewmodel.IntegrateViewModel;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;
import com.zenvarix.terminal.app.util.GlideUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IntegrateSaleOrderFragment extends BaseLiveDataFragment<IntegrateViewModel> {

    private String mOrderType = "";

    private CommonAdapter<OrderDetailInfo> mAdapter;
    private SuperRefreshManager mSuperRefreshManager;
    // 记录当前选中的item位置，Integer.MAX_VALUE表示未选中
    private int mSelectPosition = Integer.MAX_VALUE;
    /**
     * Page number sent with each request; reset to 1 by pull-to-refresh and by RefreshEvent,
     * raised by load-more.
     */
    private int page =1;

    /**
     * The order type string is stored in the arguments and read back in onAttach.
     */
    public static IntegrateSaleOrderFragment newInstance(String orderType) {
        IntegrateSaleOrderFragment fragment = new IntegrateSaleOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_ORDER_TYPE", orderType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mOrderType = getArguments().getString("KEY_ORDER_TYPE", "");
        // The key joins the class name and the order type, so fragments for different order types
        // pass different keys to initViewModel.
        initViewModel(IntegrateViewModel.class, getClass().getName() + mOrderType, true);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_integrate_sale_order_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setEnableLoadMore(true);
        // onDestroyView unregisters, so a view recreated without a new attach registers again
        // here; the check avoids registering twice after onAttach, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        initData();
        setListener();
    }

    private void initView() {
        mAdapter = new CommonAdapter<>(R.layout.item_integrate_sale_order_layout, (helper, item) -> {

            // The order number is read from the adapter at click time via the holder's current
            // position, not from the item bound here.
            RxUtil.click(helper.getView(R.id.tv_order_detail)).subscribe(v -> {
                IntentBuilder.Builder()
                        .putExtra("KEY_ORDER_NO", mAdapter.getItem(helper.getAdapterPosition()).getOrderNumber())
                        .putExtra("KEY_ORDER_STATUS",""+mOrderType)
                        .startParentActivity(getBaseActivity(), IntegrateOrderDetailFragment.class);
            });

            RxUtil.click(helper.getView(R.id.tv_scan_self_code)).subscribe(v -> {
                IntentBuilder.Builder()
                        .putExtra("KEY_TITLE", "扫自提码")
                        .putExtra("KEY_ORDER_NO", item.getOrderNumber())
                        .startParentActivity(getBaseActivity(), IntegrateScanFragment.class);

            });


            // Visibility of the self-pickup scan button depends on whether the status equals
            // "waitDeliverGoods"; the status colour comes from the item's getStateColor().
            helper.setText(R.id.tv_order_no_content, item.getOrderNumber())
                    .setText(R.id.tv_order_type, item.getOrderStatusDesc())
                    .setText(R.id.tv_receiver_content, item.getReceiverName())
                    .setText(R.id.tv_receiver_phone_content, item.getReceiverPhone())
                    .setTextColor(R.id.tv_order_type, getColor(item.getStateColor()))
                    .setGone(R.id.tv_scan_self_code,item.getOrderStatus().equals("waitDeliverGoods"));
            RecyclerView recyclerView = helper.getView(R.id.recycler_view);
            CommonAdapter<OrderInfoVO> commonAdapter = new CommonAdapter<>(R.layout.item_integrate_order_item, (productHelper, product) -> {
                GlideUtils.getInstance().displayImage(getContext(),product.getProductMainImage(),((ImageView) productHelper.getView(R.id.icon)));
                // The divider is hidden under the last product only: with 3 products, positions 0
                // and 1 show it and position 2 does not.
                productHelper.setText(R.id.tv_product_name, product.getProductName())
                        .setText(R.id.tv_price_content, product.getPrice())
                        .setText(R.id.tv_specification, product.getSpecification())
                        .setText(R.id.tv_number,product.getShopNum())
                        .setVisible(R.id.line,productHelper.getAdapterPosition() !=item.getInfoVos().size()-1);
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(commonAdapter);
            commonAdapter.setNewData(item.getInfoVos());

        });


        mSuperRefreshManager.setAdapter(mAdapter);
        mSuperRefreshManager.removeAllItemDecoration();
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView(), "暂无订单数据"));

        // Clearing earlier observers first keeps only one observer on orderInfo if initView runs
        // again for a new view.
        mViewModel.orderInfo.removeObservers(this);
        mViewModel.orderInfo.observe(this, orderList -> {
            mSuperRefreshManager.finishRefresh();
            setProgressVisible(false);
            // Page 1 replaces the list, later pages append; load-more stays on only for a full
            // page, so 10 records allow another page while 7 or none stop it.
            if (page == 1) {
                mAdapter.setNewData(orderList.records);
            } else {
                mAdapter.addData(orderList.records);
            }
            // 返回满一页（10条）时才允许继续加载
            mSuperRefreshManager.setEnableLoadMore(Lists.isNotEmpty(orderList.records) && orderList.records.size() == 10);

        });
    }

    public void initData() {
        setProgressVisible(true);
        mViewModel.findOrderInfo(page,mOrderType);
    }

    private void setListener() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                itemClickListener(position);
            }
        });
        // Pull-to-refresh restarts at page 1; the response observer also calls finishRefresh when
        // data arrives.
        mSuperRefreshManager.setOnRefreshListener((refreshlayout) -> {

            page = 1;
            initData();
            refreshlayout.finishRefresh();
        });
        // The page is raised before the request, so the next response is appended rather than
        // replacing the list.
        mSuperRefreshManager.setOnLoadMoreListener((refreshlayout) -> {
            page += 1;
            initData();

            refreshlayout.finishLoadmore();
        });
    }

    /**
     * Clicking the selected row again clears the selection back to Integer.MAX_VALUE; any other
     * row becomes the selection, and the whole list is redrawn.
     */
    private void itemClickListener(int position) {
        if (mSelectPosition == position) {
            mSelectPosition = Integer.MAX_VALUE;
        } else {
            mSelectPosition = position;
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Delivered on the main thread, so the reload and progress indicator are started from the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        refreshPage();
    }

    /**
     * Also clears the selection, since page 1 replaces the rows its position pointed to.
     */
    private void refreshPage() {
        page = 1;
        mSelectPosition = Integer.MAX_VALUE;
        initData();
    }


    @Override
    public void onDestroyView() {
        // Pairs with the registration in onAttach or onViewCreated; a later view re-registers in
        // onViewCreated.
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
