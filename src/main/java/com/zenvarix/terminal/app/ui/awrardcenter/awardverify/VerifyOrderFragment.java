/*
 * Lists award verification orders with paging and lets the user open an order, show its
 * verification code, delete it or confirm that its prizes were received. Requests go through
 * AwardVerifyViewModel, and three observers in setData handle the list, delete and confirm
 * results. After a delete or confirm result the fragment posts an EventBus event, and each
 * registered instance, this one included, handles it by reloading page one; a CreateOrderEvent
 * triggers the same reload. Registration happens in onAttach and is undone in onDestroy.
 */
package com.zenvarix.terminal.app.ui.awrardcenter.awardverify;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.ui.awrardcenter.awardverify.entity.ProductInfo;
import com.zenvarix.terminal.app.ui.awrardcenter.awardverify.entity.VerifyInfoEntity;
import com.zenvarix.terminal.app.ui.awrardcenter.awardverify.event.ConfirmVerifyEvent;
import com.zenvarix.terminal.app.ui.awrardcenter.awardverify.event.CreateOrderEvent;
import com.zenvarix.terminal.app.ui.awrardcenter.awardverify.event.DeleteOrderEvent;
import com.zenvarix.terminal.app.ui.awrardcenter.awardverify.viewmodel.AwardVerifyViewModel;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.widget.OneItemViewHolder;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VerifyOrderFragment extends BaseLiveDataFragment<AwardVerifyViewModel> {

    /**
     * Instances should come from here, because onAttach reads KEY_ORDER_TYPE from the arguments
     * bundle set by this method.
     */
    public static VerifyOrderFragment newInstance(int orderType) {
        Bundle args = new Bundle();
        args.putInt("KEY_ORDER_TYPE", orderType);
        VerifyOrderFragment fragment = new VerifyOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Holds -1 until onAttach replaces it with the argument value.
     */
    private int orderType = -1;

    protected SuperRefreshManager mSuperRefreshManager;
    protected CommonAdapter<VerifyInfoEntity> mAdapter;
    /**
     * Page of the latest request: reset to HOME_PAGE by refresh and by each EventBus handler,
     * incremented by load-more.
     */
    protected int page = 1;
    private final int PAGING_LIMIT_COUNT = 10;
    private final int HOME_PAGE = 1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        orderType = getArguments().getInt("KEY_ORDER_TYPE");
        // Appending orderType to the key gives each order type its own ViewModel, e.g. type 2 uses
        // the class name followed by 2, so fragments of different types do not share results.
        initViewModel(AwardVerifyViewModel.class, getClass().getName() + orderType);
        // Registered after the ViewModel exists, because each event handler calls getData, which
        // uses mViewModel.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_award_verify_order, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setEnableLoadMore(true);
        mAdapter = new CommonAdapter<VerifyInfoEntity>(R.layout.item_award_card_order_layout, (helper, item) -> {
            helper.setText(R.id.tv_verify_order_no, item.getOrderNo())
                    .setText(R.id.tv_verify_card_count, item.getCount() + "")
                    .setText(R.id.tv_verify_time_content, item.getWriteOffTime())
                    .setText(R.id.tv_verify_dealer_content, item.getDealerName());
            // Visibility of the state label and value depends on write-off status 2; the show-code
            // button always gets a fixed false.
            helper.setGone(R.id.tv_verify_state, item.getWriteOffStatus() == 2)
                    .setGone(R.id.tv_verify_state_content, item.getWriteOffStatus() == 2)
                    .setGone(R.id.tv_show_verify_code, false);
            LinearLayout llVerifyAwardInfo = helper.getView(R.id.ll_verify_awards);
            // The award rows are rebuilt from the order's product list on every bind.
            addAwardItem(item, llVerifyAwardInfo);
            // Click bindings are made on each bind and the lambdas capture the bound item, so a
            // click acts on the order the row shows at that moment.
            bindUi(RxUtil.click(helper.getView(R.id.tv_show_verify_code)), o -> IntentBuilder.Builder().putExtra("KEY_ID", item.getId()).startParentActivity(getBaseActivity(), VerifyCodeFragment.class));
            // Delete and redeem first ask for confirmation; cancel only closes the dialog, and
            // confirm sends the request with the order id.
            bindUi(RxUtil.click(helper.getView(R.id.tv_delete_verify_order)), o -> DialogUtil.createDialogView(getBaseActivity(), "您确定删除此核销单？", (dialog, which) -> dialog.cancel(), R.string.text_cancel, (dialog, which) -> deleteVerifyOrder(item.getId()), R.string.text_confirm));
            bindUi(RxUtil.click(helper.getView(R.id.tv_verify_redeem)), o -> DialogUtil.createDialogView(getBaseActivity(), "您确定已收到此核销单所有奖品？", (dialog, which) -> dialog.cancel(), R.string.text_cancel, (dialog, which) -> confirmRedeemVerify(item.getId()), R.string.text_confirm));
        });
        mSuperRefreshManager.removeAllItemDecoration();
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
        mSuperRefreshManager.setAdapter(mAdapter);
        getData();
        setListener();
        setData();
    }

    private void addAwardItem(VerifyInfoEntity item, LinearLayout llVerifyAwardInfo) {
        // Clearing first stops a recycled row from keeping the previous order's award views.
        llVerifyAwardInfo.removeAllViews();
        for (ProductInfo info : item.getProductInfoList()) {
            // One row per product, with the content built as name, asterisk and count, e.g. a
            // product with count 3 shows its name followed by *3.
            OneItemViewHolder.createViewWithoutMargin(llVerifyAwardInfo)
                    .setTitle("核销奖品")
                    .setTitleTextColor(R.color.color_999999)
                    .setContent(info.getProductName() + "*" + info.getCount());
        }
    }

    private void getData() {
        setProgressVisible(true);
        // The second argument is always null, so orderType is not sent with the request.
        mViewModel.findAwardVerifyOrder(page, null);
    }

    private void setListener() {
        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {
            page = HOME_PAGE;
            getData();
            refreshlayout.finishRefresh();
        });
        mSuperRefreshManager.setOnLoadMoreListener(refreshlayout -> {
            page++;
            getData();
            refreshlayout.finishLoadmore();
        });
        // A row tap opens the detail screen with the order id under KEY_ID, which
        // VerifyOrderDetailFragment reads in onAttach.
        mAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            long id = mAdapter.getItem(position).getId();
            IntentBuilder.Builder().putExtra("KEY_ID", id).startParentActivity(getBaseActivity(), VerifyOrderDetailFragment.class);
        });
    }

    private void setData() {
        mViewModel.getVerifyOrder.observe(this, verifyInfoEntities -> {
            setProgressVisible(false);
            // The refresh indicator is also closed here when the result arrives, besides the
            // listener's own finishRefresh.
            mSuperRefreshManager.finishRefresh();
            // Page one replaces the list and later pages append; a page of exactly 10 keeps
            // load-more on, and fewer orders or a null list turn it off.
            if (page == 1) {
                mAdapter.setNewData(verifyInfoEntities);
            } else {
                mAdapter.addData(verifyInfoEntities);
            }
            mSuperRefreshManager.setEnableLoadMore(verifyInfoEntities != null && verifyInfoEntities.size() == PAGING_LIMIT_COUNT);
        });
        mViewModel.deleteVerifyOrder.observe(this, msg -> {
            setProgressVisible(false);
            // A null message means success and shows the fixed success toast; any other value is
            // shown as the toast text.
            if (msg == null) {
                ToastUtils.showShort(getBaseActivity(), "删除核销单成功！");
            } else {
                ToastUtils.showShort(getBaseActivity(), msg);
            }
            // Posted for either outcome, so each registered order list, this one included, reloads
            // from page one.
            EventBus.getDefault().post(new DeleteOrderEvent());
        });
        mViewModel.confirmRedeemVerify.observe(this, msg -> {
            setProgressVisible(false);
            if (msg == null) {
                ToastUtils.showShort(getBaseActivity(), "核销成功！");
            } else {
                ToastUtils.showShort(getBaseActivity(), msg);
            }
            // Posted for either outcome as well, which makes every registered list reload page one
            // after a confirm.
            EventBus.getDefault().post(new ConfirmVerifyEvent());
        });
    }

    private void deleteVerifyOrder(long id) {
        setProgressVisible(true);
        mViewModel.deleteAwardVerifyOrder(id);
    }

    private void confirmRedeemVerify(long id) {
        setProgressVisible(true);
        mViewModel.confirmAwardRedeem(id);
    }

    /**
     * Each of the three handlers restarts paging at page one and requests again, so the list
     * reflects created, confirmed or deleted orders.
     */
    @Subscribe
    public void onMessageEvent(CreateOrderEvent event) {
        page = HOME_PAGE;
        getData();
    }

    @Subscribe
    public void onMessageEvent(ConfirmVerifyEvent event) {
        page = HOME_PAGE;
        getData();
    }

    @Subscribe
    public void onMessageEvent(DeleteOrderEvent event) {
        page = HOME_PAGE;
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onAttach, so the bus no longer delivers events to this
        // fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
