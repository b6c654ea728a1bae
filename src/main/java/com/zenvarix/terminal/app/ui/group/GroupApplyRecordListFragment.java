/*
 * Shows the current user's group purchase applications as a list paged ten at a time.
 * Pull-to-refresh resets currentPage to 1, and load-more increments it. Both then call initData,
 * which rebuilds the query maps and asks the view model for that page. The agentGroupUnitList
 * observer replaces or appends rows depending on currentPage. Tapping a row fetches that unit's
 * details and opens ResultGroupInfoFragment with them and the row's apply status.
 */
package com.zenvarix.terminal.app.ui.group;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.base.BaseFragment;
import com.biz.util.IntentBuilder;
import com.biz.util.Maps;
import com.biz.util.RxUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.group.entity.GroupListEntity;
import com.zenvarix.terminal.app.ui.group.model.GroupViewModel;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.widget.SwipeMenuLayout;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;

import java.util.Map;

public class GroupApplyRecordListFragment extends BaseFragment {
    private GroupViewModel mViewModel;
    protected SuperRefreshManager mSuperRefreshManager;
    /**
     * Page number starting at 1. Both initData and the observer read it, so the listeners change
     * it before calling initData.
     */
    protected int currentPage = 1;
    /**
     * Reused for every request: it is cleared and refilled in initData, then nested under
     * queryCondition in queryConditionMap.
     */
    private Map<String, Object> searchMap = Maps.newHashMap();
    private CommonAdapter<GroupListEntity> mAdapter;
    private Map<String, Object> queryConditionMap = Maps.newHashMap();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recyclerview, container, false);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(v);
        mSuperRefreshManager.addDefaultItemDecoration();
        initView();
        mSuperRefreshManager.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                currentPage = 1;
                initData();
                // Finishes the indicator right after the request is sent; the observer also calls
                // finishRefresh when data arrives.
                refreshlayout.finishRefresh();
            }
        });
        mSuperRefreshManager.setOnLoadMoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(@NonNull RefreshLayout refreshlayout) {
                // Moves to the next page before the request, so the observer sees a value above 1
                // and appends.
                currentPage++;
                initData();
                refreshlayout.finishLoadmore();
            }
        });
    }

    private void initView() {
        setTitle("申请记录");
        mViewModel = new GroupViewModel(getActivity());
        initViewModel(mViewModel);
        mAdapter = new CommonAdapter<>(R.layout.item_group_layout, (helper, item) -> {
            ((SwipeMenuLayout) helper.itemView).setSwipeEnable(false);
            helper.setGone(R.id.ll_apply_code, true)
                    .setText(R.id.tv_name, item.getPurchaseUnit())
                    .setText(R.id.tv_apply_code, item.applyCode)
                    .setText(R.id.tv_apply_type, Html.fromHtml(item.getStatusStr()))
                    .setText(R.id.tv_unit_code, item.getPurchaseUnitCode())
                    .setText(R.id.tv_address, item.getPurchaseUnitAddr());
            //跳转到申请记录详情
            RxUtil.click(helper.getView(R.id.linearLayout))
                    .subscribe(o -> mViewModel.findAgentGroupUnitInfo(item.purchaseUnitCode, UserModel.getInstance().getUserInfo().smpCode,
                            item.applyCode, info -> IntentBuilder.Builder().putExtra("KEY_TAG", item.getApplyStatus())
                                    .putExtra("KEY_INFO", info).startParentActivity(getActivity(), ResultGroupInfoFragment.class)));
        });
        mSuperRefreshManager.setAdapter(mAdapter);
        //没有数据的时候显示的view
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
        mViewModel.agentGroupUnitList.observe(this, groupListEntities -> {
            mSuperRefreshManager.finishRefresh();
            setProgressVisible(false);
            // Page 1 replaces the data, so a refresh drops the old rows; later pages are appended.
            if (currentPage == 1) {
                mAdapter.setNewData(groupListEntities);
            } else {
                mAdapter.addData(groupListEntities);
            }
            // Load-more stays on only when a full page of 10 came back. For example, 7 rows or a
            // null result turn it off.
            mSuperRefreshManager.setEnableLoadMore(groupListEntities != null && groupListEntities.size() == 10);
        });
        mSuperRefreshManager.autoRefresh();
    }

    private void initData() {
        setProgressVisible(true);
        // Both maps are cleared, so no filter from an earlier request carries over.
        searchMap.clear();
        queryConditionMap.clear();
        searchMap.put("username", UserModel.getInstance().getUserInfo().userId);
        searchMap.put("type", 1);
        queryConditionMap.put("queryCondition", searchMap);
        // The rows value of 10 matches the full-page check in the observer that decides whether
        // load-more stays on.
        queryConditionMap.put("rows", 10);
        queryConditionMap.put("page", currentPage);
        mViewModel.findAgentGroupUnitList(queryConditionMap);
    }
}
