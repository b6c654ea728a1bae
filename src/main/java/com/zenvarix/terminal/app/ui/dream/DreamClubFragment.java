/*
 * Shows the dream club home screen: it loads a module configuration through the view model, then
 * builds a four-column entry grid, an image banner and one tab page per title label from it.
 * onViewCreated binds the views, builds the organization-switch drawer from the cached user info,
 * starts the config request and observes refreshModelConfig. Each config emitted there replaces
 * mConfigInfo and rebuilds grid, banner and tabs through initView. CartEvent posts on EventBus
 * either start a pull-to-refresh or update only the cart badge. Picking a different organization
 * in the drawer posts a SwitchOrganizeEvent.
 */
package com.zenvarix.terminal.app.ui.dream;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.FragmentAdapter;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.config.Config;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.InfoEntity;
import com.zenvarix.terminal.app.model.entity.ModelConfigInfo;
import com.zenvarix.terminal.app.model.entity.OrganizationEntity;
import com.zenvarix.terminal.app.model.entity.UserInfo;
import com.zenvarix.terminal.app.model.event.SwitchOrganizeEvent;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.dream.event.CartEvent;
import com.zenvarix.terminal.app.ui.dream.viewmodel.DreamClubViewModel;
import com.zenvarix.terminal.app.ui.integral.IntegralDetailesFragment;
import com.zenvarix.terminal.app.ui.widget.ImageHolderView;
import com.zenvarix.terminal.app.ui.widget.convenientBanner.ConvenientBanner;
import com.zenvarix.terminal.app.ui.widget.convenientBanner.ExpandConvenientBanner;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;
import com.zenvarix.terminal.app.util.GlideUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DreamClubFragment extends BaseLiveDataFragment<DreamClubViewModel> {
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private CommonAdapter<ModelConfigInfo.ProgramVosBean.TemplateDataBean.ItemsBean> mAdapter;
    private ExpandConvenientBanner mBanner;
    /**
     * listBanner, titles and fragments are reused across refreshes; initView clears all three
     * before refilling, so repeated config emissions do not append duplicates.
     */
    private List<String> listBanner = Lists.newArrayList();
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<String> titles = Lists.newArrayList();
    private List<Fragment> fragments = Lists.newArrayList();
    /**
     * Set first from the fragment arguments in onAttach, then replaced by each config the view
     * model emits; the current value is passed as an extra to the search and category screens.
     */
    private ModelConfigInfo mConfigInfo;
    private EditText etSearch;
    private TextView tvCatNum;
    private TextView tvIntegral;
    private ImageView ivCart;
    private ImageView ivCategory;
    private TextView tvIntDetail;
    private DrawerLayout mDrawer;
    // 企业切换
    private CommonAdapter<OrganizationEntity> mOrganizeAdapter;
    private SuperRefreshManager mSuperRefreshManager;
    private LinearLayout mLlSwitchOrg;
    private TextView mTvCancel;
    private TextView mTvCompanyName;

    /**
     * onAttach reads "KEY_DATA" from the arguments without a null check, so the fragment must be
     * created through this method.
     */
    public static DreamClubFragment newInstance(ModelConfigInfo info) {
        DreamClubFragment f = new DreamClubFragment();
        Bundle b = new Bundle();
        b.putParcelable("KEY_DATA", info);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Creates mViewModel here, before onViewCreated uses it for the config request and the
        // observer.
        initViewModel(DreamClubViewModel.class);
        mConfigInfo = getArguments().getParcelable("KEY_DATA");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The guard matters because EventBus throws if the same subscriber registers twice;
        // onCreateView can run again for this instance while registration lasts until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return inflater.inflate(R.layout.fragment_dream_club, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRecyclerView = findViewById(R.id.recycler_view);
        mBanner = findViewById(R.id.banner);
        mTabLayout = findViewById(R.id.tabLayout);
        mViewPager = findViewById(R.id.viewPager);
        etSearch = findViewById(R.id.edit_search);
        tvCatNum = findViewById(R.id.tv_cart);
        tvIntegral = findViewById(R.id.tv_integral);
        tvIntDetail = findViewById(R.id.tv_integral_detail);
        ivCart = findViewById(R.id.iv_cart);
        ivCategory = findViewById(R.id.iv_category);
        mRefreshLayout.setEnableRefresh(true);
        // Only pull-to-refresh is used; the refresh listener reloads the whole config.
        mRefreshLayout.setEnableLoadmore(false);

        /**
         * 企业查询
         */
        mDrawer = findViewById(R.id.drawer);
        // Locked closed so it cannot be swiped open; only the switch row opens it, and cancel or
        // picking an organization closes it.
        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mLlSwitchOrg = findViewById(R.id.ll_switch_organize);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvCompanyName = findViewById(R.id.tv_companyName);
        mSuperRefreshManager = new SuperRefreshManager(false);
        // The organization list lives inside ll_stores and is driven by this manager rather than
        // by a plain RecyclerView.
        mSuperRefreshManager.init(findViewById(R.id.ll_stores));
        // switchOrganize needs mTvCompanyName and mSuperRefreshManager, both assigned just above,
        // so this call must stay after them.
        switchOrganize();
        initData();
        setListener();
        mViewModel.refreshModelConfig.observe(this,
                info -> {
                    // Hides the progress indicator that initData shows, then rebuilds every
                    // config-driven view from the new value.
                    setProgressVisible(false);
                    mConfigInfo = info;
                    initView();
                });
    }

    private void initData() {
        setProgressVisible(true);
        // The result is not returned; it arrives asynchronously through refreshModelConfig, which
        // the observer in onViewCreated handles.
        mViewModel.getModelConfig(0, UserModel.getInstance().getUserInfo().showRole, null);
    }

    private void initView() {
        listBanner.clear();
        titles.clear();
        fragments.clear();
        tvCatNum.setText(String.format("%d", mConfigInfo.dreamConfig.cartShopNum));
        // The badge is hidden when the count is 0; a null integral is shown as "0.00".
        tvCatNum.setVisibility(mConfigInfo.dreamConfig.cartShopNum == 0 ? View.GONE : View.VISIBLE);
        tvIntegral.setText(mConfigInfo.dreamConfig.integral == null ? "0.00" : mConfigInfo.dreamConfig.integral);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // A new layout manager and adapter are created on every refresh, replacing the previous
        // ones.
        mAdapter = new CommonAdapter<>(R.layout.item_dream_club_content, (helper, item) -> {
            GlideUtils.getInstance().displayImage(getContext(), item.getImgUrl(),
                    helper.getView(R.id.icon), R.mipmap.ic_default_square);
            helper.setText(R.id.title, item.getItemName());
            RxUtil.click(helper.itemView).subscribe(v -> itemClickListener(item));
        });
        // Blocks with code DM_GNQ feed the grid and DM_Banner blocks feed the banner. With several
        // matching blocks, setNewData makes the last DM_GNQ block win, while banner URLs
        // accumulate from every DM_Banner block.
        for (ModelConfigInfo.ProgramVosBean bean : mConfigInfo.getProgramVos()) {
            String code = bean.getCode();
            if (TextUtils.equals(Config.DM_GNQ, code)) {
                mAdapter.setNewData(bean.getTemplateData().getItems());
            }
            if (TextUtils.equals(Config.DM_Banner, code)) {
                for (ModelConfigInfo.ProgramVosBean.TemplateDataBean.ItemsBean item : bean.getTemplateData().getItems()) {
                    listBanner.add(item.getImgUrl());
                }
            }
        }
        mRecyclerView.setAdapter(mAdapter);
        initBanner();
        initTab();
    }

    /**
     * DM_SC opens the category screen with the config and an empty name. The other three known
     * codes show the same error message, and unknown codes do nothing.
     */
    private void itemClickListener(ModelConfigInfo.ProgramVosBean.TemplateDataBean.ItemsBean item) {
        String itemCode = item.getItemCode();
        if (TextUtils.equals(Config.DM_SC, itemCode)) {
            IntentBuilder.Builder()
                    .putExtra("KEY_VALUE_NAME", "")
                    .putExtra("KEY_INFO", mConfigInfo)
                    .startParentActivity(getActivity(), DreamCategoryFragment.class);
            return;
        }
        if (TextUtils.equals(Config.DM_CJ, itemCode)) {
            error("敬请期待");
            return;
        }
        if (TextUtils.equals(Config.DM_FX, itemCode)) {
            error("敬请期待");
            return;
        }
        if (TextUtils.equals(Config.DM_VIP, itemCode)) {
            error("敬请期待");
        }
    }

    private void initBanner() {
        // The banner scrolls with a 2000 ms animation and turns every 3000 ms. Indicator points
        // and looping are enabled only when more than one URL is present. Holder views take the
        // banner's measured height when they are created.
        mBanner.setScrollDuration(2000);
        mBanner.setPages(
                () -> new ImageHolderView(mBanner.getMeasuredHeight(), true), listBanner)
                .startTurning(3000)
                .setPointViewVisible(listBanner.size() > 1)
                .setPageIndicator(new int[]{R.drawable.ic_1_page_indicator, R.drawable.ic_page_indicator_focus})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setCanLoop(listBanner.size() > 1);
    }

    private void initTab() {
        // Titles and fragments are added in the same order, so the adapter pairs tab name i with
        // the DreamTabFragment built from label i's code.
        for (InfoEntity info : mConfigInfo.dreamConfig.titleLabels) {
            titles.add(info.name);
            fragments.add(DreamTabFragment.newInstance(info.code));
        }

        // The child fragment manager is used because the tab pages are nested inside this
        // fragment.
        mViewPager.setAdapter(new FragmentAdapter(getChildFragmentManager(), fragments, titles));
        // A limit equal to the page count keeps every tab alive instead of recreating it on swipe;
        // for example, 4 labels give a limit of 4.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.setAnimationCacheEnabled(false);
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setOffscreenPageLimit(titles.size());
    }

    private void setListener() {
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            initData();
            // This stops the spinner at once, before data arrives; the progress indicator shown by
            // initData covers the wait.
            refreshLayout.finishRefresh();
        });
        bindUi(RxUtil.click(etSearch), v -> IntentBuilder.Builder()
                .putExtra("KEY_INFO", mConfigInfo)
                .putExtra("KEY_TYPE", true)
                .startParentActivity(getActivity(), DreamSearchHisFragment.class));
        bindUi(RxUtil.click(ivCategory), v -> IntentBuilder.Builder()
                .putExtra("KEY_VALUE_NAME", "")
                .putExtra("KEY_INFO", mConfigInfo)
                .startParentActivity(getActivity(), DreamCategoryFragment.class));
        bindUi(RxUtil.click(ivCart), v -> IntentBuilder.Builder()
                .startParentActivity(getActivity(), DreamCartFragment.class));
        bindUi(RxUtil.click(tvIntDetail), v -> IntentBuilder.Builder()
                .startParentActivity(getActivity(), IntegralDetailesFragment.class));
        // Opens the drawer from the right edge despite the lock, since openDrawer is programmatic.
        bindUi(RxUtil.click(mLlSwitchOrg), v -> mDrawer.openDrawer(Gravity.RIGHT));
        bindUi(RxUtil.click(mTvCancel), v -> mDrawer.closeDrawers());
    }

    private void switchOrganize() {
        UserInfo userInfo = UserModel.getInstance().getUserInfo();
        // Only the entry whose companyCode equals the user's is flagged selected, and its name
        // plus a suffix goes into the label. If none matches, the label keeps its layout text. An
        // empty list skips this loop but is still handed to the adapter.
        if (Lists.isNotEmpty(userInfo.companyConfig)) {
            for (OrganizationEntity entity : userInfo.companyConfig) {
                if (TextUtils.equals(userInfo.companyCode, entity.companyCode)) {
                    entity.isSelect = true;
                    mTvCompanyName.setText(entity.companyName + "-切换");
                } else {
                    entity.isSelect = false;
                }
            }
        }
        mOrganizeAdapter = new CommonAdapter<>(R.layout.item_organize_layout, (helper, item) -> {
            // The selected entry gets the highlighted background and primary text colour, and all
            // others gray. The logo depends on comparing companyCode with a fixed code.
            helper.setText(R.id.tv_companyName, item.companyName)
                    .setBackgroundRes(R.id.rl_company, item.isSelect ? R.drawable.shape_radius_10dp_c8d_bg : R.drawable.shape_radius_10dp_gray_bg)
                    .setTextColor(R.id.tv_companyName, getColor(item.isSelect ? R.color.colorPrimary : R.color.color_666666));
            ImageView ivLogo = helper.getView(R.id.iv_logo);
            ivLogo.setImageResource(item.companyCode.equalsIgnoreCase("8000") ? R.drawable.tab_club_blue24 : R.drawable.ic_shuangou);
        });
        mOrganizeAdapter.setNewData(userInfo.companyConfig);
        mSuperRefreshManager.setAdapter(mOrganizeAdapter);
        mSuperRefreshManager.setLayoutManager(new LinearLayoutManager(getActivity()));
        mOrganizeAdapter.setOnItemClickListener((adapter, v, position) -> {
            OrganizationEntity entity = (OrganizationEntity) adapter.getItem(position);
            // Tapping the already selected company only closes the drawer; isSelect flags are not
            // changed in this listener.
            if (entity.isSelect) {
                mDrawer.closeDrawers();
                return;
            }
            setProgressVisible(true);
            // Shows progress before posting, so the screen stays blocked while the switch is
            // handled.
            EventBus.getDefault().post(new SwitchOrganizeEvent(Config.Tab_JF, entity));
            mDrawer.closeDrawers();
        });
        mOrganizeAdapter.notifyDataSetChanged();
    }

    /**
     * MAIN mode delivers the event on the UI thread, so views can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(CartEvent event) {
        if (event == null) return;
        if (event.isRefresh()) {
            // autoRefresh fires the refresh listener, which reruns initData and reloads the whole
            // config.
            mRefreshLayout.autoRefresh();
        } else {
            setProgressVisible(true);
            // The callback updates only the badge text and visibility, with the same hide-on-zero
            // rule as initView.
            mViewModel.getCartNum(entity -> {
                setProgressVisible(false);
                tvCatNum.setText(String.format("%d", entity.num));
                tvCatNum.setVisibility(entity.num == 0 ? View.GONE : View.VISIBLE);
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
