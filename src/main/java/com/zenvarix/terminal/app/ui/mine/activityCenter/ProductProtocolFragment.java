/*
 * Shows the product-protocol menu for the current user and opens a tab screen for the tapped
 * product type. initView builds the adapter, attaches it to the list and observes the view model's
 * menu LiveData. initData and lazyLoad start the fetch, keyed by the user's smpCode. Each delivery
 * hides the progress, ends any refresh and replaces the rows. A RefreshEvent triggers an automatic
 * refresh, and destroying the fragment clears the DataManager singleton.
 */
package com.zenvarix.terminal.app.ui.mine.activityCenter;

import android.content.Context;
import android.os.Bundle;

import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.uuzuche.lib_zxing.DisplayUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.BaseListLiveFragment;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.ProductProtocolEntity;
import com.zenvarix.terminal.app.model.event.RefreshEvent;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import org.greenrobot.eventbus.Subscribe;

/**
 * 产品协议页面
 */
public class ProductProtocolFragment extends BaseListLiveFragment<ActivityViewModel> {


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before the view is built, so mViewModel already exists when initView and
        // initData use it.
        initViewModel(ActivityViewModel.class, getClass().getCanonicalName());
    }

    public static ProductProtocolFragment newInstance() {
        Bundle args = new Bundle();
        ProductProtocolFragment fragment = new ProductProtocolFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void initView() {
        initData();
        // Each row's title is the product type name plus a fixed suffix. Tapping the row opens
        // ProtocolTabFragment with the product type under KEY and the marker
        // "ProtocolListFragment" under KEY_INFO.
        mAdapter = new CommonAdapter<ProductProtocolEntity>(R.layout.item_product_protocol_menu_layout, (helper, item) -> {
            helper.setText(R.id.tv_title, item.getProductTypeName() + "产品协议");
            //跳转到tab列表界面
            RxUtil.click(helper.itemView).subscribe(mO -> {
                IntentBuilder.Builder()
                        .putExtra("KEY", item.getProductType())
                        .putExtra("KEY_INFO", "ProtocolListFragment")
                        .startParentActivity(getActivity(), ProtocolTabFragment.class);
            });
        });
        mSuperRefreshManager.setAdapter(mAdapter);
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
        mSuperRefreshManager.setEnableRefresh(true);
        // Every delivery replaces the adapter data, including an empty list, so the empty view set
        // above appears when nothing comes back.
        mViewModel.productProtocolMenuList.observe(this, productProtocolEntities -> {
            setProgressVisible(false);
            mSuperRefreshManager.finishRefresh();
            mAdapter.setNewData(productProtocolEntities);
        });

        // Existing decorations are removed first, so running initView again does not stack a
        // second divider.
        mSuperRefreshManager.removeAllItemDecoration();
        mSuperRefreshManager
                .addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                        .colorResId(R.color.color_divider)
                        .size(1)
                        .margin(DisplayUtil.dip2px(getContext(), 10))
                        .build());
    }

    @Override
    public void initData() {
        setProgressVisible(true);
        mViewModel.findProductProtocolMenu(UserModel.getInstance().getUserInfo().smpCode);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the DataManager data set that ProtocolChooseFragment lists and submits from, so
        // its entries do not outlive this screen.
        DataManager.getInstance().clear();
    }

    /**
     * 刷新协议列表
     */
    @Subscribe
    public void onMessageEvent(RefreshEvent refreshEvent) {
        // ProtocolChooseFragment posts this event after a successful apply, and
        // ProtocolDetailFragment posts it after a successful sign or refuse.
        mSuperRefreshManager.autoRefresh();
    }

    @Override
    public void lazyLoad() {
        initData();

    }
}
