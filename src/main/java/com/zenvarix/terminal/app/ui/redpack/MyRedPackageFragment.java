/*
 * Shows the current user's red-packet balance, plus a side drawer for switching company. On attach
 * it obtains IntegralViewModel, caches UserInfo and registers with EventBus, which onDestroy
 * undoes. onViewCreated fills the company name and builds the drawer list from
 * userInfo.companyConfig. It then requests the balance and observes getIntegralInfo to fill and
 * size the three amounts. Choosing a different company posts a SwitchOrganizeEvent, then finishes
 * this screen and starts a fresh instance of it. The toolbar's right button opens
 * RedPackageDetailesFragment.
 */
package com.zenvarix.terminal.app.ui.redpack;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.os.Bundle;
import android.support.constraint.Guideline;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.base.FragmentBackHelper;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.config.Company;
import com.zenvarix.terminal.app.config.Config;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.OrganizationEntity;
import com.zenvarix.terminal.app.model.entity.UserInfo;
import com.zenvarix.terminal.app.model.event.SwitchOrganizeEvent;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;
import com.zenvarix.terminal.app.util.StringUtils;

import org.greenrobot.eventbus.EventBus;

public class MyRedPackageFragment extends BaseLiveDataFragment<IntegralViewModel> implements FragmentBackHelper {
    private TextView tvReal, tvTotal, tvUsed;
    private Guideline vCenter;
    /**
     * Shared by the two text-sizing calls in the balance observer.
     */
    private MutableLiveData<Boolean> textSizeOk=new MutableLiveData<>();
    private TextView tvCompanyName;
    private RelativeLayout rlCompany;
    private LinearLayout llSwitchCompany;
    private CommonAdapter<OrganizationEntity> mOrganizeAdapter;
    private UserInfo userInfo;
    private DrawerLayout mDrawer;
    private SuperRefreshManager organizeMenuRefreshManager;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(IntegralViewModel.class,getClass().getName());
        userInfo= UserModel.getInstance().getUserInfo();
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_red_package, container, false);
    }

    @Override
    protected void onToolbarRightClicked() {
        IntentBuilder
                .Builder()
                .startParentActivity(getActivity(), RedPackageDetailesFragment.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("我的红包");
        setToolbarRightText("红包明细");
        mDrawer = findViewById(R.id.drawer);
        // Locked closed so the drawer cannot be swiped open. DrawerLayout still allows the
        // programmatic openDrawer call behind llSwitchCompany.
        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        rlCompany=findViewById(R.id.rl_company);
        llSwitchCompany=findViewById(R.id.ll_switch_company);
        tvCompanyName=findViewById(R.id.tv_companyName);
        // companyCode must be non-null here. "8000" in any letter case shows the first name, and
        // any other code shows the second.
        tvCompanyName.setText(userInfo.companyCode.equalsIgnoreCase("8000")?"洋河股份":"双沟酒业");
        tvReal = findViewById(R.id.textView1);
        tvTotal = findViewById(R.id.textView3);
        tvUsed = findViewById(R.id.textView5);
        vCenter = findViewById(R.id.guideline);
        switchOrganizes(rlCompany);
        setProgressVisible(true);
        // The balance is requested with the user's own companyCode.
        mViewModel.findIntegralInfo(Config.READ_PACAGE,userInfo.companyCode);
        // Observed with this fragment as lifecycle owner. The progress overlay is hidden only when
        // data arrives.
        mViewModel.getIntegralInfo.observe(this,integralEntity -> {
            setProgressVisible(false);
            tvReal.setText(StringUtils.format2(Double.valueOf(integralEntity.realAount)));
            tvTotal.setText(StringUtils.format2(Double.valueOf(integralEntity.totalAmount)));
            tvUsed.setText(StringUtils.format2(Double.valueOf(integralEntity.usedAmount)));
            // Sizing runs after all three texts are set, so it measures the final strings against
            // the space between the layout's left padding and the guideline.
            measureTextContentWidth(tvTotal,findViewById(R.id.constraintLayout).getPaddingLeft(), vCenter.getLeft(),textSizeOk);
            changeTextSize(textSizeOk,findViewById(R.id.constraintLayout).getPaddingLeft(), vCenter.getLeft(), tvTotal,tvUsed);
        });


        // The submit button only shows the text_withdrawal message; it sends no request.
        bindData(RxUtil.click(findViewById(R.id.btnSubmit)), o -> error(getString(R.string.text_withdrawal)));
        bindUi(RxUtil.click(llSwitchCompany),o->mDrawer.openDrawer(Gravity.LEFT));
    }

    /**
     * Marks as selected the companyConfig entry whose companyCode equals the user's, using
     * TextUtils.equals so null codes compare without throwing. It also puts that entry's name on
     * the toolbar navigation description. If nothing matches, no row is highlighted.
     */
    private void switchOrganizes(View view) {
        organizeMenuRefreshManager = new SuperRefreshManager(false);
        organizeMenuRefreshManager.init(view);
        if (Lists.isNotEmpty(userInfo.companyConfig)) {
            for (OrganizationEntity info : userInfo.companyConfig) {
                if (TextUtils.equals(this.userInfo.companyCode, info.companyCode)) {
                    info.isSelect = true;
                    mToolbar.setNavigationContentDescription(info.companyName);
                } else {
                    info.isSelect = false;
                }
            }
        }
        mOrganizeAdapter = new CommonAdapter<>(R.layout.item_organize_layout_new, (helper, item) -> {
            // Default logo, kept when the company matches neither listed case.
            int drawable = R.drawable.tab_club_blue24;
            Company comp = Company.getCompanyByCode(item.companyCode);
            switch (comp) {
                case ZENVARIX_COMPANY:
                    drawable = R.drawable.tab_club_blue24;
                    break;
                case SHUANGGOU_COMPANY:
                    drawable = R.drawable.ic_shuangou;
                    break;
            }
            // A selected row gets the highlighted background and primary text color; the others
            // get gray.
            helper.setText(R.id.tv_companyName, item.companyName)
                    .setBackgroundRes(R.id.rl_company, item.isSelect ? R.drawable.shape_radius_10dp_c8d_bg : R.drawable.shape_radius_10dp_gray_bg)
                    .setTextColor(R.id.tv_companyName, getColor(item.isSelect ? R.color.colorPrimary : R.color.color_666666));
            ((ImageView)helper.getView(R.id.iv_logo)).setImageResource(drawable);
        });
        mOrganizeAdapter.setNewData(userInfo.companyConfig);
        organizeMenuRefreshManager.setAdapter(mOrganizeAdapter);
        organizeMenuRefreshManager.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Tapping the company already selected just closes the drawer.
        mOrganizeAdapter.setOnItemClickListener((adapter, view1, position) -> {
            OrganizationEntity info = (OrganizationEntity) adapter.getItem(position);
            if (info.isSelect) {
                mDrawer.closeDrawers();
                return;
            }
            setProgressVisible(true);
            // The event is posted before this screen is finished and reopened.
            EventBus.getDefault().post(new SwitchOrganizeEvent(Config.Tab_SY, info));
            mDrawer.closeDrawers();
            finish();
            IntentBuilder
                    .Builder()
                    .startParentActivity(getActivity(),  MyRedPackageFragment.class);
        });
    }



    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Closes an open drawer when the fragment is hidden, so it does not reappear open.
        if (mDrawer.isDrawerVisible(Gravity.LEFT) && hidden) {
            mDrawer.closeDrawers();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes an open drawer and consumes the press. Otherwise it finishes the
        // screen and returns false.
        if (mDrawer.isDrawerVisible(Gravity.LEFT)) {
            mDrawer.closeDrawers();
            return true;
        }
        finish();
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
