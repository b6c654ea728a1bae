/*
 * Builds the home screen from a ModelConfigInfo passed in the arguments. Its program sections are
 * sorted by code into image banners, a video carousel, a rights-and-quota card, member figures,
 * text notice banners and grids of menu shortcuts, and the user's stores and organizations fill a
 * side drawer. Pull-to-refresh asks HomeViewModel for a new config, replaces mConfigInfo and
 * reruns initView, so each init step clears its lists and containers before refilling them. Menu
 * taps are routed by item code in itemClickListener: some open a page at once, others call the
 * view model and continue in the LiveData observers set up in onViewCreated. The fragment
 * registers with EventBus in onAttach and unregisters in onDestroy, and store or organization
 * choices are posted as events instead of being applied here.
 */
package com.zenvarix.terminal.app.ui.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.PopupWindowCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.biz.application.BaseApplication;
import com.biz.base.BaseFragment;
import com.biz.base.FragmentBackHelper;
import com.biz.util.DialogUtil;
import com.biz.util.GsonUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.SharedPreferencesUtil;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.timmy.tdialog.TDialog;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.application.TerminalApplication;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.config.Company;
import com.zenvarix.terminal.app.config.Config;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.MarktingRoleEntity;
import com.zenvarix.terminal.app.model.entity.ModelConfigInfo;
import com.zenvarix.terminal.app.model.entity.OrganizationEntity;
import com.zenvarix.terminal.app.model.entity.TerminalSalesmanRespEntity;
import com.zenvarix.terminal.app.model.entity.UserInfo;
import com.zenvarix.terminal.app.model.event.SwitchOrganizeEvent;
import com.zenvarix.terminal.app.model.event.SwitchStoresEvevt;
import com.zenvarix.terminal.app.ui.activity.ActivityDetailAutoFragment;
import com.zenvarix.terminal.app.ui.awardcard.AwardRecordFragment;
import com.zenvarix.terminal.app.ui.awrardcenter.AwardCenterFragment;
import com.zenvarix.terminal.app.ui.bottomsheet.BottomSheetBuilder;
import com.zenvarix.terminal.app.ui.discount.DiscountFragmentNew;
import com.zenvarix.terminal.app.ui.distributor.DistributorFragment;
import com.zenvarix.terminal.app.ui.dream.DreamCategoryFragment;
import com.zenvarix.terminal.app.ui.familyFeast.ActivityListFragment;
import com.zenvarix.terminal.app.ui.familyFeast.FamilyMyOrderFragment;
import com.zenvarix.terminal.app.ui.group.GroupListFragment;
import com.zenvarix.terminal.app.ui.group.entity.GroupUnitEntity;
import com.zenvarix.terminal.app.ui.groupscan.GInputScanCodeFragment;
import com.zenvarix.terminal.app.ui.groupscan.GScanCodeRecordFragment;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.holder.MembersViewHolder;
import com.zenvarix.terminal.app.ui.info.AnnouncementDetailFragment;
import com.zenvarix.terminal.app.ui.info.notification.NotificationFragment;
import com.zenvarix.terminal.app.ui.integral.MyIntegralFragment;
import com.zenvarix.terminal.app.ui.integrateSale.IntegrateSaleTabFragment;
import com.zenvarix.terminal.app.ui.liveOrder.LiveOrderTabFragment;
import com.zenvarix.terminal.app.ui.liveOrder.ShareFragment;
import com.zenvarix.terminal.app.ui.mine.activityCenter.ActivityCenterFragment;
import com.zenvarix.terminal.app.ui.mine.activityCenter.OrdinaryActivityListFragment;
import com.zenvarix.terminal.app.ui.mine.apply.ApplyRecordFragment;
import com.zenvarix.terminal.app.ui.oneKeyStorage.OneStorageFragment;
import com.zenvarix.terminal.app.ui.oneKeyStorage.event.OneStorageRefreshEvent;
import com.zenvarix.terminal.app.ui.paycenter.CreateOrderScanCodeFragment;
import com.zenvarix.terminal.app.ui.paycenter.PayCenterFragment;
import com.zenvarix.terminal.app.ui.processcenter.ProcessListFragment;
import com.zenvarix.terminal.app.ui.processcenter.event.ProcessEvent;
import com.zenvarix.terminal.app.ui.redpack.MyRedPackageFragmentNew;
import com.zenvarix.terminal.app.ui.scancode.mzt.InputScanCodeFragment;
import com.zenvarix.terminal.app.ui.scancode.mzt.ScanCodeRecordFragment;
import com.zenvarix.terminal.app.ui.statistics.ProtocolProductFragment;
import com.zenvarix.terminal.app.ui.terminal.modify.TerminalTabFragment;
import com.zenvarix.terminal.app.ui.widget.BannerHolderView;
import com.zenvarix.terminal.app.ui.widget.ImageHolderView;
import com.zenvarix.terminal.app.ui.widget.ItemMenuViewHolder;
import com.zenvarix.terminal.app.ui.widget.ItemTextBannerHolder;
import com.zenvarix.terminal.app.ui.widget.XRecyclerView;
import com.zenvarix.terminal.app.ui.widget.convenientBanner.ConvenientBanner;
import com.zenvarix.terminal.app.ui.widget.convenientBanner.ExpandConvenientBanner;
import com.zenvarix.terminal.app.ui.widget.promotion.progressView.LineProgressView;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;
import com.zenvarix.terminal.app.ui.widget.video.JzvdStdShowTitle;
import com.zenvarix.terminal.app.ui.widget.video.VideoBannerHolderView;
import com.zenvarix.terminal.app.util.DialogUtils;
import com.zenvarix.terminal.app.util.GlideUtils;
import com.zenvarix.terminal.app.util.LocationHelper;
import com.zenvarix.terminal.app.util.StringUtils;
import com.zenvarix.terminal.app.util.ViewToBitmapUtil;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 首页模块
 */
public class HomeFragmentNew extends BaseFragment implements FragmentBackHelper {

    /**
     * Pull-to-refresh container. Its listener reloads the config and the one-key-storage badge,
     * and an OneStorageRefreshEvent starts the same refresh through autoRefresh.
     */
    private SmartRefreshLayout contentRefresh;

    /**
     * Created in onAttach, before any view exists. Its getRoleToTerminal and getGroupUnit LiveData
     * are observed in onViewCreated, and its callbacks drive refresh, badge and menu logic.
     */
    private HomeViewModel mViewModel;
    /**
     * The user snapshot read in onAttach. The drawer adapters set the isSelect flags on its
     * marktingRoles and companyConfig entries, and several menu branches read its showRole and
     * smpCode.
     */
    private UserInfo userInfo;
    /**
     * Product picker for the quota card. initRightOrQuota sets it to null so the next
     * showPopupWindow builds a new window bound to the refreshed product list, not the old one.
     */
    private PopupWindow productPopupWindow;
    /**
     * Read from the "KEY_DATA" argument in onAttach and replaced with the config returned by
     * requestProductList. initData, initRightOrQuota, loadMembersView, initMessageBanner and
     * startActionFromActivityBanner all read its program sections or notices.
     */
    private ModelConfigInfo mConfigInfo;
    /**
     * Image URLs for the top banner, filled by initData from the SY_Banner section items in their
     * list order.
     */
    private List<String> listBanner = Lists.newArrayList();
    private ExpandConvenientBanner mBanner;
    private ExpandConvenientBanner mActivityBanner;
    private ExpandConvenientBanner mVideoBanner;
    public static boolean isFirst = true;
    private LinearLayout llMenu, llTextBanner;
    /**
     * Rolling text banners for the process tip and the notice titles. Their animation starts in
     * onResume and when the fragment is shown, and stops in onStop and when it is hidden.
     */
    private ItemTextBannerHolder noticeBanner, msgBanner;
    private CommonAdapter<ModelConfigInfo.ProgramVosBean.TemplateDataBean.ItemsBean> mAdapter;
    private LinearLayout ll_yesterday_mem, ll_members;

    /**
     * Whether member figures are shown (true) or masked. loadMembersView loads it from shared
     * preferences under "EYES_CODE" for the current user id, with true as default, and a tap on
     * ll_members flips it and saves it back.
     */
    private boolean isOpenEyes;
    /**
     * Notice titles shown by noticeBanner. A tap's position is used directly as an index into
     * mConfigInfo.getInfoNotices(), so the two lists must stay in the same order.
     */
    private ArrayList<String> amTitles = Lists.newArrayList();
    private TextView tvShopName, tvShopKeeper, tvShopPhone, tvShopAddr;
    private ImageView imvBarcodeInfo;
    private RelativeLayout rlShop, rlCompany, rlRightsQuota;
    private NestedScrollView nestedScrollView;
    private DrawerLayout mDrawer;
    private TextView tvCheckInfo;
    private CommonAdapter<MarktingRoleEntity> storesAdapter;
    private CommonAdapter<OrganizationEntity> mOrganizeAdapter;
    /**
     * Drawer lists for stores and organizations. Each one is created and initialised on its
     * container view every time the side menu is rebuilt.
     */
    private SuperRefreshManager shopMenuManager;
    private SuperRefreshManager organizeMenuRefreshManager;
    private Dialog mChooseDialog;
    /**
     * Role value from the last group-unit response. The Next button passes it to
     * GInputScanCodeFragment as "KEY_ID".
     */
    private String roleId;
    /**
     * Options for the group-unit dialog, replaced by the getGroupUnit observer before showDialoge
     * runs. units feeds the unit chooser and outs feeds the outbound-method chooser.
     */
    private List<GroupUnitEntity.VosBean> units = Lists.newArrayList();
    private List<GroupUnitEntity.OutBean> outs = Lists.newArrayList();
    /**
     * Holders created by loadMembersView, in container order. The eye toggle walks this list to
     * mask or restore every figure, so it is cleared whenever the member rows are rebuilt.
     */
    private List<MembersViewHolder> mHolders = Lists.newArrayList();
    /**
     * One map per activity-banner item with keys "img" and "title". Its order matches the
     * SY_Activity_Banner items, which startActionFromActivityBanner uses to map a tapped position
     * back to an item code.
     */
    private List<HashMap<String, String>> listBanerHashMap = Lists.newArrayList();
    /**
     * One map per video with keys "url", "thumb" and "title". The scroll listener indexes it by
     * the video banner's current item to find the playing URL.
     */
    private List<HashMap<String, String>> videoBannerHashMap = Lists.newArrayList();
    /**
     * Choices made in the group-unit dialog. Cancel and a successful Next both reset them to null,
     * so a later dialog starts with nothing selected.
     */
    private GroupUnitEntity.VosBean vosBean;
    private GroupUnitEntity.OutBean outBean;

    //视频播放
    private boolean isVideoPlay = true;
    private RelativeLayout rlCompleteProgressHead;
    private LinearLayout llProgress;
    /**
     * The most recent plain bottom sheet. The item click handlers dismiss whatever this field
     * holds when the click happens, so each new sheet replaces it.
     */
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Searchable bottom dialog used when there are more than five group units. Item clicks in that
     * list dismiss it through this field.
     */
    private Dialog mBottomGroupUnitDialog = null;
    private LocationHelper mLocationHelper;
    /**
     * The running search filter. A new search text unsubscribes it before starting another, so
     * only the latest query updates the list.
     */
    private Subscription mGroupUnitSearchSubscription;
    /**
     * True when any of the user's salesman position entries has a regionCode equal to REGION_CODE,
     * ignoring case. When false, initModelMenu removes the "ZD_stat" item from its group.
     */
    private Boolean isInRegion = false;
    private final String REGION_CODE = "10058208";
    /**
     * Badge count for the "ZD_YJRK" menu item, parsed from the view model response. A value of
     * zero or less shows no badge.
     */
    private int oneStorageNum = 0;

    /**
     * Stores the config as a Parcelable under "KEY_DATA". onAttach reads it back with the same
     * key, so a fragment made without this argument would leave mConfigInfo null when initData
     * iterates its sections.
     */
    public static HomeFragmentNew newInstance(ModelConfigInfo configInfo) {
        HomeFragmentNew fragment = new HomeFragmentNew();
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_DATA", configInfo);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model, the user snapshot and the config are set here, before onViewCreated,
        // because initView and the observers registered there use all three.
        mViewModel = new HomeViewModel(getActivity());
        initViewModel(mViewModel);
        userInfo = UserModel.getInstance().getUserInfo();

        mConfigInfo = getArguments().getParcelable("KEY_DATA");
        // Paired with the unregister in onDestroy, so the @Subscribe handlers stay active for the
        // whole time the fragment is attached.
        EventBus.getDefault().register(this);
        // The badge request starts now, so its result may arrive before or after the menu grid is
        // built. A grid bound later reads whatever oneStorageNum holds when each item is bound.
        getOneStorageBadgeNum();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_home_layout_new, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("首页");
        mToolbar.setNavigationIcon(R.drawable.ic_side_menu);
        // The lambda reads mDrawer only when tapped, after the assignment below has run. Gravity
        // value 3 is Gravity.LEFT, the same edge that onBackPressed and onHiddenChanged check.
        mToolbar.setNavigationOnClickListener(v -> mDrawer.openDrawer(3));
        mDrawer = findViewById(R.id.drawer);
        nestedScrollView = findViewById(R.id.scrollView);
        rlCompany = findViewById(R.id.rl_company);
        rlShop = findViewById(R.id.rl_shop);
        contentRefresh = findViewById(R.id.content_refresh);
        mVideoBanner = findViewById(R.id.videoBanner);
        rlRightsQuota = findViewById(R.id.rl_rights_quota);
        llTextBanner = findViewById(R.id.ll_text_banner);
        llMenu = findViewById(R.id.ll_menu);
        llBannerHeader = findViewById(R.id.ll_banner_header);
        mBanner = findViewById(R.id.banner);
        mActivityBanner = findViewById(R.id.activityBanner);
        //禁用侧滑
        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Runs after the "ZD_SM" tap's roleToTerminal request completes. The response body is not
        // inspected: the progress bar is hidden and the pilot flag (getIsPilot() == 1) picks which
        // InputScanCodeFragment class opens.
        mViewModel.getRoleToTerminal.observe(this, responseJson -> {
            setProgressVisible(false);
            if (UserModel.getInstance().getModelInfo().getIsPilot() == 1) {
                IntentBuilder.Builder().startParentActivity(getActivity(), InputScanCodeFragment.class);
            } else {
                IntentBuilder.Builder().startParentActivity(getActivity(), com.zenvarix.terminal.app.ui.scancode.InputScanCodeFragment.class);
            }

        });
        // Runs after findGroupUnitVoList for "channel_terminal_scan". The role, unit list and
        // outbound list are stored before showDialoge, because the dialog's choosers and its Next
        // button read these fields.
        mViewModel.getGroupUnit.observe(this, data -> {
            setProgressVisible(false);
            roleId = data.role;
            units = data.vos;
            outs = data.out;
            showDialoge();

        });
        // initView builds the UI from the argument config, and setListener must follow because it
        // attaches listeners to views that initView looks up, such as ll_members. The home-info
        // request's callback is empty.
        initView();
        setListener();
        mViewModel.requestHomeInfo(() -> {
        });
    }

    /**
     * Shows progress, then asks the view model for the count. On success data.toString() is parsed
     * as a JSON Integer (data "3" gives 3). On failure the code and message go to error and
     * oneStorageNum keeps its old value.
     */
    private void getOneStorageBadgeNum() {
        setProgressVisible(true);
        mViewModel.getOneStorageBadgeNum(results -> {
            setProgressVisible(false);
            if (results.isOk()) {
                oneStorageNum = (Integer) GsonUtil.fromJson(results.data.toString(), new TypeToken<Integer>() {
                }.getType());
            } else {
                error(results.code, results.msg);
            }
        });
    }

    /**
     * The banner lists and titles are cleared first because this runs again on every refresh.
     * videoBannerHashMap is cleared with them. Sections with other
     * codes are ignored.
     */
    private void initData() {
        listBanner.clear();
        listBanerHashMap.clear();
        amTitles.clear();
        videoBannerHashMap.clear();
        // Sections are matched by code. Several SY_GNQ sections leave only the last one's content
        // in modelMenus, while several SY_Banner sections add all their images to one list.
        for (ModelConfigInfo.ProgramVosBean bean : mConfigInfo.getProgramVos()) {
            String code = bean.getCode();
            if (TextUtils.equals(Config.SY_GNQ, code)) {
                modelMenus = bean.getTemplateData().getContent();
            } else if (TextUtils.equals(Config.SY_Banner, code)) {
                for (ModelConfigInfo.ProgramVosBean.TemplateDataBean.ItemsBean itemsBean : bean.getTemplateData().getItems()) {
                    listBanner.add(itemsBean.getImgUrl());
                }
            } else if (TextUtils.equals(Config.SY_Activity_Banner, code)) {
                List<ModelConfigInfo.ProgramVosBean.TemplateDataBean.ItemsBean> items = bean.getTemplateData().getItems();
                // A null or empty item list adds nothing, and initBanner then hides both the
                // activity banner and its header.
                if (items != null && items.size() != 0) {
                    llBannerHeader.setVisibility(View.VISIBLE);
                    // Observable.from with no scheduler emits synchronously on the calling thread,
                    // so the list is complete before initData returns and initBanner reads it.
                    Observable.from(items).map(itemsBean -> {
                        HashMap hashmap = new HashMap();
                        hashmap.put("img", itemsBean.getImgUrl());
                        hashmap.put("title", itemsBean.getTitle());
                        return hashmap;
                    }).subscribe(hashmap -> {
                        listBanerHashMap.add((HashMap<String, String>) hashmap);
                    });
                }
            } else if (TextUtils.equals("SY_VIDEO", code)) {
                videoBannerHashMap.clear();
                // A section with no template data or no items leaves the video list empty, which
                // makes initVideoView hide the video banner.
                if (bean.getTemplateData() != null && !Lists.isEmpty(bean.getTemplateData().getItems())) {
                    Observable.from(bean.getTemplateData().getItems()).map(itemsBean -> {
                        HashMap hashmap = new HashMap();
                        // The playback URL comes from getVideoIosUrl and the thumbnail from
                        // getImgUrl. The scroll listener later reads the "url" key.
                        hashmap.put("url", itemsBean.getVideoIosUrl());
                        hashmap.put("thumb", itemsBean.getImgUrl());
                        hashmap.put("title", itemsBean.getItemName());
                        return hashmap;
                    }).subscribe(hashmap -> {
                        videoBannerHashMap.add((HashMap<String, String>) hashmap);
                    });
                }
            }
        }
    }

    private void initView() {
        // initData must run first because the banner, video and message steps read the lists it
        // fills. The quota card and members rows read mConfigInfo directly.
        initData();
        loadBannerView();
        initSideMenu();
        initVideoView();
        initRightOrQuota();
        initMessageBanner();
        setProgressVisible(true);
        // The menu grid is built only in this callback because isInRegion decides whether
        // "ZD_stat" is removed. A null or empty result counts as not in region.
        mViewModel.findPositionInfo(UserModel.getInstance().getUserInfo().smpCode, terminalSalesmanRespEntityList -> {
            setProgressVisible(false);
            if (!Lists.isEmpty(terminalSalesmanRespEntityList)) {
                isInRegion = false;
                for (TerminalSalesmanRespEntity terminalSalesmanRespEntity : terminalSalesmanRespEntityList) {
                    // For example, if one of three entries has regionCode equal to REGION_CODE in
                    // any letter case, the loop stops there and isInRegion is true.
                    if (REGION_CODE.equalsIgnoreCase(terminalSalesmanRespEntity.regionCode)) {
                        isInRegion = true;
                        break;
                    }
                }
            } else {
                isInRegion = false;
            }
            initModelMenu();
        });
        // Runs on every initView call, including each refresh, so the poster check is repeated
        // each time the config is reloaded.
        showLivePoster();
    }

    private void showLivePoster() {
        mViewModel.checkLiveInfo(data -> {
            // A null or blank value means there is no poster. Otherwise the value is shown as a
            // network image, and tapping it opens ShareFragment.
            if (data == null || data.trim().isEmpty()) {
                return;
            }
            DialogUtils.showNetImageDialog(getContext(), data, s -> IntentBuilder.Builder().startParentActivity(getActivity(), ShareFragment.class, false));
        });

    }

    private void setListener() {
        // finishRefresh is called right away, so the spinner stops before the config reply
        // arrives. requestProductList calls it again when its callback runs.
        contentRefresh.setOnRefreshListener(refreshlayout -> {
            requestProductList();
            getOneStorageBadgeNum();
            refreshlayout.finishRefresh();
        });

        // Masking writes six asterisks into every holder, and unmasking restores each holder's
        // getDefauleStr(). The new state is saved per user id, so loadMembersView restores it
        // after a refresh or a restart.
        bindUi(RxUtil.click(ll_members), onNext -> {
            if (isOpenEyes) {
                for (MembersViewHolder holder : mHolders) {
                    holder.setText("******");
                }
                isOpenEyes = false;
            } else {
                for (MembersViewHolder membersHolder : mHolders) {
                    membersHolder.setText(membersHolder.getDefauleStr());
                }
                isOpenEyes = true;
            }
            SharedPreferencesUtil.setBoolean(BaseApplication.getAppContext(), UserModel.getInstance().getUserInfo().userId, "EYES_CODE", isOpenEyes);
        });


        // Pauses the visible carousel's player when the banner scrolls out of view and resumes it
        // when it scrolls back in on Wi-Fi. A GONE banner means there are no videos, so nothing is
        // done.
        nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {

            if (mVideoBanner.getVisibility() == View.GONE) {
                return;
            }
            String selectedUrl;
            if (videoBannerHashMap.get(mVideoBanner.getCurrentItem()).get("url") == null) {
                selectedUrl = "";
            } else {
                // The current item's URL goes through the app's proxy cache server, and the loop
                // below compares the result with each player's current URL.
                selectedUrl = TerminalApplication.getProxyCacheServer(getBaseActivity()).getProxyUrl(videoBannerHashMap.get(mVideoBanner.getCurrentItem()).get("url"));
            }
            JzvdStdShowTitle jzvdStdShowTitle = null;
            // The loop walks the ViewPager's child players and stops on the one whose URL matches.
            // If none matches, the variable holds the last child checked.
            int viewPageCount = mVideoBanner.getViewPager().getChildCount();
            for (int i = 0; i < viewPageCount; i++) {
                jzvdStdShowTitle = (JzvdStdShowTitle) mVideoBanner.getViewPager().getChildAt(i);
                String url = jzvdStdShowTitle.jzDataSource.getCurrentUrl().toString();
                if (url.equals(selectedUrl)) {
                    break;
                }
            }

            // Resuming needs three things: the banner is in the visible area for this scrollY,
            // Wi-Fi is connected, and isVideoPlay shows this listener paused it earlier while the
            // player is in state 6.
            if (Utils.getLocalVisibleRect(getBaseActivity(), mVideoBanner, scrollY)) {
                if (Utils.isWifiConnected(getBaseActivity())) {
                    if (!isVideoPlay && jzvdStdShowTitle.state == 6) {
                        isVideoPlay = true;
                        Jzvd.goOnPlayOnResume();
                    }
                }
            } else {
                // Only a player in state 5 is paused, and isVideoPlay is cleared so a later scroll
                // back can resume it.
                if (jzvdStdShowTitle.state == 5) {
                    Jzvd.goOnPlayOnPause();
                    isVideoPlay = false;
                }
            }
        });


    }

    private void initSideMenu() {
        // Shop details are set first, then the organization list and the store list are attached
        // to their drawer containers.
        initShopInfo();
        initOrganizeMenu(rlCompany);
        initShopMenu(rlShop);
    }

    public void initShopInfo() {
        tvCheckInfo = findViewById(R.id.tv_check_info);
        // The click handler checks the terminal card again on each tap, so the QR dialog opens
        // only when the current config has one.
        tvCheckInfo.setOnClickListener(v -> {
            if (mConfigInfo.getTerminalCardVo() == null) return;
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_terminal_check_info_layout, null);
            TextView tvShopNameQr = view.findViewById(R.id.tv_hot_activity);
            ImageView ivBarcode = view.findViewById(R.id.iv_barcode);
            TextView tvPhone = view.findViewById(R.id.tv_phone);
            TextView tvAddr = view.findViewById(R.id.tv_address);
            LinearLayout ll_save = view.findViewById(R.id.ll_save_check_info);
            ConstraintLayout cl_check_info = view.findViewById(R.id.cl_check_info_header);
            tvShopNameQr.setText(mConfigInfo.getTerminalCardVo().smpName);
            GlideUtils.getInstance().displayImage(getContext(), mConfigInfo.getTerminalCardVo().terminalUrl, ivBarcode);
            tvPhone.setText(mConfigInfo.getTerminalCardVo().phone);
            tvAddr.setText(mConfigInfo.getTerminalCardVo().smpAddress);
            AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.BottomDialog).create();
            dialog.setView(view);
            ll_save.setOnClickListener(view1 -> {
                setProgressVisible(true);
                // Renders the card header view to an image. A non-empty msg means success and an
                // empty one means failure, and the dialog closes either way.
                ViewToBitmapUtil.saveView(getContext(), cl_check_info, (msg) -> {
                    setProgressVisible(false);
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showShort(getContext(), R.string.toast_save_success);
                    } else {
                        ToastUtils.showShort(getContext(), R.string.toast_save_failed);
                    }
                    dialog.dismiss();
                });
            });
            dialog.show();
        });
        tvShopName = findViewById(R.id.tv_shop_name_content);
        tvShopKeeper = findViewById(R.id.tv_shop_keeper_name_content);
        tvShopPhone = findViewById(R.id.tv_shop_keeper_phone_content);
        tvShopAddr = findViewById(R.id.tv_shop_addr_content);
        imvBarcodeInfo = findViewById(R.id.img_barcode_info);
        // Without a terminal card the drawer's shop fields stay as inflated, but the click
        // listener above is already attached.
        if (mConfigInfo.getTerminalCardVo() == null) return;
        tvShopName.setText(mConfigInfo.getTerminalCardVo().smpName);
        tvShopKeeper.setText(mConfigInfo.getTerminalCardVo().managerName);
        tvShopPhone.setText(mConfigInfo.getTerminalCardVo().phone);
        tvShopAddr.setText(mConfigInfo.getTerminalCardVo().smpAddress);
        GlideUtils.getInstance().displayImage(getContext(), mConfigInfo.getTerminalCardVo().terminalUrl, imvBarcodeInfo);
    }

    private void initOrganizeMenu(View view) {
        switchOrganizes(view);
    }

    private void initShopMenu(View view) {
        switchStores(view);
    }

    /**
     * 视频轮播
     */
    private void initVideoView() {

        mVideoBanner.setScrollDuration(2000);
        if (videoBannerHashMap == null || videoBannerHashMap.size() == 0) {
            mVideoBanner.setVisibility(View.GONE);
            return;
        } else {
            mVideoBanner.setVisibility(View.VISIBLE);
        }
        // Each page gets the banner's measured height. Indicator dots and looping are enabled only
        // for more than one video, and unlike the image banners no auto-turning is started.
        mVideoBanner.setPages(() -> new VideoBannerHolderView(mVideoBanner.getMeasuredHeight(), true), videoBannerHashMap)
                .setPointViewVisible(videoBannerHashMap.size() > 1)
                .setPageIndicator(new int[]{R.drawable.ic_1_page_indicator, R.drawable.ic_page_indicator_focus})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setCanLoop(videoBannerHashMap.size() > 1);
    }

    /**
     * Heading row shown above the activity banner. Its visibility follows whether the activity
     * banner has items.
     */
    private LinearLayout llBannerHeader;

    /**
     * 权益及配额
     */
    private void initRightOrQuota() {
        // The member rows are loaded before the quota data is checked, because the no-quota branch
        // keeps the card visible when the members row is showing.
        rlCompleteProgressHead = findViewById(R.id.rl_complete_progress_head);
        llProgress = findViewById(R.id.rl_progress);
        TextView title = findViewById(R.id.tv_hot_activity);
        TextView tvChooseProduct = findViewById(R.id.tv_choose_product);
        LineProgressView quotaProgress = findViewById(R.id.progress);
        TextView tvProgressContent = findViewById(R.id.tv_progress_content);
        ll_members = findViewById(R.id.ll_members);
        ll_yesterday_mem = findViewById(R.id.ll_Yesterday_mem);
        productPopupWindow = null;
        title.setText("权益及配额");

        loadMembersView();

        List<ModelConfigInfo.ProgramVosBean.TemplateDataBean.RightsProductQuotaBean> rightsQuotaInfo = Lists.newArrayList();
        // Every SY_QYSJ section is checked. If a section has no template, no quota list, or a null
        // consumer or total in its first entry, the progress parts are hidden, the title changes
        // and the method returns without reading later sections.
        for (ModelConfigInfo.ProgramVosBean bean : mConfigInfo.getProgramVos()) {
            if (Config.SY_QYSJ.equals(bean.getCode())) {
                if (bean.getTemplateData() == null || Lists.isEmpty(bean.getTemplateData().getRightsQuotaInfo())
                        || bean.getTemplateData().getRightsQuotaInfo().get(0).getConsumerNum() == null
                        || bean.getTemplateData().getRightsQuotaInfo().get(0).getTotalCount() == null) {
                    rlCompleteProgressHead.setVisibility(View.GONE);
                    llProgress.setVisibility(View.GONE);
                    title.setText("权益总计");
                    return;
                }
                rightsQuotaInfo.addAll(bean.getTemplateData().getRightsQuotaInfo());
            }
        }


        // No quota entries at all: the whole card is hidden only when the members row is hidden
        // too. Otherwise the members row stays visible inside it.
        if (!Lists.isNotEmpty(rightsQuotaInfo)) {
            if (ll_members.getVisibility() != View.VISIBLE) {
                rlRightsQuota.setVisibility(View.GONE);
            }
            return;
        }
        // The first product starts selected, so its name, down arrow and progress are shown before
        // the user opens the picker.
        rightsQuotaInfo.get(0).setIsSelect(1);
        tvChooseProduct.setText(rightsQuotaInfo.get(0).getProductName());
        tvChooseProduct.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_to_down), null);

        setProgressAndShowText(quotaProgress, tvProgressContent, rightsQuotaInfo.get(0));

        // A tap switches to the up arrow while the picker is open. The popup's dismiss listener
        // switches back to the down arrow.
        bindUi(RxUtil.click(tvChooseProduct), onNext -> {
            tvChooseProduct.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_to_up), null);
            showPopupWindow(tvChooseProduct, rightsQuotaInfo, quotaProgress, tvProgressContent);
        });
    }

    /**
     * The popup and its adapter are built on the first call after each initRightOrQuota, bound to
     * the data list passed then. Later calls show the same window again, and a call while it is
     * showing does nothing.
     */
    private void showPopupWindow(View v, List<ModelConfigInfo.ProgramVosBean.TemplateDataBean.RightsProductQuotaBean> data, LineProgressView quotaProgress, TextView tvProgressContent) {
        if (productPopupWindow != null && productPopupWindow.isShowing()) {
            return;
        }
        if (productPopupWindow == null) {
            XRecyclerView xRecyclerView = (XRecyclerView) getActivity().getLayoutInflater().inflate(R.layout.xrecyclerview_layout, (ViewGroup) getActivity().getWindow().getDecorView(), false).findViewById(R.id.list);
            xRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The popup is as wide as the anchor text and 120dp tall, and it takes focus, so
            // outside touches and back close it.
            productPopupWindow = new PopupWindow(xRecyclerView, v.getWidth(), Utils.dip2px(120), true);
            productPopupWindow.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.shape_corner_8_white_background));
            productPopupWindow.setTouchable(true);
            productPopupWindow.setOutsideTouchable(true);
            CommonAdapter<ModelConfigInfo.ProgramVosBean.TemplateDataBean.RightsProductQuotaBean> adapter = new CommonAdapter<>(R.layout.item_one_text_layout, (helper, item) -> helper.setText(R.id.text, item.getProductName()).setBackgroundColor(R.id.text, getColor(item.getIsSelect() == 1 ? R.color.color_C8DFF9 : R.color.white)));
            xRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).colorResId(R.color.color_divider).size(1).build());
            xRecyclerView.setAdapter(adapter);
            adapter.setEmptyView(EmptyViewHolder.createEmptyView(this.getBaseActivity(), xRecyclerView));
            adapter.setNewData(data);
            // Single selection: every entry is cleared, then the tapped one is marked. The anchor
            // text, arrow and progress change to that product before the list is redrawn and the
            // popup closes.
            adapter.setOnItemClickListener((adapter1, view, position) -> {
                for (ModelConfigInfo.ProgramVosBean.TemplateDataBean.RightsProductQuotaBean bean : data) {
                    bean.setIsSelect(0);
                }
                ModelConfigInfo.ProgramVosBean.TemplateDataBean.RightsProductQuotaBean item = adapter.getItem(position);
                item.setIsSelect(1);
                ((TextView) v).setText(item.getProductName());
                ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_to_down), null);
                setProgressAndShowText(quotaProgress, tvProgressContent, item);
                adapter.notifyDataSetChanged();
                productPopupWindow.dismiss();
            });
        }
        // Shown directly below the anchor with no offset. The dismiss listener is set again on
        // each show and restores the down arrow.
        PopupWindowCompat.showAsDropDown(productPopupWindow, v, 0, 0, 0);
        productPopupWindow.setOnDismissListener(() ->
                ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_to_down), null)
        );
    }

    private void setProgressAndShowText(LineProgressView progressView, TextView tvProgressContent, ModelConfigInfo.ProgramVosBean.TemplateDataBean.RightsProductQuotaBean bean) {
        // Consumed over total as a percentage. For example "30" and "120" give 25.0, and the text
        // reads the coloured 30, then "/120箱". Non-numeric strings throw NumberFormatException,
        // and a total of "0" gives Infinity, or NaN for 0/0.
        double progress = Double.parseDouble(bean.getConsumerNum()) / Double.parseDouble(bean.getTotalCount()) * 100;
        progressView.setProgress(progress);
        String progressContent = StringUtils.getHtmlWithColorFromColorRes(getBaseActivity(), R.color.color_progress, bean.getConsumerNum()) + "/" + bean.getTotalCount() + "箱";
        // The consumed count is wrapped in coloured HTML by StringUtils, so the string must go
        // through Html.fromHtml to show the colour.
        tvProgressContent.setText(Html.fromHtml(progressContent));

    }

    private void loadMembersView() {
        // Both containers and the holder list are cleared, so a refresh does not add rows twice.
        ll_members.removeAllViews();
        ll_yesterday_mem.removeAllViews();
        mHolders.clear();
        for (ModelConfigInfo.ProgramVosBean bean : mConfigInfo.getProgramVos()) {
            if (TextUtils.equals(Config.SY_QYSJ, bean.getCode())) {
                ll_members.setVisibility(View.VISIBLE);
                // The saved eye state sets both the local flag and the field, so the toggle in
                // setListener starts from the state shown.
                boolean isOpen = isOpenEyes = SharedPreferencesUtil.getBoolean(BaseApplication.getAppContext(), UserModel.getInstance().getUserInfo().userId, "EYES_CODE", true);
                for (ModelConfigInfo.ProgramVosBean.TemplateDataBean.ItemsBean itemsBean : bean.getTemplateData().getItems()) {
                    String itemName = itemsBean.getItemName();

                    // An item whose name contains "昨日" goes to the yesterday row, and all others
                    // go to the main members row.
                    MembersViewHolder holder = MembersViewHolder.createMembersView(itemName.contains("昨日") ? ll_yesterday_mem : ll_members, R.layout.item_members_layout_new);
                    // The real value (or "0.00" for an empty keyword) is passed first together
                    // with the name. The masked branch below then overwrites only the displayed
                    // text, so the toggle can later restore it from getDefauleStr().
                    holder = holder.setText(TextUtils.isEmpty(itemsBean.getKeyword()) ? "0.00" : itemsBean.getKeyword(), itemName);
                    if (isOpen) {
                        holder.setText(TextUtils.isEmpty(itemsBean.getKeyword()) ? "0.00" : itemsBean.getKeyword());
                    } else {
                        holder.setText("******");
                    }
                    mHolders.add(holder);
                }
            }
        }
        // No SY_QYSJ items means no holders, so the row is hidden. initRightOrQuota checks this
        // visibility before hiding the whole card.
        if (mHolders.isEmpty()) {
            ll_members.setVisibility(View.GONE);
        }
    }

    private void initMessageBanner() {
        // Each ItemTextBannerHolder.createView adds a new row to this container, so it is emptied
        // first to avoid duplicate banners on refresh.
        llTextBanner.removeAllViews();
        // The whole text area is hidden only when the process tip flag is 0 and there are no
        // notices. Either one alone keeps it visible.
        if (mConfigInfo.getMessageShowFlag() == 0 && Lists.isEmpty(mConfigInfo.getInfoNotices())) {
            llTextBanner.setVisibility(View.GONE);
            return;
        } else {
            llTextBanner.setVisibility(View.VISIBLE);
        }
        if (mConfigInfo.getMessageShowFlag() != 0) {
            ArrayList<String> msgs = new ArrayList<>();
            // The tip string is put into a two-item list of identical entries before it is passed
            // to the text banner. Tapping either entry opens ProcessListFragment.
            for (int i = 0; i < 2; i++) {
                msgs.add(mConfigInfo.getMessageShowTips());
            }
            msgBanner = ItemTextBannerHolder.createView(llTextBanner).setDataWithDrawableIcon(msgs, getResources().getDrawable(R.drawable.ic_tv_banner), 18, 3).setOnItemClickListener((data, position) -> {
                IntentBuilder.Builder().startParentActivity(getActivity(), ProcessListFragment.class);
            });
        }
        amTitles.clear();
        for (ModelConfigInfo.InfoNoticesBean noticesBean : mConfigInfo.getInfoNotices()) {
            amTitles.add(noticesBean.getTitle());
        }
        if (amTitles.size() > 0) {
            noticeBanner = ItemTextBannerHolder.createView(llTextBanner).setDataWithDrawableIcon(amTitles, getResources().getDrawable(R.drawable.ic_tv_banner), 18, 3).setOnItemClickListener((data, position) -> {
                ModelConfigInfo.InfoNoticesBean item = mConfigInfo.getInfoNotices().get(position);
                // Notices of message type 3 open the notification list. All other types open a
                // detail page with the notice title, content and creation time.
                if (item.getMsgtype() == 3) {
                    IntentBuilder.Builder().startParentActivity(getActivity(), NotificationFragment.class);
                } else {
                    AnnouncementDetailFragment.start(getActivity(), item.getTitle(), item.getContent(), item.getCreatetime());
                }
            });
        }
    }

    /**
     * Rebuilds the shortcut grids from modelMenus, one titled four-column grid per group. A null
     * or empty modelMenus just leaves the menu container empty.
     */
    private void initModelMenu() {
        llMenu.removeAllViews();
        if (Lists.isEmpty(modelMenus)) {
            return;
        }
        for (HashMap contentMenu : modelMenus) {
            String title = contentMenu.get("title").toString();
            // The raw "classifyItems" value comes from a generic HashMap, so it is written to JSON
            // and read back to get a typed ItemsBean list before the adapter uses it.
            List<ModelConfigInfo.ProgramVosBean.TemplateDataBean.ItemsBean> dataList = (List<ModelConfigInfo.ProgramVosBean.TemplateDataBean.ItemsBean>) contentMenu.get("classifyItems");
            String jsonData = GsonUtil.toJson(dataList);
            dataList = (List<ModelConfigInfo.ProgramVosBean.TemplateDataBean.ItemsBean>) GsonUtil.fromJson(jsonData, new TypeToken<List<ModelConfigInfo.ProgramVosBean.TemplateDataBean.ItemsBean>>() {
            }.getType());

            // Groups whose parsed list is null or empty are skipped, so no empty titled section is
            // shown.
            if (!Lists.isNotEmpty(dataList)) {
                continue;
            }
            CommonAdapter<ModelConfigInfo.ProgramVosBean.TemplateDataBean.ItemsBean> adapter = new CommonAdapter<>(R.layout.item_home_content, (helper, item) -> {
                helper.setText(R.id.title, item.getItemName());
                // The plain badge is shown only on the item named "箱码扫描" whose havingActivity is
                // 1. The number badge is shown only on "ZD_YJRK" while oneStorageNum is above
                // zero.
                boolean isBadge = item.getItemName().equalsIgnoreCase("箱码扫描") && item.getHavingActivity() == 1;
                helper.setVisible(R.id.ic_badge, isBadge);
                if (item.getItemCode().equalsIgnoreCase("ZD_YJRK")) {
                    if (oneStorageNum > 0) {
                        helper.setText(R.id.badge_text, "" + oneStorageNum).setVisible(R.id.badge_text, true);
                    }
                }
                GlideUtils.getInstance().displayImage(getContext(), item.getImgUrl(), (ImageView) helper.getView(R.id.icon), R.mipmap.ic_default_square);
                // A click subscription is made each time the item is bound, and each one calls
                // itemClickListener with that item.
                RxUtil.click(helper.itemView).subscribe(aVoid -> itemClickListener(item));
            });

            adapter.setNewData(dataList);
            // The "ZD_stat" item is removed from the same list object after it was handed to the
            // adapter, and only when the user is not in the region.
            removeModelMenuItem(dataList, "ZD_stat", !isInRegion);
            ItemMenuViewHolder.createView(llMenu, title).setLayoutManger(new GridLayoutManager(getBaseActivity(), 4)).setAdapter(adapter);
        }
    }

    /**
     * Does nothing when isRemove is false. Otherwise it removes the first item whose code matches
     * ignoring case and stops, which also avoids going on with an iterator after the list has
     * changed.
     */
    private void removeModelMenuItem(List<ModelConfigInfo.ProgramVosBean.TemplateDataBean.ItemsBean> data, String itemCode, boolean isRemove) {
        if (!isRemove) {
            return;
        }
        for (ModelConfigInfo.ProgramVosBean.TemplateDataBean.ItemsBean itemsBean : data) {
            if (itemsBean.getItemCode().equalsIgnoreCase(itemCode)) {
                data.remove(itemsBean);
                break;
            }
        }
    }

    private void loadBannerView() {
        initBanner();
    }

    private void initBanner() {
        // Both banners take 2000 ms per page change. Auto-turning uses the view model interval in
        // seconds times 1000, so an interval of 5 turns pages every 5000 ms.
        mBanner.setScrollDuration(2000);
        mActivityBanner.setScrollDuration(2000);
        if (listBanner != null && listBanner.size() > 0) {
            mBanner.setVisibility(View.VISIBLE);
            // Each page gets the banner's measured height. Looping and indicator dots are on only
            // for two or more images, so one image stays still.
            mBanner.setPages(() -> new ImageHolderView(mBanner.getMeasuredHeight(), true), listBanner)
                    .startTurning(mViewModel.getInterval() * 1000)
                    .setPointViewVisible(listBanner.size() > 1)
                    .setPageIndicator(new int[]{R.drawable.ic_1_page_indicator, R.drawable.ic_page_indicator_focus})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .setCanLoop(listBanner.size() > 1);
        } else {
            mBanner.setVisibility(View.GONE);
        }

        if (listBanerHashMap != null && listBanerHashMap.size() > 0) {
            mActivityBanner.setVisibility(View.VISIBLE);
            // The header is shown or hidden together with the activity banner, so the visibility
            // set in initData is replaced here after each refresh.
            llBannerHeader.setVisibility(View.VISIBLE);
            mActivityBanner.setPages(() -> new BannerHolderView(mActivityBanner.getMeasuredHeight(), true), listBanerHashMap)
                    .startTurning(mViewModel.getInterval() * 1000)
                    .setPointViewVisible(listBanerHashMap.size() > 1)
                    .setPageIndicator(new int[]{R.drawable.ic_1_page_indicator, R.drawable.ic_page_indicator_focus})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .setCanLoop(listBanerHashMap.size() > 1);
        } else {
            mActivityBanner.setVisibility(View.GONE);
            llBannerHeader.setVisibility(View.GONE);
        }

        mBanner.setOnItemClickListener(position -> {

        });

        mActivityBanner.setOnItemClickListener(position -> {
            startActionFromActivityBanner(position);
        });
    }

    /**
     * Maps a tapped activity-banner position back to the item code in the first SY_Activity_Banner
     * section. An out-of-range position leaves the code empty, which goes to the detail page
     * branch with an empty "KEY2".
     */
    private void startActionFromActivityBanner(int position) {
        String activityCode = "";
        List<ModelConfigInfo.ProgramVosBean.TemplateDataBean.ItemsBean> itemsBean = Lists.newArrayList();

        for (ModelConfigInfo.ProgramVosBean bean : mConfigInfo.getProgramVos()) {
            if (TextUtils.equals(bean.getCode(), Config.SY_Activity_Banner)) {
                itemsBean.addAll(bean.getTemplateData().getItems());
                break;
            }
        }

        if (itemsBean.size() > 0 && itemsBean.size() > position) {
            activityCode = itemsBean.get(position).getItemCode();
            itemsBean.get(position).getFormActivityType();
        }

        // The "JFSC" code opens DreamCategoryFragment with the whole config. Any other code is
        // passed as "KEY2" to ActivityDetailAutoFragment.
        if (TextUtils.equals(activityCode, "JFSC")) {
            IntentBuilder.Builder().putExtra("KEY_VALUE_NAME", "").putExtra("KEY_INFO", mConfigInfo).startParentActivity(getActivity(), DreamCategoryFragment.class);
        } else {
            IntentBuilder.Builder().putExtra("KEY2", activityCode).startParentActivity(getActivity(), ActivityDetailAutoFragment.class);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Text banner animation follows visibility when the fragment is hidden or shown as a tab.
        // An open left drawer is closed on hide, so the tab does not come back with it open.
        super.onHiddenChanged(hidden);
        if (noticeBanner != null) {
            if (hidden) {
                noticeBanner.stopViewAnimator();
            } else {
                noticeBanner.startViewAnimator();
            }
        }
        if (msgBanner != null) {
            if (hidden) {
                msgBanner.stopViewAnimator();
            } else {
                msgBanner.startViewAnimator();
            }
        }
        if (mDrawer.isDrawerVisible(Gravity.LEFT) && hidden) {
            mDrawer.closeDrawers();
        }
    }

    private void switchStores(View view) {
        shopMenuManager = new SuperRefreshManager(false);
        shopMenuManager.init(view);

        // The entry whose smpCode equals the user's current smpCode is marked selected and all
        // others are cleared. The adapter uses this flag to colour the current store.
        for (int i = 0; i < userInfo.marktingRoles.size(); i++) {
            if (TextUtils.equals(userInfo.marktingRoles.get(i).smpCode, userInfo.smpCode)) {
                userInfo.marktingRoles.get(i).isSelect = true;
            } else {
                userInfo.marktingRoles.get(i).isSelect = false;
            }
        }
        storesAdapter = new CommonAdapter<>(R.layout.item_store_layout_new, (helper, item) -> helper.setText(R.id.tv_stores_name, item.smpName)
                .setText(R.id.tv_address, item.addrDetail)
                .setBackgroundRes(R.id.ll_bg, item.isSelect ? R.drawable.shape_radius_10dp_c8d_bg : R.drawable.shape_radius_10dp_gray_bg)
                .setImageResource(R.id.iv_terminal_shop, item.isSelect ? R.drawable.ic_terminal_shop_selector : R.drawable.ic_terminal_shop)
                .setTextColor(R.id.tv_stores_name, getColor(item.isSelect ? R.color.colorPrimary : R.color.color_666666))
                .setTextColor(R.id.tv_address, getColor(item.isSelect ? R.color.colorPrimary : R.color.color_666666)));
        storesAdapter.setNewData(userInfo.marktingRoles);
        shopMenuManager.setAdapter(storesAdapter);
        shopMenuManager.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Tapping the current store only closes the drawer. Any other store turns on progress and
        // posts a SwitchStoresEvevt tagged with Config.Tab_SY, and the switch itself is not done
        // in this class.
        storesAdapter.setOnItemClickListener((adapter, view1, position) -> {
            MarktingRoleEntity roleEntity = adapter.getItem(position);
            if (roleEntity.isSelect) {
                mDrawer.closeDrawers();
                return;
            }
            setProgressVisible(true);
            EventBus.getDefault().post(new SwitchStoresEvevt(Config.Tab_SY, roleEntity));
            mDrawer.closeDrawers();
        });
    }

    private void switchOrganizes(View view) {
        organizeMenuRefreshManager = new SuperRefreshManager(false);
        organizeMenuRefreshManager.init(view);
        // Marks the organization matching the user's companyCode and sets that company's name as
        // the navigation button's content description. A null or empty companyConfig skips the
        // loop.
        if (Lists.isNotEmpty(userInfo.companyConfig)) {
            for (OrganizationEntity entity : userInfo.companyConfig) {
                if (TextUtils.equals(userInfo.companyCode, entity.companyCode)) {
                    entity.isSelect = true;
                    mToolbar.setNavigationContentDescription(entity.companyName);
                } else {
                    entity.isSelect = false;
                }
            }
        }
        mOrganizeAdapter = new CommonAdapter<>(R.layout.item_organize_layout_new, (helper, item) -> {
            int drawableId;
            Company companyType = Company.getCompanyByCode(item.companyCode);
            // A code that Company.getCompanyByCode cannot resolve falls back to the default logo,
            // and so does any value the switch does not list.
            switch (companyType == null ? Company.ZENVARIX_COMPANY : companyType) {
                case ZENVARIX_COMPANY:
                    drawableId = R.drawable.tab_club_blue24;
                    break;
                case SHUANGGOU_COMPANY:
                    drawableId = R.drawable.ic_shuangou;
                    break;
                default:
                    drawableId = R.drawable.tab_club_blue24;
                    break;
            }
            helper.setText(R.id.tv_companyName, item.companyName)
                    .setBackgroundRes(R.id.rl_company, item.isSelect ? R.drawable.shape_radius_10dp_c8d_bg : R.drawable.shape_radius_10dp_gray_bg)
                    .setTextColor(R.id.tv_companyName, getColor(item.isSelect ? R.color.colorPrimary : R.color.color_666666));
            ((ImageView) helper.getView(R.id.iv_logo)).setImageResource(drawableId);
        });
        mOrganizeAdapter.setNewData(userInfo.companyConfig);
        organizeMenuRefreshManager.setAdapter(mOrganizeAdapter);
        organizeMenuRefreshManager.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Same pattern as the store list: reselecting the current organization closes the drawer.
        // Otherwise a SwitchOrganizeEvent tagged with Config.Tab_SY is posted with progress turned
        // on.
        mOrganizeAdapter.setOnItemClickListener((adapter, view1, position) -> {
            OrganizationEntity entity = adapter.getItem(position);
            if (entity.isSelect) {
                mDrawer.closeDrawers();
                return;
            }
            setProgressVisible(true);
            EventBus.getDefault().post(new SwitchOrganizeEvent(Config.Tab_SY, entity));
            mDrawer.closeDrawers();
        });
    }

    private void setTextColor(TextView textView) {
        textView.setTextColor(getColor(R.color.base_color));
    }

    private void requestProductList() {
        // Fetches a new config for the user's showRole. All Jzvd players are released before
        // initView rebuilds the video carousel, so old players stop, then the refresh spinner is
        // finished.
        mViewModel.getModelConfig(0, UserModel.getInstance().getUserInfo().showRole, null, modelConfigInfo -> {
            Jzvd.releaseAllVideos();
            mConfigInfo = modelConfigInfo;
            initView();
            contentRefresh.finishRefresh();
        });
    }

    /**
     * Raw menu groups from the SY_GNQ section, each a map with "title" and "classifyItems". It
     * stays null until initData finds that section.
     */
    List<HashMap> modelMenus = null;

    private void itemClickListener(ModelConfigInfo.ProgramVosBean.TemplateDataBean.ItemsBean item) {
        // Dispatch by item code, and codes not listed are ignored. "ZD_SM" and
        // "channel_terminal_scan" only start a request, and their pages open from the LiveData
        // observers in onViewCreated.
        switch (item.getItemCode()) {
            case "ZD_SM":
                setProgressVisible(true);
                mViewModel.roleToTerminal(userInfo.showRole);
                break;
            case "channel_terminal_scan":
                setProgressVisible(true);
                mViewModel.findGroupUnitVoList(userInfo.smpCode);
                break;
            case "ZD_HDZX"://活动中心
                String roleCode = UserModel.getInstance().getUserInfo().showRole;
                /**
                 * 1002 和 1006 显示普通活动列表，其余角色显示终端活动列表
                 */
                if (roleCode.equalsIgnoreCase("1002") || roleCode.equalsIgnoreCase("1006")) {
                    IntentBuilder.Builder().startParentActivity(getActivity(), OrdinaryActivityListFragment.class);
                } else {
                    IntentBuilder.Builder().startParentActivity(getActivity(), ActivityCenterFragment.class);
                }
                break;
            case "ZD_SQHYZD"://申请合约终端
                setProgressVisible(true);
                // hasApplying is read from the response re-parsed as a string map. "4" shows the
                // server message, "0" opens the terminal tab page with KEY_TYPE 2, and any other
                // value, including a missing one, opens the application record list.
                mViewModel.hasApplying(UserModel.getInstance().getUserInfo().smpCode, response -> {
                    setProgressVisible(false);
                    Map<String, String> data = (Map<String, String>) GsonUtil.fromJson(GsonUtil.toJson(response.data), new TypeToken<Map<String, String>>() {
                    }.getType());
                    String fg = data.get("hasApplying");
                    if (TextUtils.equals(fg, "4")) {
                        ToastUtils.showLong(getContext(), data.get("message"));
                    } else if (TextUtils.equals(fg, "0")) {
                        IntentBuilder.Builder().putExtra("KEY_TYPE", 2).startParentActivity(getActivity(), TerminalTabFragment.class);
                    } else {
                        IntentBuilder.Builder().startParentActivity(getActivity(), ApplyRecordFragment.class);
                    }
                });
                break;
            case "ZD_HB": //我的红包
                IntentBuilder.Builder().startParentActivity(getActivity(), MyRedPackageFragmentNew.class);
                break;
            case "ZD_JF": //我的积分
                IntentBuilder.Builder().startParentActivity(getActivity(), MyIntegralFragment.class);
                break;
            case "TGXX":
                IntentBuilder.Builder().startParentActivity(getActivity(), GroupListFragment.class);
                break;
            case "ZD_ZDZK": //终端折扣
                IntentBuilder.Builder().startParentActivity(getActivity(), DiscountFragmentNew.class);
                break;
            case "Sales_Delivery":
                getLocation();
                break;
            case "Online_collection":
                IntentBuilder.Builder().startParentActivity(getActivity(), PayCenterFragment.class);
                break;
            case "ZD_JYTG":
                // A companyCode of "8000", ignoring case, opens the ActivityListFragment list
                // directly. Other companies must pass the signing check in isSignTerminalForSG
                // first.
                if (UserModel.getInstance().getUserInfo().companyCode.equalsIgnoreCase("8000")) {
                    IntentBuilder.Builder().startParentActivity(getBaseActivity(), ActivityListFragment.class);
                    break;
                }
                isSignTerminalForSG();
                break;
            case "ZD_JYCX":
                if (UserModel.getInstance().getUserInfo().companyCode.equalsIgnoreCase("8000")) {
                    IntentBuilder.Builder().putExtra("KEY_TYPE", "ZD_JYCX")
                            .startParentActivity(getBaseActivity(), FamilyMyOrderFragment.class);
                } else {
                    IntentBuilder.Builder().putExtra("KEY_TYPE", "ZD_JYCX")
                            .startParentActivity(getBaseActivity(), com.zenvarix.terminal.app.ui.familyFeastSG.FamilyMyOrderFragment.class);
                }
                break;
            case "ZD_SMJL": //扫码记录
                // Roles "1012" and "1013" get a chooser between the pilot-dependent scan record
                // page and the group scan record page. return is used because the dialog handles
                // the navigation.
                if (TextUtils.equals("1012", userInfo.showRole) || TextUtils.equals("1013", userInfo.showRole)) {
                    mChooseDialog = DialogUtils.showBottomChooseDialog(getActivity(), R.layout.dialog_choose_check_scan_info_layout, null, null, v -> {
                        Class pageClass;
                        if (UserModel.getInstance().getModelInfo().getIsPilot() == 1) {
                            pageClass = ScanCodeRecordFragment.class;
                        } else {
                            pageClass = com.zenvarix.terminal.app.ui.scancode.ScanCodeRecordFragment.class;
                        }
                        IntentBuilder.Builder().startParentActivity(getActivity(), pageClass);
                        mChooseDialog.dismiss();
                    }, v -> {
                        IntentBuilder.Builder().startParentActivity(getActivity(), GScanCodeRecordFragment.class);
                        mChooseDialog.dismiss();
                    });
                    mChooseDialog.show();
                    return;
                }
                Class pageClass;
                if (UserModel.getInstance().getModelInfo().getIsPilot() == 1) {
                    pageClass = ScanCodeRecordFragment.class;
                } else {
                    pageClass = com.zenvarix.terminal.app.ui.scancode.ScanCodeRecordFragment.class;
                }
                IntentBuilder.Builder().startParentActivity(getActivity(), pageClass);
                break;
            case "ZD_CLGZS":
                IntentBuilder.Builder().startParentActivity(getActivity(), NotificationFragment.class);
                break;
            case "ZD_FXS": //分销商
                IntentBuilder.Builder().startParentActivity(getBaseActivity(), DistributorFragment.class);
                break;
            case "ZD_SMSGB":
                IntentBuilder.Builder().putExtra("KEY_TAG", "ZD_SMSGB").startParentActivity(getBaseActivity(), GInputScanCodeFragment.class);
                break;
            case "ZD_JK":
                if (UserModel.getInstance().getUserInfo().companyCode.equalsIgnoreCase("8000")) {
                    IntentBuilder.Builder().startParentActivity(getBaseActivity(), AwardCenterFragment.class);
                } else {
                    IntentBuilder.Builder().startParentActivity(getBaseActivity(), AwardRecordFragment.class);
                }

                break;

            case "ZD_stat":
                IntentBuilder.Builder().startParentActivity(getBaseActivity(), ProtocolProductFragment.class, true);
                break;
            case "ZZ_DD":
                IntentBuilder.Builder().startParentActivity(getBaseActivity(), LiveOrderTabFragment.class);
                break;
            case "ZZ_HB":
                IntentBuilder.Builder().startParentActivity(getActivity(), ShareFragment.class, false);
                break;
            case "ZD_QYYX":
                IntentBuilder.Builder().startParentActivity(getBaseActivity(), IntegrateSaleTabFragment.class, true);
                break;
            case "ZD_YJRK":
                IntentBuilder.Builder().startParentActivity(getBaseActivity(), OneStorageFragment.class, true);
                break;
            default:
                break;
        }
    }

    private void getLocation() {
        setProgressVisible(true);
        // Any earlier location request is stopped before a new helper replaces it. The first fix
        // starts the position check and stops the helper, so later fixes do not open the order
        // page again.
        if (mLocationHelper != null) {
            mLocationHelper.stop();
        }
        mLocationHelper = new LocationHelper(getActivity(), location -> {
            checkTerminalPosition("" + location.getLatitude(), "" + location.getLongitude());
            mLocationHelper.stop();
        });
        mLocationHelper.start();
    }

    private void checkTerminalPosition(String lat, String lng) {
        setProgressVisible(true);
        // A passed position check opens CreateOrderScanCodeFragment with "KEY_TAG" set to
        // "create". A failed one shows the returned message in a dialog with a single confirm
        // button.
        mViewModel.checkTerminalPosition(lat, lng, (ok, msg) -> {
            setProgressVisible(false);
            if (ok) {
                IntentBuilder.Builder().putExtra("KEY_TAG", "create").startParentActivity(getActivity(), CreateOrderScanCodeFragment.class);
            } else {
                DialogUtil.createDialogView(getActivity(), msg, (dialog, which) -> dialog.dismiss(), R.string.text_confirm);
            }
        });
    }

    public void setDrawable(int resID) {
        Drawable drawableTop = getResources().getDrawable(resID);
        // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
        drawableTop.setBounds(0, 0, Utils.dip2px(24), Utils.dip2px(18));
    }

    private void showDialoge() {
        // Centered dialog at 85% of the screen width that cannot be closed by an outside tap or,
        // because of the final setCancelable(false), by back. Only Cancel or a valid Next closes
        // it.
        new TDialog.Builder(getFragmentManager()).setLayoutRes(R.layout.dialog_select_unit_layout).setGravity(Gravity.CENTER).setScreenWidthAspect(getBaseActivity(), 0.85F).setCancelableOutside(false).addOnClickListener(R.id.btn_1, R.id.btn_2, R.id.textView2, R.id.textView3).setOnBindViewListener(viewHolder -> {
            viewHolder.setGone(R.id.linearLayout1, false);
            viewHolder.setGone(R.id.linearLayout, false);
            ((TextView) viewHolder.getView(R.id.textView1)).setCompoundDrawables(null, null, null, null);
        }).setOnViewClickListener((viewHolder, view, tDialog) -> {
            switch (view.getId()) {
                case R.id.btn_1://取消
                    vosBean = null;
                    outBean = null;
                    tDialog.dismiss();
                    break;
                // Next requires both a group unit and an outbound method and reports the first one
                // missing. After the page opens, both choices are reset so the next dialog starts
                // empty.
                case R.id.btn_2:
                    //下一步
                    if (vosBean == null) {
                        error("请选择团购单位");
                        return;
                    }
                    if (outBean == null) {
                        error("请选择出库方式");
                        return;
                    }
                    tDialog.dismiss();
                    IntentBuilder.Builder().putExtra("KEY_ID", roleId).putExtra("KEY1", vosBean).putExtra("KEY2", outBean).startParentActivity(getActivity(), GInputScanCodeFragment.class);
                    vosBean = null;
                    outBean = null;
                    break;
                case R.id.textView2://选择团购单位
                    // Six or more units use the searchable dialog. Five or fewer use a plain
                    // bottom sheet built on the same units list.
                    if (Lists.isNotEmpty(units) && units.size() > 5) {
                        CommonAdapter<GroupUnitEntity.VosBean> groupUnitAdapter = new CommonAdapter<>(R.layout.item_single_text_layout, (helper, item) -> {
                            helper.setText(R.id.title, item.purchaseUnit);
                            // A pick closes the chooser, stores the unit and writes its name into
                            // the dialog's unit field, which Next then checks.
                            RxUtil.click(helper.itemView).subscribe(o -> {
                                mBottomGroupUnitDialog.dismiss();
                                vosBean = item;
                                viewHolder.setText(R.id.textView2, item.purchaseUnit);
                            });
                        });
                        showGroupUnitDialog(units, groupUnitAdapter);
                        break;
                    }
                    CommonAdapter<GroupUnitEntity.VosBean> adapter = new CommonAdapter<GroupUnitEntity.VosBean>(R.layout.item_single_text_layout, units, (helper, item) -> {
                        helper.setText(R.id.title, item.purchaseUnit);
                        RxUtil.click(helper.itemView).subscribe(o -> {
                            bottomSheetDialog.dismiss();
                            vosBean = item;
                            viewHolder.setText(R.id.textView2, item.purchaseUnit);
                        });
                    });
                    bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(), "请选择团购单位", adapter);
                    break;
                case R.id.textView3://选择出库方式
                    // The outbound chooser lists outs the same way. A pick stores outBean and
                    // shows its value in the third field.
                    CommonAdapter<GroupUnitEntity.OutBean> adapter2 = new CommonAdapter<GroupUnitEntity.OutBean>(R.layout.item_single_text_layout, outs, (helper, item) -> {
                        helper.setText(R.id.title, item.value);
                        RxUtil.click(helper.itemView).subscribe(o -> {
                            bottomSheetDialog.dismiss();
                            outBean = item;
                            viewHolder.setText(R.id.textView3, item.value);
                        });
                    });
                    bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(), "请选择出库方式", adapter2);
                    break;
            }
        }).create().show().setCancelable(false);
    }

    private void showGroupUnitDialog(List<GroupUnitEntity.VosBean> groupUnits, CommonAdapter groupUnitAdapter) {
        mBottomGroupUnitDialog = showBottomDialog(getContext(), R.layout.item_dialog_bottom_with_search_list_layout, "请选择团购单位", "请输入团购单位关键字", groupUnitAdapter, search -> {
            List<GroupUnitEntity.VosBean> groupUnitList = Lists.newArrayList();
            // An empty search first shows the full list. The filter below still runs, and every
            // name contains the empty string, so it emits all units again.
            if (TextUtils.isEmpty(search)) {
                groupUnitAdapter.setNewData(groupUnits);
                groupUnitAdapter.notifyDataSetChanged();
            }
            Observable<GroupUnitEntity.VosBean> groupUnitBeanObservable = Observable.from(groupUnits);
            if (mGroupUnitSearchSubscription != null) {
                mGroupUnitSearchSubscription.unsubscribe();
            }
            // Filtering runs on the io scheduler and results are applied on the main thread. Each
            // match emits a copy of the growing list, so the adapter ends up with all matches. A
            // newer search cancels the one before it.
            mGroupUnitSearchSubscription = groupUnitBeanObservable.filter(new Func1<GroupUnitEntity.VosBean, Boolean>() {
                @Override
                public Boolean call(GroupUnitEntity.VosBean vosBean) {
                    return vosBean.purchaseUnit.contains(search);
                }
            }).map(new Func1<GroupUnitEntity.VosBean, List<GroupUnitEntity.VosBean>>() {
                @Override
                public List<GroupUnitEntity.VosBean> call(GroupUnitEntity.VosBean vosBean) {
                    groupUnitList.add(vosBean);
                    return new ArrayList<>(groupUnitList);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<GroupUnitEntity.VosBean>>() {
                @Override
                public void onCompleted() {
                    // With no matches, onNext never fires, so this clears the adapter. For example
                    // "x" matching nothing shows an empty list, while one match would already have
                    // been shown by onNext.
                    if (Lists.isEmpty(groupUnitList)) {
                        groupUnitAdapter.setNewData(groupUnitList);
                        groupUnitAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(List<GroupUnitEntity.VosBean> data) {
                    groupUnitAdapter.setNewData(data);
                    groupUnitAdapter.notifyDataSetChanged();
                }
            });
        });
        // The full unit list is shown before any search text is typed.
        groupUnitAdapter.setNewData(groupUnits);
        // Fewer than five units make the window full width and wrap its height, instead of the
        // half-screen height set in showBottomDialog.
        if (groupUnits.size() < 5) {
            final Window window = mBottomGroupUnitDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        mBottomGroupUnitDialog.show();
    }

    /**
     * Builds a bottom dialog with a search field, a titled list and a cancel button, and returns
     * it unshown. Each change in the search text is passed to action1, and cancel dismisses the
     * dialog.
     */
    public Dialog showBottomDialog(Context context, int layout, String title, String hint, BaseQuickAdapter adapter, Action1<String> action1) {
        View view = LayoutInflater.from(context).inflate(layout, null);
        EditText edSearch = view.findViewById(R.id.edit_search);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        TextView textView1 = view.findViewById(R.id.textView1);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        tvCancel.setVisibility(View.VISIBLE);
        textView1.setText(title);
        if (!TextUtils.isEmpty(hint)) {
            edSearch.setHint(hint);
        }
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .colorResId(R.color.color_divider)
                .size(1)
                .build());
        recyclerView.setAdapter(adapter);
        // The context is cast to Activity for the empty view, so callers must pass an Activity
        // context. The call sites here pass getContext(), which is the hosting activity.
        adapter.setEmptyView(EmptyViewHolder.createEmptyView((Activity) context, recyclerView));
        Dialog dialog = new Dialog(context, R.style.BottomDialog);
        dialog.setTitle(title);
        final Window dialogWindow = dialog.getWindow();
        dialog.setContentView(view);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.BottomSheetDialog);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Half the screen height by a right shift of one, so 1920 pixels gives 960. Outside taps
        // do not close it, which leaves cancel or a pick as the way out.
        p.height = Utils.getDisplayMetrics(context).heightPixels >> 1;
        dialog.getWindow().setAttributes(p);
        dialog.setCanceledOnTouchOutside(false);

        bindData(RxUtil.EditTextChange(edSearch), s -> {
            action1.call(s);
        });
        bindUi(RxUtil.click(tvCancel), s -> {
            dialog.dismiss();
        });
        return dialog;
    }

    @Override
    public void onResume() {
        // Text banners restart when the page returns to the foreground, matching the stop in
        // onStop.
        super.onResume();
        if (noticeBanner != null) {
            noticeBanner.startViewAnimator();
        }
        if (msgBanner != null) {
            msgBanner.startViewAnimator();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any Jzvd playback is paused when the page leaves the foreground, as long as the video
        // banner view was found.
        if (mVideoBanner != null) {
            Jzvd.goOnPlayOnPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (noticeBanner != null) {
            noticeBanner.stopViewAnimator();
        }
        if (msgBanner != null) {
            msgBanner.stopViewAnimator();
        }
    }

    /**
     * A process event from the process page hides the tip banner at once. Any other source asks
     * the view model, and the banner is hidden only when the callback reports false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ProcessEvent event) {
        if (event.isFromProcess()) {
            if (msgBanner != null) {
                msgBanner.itemView.setVisibility(View.GONE);
            }
        } else {
            mViewModel.findProcessMsgList(isEmpty -> {
                if (isEmpty) {
                    return;
                }
                if (msgBanner != null) {
                    msgBanner.itemView.setVisibility(View.GONE);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OneStorageRefreshEvent event) {

        // autoRefresh starts the pull-to-refresh listener, which reloads the config and the badge
        // count, so an updated "ZD_YJRK" count reaches the menu.
        contentRefresh.autoRefresh();

    }

    private void isSignTerminalForSG() {
        setProgressVisible(true);
        // A signed terminal goes straight to the ActivityListFragment list of the familyFeastSG
        // package. Otherwise the protocol tip is shown, and agreeing saves the signature.
        mViewModel.isSignTerminalForSg(isSign -> {
            setProgressVisible(false);
            if (isSign) {
                IntentBuilder.Builder().startParentActivity(getBaseActivity(), com.zenvarix.terminal.app.ui.familyFeastSG.ActivityListFragment.class);
            } else {
                showDialogOfTipForSG();
            }
        });
    }

    private void showDialogOfTipForSG() {
        String tip = getResources().getString(R.string.text_sg_feast_protocol_tips);
        // Line breaks in the string resource become <br/> tags for the dialog. The refuse button
        // has no listener and only the agree button calls saveSignTerminalForSG.
        DialogUtil.createDialogView(getBaseActivity(), "温馨提示", tip.replace("\n", "<br/>"), null,
                R.string.text_refused, (dialog, which) -> {
                    saveSignTerminalForSG();
                    dialog.dismiss();
                }, R.string.text_agree);
    }

    private void saveSignTerminalForSG() {
        setProgressVisible(true);
        // On success a toast confirms the signing and the familyFeastSG activity list opens. On
        // failure a toast asks the user to sign again.
        mViewModel.saveSignTerminalForSg(isOk -> {
            setProgressVisible(false);
            if (isOk) {
                ToastUtils.showShort(getBaseActivity(), "签约成功！");
                IntentBuilder.Builder().startParentActivity(getBaseActivity(), com.zenvarix.terminal.app.ui.familyFeastSG.ActivityListFragment.class);
            } else {
                ToastUtils.showShort(getBaseActivity(), "签约失败,请重新签约！");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onAttach. Any running location helper is stopped, so its
        // callback does not run after the fragment is destroyed.
        EventBus.getDefault().unregister(this);
        if (mLocationHelper != null) {
            mLocationHelper.stop();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back closes an open left drawer and reports the event as handled. Otherwise false lets
        // the host handle back.
        if (mDrawer.isDrawerVisible(Gravity.LEFT)) {
            mDrawer.closeDrawers();
            return true;
        }
        return false;
    }
}
