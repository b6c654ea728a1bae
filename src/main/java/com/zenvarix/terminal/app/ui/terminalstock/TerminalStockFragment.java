/*
 * Shows a terminal-stock screen: a refreshable list of stock cards, each expanding into a column
 * of product rows, plus a left drawer of products that the toolbar's right button opens. The view
 * model is bound and the two stock entities are created in onAttach, so the entities outlive view
 * recreation. onViewCreated clears and refills them each time, then hands them to the main
 * adapter. All list data is built locally in loops, and nothing is read from the view model here.
 * initLeft must run before setListener, because the listener is set on the left adapter that
 * initLeft creates.
 */
package com.zenvarix.terminal.app.ui.terminalstock;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.util.Lists;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.statistics.entity.ProductEntity;
import com.zenvarix.terminal.app.ui.terminalstock.entity.TerminalStockEntity;
import com.zenvarix.terminal.app.ui.terminalstock.viewmodel.TerminalStockViewModel;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;

import java.util.List;

public class TerminalStockFragment extends BaseLiveDataFragment<TerminalStockViewModel> {

    private SuperRefreshManager mSuperRefreshManager;
    private CommonAdapter<TerminalStockEntity> mAdapter;
    private RecyclerView mRecyclerViewLeft;
    private CommonAdapter<ProductEntity> mLeftAdapter;
    private DrawerLayout mDrawerLayout;
    /**
     * The list given to the main adapter; it is cleared and refilled in onViewCreated so a
     * recreated view starts from an empty list.
     */
    List<TerminalStockEntity> mTerminalStockEntityList = Lists.newArrayList();
    /**
     * Created once in onAttach and reused across view recreations; their bottomMenus lists are
     * cleared before each refill.
     */
    TerminalStockEntity terminalStockEntity, terminalStockEntity1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(TerminalStockViewModel.class, this.getClass().getName());

        terminalStockEntity = new TerminalStockEntity();
        terminalStockEntity1 = new TerminalStockEntity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_terminal_stock_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("终端库存查询");
        setToolbarRightText("产品种类");
        // Kept so onToolbarRightClicked can open the drawer; that click relies on this lookup
        // having run.
        mDrawerLayout = findViewById(R.id.drawer);

        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setEnableLoadMore(true);

        // The entities survive from onAttach, so without clearing, every new run of onViewCreated
        // would append three more products to each card.
        terminalStockEntity.getBottomMenus().clear();
        terminalStockEntity1.getBottomMenus().clear();
        mTerminalStockEntityList.clear();

        // Builds three rows with codes "0", "1" and "2", and names suffixed with the same index.
        for (int j = 0; j < 3; j++) {
            ProductEntity productEntity = new ProductEntity();
            productEntity.setProductName("剩余库存产品详情" + j);
            productEntity.setProductCode(j + "");
            terminalStockEntity.getBottomMenus().add(productEntity);
        }

        for (int j = 0; j < 3; j++) {
            ProductEntity productEntity = new ProductEntity();
            productEntity.setProductName("出售产品详情" + j);
            productEntity.setProductCode(j + "");
            terminalStockEntity1.getBottomMenus().add(productEntity);
        }

        mTerminalStockEntityList.add(terminalStockEntity);
        mTerminalStockEntityList.add(terminalStockEntity1);

        // Each bind rebuilds the card's product column: removeAllViews drops rows left by a
        // recycled holder, then one inflated line is added per product, so the two entities give
        // two cards of three lines each.
        mAdapter = new CommonAdapter<>(R.layout.item_terminal_stock_layout, (helper, item) -> {
            LinearLayout ll_bottom_menu = helper.getView(R.id.ll_bottom_menu);
            ll_bottom_menu.removeAllViews();
            if (item.getBottomMenus() != null && item.getBottomMenus().size() > 0) {
                for (ProductEntity productEntity : item.getBottomMenus()) {
                    // Inflated with a null parent, so the item layout root's own layout params are
                    // not applied when it is added to the column.
                    View rulesMenuView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_usercenter_list_layout, null);
                    TextView title = rulesMenuView.findViewById(R.id.tv_title);
                    title.setText(productEntity.getProductName());
                    ll_bottom_menu.addView(rulesMenuView);
                }
            }
        });
        // The empty view is attached to the refresh manager's RecyclerView, so it takes over when
        // the adapter's data is empty.
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
        mSuperRefreshManager.setAdapter(mAdapter);
        // Data is set only after the adapter is attached to the refresh manager's list.
        mAdapter.setNewData(mTerminalStockEntityList);

        initLeft(view);
        setListener();
    }

    @Override
    protected void onToolbarRightClicked() {
        super.onToolbarRightClicked();
        // Opens the drawer from the left edge; mDrawerLayout is set in onViewCreated, which has to
        // have run first.
        mDrawerLayout.openDrawer(Gravity.LEFT);
    }

    /**
     * 初始化左侧
     */
    private void initLeft(View view) {
        mRecyclerViewLeft = view.findViewById(R.id.recyclerView_left);
        mRecyclerViewLeft.setLayoutManager(new LinearLayoutManager(getBaseActivity()));

        // Drawer rows show only the product name, one text line per product.
        mLeftAdapter = new CommonAdapter<>(R.layout.item_single_line_layout, ((helper, item) -> {
            helper.setText(R.id.title, item.getProductName());
        }));
        List<ProductEntity> productEntityList = Lists.newArrayList();
        // Four sample products with codes "1000" through "1003", each name suffixed with its index
        // from 0 to 3.
        for (int i = 0; i < 4; i++) {
            ProductEntity productEntity = new ProductEntity();
            productEntity.setProductCode((1000 + i) + "");
            productEntity.setProductName("梦之蓝" + i);
            productEntityList.add(productEntity);
        }

        mRecyclerViewLeft.setAdapter(mLeftAdapter);
        mLeftAdapter.setNewData(productEntityList);
    }

    private void setListener() {
        // Looks up the tapped drawer row's product code by adapter position.
        mLeftAdapter.setOnItemClickListener((adapter, view, position) -> {
            String productCode = mLeftAdapter.getItem(position).getProductCode();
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
    public void onDestroy() {
        super.onDestroy();
    }
}
