/*
 * Shows a paged list of family feast query records and reloads it when detail screens report
 * changes. newInstance puts the order type and apply number into the arguments, and onAttach reads
 * them back and creates a view model keyed by order type. The page counter decides whether the
 * view model's results replace the list (page 1) or are appended to it. Pull-to-refresh and the
 * two EventBus events reset the counter to 1, while load-more increments it. Tapping a row opens
 * CreateFamilyOrderFragment with the order number taken from that row.
 */
package com.zenvarix.terminal.app.ui.familyFeastSG;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.familyFeast.entity.FamilyFeastQueryEntity;
import com.zenvarix.terminal.app.ui.familyFeastSG.event.FamilyFeastDetailBackEvent;
import com.zenvarix.terminal.app.ui.familyFeastSG.event.FamilyFeastScancodeEvent;
import com.zenvarix.terminal.app.ui.familyFeastSG.viewmodel.FamilyFeastViewModel;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.widget.OneItemViewHolder;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FamilyFeastQueryFragment extends BaseLiveDataFragment<FamilyFeastViewModel> {

    private int mOrderType = -1;
    private String mApplyNo;
    private CommonAdapter<FamilyFeastQueryEntity> mAdapter;
    private SuperRefreshManager mSuperRefreshManager;

    private int page = 1;

    /**
     * The argument keys set here must match the ones read in onAttach.
     */
    public static FamilyFeastQueryFragment newInstance(int orderType, String applyno) {
        FamilyFeastQueryFragment fragment = new FamilyFeastQueryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_ORDER_TYPE", orderType);
        bundle.putString("KEY", applyno);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Bundle.getInt returns 0 if the key is absent.
        mOrderType = getArguments().getInt("KEY_ORDER_TYPE");
        mApplyNo = getArguments().getString("KEY");

        // Adding the order type to the key gives each order type its own view model, so lists for
        // different types do not share results.
        initViewModel(FamilyFeastViewModel.class, getClass().getName() + mOrderType, true);

        // Registered here and unregistered in onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_family_feast_query_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setEnableLoadMore(true);

        initView();
        initData();
        setListener();
    }


    private void initView() {

        // Each row is rebuilt from its ItemVo list. The children are removed first because a
        // recycled row would otherwise keep the previous item's lines and show duplicates.
        mAdapter = new CommonAdapter<>(R.layout.item_family_feast_query_list_layout, (helper, item) -> {
            ViewGroup viewGroup = (ViewGroup) helper.itemView;
            viewGroup.removeAllViews();
            for (FamilyFeastQueryEntity.ItemVo itemVo : item.getItemVos()) {
                OneItemViewHolder.createViewWithoutMargin(viewGroup)
                        .setTitle(itemVo.getCode())
                        .setContent(itemVo.getText());
            }
        });
        mSuperRefreshManager.setAdapter(mAdapter);
        mSuperRefreshManager.removeAllItemDecoration();
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView(), "暂无数据"));
        // A single observer serves both refresh and load-more. page == 1 replaces the data, and
        // any higher page appends the result.
        mViewModel.feastQueryInfos.observe(this, entities -> {
            mSuperRefreshManager.finishRefresh();
            setProgressVisible(false);
            if (page == 1) {
                mAdapter.setNewData(entities);
            } else {
                mAdapter.addData(entities);
            }

            // Load-more stays enabled only when exactly 10 entries arrive. For example, a result
            // of 7 entries, or a null result, switches it off.
            mSuperRefreshManager.setEnableLoadMore(Lists.isNotEmpty(entities) && entities.size() == 10);
        });
    }

    public void initData() {
        setProgressVisible(true);
        mViewModel.findFamilyFeastQueryInfo(page);
    }

    private void setListener() {

        mAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            FamilyFeastQueryEntity entity = mAdapter.getItem(position);
            // The order number is read from the first ItemVo's text, so every clicked row needs at
            // least one ItemVo.
            String orderNo = entity.getItemVos().get(0).getText();
            IntentBuilder.Builder()
                    .putExtra("KEY_ORDER_NO", orderNo)
                    .putExtra("KEY_TYPE", "ZD_JYCX")
                    .startParentActivity(getBaseActivity(), CreateFamilyOrderFragment.class);

        });

        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {
            // Resetting to page 1 makes the observer replace the list instead of appending to it.
            page = 1;
            initData();
            refreshlayout.finishRefresh();
        });

        mSuperRefreshManager.setOnLoadMoreListener(refreshlayout -> {
            // The counter is incremented before the request, so the observer sees page > 1 and
            // appends the results.
            page++;
            initData();
            refreshlayout.finishLoadmore();
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FamilyFeastDetailBackEvent event) {
        refreshPage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FamilyFeastScancodeEvent event) {
        refreshPage();
    }

    /**
     * Shared by both event handlers; it reloads the first page the same way pull-to-refresh does.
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
        EventBus.getDefault().unregister(this);
    }
}
