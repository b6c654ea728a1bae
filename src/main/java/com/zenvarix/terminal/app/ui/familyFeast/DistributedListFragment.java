/*
 * Shows a read-only, paged list of the assignments already made for the order number passed in
 * extra "KEY". It reuses the layout of the assignment-picking screen but has no selection and no
 * save. Each row shows the user name, full name, position code and role type name, and its labels
 * depend on that row's role type code. Pull-to-refresh reloads page 1 and load-more appends the
 * next page; both go through initData and the haveDistributedInfos observer.
 */
package com.zenvarix.terminal.app.ui.familyFeast;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.util.Lists;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.config.Config;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.familyFeast.entity.DistributedEntity;
import com.zenvarix.terminal.app.ui.familyFeast.viewmodel.FamilyFeastViewModel;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;

/**
 * 合家欢-查看分配信息
 */
public class DistributedListFragment extends BaseLiveDataFragment<FamilyFeastViewModel> {
    private SuperRefreshManager mSuperRefreshManager;
    /**
     * 1-based page; the observer reads it to choose between replacing and appending rows.
     */
    private int page = 1;

    private CommonAdapter<DistributedEntity> mAdapter;
    private String mOrderNo;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(FamilyFeastViewModel.class, getClass().getName());
        // Read before onViewCreated so that the first initData call has the order number.
        mOrderNo = getIntent().getStringExtra("KEY");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_family_feast_distribute_list_layout,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("分配信息");
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setEnableLoadMore(true);
        initView();
        initData();
        setListener();
    }

    protected void initView() {
        // Unlike the picking screen, the labels are set on every bind in both branches, so a
        // recycled row never keeps the previous row's labels.
        mAdapter = new CommonAdapter<>(R.layout.item_have_distributed_layout, (helper, item) -> {

            helper.setText(R.id.tv_role_code_content, item.getUserName())
                    .setText(R.id.tv_role_name_content, item.getFullName())
                    .setText(R.id.tv_position_code_content, item.getPositionCode())
                    .setText(R.id.tv_role_type_content, item.getRoleTypeName());
            // Labels are switched per row from that row's own role type, so type-3 rows show
            // terminal phone and role name, and other rows get the default labels back.
            if (item.getRoleTypeCode() == 3) {
                helper.setText(R.id.tv_role_code_, "终端手机号")
                        .setText(R.id.tv_position_code_, "角色名称");
            } else {
                helper.setText(R.id.tv_role_code_, "角色编码")
                        .setText(R.id.tv_position_code_, "岗位编码");
            }
        });
        mSuperRefreshManager.setAdapter(mAdapter);
        mSuperRefreshManager.removeAllItemDecoration();
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView(), "暂无活动数据"));
        // Bound to the view's lifecycle owner, so the observer is removed when the view is
        // destroyed and a recreated view does not add a second one.
        mViewModel.haveDistributedInfos.observe(getViewLifecycleOwner(), r -> {
            mSuperRefreshManager.finishRefresh();
            setProgressVisible(false);
            if (page == 1) {
                mAdapter.setNewData(r);
            } else {
                mAdapter.addData(r);
            }
            // Paging stops once a page comes back empty or shorter than Config.PAGE_SIZE.
            mSuperRefreshManager.setEnableLoadMore(Lists.isNotEmpty(r) && r.size() == Config.PAGE_SIZE);
        });
    }

    public void initData() {
        setProgressVisible(true);
        // The query sends the order number and the page.
        mViewModel.findHaveDistributedInfo(mOrderNo, page);
    }

    private void setListener() {
        // Refresh resets page to 1 so the observer replaces the list rather than appending to it.
        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {
            page = 1;
            initData();
            refreshlayout.finishRefresh();
        });
        // Load-more increments page first so that initData asks for the next page, and the
        // observer appends the result.
        mSuperRefreshManager.setOnLoadMoreListener(refreshlayout -> {
            page++;
            initData();
            refreshlayout.finishLoadmore();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
