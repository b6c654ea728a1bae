/*
 * Shows a category list beside a three-column brand grid. Picking a category loads its brands, and
 * picking a brand opens ProductListFragment. The category list is filled only when a CategoryEvent
 * arrives. It then takes InitInfo's navigations, selects the first one and loads its brands if
 * there is one. Every brand load goes through CategoryViewModel: setPostData stores the category
 * id, and request fetches the brands and puts them into the grid.
 */
package com.zenvarix.terminal.app.ui.category;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.biz.base.BaseFragment;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.entity.BrandInfo;
import com.zenvarix.terminal.app.model.entity.InitInfo;
import com.zenvarix.terminal.app.model.event.CategoryEvent;
import com.zenvarix.terminal.app.ui.product.ProductListFragment;
import com.zenvarix.terminal.app.ui.search.SearchHistoryFragment;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CategoryFragment extends BaseFragment {

    private RecyclerView mCategoryRecyclerView;
    private RecyclerView mProductRecyclerView;

    private CategoryAdapter mCategoryAdapter;
    private BrandAdapter mBrandAdapter;

    /**
     * Created in onAttach, before any view exists. It holds the selected category id between
     * setPostData and requestBrandInfo.
     */
    private CategoryViewModel mViewModel;

    private EditText mEditText;
    private List<InitInfo.Navigation> navigations;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(mViewModel = new CategoryViewModel(getActivity()));
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // onAttach has already registered this fragment. The isRegistered check avoids a second
        // register call here, and it registers again when a view is rebuilt after onDestroyView
        // unregistered it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void request() {
        mViewModel.requestBrandInfo(() -> {
            // getBrandInfoList gives an empty list when nothing was stored, so the grid never
            // receives null here.
            mBrandAdapter.setNewData(mViewModel.getBrandInfoList());
        });
    }

    private void initView() {
        mEditText = findViewById(R.id.edit_search);
        mCategoryRecyclerView = findViewById(R.id.list_category);
        mProductRecyclerView = findViewById(R.id.list_product);
        initRecyclerView();
    }

    private void initRecyclerView() {
        mCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mCategoryRecyclerView.setAdapter(mCategoryAdapter = new CategoryAdapter());
        mCategoryRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .drawable(R.color.color_efefef)
                .size(2)
                .showLastDivider()
                .build());
        mCategoryAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The category id must be set before request, because the brand request is built from
            // that stored id.
            mViewModel.setPostData(mCategoryAdapter.getItem(position).postData);
            setTitleCheck(position);
            request();
        });
        mProductRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mProductRecyclerView.setAdapter(mBrandAdapter = new BrandAdapter());
        mBrandAdapter.setOnItemClickListener((adapter, view, position) -> {
            BrandInfo brandInfo = mBrandAdapter.getItem(position);
            if (mBrandAdapter != null && brandInfo != null) {
                // KEY_ID carries the current category id and KEY_VALUE carries the brand code.
                IntentBuilder.Builder()
                        .putExtra("KEY_ID", mViewModel.getCategoryId())
                        .putExtra("KEY_VALUE", brandInfo.code)
                        .startParentActivity(getActivity(), ProductListFragment.class, false);
            }
        });

        setListener();
    }

    private void setListener() {
        bindUi(RxUtil.click(mEditText), o -> {
            IntentBuilder.Builder()
                    .startParentActivity(getActivity(), SearchHistoryFragment.class, false);
        });
    }

    private void setTitleCheck(int position) {
        // Every index is reset, and only the given position is set to true. For example, position
        // 2 of 5 gives false, false, true, false, false.
        for (int i = 0; i < navigations.size(); i++) {
            mCategoryAdapter.mSparseBooleanArray.put(i, false);
            if (i == position) {
                mCategoryAdapter.mSparseBooleanArray.put(i, true);
            }
        }
        mCategoryAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(CategoryEvent event) {
        navigations = InitInfo.getInstance().navigations;
        if (navigations == null) {
            navigations = Lists.newArrayList();
        }
        // New rows are set before setTitleCheck(0) so that the selection applies to them. With an
        // empty list, no row is marked and no brands are requested.
        mCategoryAdapter.setNewData(navigations);
        setTitleCheck(0);
        if (InitInfo.getInstance().navigations != null && InitInfo.getInstance().navigations.size() > 0) {
            mViewModel.setPostData(InitInfo.getInstance().navigations.get(0).postData);
            request();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
