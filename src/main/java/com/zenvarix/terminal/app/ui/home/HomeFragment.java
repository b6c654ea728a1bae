/*
 * Builds the home tab from a ModelConfigInfo handed in through the fragment arguments and
 * refreshed by pull-to-refresh. The tab shows a four-column function grid, two image banners,
 * rolling notices, a message strip, masked member figures and a shop card. initView walks the
 * config's program blocks by code and rebuilds every section; it clears its lists first, so it can
 * run again after each refresh. Taps on grid items are dispatched by item code. Some open another
 * screen at once, and others first call the view model and continue in a callback or a LiveData
 * observer. A right-hand drawer holds one list whose adapter is swapped between stores and
 * companies, and choosing an entry only posts an EventBus event. onAttach must run before
 * onViewCreated, because it fills userInfo and mConfigInfo and registers for events.
 */
package com.zenvarix.terminal.app.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.application.BaseApplication;
import com.biz.base.BaseFragment;
import com.biz.util.DialogUtil;
import com.biz.util.GsonUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.LogUtil;
import com.biz.util.RxUtil;
import com.biz.util.SharedPreferencesUtil;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.superluo.textbannerlibrary.TextBannerView;
import com.timmy.tdialog.TDialog;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.config.Company;
import com.zenvarix.terminal.app.config.Config;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.MarktingRoleEntity;
import com.zenvarix.terminal.app.model.entity.ModelConfigInfo;
import com.zenvarix.terminal.app.model.entity.OrganizationEntity;
import com.zenvarix.terminal.app.model.entity.UserInfo;
import com.zenvarix.terminal.app.model.event.SwitchOrganizeEvent;
import com.zenvarix.terminal.app.model.event.SwitchStoresEvevt;
import com.zenvarix.terminal.app.ui.activity.ActivityDetailAutoFragment;
import com.zenvarix.terminal.app.ui.bottomsheet.BottomSheetBuilder;
import com.zenvarix.terminal.app.ui.discount.DiscountFragment;
import com.zenvarix.terminal.app.ui.dream.DreamCategoryFragment;
import com.zenvarix.terminal.app.ui.group.GroupListFragment;
import com.zenvarix.terminal.app.ui.group.entity.GroupUnitEntity;
import com.zenvarix.terminal.app.ui.groupscan.GInputScanCodeFragment;
import com.zenvarix.terminal.app.ui.groupscan.GScanCodeRecordFragment;
import com.zenvarix.terminal.app.ui.holder.MembersViewHolder;
import com.zenvarix.terminal.app.ui.info.AnnouncementDetailFragment;
import com.zenvarix.terminal.app.ui.integral.MyIntegralFragment;
import com.zenvarix.terminal.app.ui.mine.activityCenter.ActivityCenterFragment;
import com.zenvarix.terminal.app.ui.mine.activityCenter.OrdinaryActivityListFragment;
import com.zenvarix.terminal.app.ui.mine.apply.ApplyRecordFragment;
import com.zenvarix.terminal.app.ui.paycenter.CreateOrderScanCodeFragment;
import com.zenvarix.terminal.app.ui.paycenter.PayCenterFragment;
import com.zenvarix.terminal.app.ui.processcenter.ProcessListFragment;
import com.zenvarix.terminal.app.ui.processcenter.event.ProcessEvent;
import com.zenvarix.terminal.app.ui.redpack.MyRedPackageFragment;
import com.zenvarix.terminal.app.ui.scancode.InputScanCodeFragment;
import com.zenvarix.terminal.app.ui.scancode.ScanCodeRecordFragment;
import com.zenvarix.terminal.app.ui.terminal.modify.TerminalTabFragment;
import com.zenvarix.terminal.app.ui.widget.BannerHolderView;
import com.zenvarix.terminal.app.ui.widget.ImageHolderView;
import com.zenvarix.terminal.app.ui.widget.convenientBanner.ConvenientBanner;
import com.zenvarix.terminal.app.ui.widget.convenientBanner.ExpandConvenientBanner;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;
import com.zenvarix.terminal.app.util.DialogUtils;
import com.zenvarix.terminal.app.util.GlideUtils;
import com.zenvarix.terminal.app.util.LocationHelper;
import com.zenvarix.terminal.app.util.ViewToBitmapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

/**
 * Must be created through newInstance, since onAttach reads the config back from the arguments.
 * Registers with EventBus in onAttach and unregisters in onDestroy, so events can arrive while the
 * view is gone.
 */
public class HomeFragment extends BaseFragment {

    private DrawerLayout mDrawer;
    private TextView tvStores;
    private LinearLayout llSwitch;
    private SmartRefreshLayout contentRefresh;
    private RecyclerView contentRv;
    /**
     * Adapter for the function grid. Its data comes from the program block whose code equals
     * Config.SY_GNQ.
     */
    private CommonAdapter<ModelConfigInfo.ProgramVosBean.TemplateDataBean.ItemsBean> mAdapter;
    private HomeViewModel mViewModel;
    private TextView tvCancel;
    /**
     * Set from the arguments in onAttach and replaced by requestProductList on each refresh. Every
     * section builder reads the current value, so a refresh must assign it before calling
     * initView.
     */
    private ModelConfigInfo mConfigInfo;
    private TextBannerView tvBanner;
    /**
     * Image URLs for the top banner, collected from the Config.SY_Banner block and cleared at the
     * start of each initView.
     */
    private List<String> listBanner = Lists.newArrayList();
    /**
     * Notice titles in the same order as getInfoNotices(), so a click position in tvBanner indexes
     * straight back into that list.
     */
    private ArrayList<String> amTitles = Lists.newArrayList();
    private LinearLayout mLlSwitchOrg;
    private TextView mTvCompanyName;
    /**
     * Drives the single list inside the drawer. setListener swaps its adapter between
     * storesAdapter and mOrganizeAdapter before opening the drawer.
     */
    private SuperRefreshManager mSuperRefreshManager;
    private CommonAdapter<OrganizationEntity> mOrganizeAdapter;
    /**
     * Captured once in onAttach. Some later code reads UserModel again instead, so those reads can
     * see newer values than this field.
     */
    private UserInfo userInfo;
    private CommonAdapter<MarktingRoleEntity> storesAdapter;
    private LocationHelper mLocationHelper;
    /**
     * The outbound type picked in the group-unit dialog. It is null until chosen and reset to null
     * when the dialog is cancelled or confirmed.
     */
    private GroupUnitEntity.OutBean outBean;
    /**
     * The group unit picked in the same dialog, with the same null-until-chosen rule.
     */
    private GroupUnitEntity.VosBean vosBean;
    /**
     * Units offered in the dialog, replaced on each getGroupUnit result.
     */
    private List<GroupUnitEntity.VosBean> units = Lists.newArrayList();
    /**
     * Outbound types offered in the dialog, also replaced on each getGroupUnit result.
     */
    private List<GroupUnitEntity.OutBean> outs = Lists.newArrayList();
    /**
     * Role value from the same group-unit result, passed on as KEY_ID when the scan input screen
     * opens.
     */
    private String roleId;
    /**
     * Holds the most recently created bottom sheet. The row click handlers dismiss through this
     * field, so they always close the latest sheet.
     */
    private BottomSheetDialog bottomSheetDialog;
    private Dialog mChooseDialog;
    private LinearLayout ll_members;
    /**
     * One holder per member figure, rebuilt with the views. The mask toggle walks this list at
     * click time.
     */
    private List<MembersViewHolder> mHolders = Lists.newArrayList();
    /**
     * Whether member figures are shown in clear. It is stored per user id under "EYES_CODE" and
     * defaults to true when nothing is stored yet.
     */
    private boolean isOpenEyes;
    private LinearLayout ll_text_banner;
    private TextView tv_scan_code_info;
    private LinearLayout mLlMessage;
    private TextBannerView mTvMsgBanner;
    /**
     * One map per activity-banner page with "img" and "title" keys, filled from the
     * Config.SY_Activity_Banner block.
     */
    private List<HashMap<String, String>> listBanerHashMap = Lists.newArrayList();
    private ExpandConvenientBanner mBanner;
    private ExpandConvenientBanner mActivityBanner;
    private LinearLayout llBannerHeader;
    private ImageView imvBarcodeInfo;
    private TextView tvShopName;
    private TextView tvShopKeeper;
    private TextView tvShopPhone;
    private TextView tvShopAddr;
    private TextView tvCheckInfo;

    /**
     * Puts the config under "KEY_DATA", the same key onAttach reads back.
     */
    public static HomeFragment newInstance(ModelConfigInfo info) {
        HomeFragment fragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_DATA", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is created and passed to initViewModel before any view code runs, since
        // onViewCreated subscribes to its LiveData and calls it at once.
        initViewModel(mViewModel = new HomeViewModel(getActivity()));
        userInfo = UserModel.getInstance().getUserInfo();
        mConfigInfo = getArguments().getParcelable("KEY_DATA");

        // Registering here, not in onViewCreated, lets onMessageEvent run before the view exists.
        // Its null checks on mLlMessage cover that case.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("首页");
        mToolbar.setNavigationIcon(null);
        tvStores = findViewById(R.id.tv_stores_name);
        llSwitch = findViewById(R.id.ll_switch_stores);
        mDrawer = findViewById(R.id.drawer);
        tvCancel = findViewById(R.id.tv_cancel);
        contentRv = findViewById(R.id.content_rv);
        contentRefresh = findViewById(R.id.content_refresh);
        mLlSwitchOrg = findViewById(R.id.ll_switch_company);
        mTvCompanyName = findViewById(R.id.tv_companyName);
        // Store name comes from the userInfo captured in onAttach.
        tvStores.setText(userInfo.smpName);
        mBanner = findViewById(R.id.banner);
        mActivityBanner = findViewById(R.id.activityBanner);
        tvBanner = findViewById(R.id.tv_banner);
        ll_members = view.findViewById(R.id.ll_members);
        ll_text_banner = findViewById(R.id.ll_text_banner);
        tv_scan_code_info = view.findViewById(R.id.tv_scan_code_info);
        // 关闭手势滑动
        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Four columns, so for example eight function items fill two rows.
        contentRv.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        llBannerHeader = findViewById(R.id.ll_banner_header);
        mLlMessage = findViewById(R.id.ll_message);
        mTvMsgBanner = findViewById(R.id.tv_msg_banner);

        // Each bound grid cell shows the item's name and image, with the default square image
        // while Glide loads.
        mAdapter = new CommonAdapter<>(R.layout.item_home_content, (helper, item) -> {
            helper.setText(R.id.title, item.getItemName());

            // The badge shows only for the item with exactly this name (case-insensitive) whose
            // getHavingActivity() equals 1. Any other value of that flag hides it.
            boolean isBadge = item.getItemName().equalsIgnoreCase("箱码扫描") && item.getHavingActivity() == 1;
            helper.setVisible(R.id.ic_badge, isBadge);


            GlideUtils.getInstance().displayImage(getContext(), item.getImgUrl(), helper.getView(R.id.icon), R.mipmap.ic_default_square);
            // The click handler is bound inside the bind callback, so each bound cell routes its
            // tap through itemClickListener with its own item.
            RxUtil.click(helper.itemView).subscribe(o -> {
                itemClickListener(item);
            });
        });
        // initView calls mAdapter.setNewData, so the adapter must already exist. It is attached to
        // the RecyclerView just after.
        initView();
        contentRv.setAdapter(mAdapter);
        // Pull-to-refresh re-fetches the config and rebuilds all sections. finishRefresh is also
        // called in the request callback, so the spinner stops at once and is stopped again on
        // arrival.
        contentRefresh.setOnRefreshListener(refreshlayout -> {
            requestProductList();
            refreshlayout.finishRefresh();
        });
        // setListener only uses storesAdapter and mOrganizeAdapter when a switch button is tapped.
        // By then the next two calls have created them.
        setListener();
        switchStores(view);
        switchOrganizes();
        mViewModel.requestHomeInfo(() -> {
        });

        // Result of the "ZD_SM" grid action. It hides the progress shown in itemClickListener and
        // opens the scan input screen.
        mViewModel.getRoleToTerminal.observe(this, it -> {
            setProgressVisible(false);
            IntentBuilder.Builder().startParentActivity(getActivity(), InputScanCodeFragment.class);
        });

        // Result of the "channel_terminal_scan" action. It stores the role, unit list and outbound
        // list, then shows the selection dialog that reads them.
        mViewModel.getGroupUnit.observe(this, vosBeanOutEntity -> {
            setProgressVisible(false);
            roleId = vosBeanOutEntity.role;
            units = vosBeanOutEntity.vos;
            outs = vosBeanOutEntity.out;
            showDialoge();

        });

    }

    /**
     * Rebuilds every section from mConfigInfo. The three lists are cleared first so a second run
     * after refresh does not duplicate entries. Blocks are matched by code, and a block with an
     * unknown code is ignored.
     */
    private void initView() {
        listBanner.clear();
        listBanerHashMap.clear();
        amTitles.clear();
        initShopInfo();
        for (ModelConfigInfo.ProgramVosBean item : mConfigInfo.getProgramVos()) {
            String code = item.getCode();
            if (TextUtils.equals(Config.SY_GNQ, code)) {
                // The grid is replaced wholesale with this block's items. If no block carries the
                // grid code, the grid keeps its previous data.
                mAdapter.setNewData(item.getTemplateData().getItems());
                // 滚动广告
            } else if (TextUtils.equals(Config.SY_Banner, code)) {
                for (ModelConfigInfo.ProgramVosBean.TemplateDataBean.ItemsBean bean : item.getTemplateData().getItems()) {
                    listBanner.add(bean.getImgUrl());
                }
            } else if (TextUtils.equals(Config.SY_Activity_Banner, code)) {
                //banner活动
                List<ModelConfigInfo.ProgramVosBean.TemplateDataBean.ItemsBean> items = item.getTemplateData().getItems();
                // An empty or missing activity block is skipped. The header's visibility is
                // settled later in initBanner by whether any maps were collected.
                if (items == null || items.size() == 0) {
                    continue;
                } else {
                    llBannerHeader.setVisibility(View.VISIBLE);
                }
                // Observable.from with no scheduler runs synchronously, so every map is in
                // listBanerHashMap before loadBannerView reads it below.
                Observable.from(items).map(itemsBean -> {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("img", itemsBean.getImgUrl());
                    hashMap.put("title", itemsBean.getTitle());
                    return hashMap;
                }).subscribe(hashMap -> {
                    listBanerHashMap.add(hashMap);
                });


            }
        }
        // Member figures, notices, the message strip and banners are built after the loop, because
        // the banners depend on the lists it fills.
        loadMembersView();

        //滚动公告、文字
        if (mConfigInfo.getInfoNotices() != null && mConfigInfo.getInfoNotices().size() > 0) {
            loadRollingView();
            ll_text_banner.setVisibility(View.VISIBLE);
        } else ll_text_banner.setVisibility(View.GONE);
        loadMessageBannerView();
        loadBannerView();
        // The store switch button shows only when userInfo.isSwitchStores() is true. The drawer
        // can still open for companies.
        llSwitch.setVisibility(userInfo.isSwitchStores() ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills the inline shop card from getTerminalCardVo() and sets the check-info tap. Each tap
     * inflates a fresh dialog layout with the same fields.
     */
    public void initShopInfo() {
        tvCheckInfo = findViewById(R.id.tv_check_info);
        tvCheckInfo.setOnClickListener(v -> {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_terminal_check_info_layout, null);
            TextView tvShopName = view.findViewById(R.id.tv_hot_activity);//店名
            ImageView ivBarcodeInfo = view.findViewById(R.id.iv_barcode);//二维码
            TextView tvPhone = view.findViewById(R.id.tv_phone);//电话
            TextView tvAddr = view.findViewById(R.id.tv_address);//门店地址
            LinearLayout ll_save = view.findViewById(R.id.ll_save_check_info);
            ConstraintLayout cl_check_info = view.findViewById(R.id.cl_check_info_header);
            tvShopName.setText(mConfigInfo.getTerminalCardVo().smpName);
            GlideUtils.getInstance().displayImage(getContext(), mConfigInfo.getTerminalCardVo().terminalUrl, ivBarcodeInfo);
            tvPhone.setText(mConfigInfo.getTerminalCardVo().phone);
            tvAddr.setText(mConfigInfo.getTerminalCardVo().smpAddress);
            // A new dialog is created per tap, so its save handler always closes the dialog it
            // belongs to.
            AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.BottomDialog).create();
            dialog.setView(view);
            ll_save.setOnClickListener(view1 -> {
                setProgressVisible(true);
                // The header view is rendered and saved through ViewToBitmapUtil. A non-empty msg
                // counts as success and an empty or null one as failure; the dialog closes in both
                // cases.
                ViewToBitmapUtil.saveView(getContext(), cl_check_info, msg -> {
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
        tvShopName.setText(mConfigInfo.getTerminalCardVo().smpName);
        tvShopKeeper.setText(mConfigInfo.getTerminalCardVo().managerName);
        tvShopPhone.setText(mConfigInfo.getTerminalCardVo().phone);
        tvShopAddr.setText(mConfigInfo.getTerminalCardVo().smpAddress);
        GlideUtils.getInstance().displayImage(getContext(), mConfigInfo.getTerminalCardVo().terminalUrl, imvBarcodeInfo);

    }

    /**
     * Removes old member views and holders first, so refreshes do not stack duplicates. One holder
     * is created per item of each Config.SY_QYSJ block.
     */
    private void loadMembersView() {
        ll_members.removeAllViews();
        mHolders.clear();
        for (ModelConfigInfo.ProgramVosBean item : mConfigInfo.getProgramVos()) {
            String code = item.getCode();
            if (TextUtils.equals(Config.SY_QYSJ, code)) {
                ll_members.setVisibility(View.VISIBLE);
                // Read per block from preferences keyed by the current user id. With no stored
                // value it defaults to showing figures.
                isOpenEyes = SharedPreferencesUtil.getBoolean(BaseApplication.getAppContext(), UserModel.getInstance().getUserInfo().userId, "EYES_CODE", true);
                for (ModelConfigInfo.ProgramVosBean.TemplateDataBean.ItemsBean it : item.getTemplateData().getItems()){
                    String title = it.getItemName();
                    String type = it.getItemCode();
                    MembersViewHolder mHolder = MembersViewHolder.createMembersView(ll_members);
                    // An empty keyword is shown as "0.00". For example, keywords "12.50" and ""
                    // display "12.50" and "0.00", or "******" for both when masked. The first call
                    // sets value and title, and the next branch overwrites only the value when
                    // masked.
                    mHolder.setText(TextUtils.isEmpty(it.getKeyword()) ? "0.00" : it.getKeyword(), title).setEyesGone(true);
                    if (isOpenEyes) {
                        mHolder.setText(TextUtils.isEmpty(it.getKeyword()) ? "0.00" : it.getKeyword());
                    } else {
                        mHolder.setText("******");
                    }
                    // Every item sets the same listener on the whole container, so the last one
                    // wins. Because it loops over mHolders at click time, it still covers every
                    // holder.
                    ll_members.setOnClickListener(v -> {
                        // Tapping while visible masks all figures and stores false. Tapping while
                        // masked restores each holder's getDefauleStr() and stores true, so the
                        // choice survives restarts.
                        if (isOpenEyes) {
                            for (MembersViewHolder holder : mHolders) {
                                holder.setText("******");
                            }
                            isOpenEyes = false;
                            SharedPreferencesUtil.setBoolean(BaseApplication.getAppContext(),
                                    UserModel.getInstance().getUserInfo().userId, "EYES_CODE", false);
                        } else {
                            for (MembersViewHolder holder : mHolders) {
                                holder.setText(holder.getDefauleStr());
                            }
                            isOpenEyes = true;
                            SharedPreferencesUtil.setBoolean(BaseApplication.getAppContext(),
                                    UserModel.getInstance().getUserInfo().userId, "EYES_CODE", true);
                        }
                    });
                    mHolders.add(mHolder);
                }
            }
        }
        // Roles "1012" and "1013" get a two-choice bottom dialog between the two scan-record
        // screens. Any other role opens ScanCodeRecordFragment directly.
        bindUi(RxUtil.click(tv_scan_code_info), o -> {
            if (TextUtils.equals("1012", userInfo.showRole) || TextUtils.equals("1013", userInfo.showRole)) {
                // The field is assigned before either choice can fire, so both handlers dismiss
                // this dialog.
                mChooseDialog = DialogUtils.showBottomChooseDialog(getActivity(), R.layout.dialog_choose_check_scan_info_layout, null, null,
                        up -> {
                            IntentBuilder.Builder().startParentActivity(getActivity(), ScanCodeRecordFragment.class);
                            mChooseDialog.dismiss();
                        },
                        down -> {
                            IntentBuilder.Builder().startParentActivity(getActivity(), GScanCodeRecordFragment.class);
                            mChooseDialog.dismiss();
                        });
                mChooseDialog.show();
            } else {
                IntentBuilder.Builder().startParentActivity(getActivity(), ScanCodeRecordFragment.class);
            }
        });
    }

    private void loadRollingView() {
        initRolling();
    }

    private void loadBannerView() {
        initBanner();
    }

    /**
     * A flag of 0 hides the message strip. Any other value shows it with the tips text.
     */
    private void loadMessageBannerView() {
        LogUtil.print("tvmessage visible" +
                " *********************" +
                mConfigInfo.getMessageShowFlag() +
                "messageShowTips " +
                "*******" + mConfigInfo.getMessageShowTips());

        /**
         *我的消息  MessageShowFlag 0-不显示 1-显示 MessageShowTips 消息面板文本
         */
        if (mConfigInfo.getMessageShowFlag() == 0) {
            // Hides only when the strip exists and is currently visible; already hidden stays
            // hidden.
            if (mLlMessage != null && mLlMessage.getVisibility() == View.VISIBLE) {
                mLlMessage.setVisibility(View.GONE);
            }
        } else {
            mLlMessage.setVisibility(View.VISIBLE);
            ArrayList<String> msgs = new ArrayList<>();
            // The same tips text is added twice, giving the text banner two identical entries.
            for (int i = 0; i < 2; i++) {
                msgs.add(mConfigInfo.getMessageShowTips());
            }

            // 18 is passed as the icon size argument, with the icon on the left, as for the notice
            // banner.
            mTvMsgBanner.setDatasWithDrawableIcon(
                    msgs,
                    getResources().getDrawable(R.drawable.ic_tv_banner),
                    18,
                    Gravity.LEFT);
            // Any entry opens the process list, whatever the position.
            mTvMsgBanner.setItemOnClickListener((data, position) -> {
                IntentBuilder.Builder().startParentActivity(getActivity(), ProcessListFragment.class);
            });
        }
    }

    /**
     * Titles are copied in list order, so position p in the banner is notice p. The click handler
     * relies on this to fetch title, content and creation time.
     */
    private void initRolling() {
        amTitles.clear();
        for (ModelConfigInfo.InfoNoticesBean noticesBean : mConfigInfo.getInfoNotices()) {
            amTitles.add(noticesBean.getTitle());
        }
        tvBanner.setDatasWithDrawableIcon(
                amTitles,
                getResources().getDrawable(R.drawable.ic_tv_banner),
                18,
                Gravity.LEFT);
        tvBanner.setItemOnClickListener((data, position) -> {
            ModelConfigInfo.InfoNoticesBean infoNoticesBean = mConfigInfo.getInfoNotices().get(position);
            AnnouncementDetailFragment.start(getActivity(), infoNoticesBean.getTitle(), infoNoticesBean.getContent(), infoNoticesBean.getCreatetime());
        });
    }

    private void initBanner() {
        // Both banners get 2000 as scroll duration before pages are set.
        mBanner.setScrollDuration(2000);
        mActivityBanner.setScrollDuration(2000);
        // Paging dots and looping are enabled only with more than one page. The turn interval is
        // getInterval() times 1000, so for example 3 becomes 3000.
        if (listBanner != null && listBanner.size() > 0) {
            mBanner.setVisibility(View.VISIBLE);
            // The holder factory reads the banner's measured height when each holder is created,
            // not at this call.
            mBanner.setPages(() -> new ImageHolderView(mBanner.getMeasuredHeight(), true), listBanner)
                    .startTurning(mViewModel.getInterval() * 1000)
                    .setPointViewVisible(listBanner.size() > 1)
                    .setPageIndicator(new int[]{R.drawable.ic_1_page_indicator, R.drawable.ic_page_indicator_focus})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .setCanLoop(listBanner.size() > 1);
        } else {
            mBanner.setVisibility(View.GONE);
        }

        // The header row follows the activity banner: both shown when at least one map exists,
        // both hidden otherwise.
        if (listBanerHashMap != null && listBanerHashMap.size() > 0) {
            mActivityBanner.setVisibility(View.VISIBLE);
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
            startActionFromSlideBanner(position);
        });

        // Activity banner taps resolve the page back to its config item in
        // startActionFromActivityBanner.
        mActivityBanner.setOnItemClickListener(position -> {
            startActionFromActivityBanner(position);
        });
    }

    private void startActionFromSlideBanner(int position) {
    }

    /**
     * Takes the item at the tapped position from the first Config.SY_Activity_Banner block. If the
     * position is out of range, activityCode stays "". For example, items with codes "JFSC" and
     * "X": position 0 opens the dream category screen, and position 1 opens the detail screen with
     * KEY2 "X".
     */
    private void startActionFromActivityBanner(int position) {
        String activityCode = "";
        List<ModelConfigInfo.ProgramVosBean.TemplateDataBean.ItemsBean> itemsBean = Lists.newArrayList();
        for (ModelConfigInfo.ProgramVosBean item : mConfigInfo.getProgramVos()) {
            if (TextUtils.equals(item.getCode(), Config.SY_Activity_Banner)) {
                itemsBean.addAll(item.getTemplateData().getItems());
                break;
            }
        }
        if (itemsBean.size() > 0 && itemsBean.size() > position) {
            activityCode = itemsBean.get(position).getItemCode();
            String activityName = itemsBean.get(position).getItemName();
        }
        // Compared case-insensitively, so "jfsc" also routes to the dream category screen, which
        // receives the whole config as KEY_INFO.
        if (activityCode.equalsIgnoreCase("JFSC")) {
            //跳转梦想商城
                    IntentBuilder.Builder()
                            .putExtra("KEY_VALUE_NAME", "")
                            .putExtra("KEY_INFO", mConfigInfo)
                            .startParentActivity(getActivity(), DreamCategoryFragment.class);
        } else {
                    IntentBuilder.Builder().putExtra("KEY2", activityCode)
                            .startParentActivity(getActivity(), ActivityDetailAutoFragment.class);
        }
    }

    private void updateView() {
        addHeaderView();
        requestProductList();
    }


    private void addHeaderView() {
    }

    /**
     * Shown or hidden through fragment transactions, the notice banner animation is started or
     * stopped here. onResume and onStop cover the lifecycle cases.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (tvBanner != null) {
            if (!hidden) {
                tvBanner.startViewAnimator();
            } else {
                tvBanner.stopViewAnimator();
            }
        }
    }

    /**
     * Marks a store selected when its smpCode equals the user's, and clears the flag on all
     * others. The adapter colours and backgrounds follow isSelect.
     */
    private void switchStores(View view) {
        mSuperRefreshManager = new SuperRefreshManager(false);
        mSuperRefreshManager.init(view);
        // marktingRoles is read without a null check, so userInfo must carry a list here, even an
        // empty one.
        for (int i = 0; i < userInfo.marktingRoles.size(); i++) {
            if (TextUtils.equals(userInfo.marktingRoles.get(i).smpCode, userInfo.smpCode)) {
                userInfo.marktingRoles.get(i).isSelect = true;
            } else {
                userInfo.marktingRoles.get(i).isSelect = false;
            }
        }
        storesAdapter = new CommonAdapter<>(R.layout.item_store_layout, (helper, item) -> {
            helper.setText(R.id.tv_stores_name, item.smpName)
                    .setText(R.id.tv_address, item.addrDetail)
                    .setBackgroundRes(R.id.ll_bg, item.isSelect ? R.drawable.shape_radius_10dp_c8d_bg : R.drawable.shape_radius_10dp_gray_bg)
                    .setTextColor(R.id.tv_stores_name, getColor(item.isSelect ? R.color.colorPrimary : R.color.color_666666))
                    .setTextColor(R.id.tv_address, getColor(item.isSelect ? R.color.colorPrimary : R.color.color_666666));

        });
        storesAdapter.setNewData(userInfo.marktingRoles);
        mSuperRefreshManager.setAdapter(storesAdapter);
        mSuperRefreshManager.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Picking a store does not change userInfo here. It shows progress, posts
        // SwitchStoresEvevt tagged with Config.Tab_SY for a subscriber to handle, and closes the
        // drawer.
        storesAdapter.setOnItemClickListener((adapter, view1, position) -> {
            MarktingRoleEntity entity = (MarktingRoleEntity) adapter.getItem(position);
            setProgressVisible(true);
            EventBus.getDefault().post(new SwitchStoresEvevt(Config.Tab_SY, entity));
            mDrawer.closeDrawers();
        });
    }

    /**
     * Marks the company matching userInfo.companyCode and writes its name plus "-切换" into the
     * header. With an empty or null config the header text is left unchanged.
     */
    private void switchOrganizes() {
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
            int resId;
            // The logo is chosen by the Company value mapped from the row's companyCode.
            Company companyType = Company.getCompanyByCode(item.companyCode);
            // Any company that is not SHUANGGOU gets the same icon as ZENVARIX.
            switch (companyType) {
                case ZENVARIX_COMPANY:
                    resId = R.drawable.tab_club_blue24;
                    break;
                case SHUANGGOU_COMPANY:
                    resId = R.drawable.ic_shuangou;
                    break;
                default:
                    resId = R.drawable.tab_club_blue24;
                    break;
            }
            helper.setText(R.id.tv_companyName, item.companyName)
                    .setBackgroundRes(R.id.rl_company, item.isSelect ? R.drawable.shape_radius_10dp_c8d_bg : R.drawable.shape_radius_10dp_gray_bg)
                    .setTextColor(R.id.tv_companyName, getColor(item.isSelect ? R.color.colorPrimary : R.color.color_666666));
            ((ImageView) helper.getView(R.id.iv_logo)).setImageResource(resId);
        });
        mOrganizeAdapter.setNewData(userInfo.companyConfig);
        // Tapping the company already selected only closes the drawer. Any other company shows
        // progress and posts SwitchOrganizeEvent tagged with Config.Tab_SY.
        mOrganizeAdapter.setOnItemClickListener((adapter, view1, position) -> {
            OrganizationEntity entity = (OrganizationEntity) adapter.getItem(position);
            if (entity.isSelect) {
                mDrawer.closeDrawers();
                return;
            }
            setProgressVisible(true);
            EventBus.getDefault().post(new SwitchOrganizeEvent(Config.Tab_SY, entity));
            mDrawer.closeDrawers();
        });
    }

    private void setTextColor(TextView mTvCompanyName) {
        mTvCompanyName.setTextColor(getColor(R.color.base_color));
    }

    /**
     * Re-reads showRole from UserModel rather than the cached userInfo, so a changed role takes
     * effect. The reply replaces mConfigInfo and reruns initView.
     */
    private void requestProductList() {
        mViewModel.getModelConfig(0, UserModel.getInstance().getUserInfo().showRole, null, temp -> {
            mConfigInfo = temp;
            initView();
            contentRefresh.finishRefresh();
        });
    }

    /**
     * Dispatches on the grid item's code. Codes not listed here do nothing.
     */
    private void itemClickListener(ModelConfigInfo.ProgramVosBean.TemplateDataBean.ItemsBean item) {
        String itemCode = item.getItemCode();
        switch (itemCode) {
            case "ZD_SM":
                // Progress shown here is hidden by the getRoleToTerminal observer in
                // onViewCreated.
                setProgressVisible(true);
                mViewModel.roleToTerminal(userInfo.showRole);
                break;
            case "channel_terminal_scan":
                // Progress shown here is hidden by the getGroupUnit observer, which then opens the
                // unit dialog.
                setProgressVisible(true);
                mViewModel.findGroupUnitVoList(userInfo.smpCode);
                break;
            case "ZD_HDZX":
                String roleCode = UserModel.getInstance().getUserInfo().showRole;
                // Roles "1002" and "1006" (case-insensitive) get the ordinary activity list. Every
                // other role gets the activity center.
                if (roleCode.equalsIgnoreCase("1002")
                        || roleCode.equalsIgnoreCase("1006")) {
                    IntentBuilder.Builder().startParentActivity(getActivity(), OrdinaryActivityListFragment.class);
                } else {
                    IntentBuilder.Builder().startParentActivity(getActivity(), ActivityCenterFragment.class);
                }
                break;
            case "ZD_SQHYZD":
                mViewModel.hasApplying(UserModel.getInstance().getUserInfo().smpCode , (data) -> {
                    setProgressVisible(false);
                    // The reply data is serialised to JSON and parsed back as a string map to read
                    // "hasApplying". "4" toasts the server "message", "0" opens the terminal tab
                    // with KEY_TYPE 2, and any other value, missing included, opens the apply
                    // record.
                    Map map = (Map) GsonUtil.fromJson(GsonUtil.toJson(data.data), new TypeToken<Map<String, String>>() {
                    }.getType());
                    String hasApplying = (String) map.get("hasApplying");
                        if (TextUtils.equals(hasApplying, "4")) {
                        ToastUtils.showLong(getContext(), (String) map.get("message"));
                    } else if (TextUtils.equals(hasApplying, "0")) {
                        IntentBuilder.Builder().putExtra("KEY_TYPE" , 2).startParentActivity(getActivity(), TerminalTabFragment.class);
                    } else {
                        IntentBuilder.Builder().startParentActivity(getActivity(), ApplyRecordFragment.class);
                    }
                });
                break;
            case "ZD_HB":
                IntentBuilder.Builder().startParentActivity(getActivity(), MyRedPackageFragment.class);
                break;
            case "ZD_JF":
                IntentBuilder.Builder().startParentActivity(getActivity(), MyIntegralFragment.class);
                break;
            case "TGXX":
                IntentBuilder.Builder().startParentActivity(getActivity(), GroupListFragment.class);
                break;
            case "ZD_ZDZK":
                IntentBuilder.Builder().startParentActivity(getActivity(), DiscountFragment.class);
                break;
            case "Sales_Delivery":
                // This item needs a location fix first. The position check runs in the location
                // callback.
                getLocation();
                break;
            case "Online_collection":
                IntentBuilder.Builder().startParentActivity(getActivity(), PayCenterFragment.class);
                break;
            case "ZD_JYTG":
                //根据单位代码区分跳转
                if (UserModel.getInstance().getUserInfo().companyCode.equalsIgnoreCase("8000")){
                    // Company code "8000" opens the familyFeast list directly. Other companies go
                    // through the signing check in isSignTerminalForSG.
                    IntentBuilder.Builder().startParentActivity(getBaseActivity(), com.zenvarix.terminal.app.ui.familyFeast.ActivityListFragment.class);
                }else {
                    isSignTerminalForSG();
                }
                break;
            case "ZD_JYCX":
                // Both branches pass KEY_TYPE "ZD_JYCX" and differ only in which package's order
                // screen opens, chosen by company code "8000".
                if (UserModel.getInstance().getUserInfo().companyCode.equalsIgnoreCase("8000")) {
                    IntentBuilder.Builder()
                            .putExtra("KEY_TYPE", "ZD_JYCX")
                            .startParentActivity(getBaseActivity(), com.zenvarix.terminal.app.ui.familyFeast.FamilyMyOrderFragment.class);
                } else {
                    IntentBuilder.Builder()
                            .putExtra("KEY_TYPE", "ZD_JYCX")
                            .startParentActivity(getBaseActivity(), com.zenvarix.terminal.app.ui.familyFeastSG.FamilyMyOrderFragment.class);
                }
                break;
        }
    }

    /**
     * Stops any earlier helper so only one listener is active. The callback stops the helper after
     * the first fix, so one tap leads to one position check.
     */
    private void getLocation() {
        setProgressVisible(true);
        if (mLocationHelper != null) {
            mLocationHelper.stop();
        }
        mLocationHelper = new LocationHelper(getActivity(), location -> {
            // Coordinates are passed as strings built by concatenation, for example 31.2 becomes
            // "31.2".
            checkTerminalPosition("" + location.getLatitude(), "" + location.getLongitude());
            mLocationHelper.stop();
        });
        mLocationHelper.start();
    }

    /**
     * When the view model reports pass, the order screen opens with KEY_TAG "create". Otherwise
     * the returned msg is shown in a dialog with a single confirm button.
     */
    private void checkTerminalPosition(String latitude, String longitude) {
        setProgressVisible(true);
        mViewModel.checkTerminalPosition(latitude, longitude, (pass, msg) -> {
            setProgressVisible(false);
            if (pass) {
                IntentBuilder.Builder()
                        .putExtra("KEY_TAG", "create")
                        .startParentActivity(getActivity(), CreateOrderScanCodeFragment.class);
            } else {
                DialogUtil.createDialogView(getActivity(),
                        msg,
                        (dialog, which) -> {
                            dialog.dismiss();
                        }, R.string.text_confirm);
            }
        });
    }

    /**
     * Both drawer triggers share one list and use tvCancel as the drawer title. Each sets its
     * title and adapter, so the drawer shows whichever list was tapped last.
     */
    private void setListener() {
        bindUi(RxUtil.click(llSwitch), o -> {
            mSuperRefreshManager.setAdapter(storesAdapter);
            mDrawer.openDrawer(Gravity.RIGHT);
            tvCancel.setText("选择门店");
        });

        // Tapping the title closes the drawer without choosing anything.
        bindUi(RxUtil.click(tvCancel), o -> {
            mDrawer.closeDrawers();
        });

        bindUi(RxUtil.click(mLlSwitchOrg), o -> {
            tvCancel.setText("选择公司");
            mDrawer.openDrawer(Gravity.RIGHT);
            mSuperRefreshManager.setAdapter(mOrganizeAdapter);
        });
    }

    public void setDrawable(int resource) {
        Drawable top = getResources().getDrawable(resource);
        top.setBounds(0, 0, Utils.dip2px(24), Utils.dip2px(18));
    }

    /**
     * The dialog cannot be closed by tapping outside or by back, so the user leaves only through
     * its two buttons.
     */
    private void showDialoge() {
        new TDialog.Builder(getFragmentManager())
                .setLayoutRes(R.layout.dialog_select_unit_layout)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(getBaseActivity(), 0.85f)
                .setCancelableOutside(false)
                .addOnClickListener(R.id.btn_1, R.id.btn_2, R.id.textView2, R.id.textView3)
                .setOnBindViewListener(viewHolder -> {
                    // The bind step hides two layout rows and removes the drawables from
                    // textView1.
                    viewHolder.setGone(R.id.linearLayout1, false);
                    viewHolder.setGone(R.id.linearLayout, false);
                    TextView view = viewHolder.getView(R.id.textView1);
                    view.setCompoundDrawables(null, null, null, null);
                }).setOnViewClickListener((viewHolder, view, tDialog) -> {
                    switch (view.getId()) {
                        // Cancel clears both choices so the next dialog starts empty.
                        case R.id.btn_1:
                            vosBean = null;
                            outBean = null;
                            tDialog.dismiss();
                            break;
                        case R.id.btn_2:
                            // Confirm requires a unit first and then an outbound type. On a
                            // missing one it reports an error and returns, leaving the dialog
                            // open.
                            if (vosBean == null) {
                                error("请选择团购单位");
                                return;
                            }

                            if (outBean == null) {
                                error("请选择出库方式");
                                return;
                            }
                            tDialog.dismiss();

                            // Both choices and roleId go to the scan input screen. The fields are
                            // nulled afterwards so the next dialog starts empty.
                            IntentBuilder.Builder()
                                    .putExtra("KEY_ID", roleId)
                                    .putExtra("KEY1", vosBean)
                                    .putExtra("KEY2", outBean)
                                    .startParentActivity(getActivity(), GInputScanCodeFragment.class);
                            vosBean = null;
                            outBean = null;
                            break;
                        case R.id.textView2://选择团购单位
                            // The sheet lists the units from the last getGroupUnit result. Picking
                            // one stores it, closes the sheet and writes its purchaseUnit into the
                            // dialog.
                            bottomSheetDialog = BottomSheetBuilder.createBottomSheet(
                                    getActivity(),
                                    "请选择团购单位",
                                    new CommonAdapter<>(R.layout.item_single_text_layout, units, (helper, item) -> {
                                        helper.setText(R.id.title, item.purchaseUnit);
                                        RxUtil.click(helper.itemView).subscribe(v -> {
                                            bottomSheetDialog.dismiss();
                                            vosBean = item;
                                            viewHolder.setText(R.id.textView2, item.purchaseUnit);
                                        });
                                    })
                            );
                            break;
                        case R.id.textView3://选择出库方式
                            // Same pattern for outbound types, showing each entry's value.
                            bottomSheetDialog = BottomSheetBuilder.createBottomSheet(
                                    getActivity(),
                                    "请选择出库方式",
                                    new CommonAdapter<>(R.layout.item_single_text_layout, outs, (helper, item) -> {
                                        helper.setText(R.id.title, item.value);
                                        RxUtil.click(helper.itemView).subscribe(v -> {
                                            bottomSheetDialog.dismiss();
                                            outBean = item;
                                            viewHolder.setText(R.id.textView3, item.value);
                                        });
                                    })
                            );
                            break;
                    }
                }).create()
                .show().setCancelable(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the notice animation when the fragment comes back to the foreground; onStop
        // stops it.
        if (tvBanner != null) {
            tvBanner.startViewAnimator();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (tvBanner != null) {
            tvBanner.stopViewAnimator();
        }
    }

    /**
     * Runs on the main thread because it changes view visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ProcessEvent processEvent) {
        //我的消息 ：更新已读状态
        if (processEvent.isFromProcess()) {
            if (mLlMessage != null) {
                mLlMessage.setVisibility(View.GONE);
            }
        } else {
            mViewModel.findProcessMsgList(r -> {
                if (r) {
                    return;
                }
                if (mLlMessage != null) {
                    mLlMessage.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * A signed terminal goes straight to the signed-terminal activity list. Unsigned terminals are
     * shown the protocol dialog.
     */
    private void isSignTerminalForSG() {
        setProgressVisible(true);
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
        // Newlines in the protocol text become <br/> tags for the dialog. The listener given just
        // before R.string.text_agree runs the signing save.
        String msg = getResources().getString(R.string.text_sg_feast_protocol_tips);
        DialogUtil.createDialogView(getBaseActivity(), "温馨提示",
                msg.replace("\n", "<br/>"), null,
                R.string.text_refused, (dialog, which) -> {
                    saveSignTerminalForSG();
                    dialog.dismiss();
                }, R.string.text_agree);
    }

    /**
     * On success it toasts and opens the same list as a signed terminal. On failure it only
     * toasts, so the user can accept the protocol again to retry.
     */
    private void saveSignTerminalForSG() {
        setProgressVisible(true);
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
        // Pairs with the registration in onAttach. The location helper is stopped so no fix
        // arrives after the fragment is destroyed.
        EventBus.getDefault().unregister(this);
        if (mLocationHelper != null) {
            mLocationHelper.stop();
        }
    }

}
