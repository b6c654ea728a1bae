/*
 * Shows a two-column grid of products for one category or search keyword, with an optional image
 * banner above it, loaded page by page through ShopInfoViewModel. The category code and keyword
 * come from the fragment arguments in onAttach. lazyLoad builds the adapter and observes the page
 * and banner results, while initData rewrites the shared searchMap from the paging and sort fields
 * and requests both. Pull-to-refresh, load-more, the two sort headers and DreamCategoryEvent each
 * reset or advance pageNme before calling initData. The page observer replaces the list on page 1
 * and appends on later pages.
 */
package com.zenvarix.terminal.app.ui.dream;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.Maps;
import com.biz.util.RxUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.config.Config;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.base.BaseLiveLazyFragment;
import com.zenvarix.terminal.app.ui.dream.entity.ShopInfo;
import com.zenvarix.terminal.app.ui.dream.event.DreamCategoryEvent;
import com.zenvarix.terminal.app.ui.dream.viewmodel.ShopInfoViewModel;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.widget.ImageHolderView;
import com.zenvarix.terminal.app.ui.widget.convenientBanner.ConvenientBanner;
import com.zenvarix.terminal.app.ui.widget.convenientBanner.ExpandConvenientBanner;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;
import com.zenvarix.terminal.app.util.GlideUtils;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 分类列表界面
 */
public class CategoryTabFragment extends BaseLiveLazyFragment<ShopInfoViewModel> {


    private TextView tvHot;
    private TextView tvPrice;

    private SuperRefreshManager mSuperRefreshManager;
    private CommonAdapter<ShopInfo> mAdapter;

    /**
     * One map is reused for every request, and initData overwrites all of its keys each time.
     */
    private Map<String, Object> searchMap = Maps.newHashMap();
    /**
     * The page number starts at 1, and a value of 1 tells the page observer to replace the list
     * rather than append to it.
     */
    private int pageNme = 1;

    private ExpandConvenientBanner mBanner;

    private String categoryCode;

    /**
     * sortName and sortOrder stay null until a sort header is tapped, and DreamCategoryEvent
     * resets them to empty strings.
     */
    private String sortName;
    private String sortOrder;
    private String label;
    /**
     * productName starts as the KEY_DATA argument and is replaced by the event keyword only in
     * tabs without a category code.
     */
    private String productName;

    /**
     * Both values go into the arguments bundle under KEY_ID and KEY_DATA, and onAttach reads them
     * back from there.
     */
    public static CategoryTabFragment newInstance(String categoryCode, String keyword) {
        CategoryTabFragment fragment = new CategoryTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_ID", categoryCode);
        bundle.putString("KEY_DATA", keyword);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        categoryCode = getArguments().getString("KEY_ID");
        productName = getArguments().getString("KEY_DATA");
        // The ViewModel key appends categoryCode to the class name, so tabs with different codes
        // are keyed apart.
        initViewModel(ShopInfoViewModel.class, ShopInfoViewModel.class.getName() + categoryCode, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The guard matters because onCreateView can run again while this instance is still
        // registered, and EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return inflater.inflate(R.layout.fragment_category_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvHot = findViewById(R.id.tv_hot);
        tvPrice = findViewById(R.id.tv_price);
        mBanner = findViewById(R.id.banner);

        mSuperRefreshManager = new SuperRefreshManager();
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setEnableRefresh(true);
        mSuperRefreshManager.setEnableLoadMore(true);
        mSuperRefreshManager.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mSuperRefreshManager.removeAllItemDecoration();
        click();
    }

    /**
     * Shows the progress view, refills every search key from the current fields, then requests
     * both the product page and the banner, so the banner is fetched again on each page.
     */
    private void initData() {
        setProgressVisible(true);
        searchMap.put("page", pageNme);
        searchMap.put("rows", Config.PAGE_SIZE);
        searchMap.put("sortName", sortName);
        searchMap.put("sortOrder", sortOrder);
        searchMap.put("categoryCode", categoryCode);
        searchMap.put("label", label);
        searchMap.put("shopProductName", productName);
        // The role and terminal codes come from the logged-in user's info, which must already be
        // loaded at this point.
        searchMap.put("roleCode", UserModel.getInstance().getUserInfo().showRole);
        searchMap.put("terminalCode", UserModel.getInstance().getUserInfo().smpCode);
        mViewModel.findPage(searchMap);
        mViewModel.findShopBanner();
    }

    private void initBanner(List<String> data) {
        // A null or empty list hides the banner entirely.
        if (Lists.isEmpty(data)) {
            mBanner.setVisibility(View.GONE);
            return;
        }
        mBanner.setVisibility(View.VISIBLE);
        mBanner.setScrollDuration(2000);
        // The banner turns every 3000 ms and scrolls in 2000 ms. Page dots and looping are enabled
        // only when there is more than one image, so a single image sits still without an
        // indicator.
        mBanner.setPages(() -> new ImageHolderView(mBanner.getMeasuredHeight(), true), data).startTurning(3000)
                .setPointViewVisible(data.size() > 1)
                .setPageIndicator(new int[]{R.drawable.ic_1_page_indicator, R.drawable.ic_page_indicator_focus})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setCanLoop(data.size() > 1);

    }


    @Override
    public void lazyLoad() {
        // Data is requested before the observers exist. LiveData hands its latest value to an
        // observer when that observer becomes active, so an early response is still shown.
        setHasLoaded(true);
        initData();

        mAdapter = new CommonAdapter<>(R.layout.item_dream_tab, (helper, item) -> {
            helper.getView(R.id.cdv_product).setBackground(getResources().getDrawable(R.color.white, null));
            GlideUtils.getInstance().displayCornerImage(getContext(), item.logoPic, helper.getView(R.id.cdv_product), 8);
            helper.setText(R.id.tv_desc, item.shopProductShowName)
                    .setText(R.id.tv_price, item.priceIntegral + "积分")
                    .setGone(R.id.tv_replenish_tip, item.stockNum <= 0);
            // Tapping a card opens the product detail screen and passes the item id under KEY_ID.
            RxUtil.click(helper.itemView).subscribe(o -> {
                IntentBuilder.Builder().putExtra("KEY_ID", item.id).startParentActivity(getActivity(), DreamProductDetailFragment.class);
            });
        });
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
        mSuperRefreshManager.setAdapter(mAdapter);
        mViewModel.getFindPage.observe(this, data -> {
            setProgressVisible(false);
            // Page 1 comes from a first load, a refresh, a sort change or a keyword change, and it
            // replaces the old list. Any other page is appended.
            if (pageNme == 1) {
                mAdapter.setNewData(data);
            } else {
                mAdapter.addData(data);
            }
            // A full page keeps load-more enabled, and a short or empty page marks the end. With a
            // page size of 20, for example, 20 items leave it on and 13 turn it off.
            mSuperRefreshManager.setEnableLoadMore(Lists.isNotEmpty(data) && data.size() == Config.PAGE_SIZE);
        });

        mViewModel.getShopBanner.observe(this, data -> {
            // Both observers hide the progress view, so it disappears on whichever of the two
            // responses arrives first.
            setProgressVisible(false);
            initBanner(data);
        });
    }

    private void click() {
        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {
            pageNme = 1;
            initData();
            // The refresh indicator is closed right away instead of waiting for data, and the
            // progress view shows the loading state in its place.
            refreshlayout.finishRefresh();
        });

        mSuperRefreshManager.setOnLoadMoreListener(refreshlayout -> {
            // Load-more keeps every other search key and only moves to the next page.
            pageNme += 1;
            initData();
            refreshlayout.finishLoadmore();
        });

        bindUi(RxUtil.click(tvHot), o -> {
            // The toggle reads the sortOrder that both headers share. "asc" becomes "desc" and
            // anything else, including null or "", becomes "asc". So after price is sorted
            // ascending, a tap on the sales header sorts sales descending.
            changeSortStatus("asc".equals(sortOrder) ? "desc" : "asc", "saleNum");
        });

        bindUi(RxUtil.click(tvPrice), o -> {
            changeSortStatus("asc".equals(sortOrder) ? "desc" : "asc", "priceIntegral");
        });

    }

    /**
     * Shows an up or down icon on the chosen header and resets the other header to the default
     * icon. It then stores the new sort, returns to page 1 and reloads.
     */
    private void changeSortStatus(String sort, String name) {
        switch (name) {
            case "priceIntegral":
                if ("asc".equals(sort)) {
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.vector_sort_aesc), null);
                } else if ("desc".equals(sort)) {
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.vector_sort_desc), null);
                } else {
                    tvPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.vector_sort_default), null);
                }
                tvHot.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.vector_sort_default), null);
                break;
            case "saleNum":
                if ("asc".equals(sort)) {
                    tvHot.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.vector_sort_aesc), null);
                } else if ("desc".equals(sort)) {
                    tvHot.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.vector_sort_desc), null);
                } else {
                    tvHot.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.vector_sort_default), null);
                }
                tvPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.vector_sort_default), null);
                break;
        }

        sortName = name;
        sortOrder = sort;
        pageNme = 1;

        initData();
    }

    @Subscribe
    public void onCategoryEvent(DreamCategoryEvent event) {
        tvPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.vector_sort_default), null);
        tvHot.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.vector_sort_default), null);
        sortName = "";
        // Empty strings, not "asc", are stored here, so the next header tap starts again at
        // ascending order.
        sortOrder = "";

        if (TextUtils.isEmpty(categoryCode)) {
            productName = event.getKeyword();
            pageNme = 1;
            initData();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // This unregisters the subscription made in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
