/*
 * Shows a paged list of feast orders with pull-to-refresh and load-more, and each row is built
 * from its entry's label and value pairs. The page field decides both which page is requested and
 * whether the observer replaces or appends rows. Refresh and the three payment and return events
 * reset it to 1, and load-more increments it. Tapping a row opens the order screen, using the
 * first pair's value as the order number.
 */
package com.zenvarix.terminal.app.ui.familyFeast;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.familyFeast.entity.FamilyFeastQueryEntity;
import com.zenvarix.terminal.app.ui.familyFeast.event.OffPaySuccessEvent;
import com.zenvarix.terminal.app.ui.familyFeast.event.OnlinePayEvent;
import com.zenvarix.terminal.app.ui.familyFeast.event.RefundSuccessEvent;
import com.zenvarix.terminal.app.ui.familyFeast.viewmodel.FamilyFeastViewModel;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.widget.OneItemViewHolder;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//亲情盛宴查询列表界面
public class FamilyFeastQueryFragment extends BaseLiveDataFragment<FamilyFeastViewModel> {
    private SuperRefreshManager mSuperRefreshManager;
    private int mOrderType = -1;
    private int page = 1;
    private String mApplyNo;
    private CommonAdapter<FamilyFeastQueryEntity> mAdapter;

    /**
     * Both values travel in the arguments and are read back in onAttach.
     */
    public static FamilyFeastQueryFragment newInstance(int orderType, String applyNo) {
        FamilyFeastQueryFragment mFamilyFeastQueryFragment = new FamilyFeastQueryFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt("KEY_ORDER_TYPE", orderType);
        bundle.putString("KEY", applyNo);
        mFamilyFeastQueryFragment.setArguments(bundle);
        return mFamilyFeastQueryFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mOrderType = getArguments().getInt("KEY_ORDER_TYPE");
        mApplyNo =getArguments().getString("KEY");
        // Adding the order type to the key gives instances with different types separate view
        // models and data.
        initViewModel(FamilyFeastViewModel.class, getClass().getName() + mOrderType, true);
        // Registering in onAttach lets events arrive before the view exists. EventBus throws on a
        // second registration, so onViewCreated registers only when this one is not active.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_family_feast_query_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setEnableLoadMore(true);
        initView();
        initData();
        setListener();
    }

    private void initView() {
        mAdapter = new CommonAdapter<>(R.layout.item_family_feast_query_list_layout, (helper, item) -> {
            ViewGroup itemView = (ViewGroup) helper.itemView;
            // Rows are recycled, so the old pair views are removed before one child view is added
            // per ItemVo. Without this, a reused row would pile up lines.
            itemView.removeAllViews();

            for (FamilyFeastQueryEntity.ItemVo itemVo : item.getItemVos()) {
                OneItemViewHolder.createViewWithoutMargin(itemView)
                        .setTitle(itemVo.getCode())
                        .setContent(itemVo.getText());
            }
        });
        mSuperRefreshManager.setAdapter(mAdapter);
        mSuperRefreshManager.removeAllItemDecoration();
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView(), "暂无数据"));
        // Clearing earlier observers first stops a recreated view from stacking observers and
        // handling each emission more than once.
        mViewModel.feastQueryInfos.removeObservers(this);
        mViewModel.feastQueryInfos.observe(this, result -> {
            mSuperRefreshManager.finishRefresh();
            setProgressVisible(false);
            if (page == 1) {
                mAdapter.setNewData(result);
            } else {
                mAdapter.addData(result);
            }
            // Load-more stays on only when a full page of 10 came back. For example, 10 results
            // keep it on, while 7, an empty list or null turn it off.
            mSuperRefreshManager.setEnableLoadMore(Lists.isNotEmpty(result) && result.size() == 10);
        });
    }

    public void initData() {
        setProgressVisible(true);
        mViewModel.findFamilyFeastQueryInfo(page);
    }

    private void setListener() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FamilyFeastQueryEntity item = mAdapter.getItem(position);
                // Assumes every row has at least one pair, and the first pair's text is the order
                // number.
                String orderNo = item.getItemVos().get(0).getText();
                IntentBuilder.Builder()
                        .putExtra("KEY_ORDER_NO", orderNo)
                        .putExtra("KEY_TYPE", "ZD_JYCX")
                        .startParentActivity(getBaseActivity(), CreateFamilyOrderFragment.class);
            }
        });
        //下拉刷新
        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {
            // Going back to page 1 makes the observer replace the list instead of appending to it.
            page = 1;
            initData();
            refreshlayout.finishRefresh();
        });

        mSuperRefreshManager.setOnLoadMoreListener(refreshlayout -> {
            // For example, two load-mores raise page from 1 to 3, and each one appends its result
            // to the rows already shown.
            page++;
            initData();
            refreshlayout.finishLoadmore();
        });
    }

    /**
     * 线下支付成功回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OffPaySuccessEvent event) {
        refreshPage();
    }

    /**
     * 线上支付成功回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnlinePayEvent event) {
        refreshPage();
    }

    /**
     * 退货成功回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefundSuccessEvent event) {
        refreshPage();
    }

    /**
     * Each payment or return event reloads from the first page, so the changed order shows with
     * its new state.
     */
    private void refreshPage() {
        page = 1;
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the registration made in onAttach or onViewCreated, and after this events no longer
        // reload the list.
        EventBus.getDefault().unregister(this);
    }
}
