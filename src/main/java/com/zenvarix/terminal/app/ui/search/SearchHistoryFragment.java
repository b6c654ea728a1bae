/*
 * Runs a product search screen with a text field and button, a grid of recent searches and a grid
 * of hot keywords. Every search path goes through startAction, whether typed, a history tap or a
 * hot-keyword tap. startAction saves the keyword to history and opens ProductListFragment with the
 * keyword under "KEY_VALUE_NAME". The view model is created in onAttach, before any view work. The
 * history grid is rebuilt on each onResume so that entries saved before navigating away appear
 * when the user returns. Hot keywords come once from InitInfo as a space-separated string.
 */
package com.zenvarix.terminal.app.ui.search;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.entity.InitInfo;
import com.zenvarix.terminal.app.ui.product.ProductListFragment;
import com.zenvarix.terminal.app.ui.search.adapter.RecommendedAdapter;
import com.zenvarix.terminal.app.ui.search.adapter.SearchHistoryAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchHistoryFragment extends BaseFragment {



    private EditText edSearch;
    private TextView tvSearch;
    private TextView tvClear;

    private RecyclerView listHot;
    private RecyclerView listHistory;
    private SearchHistoryAdapter hAdapter;

    /**
     * Created in onAttach, so it exists before onViewCreated and onResume use it.
     */
    private SearchViewModel mViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new SearchViewModel(getBaseActivity());
        initViewModel(mViewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mToolbar is not declared here; it is an inherited field that this assigns.
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setNavigationOnClickListener(v -> finish());
        initView();

        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding here picks up the keyword that startAction saved just before opening the
        // product list.
        initHistoryRecycleView();
    }

    private void setListener() {
        tvSearch.setOnClickListener(v -> {
            String productName = edSearch.getText().toString();
            // Only a null or zero-length string is rejected; input of spaces alone passes and is
            // searched.
            if (!TextUtils.isEmpty(productName)) {
                startAction(productName);
            } else {
                ToastUtils.showLong(getContext(), getString(R.string.text_input_serach_keyword));
            }
        });
    }

    private void startAction(String productName) {
        // Saving comes before navigation; savaSearchHistory silently ignores empty names and names
        // already stored.
        mViewModel.savaSearchHistory(productName);

        IntentBuilder.Builder()
                .putExtra("KEY_VALUE_NAME", productName)
                .startParentActivity(getActivity(), ProductListFragment.class, false);
    }

    private void initView() {
        edSearch = findViewById(R.id.edit_search);
        tvSearch = findViewById(R.id.tv_search);
        listHot = findViewById(R.id.list_recommended);

        listHistory = findViewById(R.id.list_search_history);

        tvClear = findViewById(R.id.tv_clear);

        bindUi(RxUtil.click(tvClear), aVoid -> {
            // clearHistory only changes storage, so the visible list is emptied here too; hAdapter
            // stays null until the first onResume.
            mViewModel.clearHistory();
            if (hAdapter != null)
                hAdapter.setNewData(Lists.newArrayList());
        });

        initRecommendedmRecyclerView();
    }

    /**
     * 初始化历史纪录
     */
    private void initHistoryRecycleView() {

        listHistory.setLayoutManager(new GridLayoutManager(getBaseActivity(), 4));
        // A new adapter replaces the old one on each resume, which is why the click listener is
        // set again below.
        hAdapter = new SearchHistoryAdapter();
        listHistory.setAdapter(hAdapter);

        // Without this check every resume would add another decoration and the gaps would keep
        // growing.
        if (listHistory.getItemDecorationCount() == 0) {
            listHistory.addItemDecoration(new GridItemDecoration());
        }
        mViewModel.getSearchHistory(list -> {
            // Stored history is oldest first because saves append, so reversing shows the newest
            // search first.
            Collections.reverse(list);
            hAdapter.setNewData(list);
        });
        hAdapter.setOnItemClickListener((adapter, view1, position) -> {
            String name = hAdapter.getItem(position);
            startAction(name);
        });
    }

    /**
     * 初始化热门搜索
     */
    private void initRecommendedmRecyclerView() {
        RecommendedAdapter rAdapter = new RecommendedAdapter();
        listHot.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        listHot.setAdapter(rAdapter);
        // This runs once per created view, so unlike the history list it needs no decoration count
        // check.
        listHot.addItemDecoration(new GridItemDecoration());
        //获取数据并添加
        String keyword = InitInfo.getInstance().hotKeywords;

        List<String> datas = new ArrayList<>();
        if (!TextUtils.isEmpty(keyword)) {
            // Splits on single spaces: "tea milk" gives two keywords, but "tea  milk" also yields
            // an empty keyword between them.
            String[] keys = keyword.split(" ");
            for (int i = 0; i < keys.length; i++) {
                datas.add(keys[i]);
            }
            // With an empty hotKeywords string the adapter receives no data and the grid stays
            // empty.
            rAdapter.setNewData(datas);
        }

        rAdapter.setOnItemClickListener((adapter, view, position) -> {
            String text = rAdapter.getItem(position);
            startAction(text);
        });

    }

    /**
     * Gives 8px above and below each item in a vertical list, dropping the top gap of the first
     * item and the bottom gap of the last.
     */
    private class LinearItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int childAdapterPosition = parent.getChildLayoutPosition(view);

            outRect.set(0, 8, 0, 8);
            if (childAdapterPosition == 0) {
                outRect.set(0, 0, 0, 8);
            } else if (childAdapterPosition == parent.getAdapter().getItemCount() - 1) {
                outRect.set(0, 8, 0, 0);
            }
        }
    }

    private class GridItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int childAdapterPosition = parent.getChildLayoutPosition(view);

            // Each item gets 14px on the right and 10px below; only positions 3 and 7, the fourth
            // column of the first two rows in a 4-span grid, lose the right gap.
            outRect.set(0, 0, 14, 10);
            if (childAdapterPosition == 3 || childAdapterPosition == (3 + 4)) {
                outRect.set(0, 0, 0, 10);
            }
        }
    }


}
