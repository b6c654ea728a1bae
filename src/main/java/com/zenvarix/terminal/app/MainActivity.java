/*
 * Home shell that builds its bottom tabs and tab fragments from a server module configuration,
 * themes itself by the user's company, and reacts to account changes. onCreate applies the theme,
 * draws a watermark, checks for upgrades and requests the configuration, whose callback initData
 * rebuilds the fragment and tab lists together. Store-switch and company-switch events update the
 * shared UserInfo, save it through UserModel and reload the configuration via getConfigInfo, which
 * re-themes, rebuilds the tabs and reselects the named tab. A relogin event returns to login, and
 * back presses go to fragment helpers first, then need a second press within 3.5 seconds to leave.
 */
package com.zenvarix.terminal.app;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.app.SkinAppCompatDelegateImpl;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.jzvd.Jzvd;

import com.biz.application.BaseApplication;
import com.biz.base.ActivityFinishEvent;
import com.biz.base.ReloginEvent;
import com.biz.http.ParaAndroidConfig;
import com.biz.push.PushManager;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.SharedPreferencesUtil;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.biz.util.Watermark;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zenvarix.terminal.app.base.BaseMsgActivity;
import com.zenvarix.terminal.app.config.Company;
import com.zenvarix.terminal.app.config.Config;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.MarktingRoleEntity;
import com.zenvarix.terminal.app.model.entity.ModelConfigInfo;
import com.zenvarix.terminal.app.model.entity.OrganizationEntity;
import com.zenvarix.terminal.app.model.entity.UpgradeInfo;
import com.zenvarix.terminal.app.model.entity.UserInfo;
import com.zenvarix.terminal.app.model.event.SwitchOrganizeEvent;
import com.zenvarix.terminal.app.model.event.SwitchStoresEvevt;
import com.zenvarix.terminal.app.ui.category.CategoryFragment;
import com.zenvarix.terminal.app.ui.dream.DreamClubFragmentNew;
import com.zenvarix.terminal.app.ui.home.HomeFragmentNew;
import com.zenvarix.terminal.app.ui.login.LoginActivity;
import com.zenvarix.terminal.app.ui.mine.UserCenterFragment;
import com.zenvarix.terminal.app.ui.mine.protocol.ProtocolViewModel;
import com.zenvarix.terminal.app.ui.terminal.modify.TerminalTabFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.SkinCompatManager;

public class MainActivity extends BaseMsgActivity {
    /**
     * Kept index-aligned with fragments: tab entry i shows fragment i, which setTabData depends
     * on.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private CommonTabLayout mNavigation;
    private ArrayList<Fragment> fragments = Lists.newArrayList();
    private FrameLayout flMain;
    private ProtocolViewModel mViewModel;
    private UserInfo mUserInfo;
    /**
     * True when the next unhandled back press should only warn; it is set back to true 3500 ms
     * after a warning.
     */
    private boolean isFirstBack = true;
    /**
     * Set only when this activity paused the video on leaving tab 0, so returning resumes only a
     * pause it caused.
     */
    private boolean isVideoPause = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Loaded before super.onCreate because setTheme needs the company code, and the theme has
        // to be applied before the activity creates its views.
        mUserInfo = UserModel.getInstance().getUserInfo();
        setTheme();
        super.onCreate(savedInstanceState);
        mViewModel = new ProtocolViewModel(this);
        initViewModel(mViewModel);
        setContentView(R.layout.activity_main);
        // The text joins smpCode and smpName with no separator; for example, code "S01" and name
        // "Shop" give "S01Shop".
        Watermark.getInstance()
                .setText(mUserInfo.smpCode + mUserInfo.smpName)
                .setTextColor(Color.parseColor("#90e0e0e0"))
                .setTextSize(15)
                .setRotation(-30)
                .setOffY(Utils.dip2px(60))
                .show(this);
        mNavigation = getView(R.id.tab_navigation);
        flMain = getView(R.id.fl_main);
        // The spinner stays up until initData has built the first set of tabs.
        setProgressVisible(true);
        mViewModel.checkUpgradeInfo(this::showUpgradeDialog);
        mViewModel.pingPong(s -> {
        });
        // updateFlag 0 with a null urid loads the configuration for the current showRole; initData
        // runs in the callback.
        mViewModel.getModelConfig(0, UserModel.getInstance().getUserInfo().showRole, null, modelConfigInfo -> initData(modelConfigInfo));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (UserModel.getInstance().getUserInfo() != null) {
            String recommendUserName = UserModel.getInstance().getUserInfo().recommendUserName;
            // The preference key includes the recommender name, so each recommender's invitation
            // is offered at most once across resumes and restarts.
            if (!TextUtils.isEmpty(recommendUserName) && !SharedPreferencesUtil.getBoolean(BaseApplication.getAppContext(), "USER_INFO", "IS_HAS_BEEN_SHOWN_" + recommendUserName, false)) {
                showApplyInvDialog(recommendUserName);
            }
        }
    }

    private void showApplyInvDialog(String recommendUserName) {
        // Marked as shown before the dialog opens, so it is not offered again even if the user
        // just closes it.
        SharedPreferencesUtil.setBoolean(BaseApplication.getAppContext(), "USER_INFO", "IS_HAS_BEEN_SHOWN_" + recommendUserName, true);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("业务员【" + recommendUserName + "】邀请您成为会员终端，享受扫码权益，是否前往注册申请?");
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.btn_close, (dialog1, which) -> {
            dialog1.dismiss();
        });
        builder.setPositiveButton(R.string.btn_jump_apply, (dialog1, which) -> {
            dialog1.dismiss();
            // Opens TerminalTabFragment in a host activity with KEY_TYPE 2.
            IntentBuilder.Builder()
                    .putExtra("KEY_TYPE", 2)
                    .startParentActivity(getActivity(), TerminalTabFragment.class);
        });
        builder.show();
    }

    private void initData(ModelConfigInfo modelConfig) {
        // Copies the phone number and company list from the configuration onto the cached user and
        // saves it before the tabs are rebuilt.
        mUserInfo.tel = modelConfig.getTel();
        mUserInfo.companyConfig = modelConfig.getCompanyConfig();
        UserModel.getInstance().setUserInfo(mUserInfo);
        // Both lists are cleared so that a repeat call from getConfigInfo replaces the previous
        // tabs instead of appending to them.
        fragments.clear();
        mTabEntities.clear();
        UserModel.getInstance().setModelInfo(modelConfig);
        // Only programs whose code equals Config.Foot_Button supply tabs, and their items are
        // visited in server order, so tab order follows the list.
        for (ModelConfigInfo.ProgramVosBean programVosBean : modelConfig.getProgramVos()) {
            String code = programVosBean.getCode();
            if (TextUtils.equals(Config.Foot_Button, code)) {
                ModelConfigInfo.ProgramVosBean.TemplateDataBean templateData = programVosBean.getTemplateData();
                for (ModelConfigInfo.ProgramVosBean.TemplateDataBean.ItemsBean itemsBean : templateData.getItems()) {
                    String itemCode = itemsBean.getItemCode();
                    if (TextUtils.equals(Config.Tab_SY, itemCode)) {
                        fragments.add(HomeFragmentNew.newInstance(modelConfig));
                        itemsBean.setSelectedIcon(R.drawable.ic_home_blue_24dp);
                        itemsBean.setUnSelectedIcon(R.drawable.ic_home_gray_24dp);
                    } else if (TextUtils.equals(Config.Tab_FL, itemCode)) {
                        fragments.add(new CategoryFragment());
                        itemsBean.setSelectedIcon(R.drawable.ic_category_blue_24dp);
                        itemsBean.setUnSelectedIcon(R.drawable.ic_category_gray_24dp);
                    } else if (TextUtils.equals(Config.Tab_JF, itemCode)) {
                        fragments.add(DreamClubFragmentNew.newInstance(modelConfig));
                        itemsBean.setSelectedIcon(R.drawable.tab_club_blue24);
                        itemsBean.setUnSelectedIcon(R.drawable.tab_club_gray24);
                    } else if (TextUtils.equals(Config.Tab_GRZX, itemCode)) {
                        fragments.add(UserCenterFragment.newInstance(modelConfig));
                        itemsBean.setSelectedIcon(R.drawable.ic_user_center_blue_24dp);
                        itemsBean.setUnSelectedIcon(R.drawable.ic_user_center_gray_24dp);
                    }
                    // Only items with one of the four known codes add a fragment, and only those
                    // items become tabs.
                    if (fragments.size() > mTabEntities.size()) {
                        // Example: items with codes Tab_SY, an unknown code and Tab_GRZX become
                        // tabs 0 and 1, with the home and user-center fragments; the unknown item
                        // is skipped because fragments did not grow for it.
                        mTabEntities.add(itemsBean);
                    }
                }
            }

        }
        initNavigationView();
        setProgressVisible(false);

    }

    private void initNavigationView() {

        // Passes the aligned lists to the tab layout, which places the fragments into fl_main.
        mNavigation.setTabData(mTabEntities, this, R.id.fl_main, fragments);
        // After every rebuild the first tab is selected; getConfigInfo may then move to the
        // requested tab.
        mNavigation.setCurrentTab(0);
        mNavigation.setTextSelectColor(getColorPrimary());
        mNavigation.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mNavigation.setCurrentTab(position);
                // Leaving tab 0 while the current player's state is 5 pauses it; returning to tab
                // 0 resumes it only if this listener paused it and the state is now 6.
                if (Jzvd.CURRENT_JZVD != null && position != 0 && Jzvd.CURRENT_JZVD.state == 5) {
                    Jzvd.goOnPlayOnPause();
                    isVideoPause = true;
                } else if (Jzvd.CURRENT_JZVD != null && position == 0 && isVideoPause && Jzvd.CURRENT_JZVD.state == 6) {
                    Jzvd.goOnPlayOnResume();
                    isVideoPause = false;
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Results arrive one per permission, so the config init and push registration run once
            // for each granted permission, and each denial shows its own toast.
            getRxPermission()
                    .requestEach(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(permission -> {
                        if (permission.granted) {
                            ParaAndroidConfig.getInstance().init(this);
                            PushManager.getInstance(BaseApplication.getAppContext()).register();
                        } else {
                            ToastUtils.showLong(getApplicationContext(), getString(R.string.text_error_permission));
                        }
                    });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent calls see the new extras.
        setIntent(intent);
        boolean isBack = intent.getBooleanExtra("key_to_main", false);
        boolean isDream = intent.getBooleanExtra("key_to_dream", false);
        // If both flags are set, the second check runs last and leaves tab 1 selected.
        if (isBack) {
            mNavigation.setCurrentTab(0);
        }
        if (isDream) {
            mNavigation.setCurrentTab(1);
        }
    }

    @Override
    public void onBackPressed() {
        // Helpers are asked newest first, and the first one that returns true consumes the press.
        for (int i = fragmentBackHelperList.size() - 1; i > -1; i--) {
            if (fragmentBackHelperList.get(i).onBackPressed()) {
                return;
            }
        }
        if (isFirstBack) {
            Toast.makeText(getActivity(), R.string.toast_back_again, Toast.LENGTH_SHORT).show();
            isFirstBack = false;
            mNavigation.postDelayed(() -> isFirstBack = true, 3500);
        } else {
            // A second press inside the 3.5-second window goes to the home screen and finishes
            // this activity and those below it with the same affinity.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            ActivityCompat.finishAffinity(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(SwitchStoresEvevt evevt) {
        MarktingRoleEntity intent = evevt.getMarkting();
        mUserInfo.showRole = intent.id;
        mUserInfo.smpCode = intent.smpCode;
        mUserInfo.smpName = intent.smpName;
        mUserInfo.userId = intent.userId;
        mUserInfo.showAddrDetail = intent.addrDetail;
        mUserInfo.showMdmStorePic = intent.mdmStorePic;
        // Only the role whose smpCode equals the new code is flagged as selected; every other role
        // is cleared.
        for (int i = 0; i < mUserInfo.marktingRoles.size(); i++) {
            if (TextUtils.equals(mUserInfo.marktingRoles.get(i).smpCode, mUserInfo.smpCode)) {
                mUserInfo.marktingRoles.get(i).isSelect = true;
            } else {
                mUserInfo.marktingRoles.get(i).isSelect = false;
            }
        }

        UserModel.getInstance().setUserInfo(mUserInfo);
        // updateFlag 1 with the store's id and urid reloads the configuration for the new store;
        // the event's tab name picks the tab to reopen afterwards.
        getConfigInfo(1, intent.id, intent.urid, "门店切换成功！", evevt.getTabName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloginEvent(ReloginEvent event) {
        if (event != null) {
            IntentBuilder.Builder(getActivity(), LoginActivity.class)
                    .addFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .startActivity()
                    .overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
                    .finish(getActivity());
            // Posted after login has been started, for any subscribers to ActivityFinishEvent.
            EventBus.getDefault().post(new ActivityFinishEvent());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchOrganizeEvent(SwitchOrganizeEvent event) {
        OrganizationEntity organizationEntity = event.getOrganizationEntity();
        mUserInfo.companyCode = organizationEntity.companyCode;
        // When companyConfig is empty, only companyCode changes and no selection flags are
        // touched.
        if (Lists.isNotEmpty(mUserInfo.companyConfig)) {
            for (OrganizationEntity entity : mUserInfo.companyConfig) {
                if (TextUtils.equals(mUserInfo.companyCode, entity.companyCode)) {
                    entity.isSelect = true;
                } else {
                    entity.isSelect = false;
                }
            }
        }
        UserModel.getInstance().setUserInfo(mUserInfo);
        // The result of changeCompany is ignored; the reload below uses updateFlag 0, the current
        // showRole and no urid.
        changeCompany();
        getConfigInfo(0, mUserInfo.showRole, null, "公司切换成功！", event.getTabName());

    }

    private void showUpgradeDialog(UpgradeInfo upgradeInfo) {
        // No dialog is shown when there is no upgrade info or no upgrade is needed.
        if (upgradeInfo == null) return;
        if (!upgradeInfo.need) return;
        if (upgradeInfo.force) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.text_upgrade_notice);
            builder.setMessage(upgradeInfo.info);
            builder.setPositiveButton(R.string.btn_upgrade, null);
            AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();
            // The listener is attached after show, so a tap does not dismiss the dialog; together
            // with setCancelable(false), a forced upgrade cannot be closed.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> update(upgradeInfo.url));
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.text_upgrade_notice);
            builder.setMessage(upgradeInfo.info);
            builder.setPositiveButton(R.string.btn_upgrade, (d, w) -> update(upgradeInfo.url));
            builder.setNegativeButton(R.string.btn_cancel, (d, w) -> d.dismiss());
            builder.show();
        }
    }

    private void update(String url) {
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showLong(getApplicationContext(), "未获取到更新地址信息～");
            return;
        }
        if (!url.contains("http")) {
            url = "https://" + url;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }

    private void getConfigInfo(int updateFlag, String roleId, String urid, String toast, String tabName) {
        // Videos are released first because the fragments that host them are about to be replaced.
        Jzvd.releaseAllVideos();
        mViewModel.getModelConfig(updateFlag, roleId, urid, modelConfigInfo -> {
            setTheme();
            initData(modelConfigInfo);
            setProgressVisible(false);
            ToastUtils.showLong(getApplicationContext(), toast);
            // After initData has rebuilt the tabs, the tab whose item code equals tabName is
            // selected, with the last match winning if codes repeat; with no match, tab 0 stays
            // selected.
            for (int i = 0; i < mTabEntities.size(); i++) {
                ModelConfigInfo.ProgramVosBean.TemplateDataBean.ItemsBean itemsBean = (ModelConfigInfo.ProgramVosBean.TemplateDataBean.ItemsBean) mTabEntities.get(i);
                if (TextUtils.equals(tabName, itemsBean.getItemCode())) {
                    mNavigation.setCurrentTab(i);
                }

            }
        });
    }

    private void changeCompany() {
        mViewModel.changeCompany(aBoolean -> {

        });
    }


    private void setTheme() {
        Company companyType = Company.getCompanyByCode(mUserInfo.companyCode);
        // Unknown companies get the same default theme as ZENVARIX_COMPANY.
        switch (companyType == null ? Company.ZENVARIX_COMPANY : companyType) {
            case ZENVARIX_COMPANY:
                setTheme(R.style.AppTheme);
                SkinCompatManager.getInstance().restoreDefaultTheme();
                break;
            case SHUANGGOU_COMPANY:
                setTheme(R.style.AppTheme_SG);
                // Loads the skin named "sg" with strategy value 1; the other cases restore the
                // default skin.
                SkinCompatManager.getInstance().loadSkin("sg", null, 1);
                break;
            default:
                setTheme(R.style.AppTheme);
                SkinCompatManager.getInstance().restoreDefaultTheme();
                break;

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases all video players once the activity is torn down.
        Jzvd.releaseAllVideos();
    }

    @Override
    public AppCompatDelegate getDelegate() {
        // Returns the skin library's delegate in place of the default AppCompat one, so views
        // inflated here go through that library.
        return SkinAppCompatDelegateImpl.get(this, this);
    }
}
