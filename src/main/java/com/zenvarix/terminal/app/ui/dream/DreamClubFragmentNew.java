/*
 * Shows a store's points-mall home screen: a banner carousel, a grid of function shortcuts, a tab
 * pager of product pages, the cart count and points balance, and a side drawer for switching
 * company or sales point. The fragment asks the view model for a page configuration, and every
 * configuration it receives rebuilds the whole screen through initView, which fills the banner,
 * grid, tabs and drawer from it. Pull-to-refresh and refresh-type cart events go back through the
 * same request. Company and point switches are posted on the default EventBus rather than handled
 * here. Cart-added events only refresh the cart badge.
 */
package com.zenvarix.terminal.app.ui.dream;

import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.base.FragmentAdapter;
import com.biz.base.FragmentBackHelper;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.config.Company;
import com.zenvarix.terminal.app.config.Config;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.InfoEntity;
import com.zenvarix.terminal.app.model.entity.MarktingRoleEntity;
import com.zenvarix.terminal.app.model.entity.ModelConfigInfo;
import com.zenvarix.terminal.app.model.entity.OrganizationEntity;
import com.zenvarix.terminal.app.model.entity.UserInfo;
import com.zenvarix.terminal.app.model.event.SwitchOrganizeEvent;
import com.zenvarix.terminal.app.model.event.SwitchStoresEvevt;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.dream.entity.CartNumEntity;
import com.zenvarix.terminal.app.ui.dream.event.CartEvent;
import com.zenvarix.terminal.app.ui.dream.viewmodel.DreamClubViewModel;
import com.zenvarix.terminal.app.ui.integral.IntegralDetailesFragment;
import com.zenvarix.terminal.app.ui.widget.ImageHolderView;
import com.zenvarix.terminal.app.ui.widget.convenientBanner.ConvenientBanner;
import com.zenvarix.terminal.app.ui.widget.convenientBanner.ExpandConvenientBanner;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;
import com.zenvarix.terminal.app.util.GlideUtils;
import com.zenvarix.terminal.app.util.ViewToBitmapUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Back-aware screen whose state lives in the shared config object mConfigInfo; every view-filling
 * method reads it, so each is only valid after a configuration has arrived.
 */
public class DreamClubFragmentNew extends BaseLiveDataFragment<DreamClubViewModel> implements FragmentBackHelper {

    private SmartRefreshLayout mRefreshLayout;
    private ExpandConvenientBanner mBanner;
    //轮播图
    private List<String> listBanner = Lists.newArrayList();
    private List<String> titles = Lists.newArrayList();
    //商品类型
    private List<Fragment> fragments = Lists.newArrayList();
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private EditText etSearch;
    private ModelConfigInfo mConfigInfo;
    private TextView tvCatNum;
    private TextView tvIntegral;
    private TextView tvIntDetail;
    private ImageView ivCart;
    private ImageView ivCategory;

    private AppCompatImageView iv_navigation_btn;

    /**
     * Carries the starting configuration in the arguments under "KEY_DATA"; onAttach reads it
     * back, so fragments built any other way have no arguments to read.
     */
    public static DreamClubFragmentNew newInstance(ModelConfigInfo info) {
        DreamClubFragmentNew fragment = new DreamClubFragmentNew();
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_DATA", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The view model must be created here, before onViewCreated uses mViewModel. The argument
     * configuration is only a starting value; the first configuration from the view model replaces
     * it.
     */
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        initViewModel(DreamClubViewModel.class);
        userInfo = UserModel.getInstance().getUserInfo();
        mConfigInfo = getArguments().getParcelable("KEY_DATA");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The guard keeps a recreated view from registering twice; registration then lasts until
        // onDestroy, not just while the view exists.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return inflater.inflate(R.layout.fragment_dream_club_new, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        iv_navigation_btn = findViewById(R.id.iv_nav_icon);
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mBanner = findViewById(R.id.banner);
        mTabLayout = findViewById(R.id.tabLayout);
        mViewPager = findViewById(R.id.viewPager);
        etSearch = findViewById(R.id.edit_search);
        tvCatNum = findViewById(R.id.tv_cart);
        tvIntegral = findViewById(R.id.tv_integral);
        tvIntDetail = findViewById(R.id.tv_integral_detail);
        ivCart = findViewById(R.id.iv_cart);
        ivCategory = findViewById(R.id.iv_category);
        // Refresh only: the page has no paging, so load-more stays off.
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(false);

        //侧滑菜单
        mDrawer = findViewById(R.id.drawer);
        // The drawer cannot be opened by swiping; the navigation button in setListener is the only
        // way in.
        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        rlCompany = findViewById(R.id.rl_company);
        rlShop = findViewById(R.id.rl_shop);

        // initData starts the first load and setListener wires the controls; the observer below is
        // what later fills the views.
        initData();
        setListener();

        // Every emitted configuration hides the progress indicator, becomes the new shared config
        // and rebuilds the screen, whether it came from the first load, a pull-to-refresh or an
        // event-driven refresh.
        mViewModel.refreshModelConfig.observe(this, (ModelConfigInfo info) -> {
            setProgressVisible(false);
            mConfigInfo = info;
            initView();
        });

    }

    private void initData() {
        setProgressVisible(true);
        // Shows the progress indicator until the observer in onViewCreated receives the result;
        // the role comes from the current user at call time.
        mViewModel.getModelConfig(0, UserModel.getInstance().getUserInfo().showRole,null);
    }

    private void initView() {
        // The lists are cleared first because initView runs again on every refresh; without this a
        // page with two tabs would show four after one refresh.
        listBanner.clear();
        titles.clear();
        fragments.clear();
        // For a cart count of 3 the badge reads "3"; for 0 it is hidden altogether.
        tvCatNum.setText(String.format("%d", mConfigInfo.dreamConfig.cartShopNum));
        tvCatNum.setVisibility(mConfigInfo.dreamConfig.cartShopNum == 0 ? View.GONE : View.VISIBLE);
        // A null points value is shown as "0.00" instead of empty text.
        tvIntegral.setText(mConfigInfo.dreamConfig.integral == null ? "0.00" : mConfigInfo.dreamConfig.integral);
        List<ModelConfigInfo.ProgramVosBean> modelList = mConfigInfo.getProgramVos();
        for (ModelConfigInfo.ProgramVosBean bean : modelList) {
            String code = bean.getCode();
            // Images from every banner entry are appended, so two banner entries give one carousel
            // with all their images.
            if (TextUtils.equals(Config.DM_Banner, code)) {
                List<ModelConfigInfo.ProgramVosBean.TemplateDataBean.ItemsBean> items = bean.getTemplateData().getItems();
                for (ModelConfigInfo.ProgramVosBean.TemplateDataBean.ItemsBean item : items) {
                    listBanner.add(item.getImgUrl());
                }
            }
            // Function entries fill one shared grid four columns wide; a later entry of this code
            // would replace the earlier adapter.
            if (TextUtils.equals(Config.DM_GNQ, code)) {
                // the function items, which itemClickListener dispatches
                RecyclerView grid = findViewById(R.id.recycler_view);
                grid.setLayoutManager(new GridLayoutManager(getContext(), 4));
                grid.setAdapter(new CommonAdapter<>(R.layout.item_dream_club_content, bean.getTemplateData().getItems(), (helper, item) -> {
                    helper.setText(R.id.title, item.getItemName());
                    RxUtil.click(helper.itemView).subscribe(v -> itemClickListener(item));
                }));
            }
        }
        // Order matters only in that all three read the freshly stored mConfigInfo and userInfo;
        // the drawer lists are rebuilt with new managers each time.
        initSideMenu();
        initBanner();
        initTab();
    }

    private void initSideMenu() {
        initShopInfo();
        initOrganizeMenu(rlCompany);
        initShopMenu(rlShop);
    }

    TextView tvCheckInfo;

    /**
     * Sets up two views of the terminal card: a dialog opened on demand and the drawer's shop
     * details filled right away. The dialog reads mConfigInfo at click time, so it always shows
     * the latest configuration.
     */
    public void initShopInfo() {
        tvCheckInfo = findViewById(R.id.tv_check_info);

        tvCheckInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_terminal_check_info_layout, null);
                TextView tvShopName = view.findViewById(R.id.tv_hot_activity);
                ImageView ivBarcodeInfo = view.findViewById(R.id.iv_barcode);
                TextView tvPhone = view.findViewById(R.id.tv_phone);
                TextView tvAddr = view.findViewById(R.id.tv_address);
                LinearLayout ll_save = view.findViewById(R.id.ll_save_check_info);
                ConstraintLayout cl_check_info = view.findViewById(R.id.cl_check_info_header);

                tvShopName.setText(mConfigInfo.getTerminalCardVo().smpName);
                GlideUtils.getInstance().displayImage(getContext(), mConfigInfo.getTerminalCardVo().terminalUrl, ivBarcodeInfo);
                tvPhone.setText(mConfigInfo.getTerminalCardVo().phone);
                tvAddr.setText(mConfigInfo.getTerminalCardVo().smpAddress);

                // The dialog is created before the save listener so the listener can dismiss it
                // after saving.
                AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.BottomDialog).create();
                dialog.setView(view);

                ll_save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setProgressVisible(true);
                        // Renders only the card header view to an image; a non-empty message from
                        // the callback counts as success, and the dialog closes whether saving
                        // worked or not.
                        ViewToBitmapUtil.saveView(getContext(), cl_check_info, msg -> {
                            setProgressVisible(false);
                            if (!TextUtils.isEmpty(msg)) {
                                ToastUtils.showShort(getContext(), R.string.toast_save_success);
                            } else {
                                ToastUtils.showShort(getContext(), R.string.toast_save_failed);
                            }
                            dialog.dismiss();
                        });

                    }
                });
                dialog.show();
            }
        });

        tvShopName = findViewById(R.id.tv_shop_name_content);
        tvShopKeeper = findViewById(R.id.tv_shop_keeper_name_content);
        tvShopPhone = findViewById(R.id.tv_shop_keeper_phone_content);
        tvShopAddr = findViewById(R.id.tv_shop_addr_content);
        imvBarcodeInfo = findViewById(R.id.img_barcode_info);

        tvShopName.setText(mConfigInfo.getTerminalCardVo().smpName);
        tvShopKeeper.setText(mConfigInfo.getTerminalCardVo().managerName);
        tvShopPhone.setText(mConfigInfo.getTerminalCardVo().phone);
        tvShopAddr.setText(mConfigInfo.getTerminalCardVo().smpAddress);

        GlideUtils.getInstance().displayImage(getContext(), mConfigInfo.getTerminalCardVo().terminalUrl, imvBarcodeInfo);


    }

    /**
     * The user taken in onAttach; the drawer lists mark and edit entries of this object's lists in
     * place.
     */
    private UserInfo userInfo;

    //选择公司
    private RelativeLayout rlCompany;
    //选择点位
    private RelativeLayout rlShop;
    //店铺信息
    private TextView tvShopName;
    private TextView tvShopKeeper;
    private TextView tvShopPhone;
    private TextView tvShopAddr;
    private ImageView imvBarcodeInfo;

    private DrawerLayout mDrawer;

    /**
     * 更换公司
     */
    private void initOrganizeMenu(View view) {
        switchOrganizes(view);
    }

    /**
     * 更换点位
     */
    private void initShopMenu(View view) {
        switchStores(view);
    }

    /**
     * Both managers are replaced on every rebuild by switchStores and switchOrganizes.
     */
    private SuperRefreshManager shopMenuManager;
    private SuperRefreshManager organizeMenuRefreshManager;

    /**
     * item点击事件
     */
    private void itemClickListener(ModelConfigInfo.ProgramVosBean.TemplateDataBean.ItemsBean item) {
        String itemCode = item.getItemCode();
        if (TextUtils.equals(Config.DM_SC, itemCode)) {
            IntentBuilder.Builder()
                    .putExtra("KEY_VALUE_NAME", "")
                    .putExtra("KEY_INFO", mConfigInfo)
                    .startParentActivity(getActivity(), DreamCategoryFragment.class);
        } else if (TextUtils.equals(Config.DM_CJ, itemCode)) {
            error("敬请期待");
        } else if (TextUtils.equals(Config.DM_FX, itemCode)) {
            error("敬请期待");
        } else if (TextUtils.equals(Config.DM_VIP, itemCode)) {
            error("敬请期待");
        }
    }

    private void initBanner() {
        // With no images the carousel is hidden and none of the paging setup runs.
        if (Lists.isEmpty(listBanner)) {
            mBanner.setVisibility(View.GONE);
        } else {
            mBanner.setVisibility(View.VISIBLE);
            // Pages slide over 2000 ms and turn every 3000 ms; with a single image the dots are
            // hidden and looping is off, so one picture stays still.
            mBanner.setScrollDuration(2000);
            mBanner.setPages(() -> new ImageHolderView(mBanner.getMeasuredHeight(), true), listBanner)
                    .startTurning(3000)
                    .setPointViewVisible(listBanner.size() > 1)
                    .setPageIndicator(new int[]{R.drawable.ic_1_page_indicator, R.drawable.ic_page_indicator_focus})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .setCanLoop(listBanner.size() > 1);
        }
    }

    private void initTab() {
        // Each title label yields one tab title and one tab page built from its code, kept
        // index-aligned.
        for (InfoEntity info : mConfigInfo.dreamConfig.titleLabels) {
            titles.add(info.name);
            fragments.add(DreamTabFragment.newInstance(info.code));
        }
        mViewPager.setAdapter(new FragmentAdapter(getChildFragmentManager(), fragments, titles));
        // Keeping every tab alive off-screen means switching tabs does not recreate pages; titles
        // and fragments have the same size, so both limit calls set the same value.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.setAnimationCacheEnabled(false);
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setOffscreenPageLimit(titles.size());
    }

    private void setListener() {
        //下拉刷新
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            initData();
            refreshLayout.finishRefresh();
        });
        // Opens the search-history screen with the current config and the type flag set to true.
        bindUi(RxUtil.click(etSearch), o -> {
            IntentBuilder.Builder()
                    .putExtra("KEY_INFO", mConfigInfo)
                    .putExtra("KEY_TYPE", true)
                    .startParentActivity(getActivity(), DreamSearchHisFragment.class);
        });
        // Same destination and extras as the shopping grid item in itemClickListener.
        bindUi(RxUtil.click(ivCategory), o -> {
            IntentBuilder.Builder()
                    .putExtra("KEY_VALUE_NAME", "")
                    .putExtra("KEY_INFO", mConfigInfo)
                    .startParentActivity(getActivity(), DreamCategoryFragment.class);
        });
        bindUi(RxUtil.click(ivCart), o -> {
            IntentBuilder.Builder().startParentActivity(getActivity(), DreamCartFragment.class);
        });
        bindUi(RxUtil.click(tvIntDetail), o -> {
            IntentBuilder.Builder().startParentActivity(getActivity(), IntegralDetailesFragment.class);
        });
        bindUi(RxUtil.click(iv_navigation_btn), o -> {
            // The only way to open the drawer, since swipe opening is locked in onViewCreated.
            mDrawer.openDrawer(Gravity.LEFT);
        });
    }

    private CommonAdapter<MarktingRoleEntity> storesAdapter;
    private CommonAdapter<OrganizationEntity> mOrganizeAdapter;

    /*切换点位*/
    private void switchStores(View view) {
        shopMenuManager = new SuperRefreshManager(false);
        shopMenuManager.init(view);
        //判断是否选中的点位
        for (int i = 0; i < userInfo.marktingRoles.size(); i++) {
            if (TextUtils.equals(userInfo.marktingRoles.get(i).smpCode, userInfo.smpCode)) {
                userInfo.marktingRoles.get(i).isSelect = true;
            } else {
                userInfo.marktingRoles.get(i).isSelect = false;
            }
        }
        // Selected rows get the highlighted background and primary text color; all others use the
        // gray background and gray text.
        storesAdapter = new CommonAdapter<MarktingRoleEntity>(R.layout.item_store_layout_new, (helper, item) -> {
            helper.setText(R.id.tv_stores_name, item.smpName)
                    .setText(R.id.tv_address, item.addrDetail)
                    .setBackgroundRes(R.id.ll_bg, item.isSelect ? R.drawable.shape_radius_10dp_c8d_bg : R.drawable.shape_radius_10dp_gray_bg)
                    .setTextColor(R.id.tv_stores_name, getColor(item.isSelect ? R.color.colorPrimary : R.color.color_666666))
                    .setTextColor(R.id.tv_address, getColor(!item.isSelect ? R.color.color_666666 : R.color.colorPrimary));
        });
        storesAdapter.setNewData(userInfo.marktingRoles);
        shopMenuManager.setAdapter(storesAdapter);
        shopMenuManager.setLayoutManager(new LinearLayoutManager(getActivity()));
        storesAdapter.setOnItemClickListener((adapter, view1, position) -> {
            MarktingRoleEntity item = (MarktingRoleEntity) adapter.getItem(position);
            // Picking the current point just closes the drawer; any other point turns on the
            // progress indicator and posts a switch event tagged with the points tab, which is
            // handled outside this fragment.
            if (item.isSelect) {
                //关闭侧滑
                mDrawer.closeDrawers();
            } else {
                setProgressVisible(true);
                EventBus.getDefault().post(new SwitchStoresEvevt(Config.Tab_JF, item));
                mDrawer.closeDrawers();
            }
        });
    }

    /*切换公司*/
    private void switchOrganizes(View view) {
        organizeMenuRefreshManager = new SuperRefreshManager(false);
        organizeMenuRefreshManager.init(view);
        //是否是默认公司
        if (Lists.isNotEmpty(userInfo.companyConfig)) {
            for (OrganizationEntity entity : userInfo.companyConfig) {
                if (TextUtils.equals(userInfo.companyCode, entity.companyCode)) {
                    entity.isSelect = true;
                } else {
                    entity.isSelect = false;
                }
            }
        }
        mOrganizeAdapter = new CommonAdapter<OrganizationEntity>(R.layout.item_organize_layout_new, (helper, item) -> {
            // The company type only chooses the logo.
            Company type = Company.getCompanyByCode(item.companyCode);
            int iconId;
            // Any company other than the two named ones falls back to the same icon as
            // ZENVARIX_COMPANY.
            switch (type) {
                case ZENVARIX_COMPANY:
                    iconId = R.drawable.tab_club_blue24;
                    break;
                case SHUANGGOU_COMPANY:
                    iconId = R.drawable.ic_shuangou;
                    break;
                default:
                    iconId = R.drawable.tab_club_blue24;
                    break;
            }
            helper.setText(R.id.tv_companyName, item.companyName)
                    .setBackgroundRes(R.id.rl_company, item.isSelect ? R.drawable.shape_radius_10dp_c8d_bg : R.drawable.shape_radius_10dp_gray_bg)
                    .setTextColor(R.id.tv_companyName, getColor(item.isSelect ? R.color.colorPrimary : R.color.color_666666));
            ImageView ivLogo = helper.getView(R.id.iv_logo);
            ivLogo.setImageResource(iconId);
        });
        mOrganizeAdapter.setNewData(userInfo.companyConfig);
        organizeMenuRefreshManager.setAdapter(mOrganizeAdapter);
        organizeMenuRefreshManager.setLayoutManager(new LinearLayoutManager(getActivity()));
        mOrganizeAdapter.setOnItemClickListener((adapter, view1, position) -> {
            OrganizationEntity item = (OrganizationEntity) adapter.getItem(position);
            //判断是否当前的公司
            if (item.isSelect) {
                //关闭侧滑
                mDrawer.closeDrawers();
            } else {
                setProgressVisible(true);
                //切换公司
                EventBus.getDefault().post(new SwitchOrganizeEvent(Config.Tab_JF, item));
                mDrawer.closeDrawers();
            }
        });
    }

    /**
     * 接收加入成功事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(CartEvent event) {
        if (event != null) {
            if (event.isRefresh()) {
                //刷新数据
                mRefreshLayout.autoRefresh();
            } else {
                //加购成功
                setProgressVisible(true);
                mViewModel.getCartNum((CartNumEntity entity) -> {
                    setProgressVisible(false);
                    tvCatNum.setText(String.format("%d", entity.num));
                    tvCatNum.setVisibility(entity.num == 0 ? View.GONE : View.VISIBLE);
                });
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView; it sits in onDestroy, so events can still
        // arrive between view destruction and this point.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Closes an open drawer when the fragment is hidden, so it is not still open when the
        // fragment is shown again.
        if (mDrawer.isDrawerVisible(Gravity.LEFT) && hidden) {
            mDrawer.closeDrawers();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning true tells the caller the back press was used to close the drawer; false
        // leaves normal back handling to the caller.
        if (mDrawer.isDrawerVisible(Gravity.LEFT)) {
            mDrawer.closeDrawers();
            return true;
        }
        return false;
    }
}
