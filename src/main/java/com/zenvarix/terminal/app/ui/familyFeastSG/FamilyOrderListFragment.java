/*
 * Shows a paged list of feast orders for one order type, and lets the user select a row and act on
 * it from a bottom bar. onAttach reads the type and apply number from the arguments and sets up
 * the view model. onViewCreated binds the views, sets up the bottom buttons for the type, builds
 * the adapter and its observer, loads page 1 and registers for EventBus. Selection lives in
 * mSelectPosition, where Integer.MAX_VALUE means no row is selected. refreshPage clears the
 * selection, hides the bar and reloads page 1; it runs after an order is closed and whenever a
 * detail-back or scancode event arrives.
 */
package com.zenvarix.terminal.app.ui.familyFeastSG;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.familyFeastSG.entity.FamilyFeastOrderEntity;
import com.zenvarix.terminal.app.ui.familyFeastSG.event.FamilyFeastDetailBackEvent;
import com.zenvarix.terminal.app.ui.familyFeastSG.event.FamilyFeastScancodeEvent;
import com.zenvarix.terminal.app.ui.familyFeastSG.viewmodel.FamilyFeastViewModel;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FamilyOrderListFragment extends BaseLiveDataFragment<FamilyFeastViewModel> {


    private SuperRefreshManager mSuperRefreshManager;
    /**
     * 订单类型：0：所有，1：待出库，2：已出库
     */
    private int mOrderType = -1;
    private CommonAdapter<FamilyFeastOrderEntity> mAdapter;
    //关闭订单
    private TextView mTvCancel;
    //扫码出库
    private TextView mTvOperator;
    private String mApplyNo;
    //详情
    private TextView mTvScancodeDetail;
    //bottom布局
    private LinearLayout mLlBottom;

    //退货
    private TextView mTvRefund;
    /**
     * Integer.MAX_VALUE is the "nothing selected" marker: no adapter position can equal it, so
     * every row draws the unchosen icon.
     */
    private int mSelectPosition = Integer.MAX_VALUE;
    /**
     * One-based page index. Load-more increments it and refreshPage sets it back to 1; the list
     * observer reads it to decide whether to replace or append.
     */
    private int page = 1;
    /**
     * Passed as KEY_TYPE to the scancode page so it knows whether it is shipping boxes out (1) or
     * taking refunds back in (2).
     */
    private final int SCANCODE_EXPORT = 1;
    private final int REFUNDS_IMPORT = 2;


    /**
     * The keys written here must match the ones read in onAttach.
     */
    public static FamilyOrderListFragment newInstance(int orderType, String applyNo) {
        FamilyOrderListFragment fragment = new FamilyOrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_ORDER_TYPE", orderType);
        bundle.putString("KEY", applyNo);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mOrderType = getArguments().getInt("KEY_ORDER_TYPE");
        mApplyNo = getArguments().getString("KEY");
        // The key joins the class name with the order type, so lists for type 1 and type 2 pass
        // different keys.
        initViewModel(FamilyFeastViewModel.class, getClass().getName() + mOrderType, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_family_feast_order_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLlBottom = findViewById(R.id.ll_bottom);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvOperator = findViewById(R.id.tv_opearation);
        mTvScancodeDetail = findViewById(R.id.tv_detail);
        mTvRefund = findViewById(R.id.tv_refund);
        // Must run after the bottom-bar views are found, and relies on mOrderType having been set
        // in onAttach.
        setTextViewOperator();
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setEnableLoadMore(true);
        // Order matters: initView creates mAdapter and the list observer before initData sends the
        // first request, and setListener needs mAdapter to exist.
        initView();
        initData();
        setListener();
        // Paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
    }

    private void initView() {

        // Runs for each bound row. A row shows the chosen icon only when its adapter position
        // equals mSelectPosition.
        mAdapter = new CommonAdapter<>(R.layout.item_family_feast_sg_order_list_layout, (helper, item) -> {
            if (mSelectPosition == helper.getAdapterPosition()) {
                helper.setImageDrawable(R.id.iv_select, getResources().getDrawable(R.drawable.ic_choosed_24dp, null));

            } else {
                helper.setImageDrawable(R.id.iv_select, getResources().getDrawable(R.drawable.ic_un_choose_24dp, null));
            }
            // A click subscription is attached every time the row is bound, and it opens the
            // detail page for the row's current position.
            RxUtil.click(helper.getView(R.id.tv_terminal_detail)).subscribe(o -> {
                toOrderDetailPage(helper.getAdapterPosition());
            });
            // setGone(id, flag) shows the view when flag is true and hides it otherwise. So the
            // export count shows only in the type-2 list, the refund line shows only when
            // returnSaleNum > 0, and the two total views are always hidden.
            helper.setText(R.id.tv_order_no_content, item.getOrderNo())
                    .setText(R.id.tv_order_time, item.getCreateTime())
                    .setText(R.id.tv_feast_title, item.getFeastTitle())
                    .setText(R.id.tv_product_no_content, item.getProductCode())
                    .setText(R.id.tv_product_name, item.getProductName())
                    .setText(R.id.tv_terminal_name_, item.getTerminalName())
                    .setText(R.id.tv_dealer_name, item.getDealerName())
                    .setText(R.id.tv_pay_type, item.getSaleStatus() == 1 ? "已出库" : "未出库")
                    .setText(R.id.tv_export, "出库：" + item.getExportNum() + "箱")
                    .setGone(R.id.tv_refund_total_, false)
                    .setGone(R.id.tv_total_account, false)
                    .setGone(R.id.tv_export, mOrderType == 2)
                    .setGone(R.id.tv_refund_content, item.getReturnSaleNum() > 0)
                    .setGone(R.id.tv_refund_, item.getReturnSaleNum() > 0)
                    .setText(R.id.tv_refund_content, item.getReturnSaleNum() + "箱");
        });
        mSuperRefreshManager.setAdapter(mAdapter);
        mSuperRefreshManager.removeAllItemDecoration();
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView(), "暂无订单数据"));
        // Clears observers this fragment added earlier, so a recreated view does not stack a
        // second observer that would apply each result twice.
        mViewModel.feastOrderList.removeObservers(this);
        mViewModel.feastOrderList.observe(this, list -> {
            mSuperRefreshManager.finishRefresh();
            setProgressVisible(false);
            // Page 1 replaces the data (first load or refresh); any later page is appended.
            if (page == 1) {
                mAdapter.setNewData(list);
            } else {
                mAdapter.addData(list);
            }
            // Load-more stays on only when a full page of 10 arrives. For example, 10 rows keep it
            // on, while 7 rows or an empty or null list turn it off.
            mSuperRefreshManager.setEnableLoadMore(Lists.isNotEmpty(list) && list.size() == 10);
        });
    }

    public void initData() {
        setProgressVisible(true);
        // The request carries the current page, the logged-in user's smpCode and the order type.
        // The result comes back through feastOrderList in the observer set up in initView.
        mViewModel.findOrderList(page, UserModel.getInstance().getUserInfo().smpCode, mOrderType);
    }

    private void setListener() {
        // Acts on the row at mSelectPosition. The bar holding this button is made visible only in
        // itemClickListener, once a row has been selected.
        bindUi(RxUtil.click(mTvCancel), o -> {
            FamilyFeastOrderEntity outEntity = mAdapter.getItem(mSelectPosition);
            setProgressVisible(true);
            mViewModel.closeOrder(outEntity.getOrderNo(), r -> {
                setProgressVisible(false);
                // On success it shows the server message and reloads from page 1. On failure the
                // code and message go to error().
                if (r.isOk()) {
                    ToastUtils.showShort(getBaseActivity(), r.msg);
                    refreshPage();
                } else {
                    error(r.code, r.msg);
                }
            });
        });

        // Opens the scancode page in export mode for the selected order.
        bindUi(RxUtil.click(mTvOperator), o -> {
            FamilyFeastOrderEntity outEntity = mAdapter.getItem(mSelectPosition);
            toNextPage(outEntity, SCANCODE_EXPORT);
        });
        // Sends the order type, order number, product code and product name of the selected row to
        // the detail screen.
        bindUi(RxUtil.click(mTvScancodeDetail), o -> {
            IntentBuilder.Builder()
                    .putExtra("KEY", mOrderType)
                    .putExtra("KEY_ORDER_NO", mAdapter.getItem(mSelectPosition).getOrderNo())
                    .putExtra("KEY1", mAdapter.getItem(mSelectPosition).getProductCode())
                    .putExtra("KEY2", mAdapter.getItem(mSelectPosition).getProductName())
                    .startParentActivity(getActivity(), FamilyDetailFragment.class);
        });

        // Opens the scancode page in refund mode for the selected order.
        bindUi(RxUtil.click(mTvRefund), o -> {
            FamilyFeastOrderEntity outEntity = mAdapter.getItem(mSelectPosition);
            toNextPage(outEntity, REFUNDS_IMPORT);
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // In the type-0 list, tapping a row opens its detail page and never selects it or
                // shows the bar.
                if (mOrderType == 0) {
                    toOrderDetailPage(position);
                    return;
                }
                itemClickListener(position);
            }
        });

        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {
            //刷新
            refreshPage();
            refreshlayout.finishRefresh();
        });
        mSuperRefreshManager.setOnLoadMoreListener(refreshlayout -> {
            //加载
            page++;
            initData();
            refreshlayout.finishLoadmore();
        });
    }


    /**
     * Sends the whole row entity under KEY_ORDER_DATA.
     */
    private void toOrderDetailPage(int position) {
        IntentBuilder.Builder()
                .putExtra("KEY_ORDER_DATA", mAdapter.getItem(position))
                .startParentActivity(getBaseActivity(), FamilyOrderDetailFragment.class);
    }


    /**
     * 条目点击事件监听
     *
     * @param position
     */
    private void itemClickListener(int position) {
        // In the type-2 list, a row whose buyNum is 0 or less cannot be selected; a toast is shown
        // and the selection stays as it was.
        if (mOrderType == 2) {
            int actualSaleNum = mAdapter.getItem(position).getBuyNum();
            if (actualSaleNum  <= 0) {
                ToastUtils.showShort(getBaseActivity(), "此订单货已退清，现无货可退！");
                return;
            }
        }
        // Tapping the selected row again clears the selection and hides the bar; tapping any other
        // row selects it and shows the bar.
        if (mSelectPosition == position) {
            mSelectPosition = Integer.MAX_VALUE;
            mLlBottom.setVisibility(View.GONE);
        } else {
            mSelectPosition = position;
            // In the type-1 list, rows with status 2 or 3 hide the close button, and other rows
            // show it again because an earlier selection may have hidden it. Other types keep
            // whatever setTextViewOperator set.
            if (mOrderType == 1 && (mAdapter.getItem(position).getStatus() == 2 || mAdapter.getItem(mSelectPosition).getStatus() == 3)) {
                //待出库订单选中状态为2或3的条目时 隐藏关闭订单
                mTvCancel.setVisibility(View.GONE);
            } else if (mOrderType == 1) {
                mTvCancel.setVisibility(View.VISIBLE);
            }
            mLlBottom.setVisibility(View.VISIBLE);
        }
        // The whole list is redrawn so that both the old and the new selected row update their
        // icons.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Type 1 offers close and scan-out. Type 2 offers detail, refund and close. Any other type
     * keeps the layout's defaults.
     */
    private void setTextViewOperator() {
        if (mOrderType == 1) {
            //待出库 可以关闭订单 扫码出库
            mTvCancel.setText("关闭订单");
            mTvOperator.setText("扫码出库");
            mTvRefund.setVisibility(View.GONE);
            mTvScancodeDetail.setVisibility(View.GONE);
        } else if (mOrderType == 2) {
            //已出库 可以退货 查看详情
            mTvScancodeDetail.setVisibility(View.VISIBLE);
            mTvRefund.setVisibility(View.VISIBLE);
            mTvCancel.setVisibility(View.VISIBLE);
            mTvCancel.setText("关闭订单");
        }
    }

    /**
     * The order type and scanType travel along so the scancode page can tell export from refund.
     */
    private void toNextPage(FamilyFeastOrderEntity entity, int scanType) {
        IntentBuilder.Builder()
                .putExtra("KEY_ORDER_NO", entity.getOrderNo())
                .putExtra("KEY1", entity.getProductCode())
                .putExtra("KEY2", entity.getProductName())
                .putExtra("KEY_ORDER_TYPE", mOrderType)
                .putExtra("KEY_TYPE", scanType)
                .startParentActivity(getBaseActivity(), FamileFeastScancodeFragment.class);
    }


    /**
     * Runs on the main thread because refreshPage touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FamilyFeastDetailBackEvent event) {
        refreshPage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FamilyFeastScancodeEvent event) {
        refreshPage();
    }

    /**
     * Clears the selection before reloading so the bar does not act on a row position that may
     * have changed.
     */
    private void refreshPage() {
        page = 1;
        mSelectPosition = Integer.MAX_VALUE;
        mLlBottom.setVisibility(View.GONE);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This matches the register call in onViewCreated.
        EventBus.getDefault().unregister(this);
    }
}
