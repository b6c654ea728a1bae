/*
 * Lists the protocol product categories for the current user's terminal and opens the statistics
 * screen for the category tapped. The view model is bound in onAttach, and initData asks it for
 * the menu using the user's smpCode. The productProtocolMenuList observer then hides the progress
 * indicator, ends any pull-to-refresh and replaces the adapter data. Each row passes its product
 * type as the "KEY" extra, which StatisticsFragment reads in onAttach to scope all of its queries.
 */
package com.zenvarix.terminal.app.ui.statistics;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.uuzuche.lib_zxing.DisplayUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.BaseListLiveFragment;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.statistics.viewmodel.StatisticsViewModel;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

public class ProtocolProductFragment extends BaseListLiveFragment<StatisticsViewModel> {
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(StatisticsViewModel.class, getClass().getCanonicalName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("协议产品");
    }

    @Override
    public void initData() {
        setProgressVisible(true);
        // Progress stays visible until the productProtocolMenuList observer in initView receives a
        // result.
        mViewModel.findProductProtocolMenu(UserModel.getInstance().getUserInfo().smpCode);
    }

    @Override
    protected void initView() {
        initData();
        mSuperRefreshManager.setAdapter(mAdapter = new CommonAdapter<com.zenvarix.terminal.app.model.entity.ProductProtocolEntity>(R.layout.item_product_protocol_menu_layout, (helper, item) -> {
            helper.setText(R.id.tv_title, item.getProductTypeName() +"产品协议");
            // Tapping a row starts StatisticsFragment in a parent activity; the product type sent
            // in "KEY" becomes the productCategoryCode of every statistics request there.
            RxUtil.click(helper.itemView).subscribe(mO-> IntentBuilder.Builder()
                    .putExtra("KEY", item.getProductType())
                    .startParentActivity(getActivity(), StatisticsFragment.class));
        }));
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(),mSuperRefreshManager.getRecyclerView()));
        mSuperRefreshManager.setEnableRefresh(true);
        mViewModel.productProtocolMenuList.observe(this,r->{
            setProgressVisible(false);
            mSuperRefreshManager.finishRefresh();
            mAdapter.setNewData(r);
        });

        mSuperRefreshManager.removeAllItemDecoration();
        // Rows are separated by a 1-pixel divider inset by 10 dp.
        mSuperRefreshManager.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .colorResId(R.color.color_divider).
                size(1)
                .margin(DisplayUtil.dip2px(getContext(), 10))
                .build());

    }

    @Override
    public void lazyLoad() {
        // Lazy loading re-issues the same menu request as initData.
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
