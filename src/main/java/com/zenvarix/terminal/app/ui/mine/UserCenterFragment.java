/*
 * Builds the personal-center screen: a store and contact summary, a menu list filled from the
 * ModelConfigInfo given to newInstance, a header, a logout footer and a right-side drawer for
 * switching between the user's marketing roles. onAttach reads the config and the cached UserInfo,
 * then onViewCreated wires the views in a fixed order. The menu adapter is created before initView
 * fills it, and switchStores creates mSuperRefreshManager before the empty view is built from it.
 * Menu taps go to itemClickListener, which maps an item code to a screen; store picks are posted
 * on the EventBus.
 */
package com.zenvarix.terminal.app.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.http.HttpConfig;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.widget.CustomDraweeView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.config.Config;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.MarktingRoleEntity;
import com.zenvarix.terminal.app.model.entity.ModelConfigInfo;
import com.zenvarix.terminal.app.model.entity.UserInfo;
import com.zenvarix.terminal.app.model.event.SwitchStoresEvevt;
import com.zenvarix.terminal.app.ui.dream.DreamOrderFeagment;
import com.zenvarix.terminal.app.ui.dream.MyAddressFragment;
import com.zenvarix.terminal.app.ui.group.GroupApplyRecordListFragment;
import com.zenvarix.terminal.app.ui.help.H5ExplainFragment;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.info.AnnouncementFragment;
import com.zenvarix.terminal.app.ui.login.LoginActivity;
import com.zenvarix.terminal.app.ui.mine.apply.ApplyRecordFragment;
import com.zenvarix.terminal.app.ui.mine.assistant.MyAssistantFragment;
import com.zenvarix.terminal.app.ui.mine.feedback.FeedbackListFragment;
import com.zenvarix.terminal.app.ui.mine.order.MyOrderFragment;
import com.zenvarix.terminal.app.ui.mine.password.ChangePwdFragment;
import com.zenvarix.terminal.app.ui.mine.phone.ChangePhoneFragment;
import com.zenvarix.terminal.app.ui.mine.protocol.ProtocolViewModel;
import com.zenvarix.terminal.app.ui.mine.setting.SettingFragment;
import com.zenvarix.terminal.app.ui.mine.visit.VisitEvaluationFragment;
import com.zenvarix.terminal.app.ui.terminal.modify.TerminalTabFragment;
import com.zenvarix.terminal.app.ui.widget.XRecyclerView;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;
import com.zenvarix.terminal.app.util.GlideUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的首页
 */

public class UserCenterFragment extends BaseFragment {

    private LinearLayout mSwitchStores;
    private XRecyclerView mXRecyclerView;
    private CommonAdapter<ModelConfigInfo.ProgramVosBean.TemplateDataBean.ItemsBean> mAdapter;
    private TextView mTvLogout;
    private UserInfo userInfo;
    private DrawerLayout mDrawer;
    private SuperRefreshManager mSuperRefreshManager;
    private CommonAdapter<MarktingRoleEntity> storesAdapter;
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvAddress;
    private ImageView ivLogo;
    private TextView tvCancel;
    private TextView tvStores;
    private TextView tvTel;
    /**
     * Taps left before the hidden header gesture fires; it starts at 7, drops by one on each
     * header tap and is set back to 7 by update().
     */
    private int count = 7;
    private ModelConfigInfo mConfigInfo;
    private ProtocolViewModel mViewModel;
    /**
     * Menu entries shown by mAdapter; initView clears and refills this same list instance and
     * hands it to the adapter.
     */
    private List<ModelConfigInfo.ProgramVosBean.TemplateDataBean.ItemsBean> list = Lists.newArrayList();

    /**
     * onAttach reads the config back from the arguments under "KEY_DATA", so the fragment has to
     * be created here; one built with the plain constructor has no arguments to read.
     */
    public static UserCenterFragment newInstance(ModelConfigInfo info) {
        final UserCenterFragment fragment = new UserCenterFragment();
        final Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_DATA", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model serves both the logout flow and the phone-change permission check, so it
        // is created before any view or click handler exists.
        mViewModel = new ProtocolViewModel(getActivity());
        initViewModel(mViewModel);
        mConfigInfo = getArguments().getParcelable("KEY_DATA");
        // userInfo is read once here; the summary, the store drawer and the visibility of the
        // switch entry all use this snapshot, while the header and onResume read UserModel again.
        userInfo = UserModel.getInstance().getUserInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_center_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mToolbar.setTitle("我的");
        mToolbar.setNavigationIcon(null);
        tvStores = findViewById(R.id.tv_mine_stores);
        tvName = findViewById(R.id.tv_name);
        tvPhone = findViewById(R.id.tv_phone);
        tvAddress = findViewById(R.id.tv_address);
        mDrawer = findViewById(R.id.drawer);
        ivLogo = findViewById(R.id.ivLogo);
        tvCancel = findViewById(R.id.tv_cancel);
        mSwitchStores = findViewById(R.id.ll_switch_stores);
        mXRecyclerView = findViewById(R.id.xlist);
        mTvLogout = findViewById(R.id.tv_logout);

        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Each menu row shows the item name and an icon loaded from its image URL, with
        // ic_default_square passed as the default image; a tap calls itemClickListener with that
        // row's item.
        mAdapter = new CommonAdapter<>(R.layout.item_usercenter_list_layout, (helper, item) -> {
            helper.setText(R.id.tv_title, item.getItemName());
            GlideUtils.getInstance().displayImage(getContext(), item.getImgUrl(), helper.getView(R.id.icon), R.mipmap.ic_default_square);
            RxUtil.click(helper.itemView).subscribe(o -> itemClickListener(item));
        });

        // Locking the drawer closed stops it opening by swipe; it opens only from the
        // switch-stores entry wired in setListener.
        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Has to run before setEmptyView below, which gets its recycler view from the
        // mSuperRefreshManager created in switchStores.
        switchStores(view);

        tvStores.setText(userInfo.smpName);
        tvName.setText(userInfo.fullname);
        tvPhone.setText(userInfo.phone);
        tvAddress.setText(userInfo.showAddrDetail);
        Glide.with(getActivity())
                .load(userInfo.showMdmStorePic)
                .apply(new RequestOptions().error(R.mipmap.ic_default_rectangle))
                .into(ivLogo);

        // When userInfo.isSwitchStores() is false the entry is gone, and with the drawer locked
        // there is then no way to open it.
        mSwitchStores.setVisibility(userInfo.isSwitchStores() ? View.VISIBLE : View.GONE);
        initView();
        mAdapter.addHeaderView(createHeaderView());
        mAdapter.addFooterView(createLogoutButton());
        mXRecyclerView.setAdapter(mAdapter);
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
        setListener();
    }

    /**
     * Collects menu entries from every program whose code equals Config.GRZX and skips items coded
     * Config.ZD_ZDBFPJ. Example: a GRZX program with items ZD_WDDD, ZD_ZDBFPJ and ZD_GG yields the
     * two entries ZD_WDDD and ZD_GG. If several programs match, their items pile up in the one
     * list and setNewData runs after each.
     */
    private void initView() {
        list.clear();
        for (ModelConfigInfo.ProgramVosBean info : mConfigInfo.getProgramVos()) {
            String code = info.getCode();
            if (TextUtils.equals(Config.GRZX, code)) {
                List<ModelConfigInfo.ProgramVosBean.TemplateDataBean.ItemsBean> items = info.getTemplateData().getItems();
                for (ModelConfigInfo.ProgramVosBean.TemplateDataBean.ItemsBean itemsBean : items) {
                    String itemCode = itemsBean.getItemCode();
                    if (!TextUtils.equals(Config.ZD_ZDBFPJ, itemCode)) {
                        list.add(itemsBean);
                    }
                }
                mAdapter.setNewData(list);
            }
        }
        // list is created with the field and never reassigned, so only the size test decides; with
        // no entries the whole recycler, header and footer included, becomes invisible but keeps
        // its space.
        if (list == null || list.size() == 0) {
            mXRecyclerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets up the drawer's store list: it flags the role matching the current store, binds all
     * roles to storesAdapter through a SuperRefreshManager attached to the fragment's root view,
     * and handles a pick.
     */
    private void switchStores(View view) {
        mSuperRefreshManager = new SuperRefreshManager(false);
        mSuperRefreshManager.init(view);
        // Each role whose smpCode equals userInfo.smpCode is flagged and every other one is
        // cleared, so a flag left from an earlier switch does not persist; with roles S1, S2, S3
        // and current code S2, only S2 is highlighted.
        for (int i = 0; i < userInfo.marktingRoles.size(); i++) {
            if (TextUtils.equals(userInfo.marktingRoles.get(i).smpCode, userInfo.smpCode)) {
                userInfo.marktingRoles.get(i).isSelect = true;
            } else {
                userInfo.marktingRoles.get(i).isSelect = false;
            }
        }
        (storesAdapter = new CommonAdapter<>(R.layout.item_store_layout, (helper, item) -> {
            // Selected rows get the shape_radius_10dp_c8d_bg background and colorPrimary text for
            // both name and address; all others get the gray background and color_666666 text.
            helper.setText(R.id.tv_stores_name, item.smpName)
                    .setText(R.id.tv_address, item.addrDetail).setBackgroundRes(R.id.ll_bg, item.isSelect ? R.drawable.shape_radius_10dp_c8d_bg : R.drawable.shape_radius_10dp_gray_bg)
                    .setTextColor(R.id.tv_stores_name, getColor(item.isSelect ? R.color.colorPrimary : R.color.color_666666))
                    .setTextColor(R.id.tv_address, getColor(!item.isSelect ? R.color.color_666666 : R.color.colorPrimary));

        })).setNewData(userInfo.marktingRoles);
        mSuperRefreshManager.setAdapter(storesAdapter);
        mSuperRefreshManager.setLayoutManager(new LinearLayoutManager(getActivity()));

        // A pick shows progress, posts a SwitchStoresEvevt carrying Config.Tab_GRZX and the chosen
        // role, and closes the drawer; nothing in this class hides that progress or updates
        // userInfo, and picking the already selected store posts the event too.
        storesAdapter.setOnItemClickListener((adapter, view1, position) -> {
            MarktingRoleEntity marktingRoleEntity = (MarktingRoleEntity) adapter.getItem(position);
            setProgressVisible(true);
            EventBus.getDefault().post(new SwitchStoresEvevt(Config.Tab_GRZX, marktingRoleEntity));
            mDrawer.closeDrawers();
        });

    }

    /**
     * Maps the tapped item's code to the screen to open, each started through
     * IntentBuilder.startParentActivity with any extras the target expects; a code that matches no
     * branch does nothing.
     */
    private void itemClickListener(ModelConfigInfo.ProgramVosBean.TemplateDataBean.ItemsBean item) {
        String itemCode = item.getItemCode();
        if (TextUtils.equals(Config.ZD_ZDBFPJ, itemCode)) {//拜访评价
            IntentBuilder.Builder().startParentActivity(getBaseActivity(), VisitEvaluationFragment.class);
        } else if (TextUtils.equals(Config.ZD_SQJL, itemCode)) {//申请记录
            IntentBuilder.Builder().startParentActivity(getActivity(), ApplyRecordFragment.class);

        } else if (TextUtils.equals(Config.ZD_WDDD, itemCode)) {//我的订单
            IntentBuilder.Builder().startParentActivity(getActivity(), MyOrderFragment.class);

        } else if (TextUtils.equals(Config.ZD_JFDD, itemCode)) {//积分订单
            IntentBuilder.Builder().startParentActivity(getActivity(), DreamOrderFeagment.class);

        } else if (TextUtils.equals(Config.ZD_ZDXXXG, itemCode)) {//终端信息修改
            IntentBuilder.Builder()
                    .putExtra("KEY_TYPE", 1)
                    .putExtra("KEY2", 1)
                    .startParentActivity(getActivity(), TerminalTabFragment.class);
        } else if (TextUtils.equals(Config.ZD_DYGL, itemCode)) {//我的助理
            IntentBuilder.Builder().startParentActivity(getActivity(), MyAssistantFragment.class);
        } else if (TextUtils.equals(Config.ZD_GG, itemCode)) {//公告
            IntentBuilder.Builder().startParentActivity(getActivity(), AnnouncementFragment.class);

        } else if (TextUtils.equals(Config.ZD_BZ, itemCode)) {//帮助
            IntentBuilder.Builder().putExtra("KEY_ID", 0).startParentActivity(getActivity(), H5ExplainFragment.class);

        } else if (TextUtils.equals(Config.ZD_YJFK, itemCode)) {//意见反馈
            IntentBuilder.Builder().startParentActivity(getBaseActivity(), FeedbackListFragment.class);

        }else if (TextUtils.equals(Config.TG_SQJL, itemCode)) {//团购申请记录
            IntentBuilder.Builder().startParentActivity(getBaseActivity(), GroupApplyRecordListFragment.class);

        } else if (TextUtils.equals(Config.ZD_XGMM, itemCode)) {//修改密码
            IntentBuilder.Builder().startParentActivity(getActivity(), ChangePwdFragment.class);

        } else if (TextUtils.equals(Config.ZD_SHDZ, itemCode)) {//收货地址
            IntentBuilder.Builder()
                    .putExtra("KEY", false)
                    .putExtra("KEY_VALUE", true)
                    .startParentActivity(getActivity(), MyAddressFragment.class);
        } else if (TextUtils.equals("ZD_XGSJ", itemCode)) {//修改手机号
            // The phone-change code is matched as a literal string, and ChangePhoneFragment opens
            // only when haveRightChangePhone passes true; otherwise the tap has no effect here.
            mViewModel.haveRightChangePhone(r -> {
                if (r) {
                    IntentBuilder.Builder().startParentActivity(getActivity(), ChangePhoneFragment.class);
                }
            });

        }

    }


    /**
     * The switch-stores entry opens the drawer from the right edge, the cancel text closes it, and
     * mTvLogout runs the same logout flow as the footer button from createLogoutButton.
     */
    private void setListener() {
        bindUi(RxUtil.click(mSwitchStores), o -> {
            mDrawer.openDrawer(Gravity.RIGHT);
        });

        bindUi(RxUtil.click(tvCancel), o -> {
            mDrawer.closeDrawers();
        });
        bindUi(RxUtil.click(mTvLogout), o -> {
            setProgressVisible(true);
            // Whatever flag the callback gets, progress is hidden, the current activity finishes
            // and LoginActivity starts with NEW_TASK and CLEAR_TASK, so the old task is emptied
            // and Back cannot return to this screen.
            mViewModel.logout(mBoolean -> {
                setProgressVisible(false);
                ActivityCompat.finishAfterTransition(getActivity());
                IntentBuilder.Builder().setClass(getActivity(), LoginActivity.class)
                        .addFlag(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .addFlag(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .addFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .startActivity();

            });
        });
    }

    /**
     * The footer is inflated without a parent, so attributes set on its root in the layout file
     * are not applied.
     */
    private View createLogoutButton() {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_logout_footer_layout, null);
        final TextView tvLogout = view.findViewById(R.id.btn_logout);
        bindUi(RxUtil.click(tvLogout), o -> {
            setProgressVisible(true);
            mViewModel.logout(mBoolean -> {
                setProgressVisible(false);
                ActivityCompat.finishAfterTransition(getActivity());
                IntentBuilder.Builder().setClass(getActivity(), LoginActivity.class)
                        .addFlag(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .addFlag(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .addFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .startActivity();

            });
        });
        return view;
    }

    /**
     * Fills the header with a default avatar and the store name and phone from UserModel; the
     * settings icon opens SettingFragment and the avatar opens UserInfoFragment. The header's
     * tvTel is kept in the field so onResume can refresh it.
     */
    private View createHeaderView() {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_usercenter_head_layout, null);
        final CustomDraweeView avatar = view.findViewById(R.id.avatar);
        final ImageView iconSetting = view.findViewById(R.id.icon_setting);
        final TextView tvName = view.findViewById(R.id.tv_name);
        tvTel = view.findViewById(R.id.tv_tel);
        avatar.setImageResource(R.mipmap.ic_default_header);
        tvName.setText(UserModel.getInstance().getUserInfo().smpName);
        tvTel.setText(UserModel.getInstance().getUserInfo().phone);

        bindUi(RxUtil.click(iconSetting), o -> IntentBuilder
                .Builder()
                .startParentActivity(getActivity(), SettingFragment.class));
        bindUi(RxUtil.click(avatar), o -> IntentBuilder
                .Builder()
                .startParentActivity(getActivity(), UserInfoFragment.class));

        // The tap counter is attached only when HttpConfig.isLog() is true; from count 7, taps one
        // and two show nothing, taps three to six toast 4, 3, 2 and 1, and the seventh reaches 0
        // and calls update().
        if (HttpConfig.isLog()) {
            ConstraintLayout constraintLayout = view.findViewById(R.id.container);

            // Tapping the header repeatedly opens the update download page
            constraintLayout.setOnClickListener(v -> {
                        count--;
                        if (count <= 4 && count > 0) {
                            ToastUtils.showShort(getContext(), count + "");
                        }
                        if (count <= 0) {
                            update();
                        }
                    }
            );
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // tvTel stays null until createHeaderView has run; after that the phone is re-read from
        // UserModel on every resume, so a number changed on another screen shows on return.
        if (tvTel != null) {
            tvTel.setText(UserModel.getInstance().getUserInfo().phone);
        }
    }

    /**
     * Resets the counter so the gesture again needs seven taps, then opens a fixed web page
     * through an ACTION_VIEW intent.
     */
    private void update() {
        count = 7;
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse("https://www.pgyer.com/APP_ID");
        intent.setData(content_url);
        startActivity(intent);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
