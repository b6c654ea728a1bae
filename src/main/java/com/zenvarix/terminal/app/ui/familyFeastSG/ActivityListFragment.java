/*
 * Shows a paged, pull-to-refresh list of family-feast activities for the current user's smpCode,
 * and lets one row be selected so an order can be created from it. initData asks the view model
 * for the current page. The activityList observer replaces the adapter data on page 1, appends it
 * on later pages, and turns load-more off once a page comes back short. Selection lives in
 * mSelectedPosition. It is toggled from both the row click and the row's select icon, and it
 * drives the bottom bar's visibility and the checked icon drawn on rebind. The create-order button
 * passes the selected activity to CreateFamilyOrderFragment unless that activity is out of date.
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
import com.zenvarix.terminal.app.config.Config;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.familyFeastSG.entity.ActivityEntity;
import com.zenvarix.terminal.app.ui.familyFeastSG.viewmodel.FamilyFeastViewModel;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;
import com.zenvarix.terminal.app.util.StringUtils;

public class ActivityListFragment extends BaseLiveDataFragment<FamilyFeastViewModel> {

    private SuperRefreshManager mSuperRefreshManager;
    private CommonAdapter<ActivityEntity> mAdapter;
    private LinearLayout mLl_bottom;
    private TextView mTvCreateOrder;
    /**
     * Page requested next from the view model. It is reset to 1 on refresh and incremented on
     * load-more, and the observer reads it to choose between replacing and appending.
     */
    private int page = 1;
    // Integer.MAX_VALUE means no item is selected
    private int mSelectedPosition = Integer.MAX_VALUE;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model must exist before onViewCreated, because initView observes
        // mViewModel.activityList and initData calls into it.
        initViewModel(FamilyFeastViewModel.class, getClass().getName());
    }

    @Override
    protected void onToolbarRightClicked() {
        super.onToolbarRightClicked();
        IntentBuilder.Builder().startParentActivity(getActivity(), FamilyMyOrderFragment.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_family_feast_sg_activity_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("活动列表");
        setToolbarRightText(R.string.text_my_order);
        mTvCreateOrder = findViewById(R.id.tv_create_order);

        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setEnableLoadMore(true);
        mLl_bottom = findViewById(R.id.ll_bottom);
        // initView must run before setListener, because setListener attaches an item click
        // listener to mAdapter, which initView creates.
        initView();
        initData();
        setListener();
    }

    protected void initView() {
        mAdapter = new CommonAdapter<ActivityEntity>(R.layout.item_family_feast_sg_activity_list_layout, (helper, item) -> {
                // notifyDataSetChanged rebinds every row and redraws its icon, so only the row at
                // mSelectedPosition shows as chosen; the MAX_VALUE sentinel never matches a real
                // position.
                if (mSelectedPosition == helper.getAdapterPosition()) {
                    helper.setImageDrawable(R.id.iv_select, getResources().getDrawable(R.drawable.ic_choosed_24dp, null));
                } else {
                    helper.setImageDrawable(R.id.iv_select, getResources().getDrawable(R.drawable.ic_un_choose_24dp, null));
                }
                helper.setText(R.id.tv_title, item.getTitle())
                        .setText(R.id.tv_activity_total_account, item.getBuyNum() + "")
                        .setText(R.id.tv_apply_surplus, StringUtils.format2(Double.valueOf(item.getItemBalance())))
                        .setText(R.id.tv_activity_product_name, item.getProductName())
                        .setText(R.id.tv_dealer_name, item.getDealerName())
                        .setText(R.id.tv_activity_time_content, item.getActivityTime());

                // Tapping the icon toggles the same selection as a row click: tapping the chosen
                // row clears it and hides the bottom bar, and tapping another row moves the
                // selection there.
                RxUtil.click(helper.getView(R.id.iv_select)).subscribe(o -> {
                    if (mSelectedPosition == helper.getAdapterPosition()) {
                        mSelectedPosition = Integer.MAX_VALUE;
                        mLl_bottom.setVisibility(View.GONE);
                    } else {
                        mSelectedPosition = helper.getAdapterPosition();
                        mLl_bottom.setVisibility(View.VISIBLE);
                    }
                    mAdapter.notifyDataSetChanged();
                });
        });

        mSuperRefreshManager.setAdapter(mAdapter);
        mSuperRefreshManager.removeAllItemDecoration();

        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView(), "暂无活动数据"));

        mViewModel.activityList.observe(this, r -> {
            mSuperRefreshManager.finishRefresh();
            setProgressVisible(false);
            // Example: after a refresh, page is 1 and the list is replaced; after two load-mores,
            // page is 3 and the result is appended to the rows already shown.
            if (page == 1) mAdapter.setNewData(r);
            else mAdapter.addData(r);
            // A null or empty page, or one with fewer than Config.PAGE_SIZE items, means there is
            // no more data, so load-more is disabled; only a full page keeps it on.
            mSuperRefreshManager.setEnableLoadMore(Lists.isNotEmpty(r) && r.size() == Config.PAGE_SIZE);
        });
    }

    public void initData() {
        setProgressVisible(true);
        mViewModel.findFamilyFeastActivityList(UserModel.getInstance().getUserInfo().smpCode,page);
    }


    private void setListener() {
        bindUi(RxUtil.click(mTvCreateOrder), o -> {
            // An activity whose getOutOfDate() is 1 is rejected with a toast. Otherwise its
            // applyNo and the whole entity are passed as extras to the order screen.
            ActivityEntity item = mAdapter.getItem(mSelectedPosition);
            if(item.getOutOfDate() == 1){
                ToastUtils.showShort(getBaseActivity(),"该活动已过期，不可创建订单！");
                return;
            }
            IntentBuilder.Builder().
                    putExtra("KEY",
                            item.getApplyNo())
                    .putExtra("KEY_DATA", item)
                    .startParentActivity(getBaseActivity(), CreateFamilyOrderFragment.class);
        });

        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {
            // Refresh restarts from page 1 and clears the selection, since the replaced data would
            // leave the old position pointing at a different activity.
            page = 1;
            mSelectedPosition = Integer.MAX_VALUE;
            mLl_bottom.setVisibility(View.GONE);
            initData();
            refreshlayout.finishRefresh();
        });
        mSuperRefreshManager.setOnLoadMoreListener(refreshlayout -> {
            // Load-more keeps the selection, because appended rows do not shift the positions of
            // existing ones.
            page++;
            initData();
            refreshlayout.finishLoadmore();
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                if (mSelectedPosition == position) {
                    mSelectedPosition = Integer.MAX_VALUE;
                    mLl_bottom.setVisibility(View.GONE);
                } else {
                    mSelectedPosition = position;
                    mLl_bottom.setVisibility(View.VISIBLE);
                }
                mAdapter.notifyDataSetChanged();
            }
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
