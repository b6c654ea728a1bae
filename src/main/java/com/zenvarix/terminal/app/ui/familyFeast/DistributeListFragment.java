/*
 * Lets the user pick one person from a paged list of candidates and assign them to an order. The
 * role type, order number, dealer code and terminal code come from the intent extras "KEY" to
 * "KEY3" and are sent with every page query. Selection follows the same scheme as the activity
 * list: Integer.MAX_VALUE means none, and the save button is visible only while a row is selected.
 * Saving sends the chosen row's user name, full name and position code with the role type and
 * order number, and closes the screen on success. The fragment registers with the default EventBus
 * in onAttach and unregisters in onDetach.
 */
package com.zenvarix.terminal.app.ui.familyFeast;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.config.Config;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.familyFeast.entity.DistributeEntity;
import com.zenvarix.terminal.app.ui.familyFeast.viewmodel.FamilyFeastViewModel;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 创建合家欢-分配任务
 */
public class DistributeListFragment extends BaseLiveDataFragment<FamilyFeastViewModel> {
    private SuperRefreshManager mSuperRefreshManager;
    /**
     * 1-based page; reset to 1 on refresh and incremented on load-more, and the observer reads it
     * to replace or append rows.
     */
    private int page = 1;

    private CommonAdapter<DistributeEntity.RoleInfo> mAdapter;
    /**
     * Adapter position of the chosen candidate, or Integer.MAX_VALUE when none is chosen.
     */
    private int mSelectedPosition = Integer.MAX_VALUE;
    /**
     * Role type from extra "KEY", defaulting to 0; it is sent to both the list query and the save
     * call, and the value 3 changes the row labels.
     */
    private int mRoleTypeCode = 0;
    private TextView mTvSave;
    private String mOrderNo;
    private String mDealerCode;
    private String mTerminalCode;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(FamilyFeastViewModel.class, getClass().getName());

        // The extras are read here, before onViewCreated calls initData, which needs them for the
        // first query.
        mRoleTypeCode = getIntent().getIntExtra("KEY",0);
        mOrderNo = getIntent().getStringExtra("KEY1");
        mDealerCode = getIntent().getStringExtra("KEY2");
        mTerminalCode = getIntent().getStringExtra("KEY3");
        // Paired with the unregister in onDetach, so the subscription lasts from attach to detach.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_family_feast_distribute_list_layout,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("分配任务");
        mTvSave = findViewById(R.id.tv_submit);
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setEnableLoadMore(true);
        initView();
        initData();
        setListener();
    }

    protected void initView() {
        mAdapter = new CommonAdapter<>(R.layout.item_distribute_role_layout, (helper, item) -> {
            if (mSelectedPosition == helper.getAdapterPosition()) {
                helper.setImageDrawable(R.id.image_select, getResources().getDrawable(R.drawable.ic_choosed_24dp,null));
            } else {
                helper.setImageDrawable(R.id.image_select, getResources().getDrawable(R.drawable.ic_un_choose_24dp,null));
            }
            helper.setText(R.id.tv_role_code_content, item.getUserName())
                    .setText(R.id.tv_role_name_content, item.getFullName())
                    .setText(R.id.tv_position_code_content, item.getPositionCode());
            // mRoleTypeCode is fixed for the whole screen, so for type 3 every row shows the
            // terminal phone and role name labels in place of the layout's own.
            if(mRoleTypeCode == 3) {
                helper.setText(R.id.tv_role_code_, "终端手机号")
                        .setText(R.id.tv_position_code_, "角色名称");
            }

        });
        // Tapping the selected row clears the choice and hides save; tapping another row selects
        // it and shows save. notifyDataSetChanged then redraws every select icon.
        mAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            if (mSelectedPosition == position) {
                mSelectedPosition = Integer.MAX_VALUE;
                mTvSave.setVisibility(View.GONE);
            } else {
                mSelectedPosition = position;
                mTvSave.setVisibility(View.VISIBLE);
            }
            mAdapter.notifyDataSetChanged();
        });
        mSuperRefreshManager.setAdapter(mAdapter);
        mSuperRefreshManager.removeAllItemDecoration();
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView(), "暂无数据"));
        // The rows come from r.getRecords(). Page 1 replaces the list and later pages append to
        // it. Load-more stays on only while a page returns exactly Config.PAGE_SIZE records.
        mViewModel.distributeInfos.observe(this, r -> {
            mSuperRefreshManager.finishRefresh();
            setProgressVisible(false);
            if (page == 1) {
                mAdapter.setNewData(r.getRecords());
            } else {
                mAdapter.addData(r.getRecords());
            }
            mSuperRefreshManager.setEnableLoadMore(Lists.isNotEmpty(r.getRecords()) && r.getRecords().size() == Config.PAGE_SIZE);

        });
    }

    public void initData() {
        setProgressVisible(true);
        // The query uses the values from the intent extras and the page.
        mViewModel.findDistributeList(mRoleTypeCode, mOrderNo, mDealerCode, mTerminalCode, page);
    }

    private void setListener() {
        bindUi(RxUtil.click(mTvSave), o -> {

            // Checked again at save time, since the button is a separate view from the list.
            if (mSelectedPosition == Integer.MAX_VALUE) {
                ToastUtils.showShort(getBaseActivity(), "请先选择分配人员！");
                return;
            }
            int position = mSelectedPosition;
            DistributeEntity.RoleInfo roleInfo = mAdapter.getItem(position);
            setProgressVisible(true);
            mViewModel.saveDistributeInfo(mRoleTypeCode, mOrderNo, roleInfo.getUserName(), roleInfo.getFullName(),
                    roleInfo.getPositionCode(), r -> {
                        setProgressVisible(false);
                        if (r.isOk()) {
                            // On success the server's msg is shown and the screen closes; on
                            // failure the screen stays open so the user can try again.
                            ToastUtils.showShort(getBaseActivity(), r.msg);
                            finish();
                        } else {
                            ToastUtils.showShort(getBaseActivity(), "保存失败！");
                        }
                    });
        });

        // Refresh clears the selection and hides save before reloading page 1, because the
        // positions will refer to new rows.
        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {
            page = 1;
            mSelectedPosition = Integer.MAX_VALUE;
            mTvSave.setVisibility(View.GONE);
            initData();
            refreshlayout.finishRefresh();
        });
        // Load-more only appends rows, so the current selection stays valid.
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

    @Override
    public void onDetach() {
        // Unregisters before super.onDetach, to match the registration made in onAttach.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }
}
