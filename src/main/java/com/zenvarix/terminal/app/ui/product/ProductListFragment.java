/*
 * Shows a two-column grid of products found by ProductListViewModel, with pull-to-refresh, paging
 * on scroll and a price sort toggle. The view model is created on attach, so it exists before
 * onViewCreated wires the list. The first changeSortStatus("asc") call both sets the sort and runs
 * the first search. Full searches from the sort toggle or a refresh replace the adapter's data
 * through notifyAdapter, while loadMore appends pages and tells the adapter whether more remain.
 * Tapping a product opens ProductDetailFragment with its id under "KEY_ID".
 */
package com.zenvarix.terminal.app.ui.product;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.entity.ProductInfo;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;

import java.util.List;

public class ProductListFragment extends BaseFragment {
    private ProductListViewModel mViewModel;
    private ProductAdapter mAdapter;
    private SuperRefreshManager mSuperRefreshManager;
    private TextView tvPriceSort;
    private EditText edKeyword;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model's constructor reads its filters from the activity's intent, so it is
        // built here, once an activity is attached.
        initViewModel(mViewModel = new ProductListViewModel(getActivity()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mToolbar.setNavigationOnClickListener(v -> finish());
        tvPriceSort = findViewById(R.id.tv_price_sort);
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        // Two products per row.
        mSuperRefreshManager.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mAdapter = new ProductAdapter();
        mSuperRefreshManager.setAdapter(mAdapter);
        // loadMore runs when the recycler view scrolls to the end of the loaded items.
        mAdapter.setOnLoadMoreListener(this::loadMore, mSuperRefreshManager.getRecyclerView());
        // Pull-to-refresh searches again from page 1 without the progress overlay. It ends the
        // refresh animation only once the callback has delivered the results.
        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> mViewModel.search(productInfos -> {
            notifyAdapter(productInfos);
            refreshlayout.finishRefresh();
        }));
        mAdapter.setOnItemClickListener((adapter, view1, position) ->
                IntentBuilder
                        .Builder()
                        .putExtra("KEY_ID", mAdapter
                                .getItem(position)
                                .id
                        )
                        .startParentActivity(getActivity(), ProductDetailFragment.class));
        // The view model's sort stays null until this call. Because changeSortStatus ends with
        // search(), this call also issues the screen's first request.
        changeSortStatus("asc");
        // Each click flips the direction: a stored "asc" becomes "desc", and anything else becomes
        // "asc". The list is then searched again from page 1 in the new order.
        bindUi(RxUtil.click(tvPriceSort), o -> {
            changeSortStatus("asc".equals(mViewModel.getSort()) ? "desc" : "asc");
        });
        edKeyword = findViewById(R.id.edit_search);
        // Prefills the box with the keyword taken from the intent extra "KEY_VALUE_NAME".
        edKeyword.setText(mViewModel.getKeyword());
    }

    /**
     * Swaps the sort arrow icon for "asc" or "desc", stores the value in the view model and
     * searches. Any other value leaves the icon as it was but is still stored and searched with.
     */
    private void changeSortStatus(String sort) {
        switch (sort) {
            case "asc":
                tvPriceSort.setTextColor(getResources().getColor(R.color.base_color));
                tvPriceSort.setTextColor(getResources().getColor(R.color.color_333333));
                tvPriceSort.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.vector_sort_aesc), null);
                break;
            case "desc":
                tvPriceSort.setTextColor(getResources().getColor(R.color.base_color));
                tvPriceSort.setTextColor(getResources().getColor(R.color.color_333333));
                tvPriceSort.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.vector_sort_desc), null);
                break;
            default:
                break;
        }
        mViewModel.setSort(sort);
        search();
    }

    /**
     * Shows the progress overlay and hides it when the first page is delivered.
     */
    private void search() {
        setProgressVisible(true);
        mViewModel.search(productInfos -> {
            setProgressVisible(false);
            notifyAdapter(productInfos);
        });
    }

    /**
     * Replaces all rows with the new page. The empty view is set on every call, so an empty result
     * shows the no-product text.
     */
    private void notifyAdapter(List<ProductInfo> productInfos) {
        mAdapter.setNewData(productInfos);
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView(), getString(R.string.text_no_product_data)));
    }

    /**
     * The first callback receives true when the page had rows, which ends this load so another can
     * start. It receives false when nothing came back, which marks the end of the data. New rows
     * are appended through addData only in the true case.
     */
    private void loadMore() {
        mViewModel.loadMore(isMore -> {
            if (isMore) {
                mAdapter.loadMoreComplete();
            } else {
                mAdapter.loadMoreEnd();
            }
        }, mAdapter::addData);
    }
}
