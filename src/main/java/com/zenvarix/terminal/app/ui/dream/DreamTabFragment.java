/*
 * Shows a two-column grid of shop products for one label and loads it page by page through
 * ShopInfoViewModel. The label arrives as the "KEY_ID" argument and is read in onAttach, which
 * also gets the view model. lazyLoad builds the adapter and an observer on getFindPage, and
 * initData fills searchMap and requests the current page. The observer replaces the list for page
 * 1, appends later pages, and turns load-more off once a page comes back short.
 */
package com.zenvarix.terminal.app.ui.dream;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.widget.ImageView;

import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.BaseListLiveFragment;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.config.Config;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.dream.viewmodel.ShopInfoViewModel;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.util.GlideUtils;

public class DreamTabFragment extends BaseListLiveFragment<ShopInfoViewModel> {

    private String categoryCode;
    private String label;
    private String sortName;
    private String sortOrder;
    private String productName;

    /**
     * The id stored here under "KEY_ID" is read back as the label in onAttach and is sent as the
     * "label" filter.
     */
    public static DreamTabFragment newInstance(String id) {
        DreamTabFragment fragment = new DreamTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_ID", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        label = getArguments().getString("KEY_ID");
        // The view-model key is the class name with the label appended, so the key differs for
        // each label.
        initViewModel(ShopInfoViewModel.class, ShopInfoViewModel.class.getName() + label, true);
    }

    @Override
    public void initSearchMap() {
    }

    @Override
    protected void initView() {
        // Pull-to-refresh is off and load-more is on, so paging only moves forward from the first
        // page.
        mSuperRefreshManager.setEnableRefresh(false);
        mSuperRefreshManager.setEnableLoadMore(true);
        mSuperRefreshManager.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Any item decorations are cleared so the grid cells show no dividers.
        mSuperRefreshManager.removeAllItemDecoration();
    }

    @Override
    public void initData() {
        setProgressVisible(true);
        // Every request sends the current page number and a fixed page size, together with the
        // user's showRole and smpCode from UserModel.
        searchMap.put("page", pageNme);
        searchMap.put("rows", Config.PAGE_SIZE);
        searchMap.put("sortName", sortName);
        searchMap.put("sortOrder", sortOrder);
        searchMap.put("categoryCode", categoryCode);
        searchMap.put("label", label);
        searchMap.put("shopProductName", productName);
        searchMap.put("roleCode", UserModel.getInstance().getUserInfo().showRole);
        searchMap.put("terminalCode", UserModel.getInstance().getUserInfo().smpCode);
        mViewModel.findPage(searchMap);
    }

    @Override
    public void lazyLoad() {
        // Marks the fragment as loaded before requesting data, then builds the adapter and the
        // page observer.
        setHasLoaded(true);
        initData();
        mAdapter = new CommonAdapter<com.zenvarix.terminal.app.ui.dream.entity.ShopInfo>(R.layout.item_dream_tab, (helper, item) -> {
            helper.getView(R.id.cdv_product)
                    .setBackground(getResources().getDrawable(R.color.white, null));
            GlideUtils.getInstance()
                    .displayCornerImage(getContext(), item.logoPic, (ImageView) helper.getView(R.id.cdv_product), 8);
            helper.setText(R.id.tv_desc, item.shopProductShowName)
                    .setText(R.id.tv_price, item.priceIntegral + "积分")
                    .setGone(R.id.tv_replenish_tip, item.stockNum <= 0);
            RxUtil.click(helper.itemView)
                    .subscribe(o -> {
                        // Tapping a cell opens DreamProductDetailFragment in a parent activity and
                        // passes the product id under "KEY_ID".
                        IntentBuilder
                                .Builder()
                                .putExtra("KEY_ID", item.id)
                                .startParentActivity(getActivity(), DreamProductDetailFragment.class);
                    });
        });
        mAdapter.setEmptyView(
                EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
        mSuperRefreshManager.setAdapter(mAdapter);
        mViewModel.getFindPage.observe(this, list -> {
            setProgressVisible(false);
            // Page 1 replaces the adapter data, and any later page is appended to it.
            if (pageNme == 1) {
                mAdapter.setNewData(list);
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter.addData(list);
            }
            // Load-more stays on only when the page is non-empty and holds exactly PAGE_SIZE rows.
            // A shorter or empty page ends paging.
            mSuperRefreshManager.setEnableLoadMore(Lists.isNotEmpty(list) && list.size() == Config.PAGE_SIZE);
        });
    }
}
