/*
 * Edits an existing group-purchase unit: a header of unit fields plus two tabs, one for unit
 * contacts and one for supply relations. The supply tab is the bank or the regular variant,
 * depending on the unit type. On submit, the fragment checks both tabs, asks the view model for
 * salesman positions, and lets the user pick one when several come back. It then confirms and
 * sends an edit request. A 5555 response code triggers a second, forced submission without
 * salesman data. Success posts GroupAddEvent and closes the screen.
 */
package com.zenvarix.terminal.app.ui.group.showEditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.mapapi.search.core.PoiInfo;
import com.biz.base.BaseFragment;
import com.biz.base.FragmentAdapter;
import com.biz.base.FragmentBackHelper;
import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.bottomsheet.BottomSheetBuilder;
import com.zenvarix.terminal.app.ui.group.entity.FullNameEntity;
import com.zenvarix.terminal.app.ui.group.entity.GroupKeymanEntity;
import com.zenvarix.terminal.app.ui.group.entity.GroupProductEntity;
import com.zenvarix.terminal.app.ui.group.entity.GroupUnitInfo;
import com.zenvarix.terminal.app.ui.group.event.GroupAddEvent;
import com.zenvarix.terminal.app.ui.group.model.GroupViewModel;
import com.zenvarix.terminal.app.ui.group.viewholder.EditTextTwoViewHolder;
import com.zenvarix.terminal.app.ui.group.viewholder.TextTwoViewHolder;
import com.zenvarix.terminal.app.ui.terminal.map.SelectAddressMapFragment;
import com.zenvarix.terminal.app.util.VerifyChar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EditorGroupDetaileFragment extends BaseFragment implements FragmentBackHelper {
    private EditTextTwoViewHolder unitHolder;
    private ViewPager mViewPager;
    private LinearLayout mLinearLayout;
    private TabLayout mTabLayout;
    private GroupViewModel mViewModel;
    private TextTwoViewHolder unitCodeHolder;
    private EditTextTwoViewHolder unitAddrHolder;
    private List<String> titles;
    private List<Fragment> mFragments;
    private FragmentAdapter         mFragmentAdapter;
    private EditorGroupPurchaseInfoFragment mGroupFragment;
    private GroupUnitInfo   mGroupUnitInfo;
    /**
     * Approval status from the launching intent's "KEY_TAG" extra; the -1 default maps to an empty
     * status string in getStatusStr.
     */
    private int             applyStatus = -1;
    private BottomSheetDialog bottomSheetDialog;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The unit info read here from "KEY_INFO" is dereferenced without checks by initView,
        // initTabLayout and submission, so the launching intent must carry it.
        mViewModel = new GroupViewModel(getActivity());
        applyStatus = getIntent().getIntExtra("KEY_TAG", -1);
        mGroupUnitInfo = getIntent().getParcelableExtra("KEY_INFO");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_tab_layout, container, false);
    }

    @Override
    protected void onToolbarRightClicked() {
        // Uses the same type test as initTabLayout, so the fragment read in each branch is the one
        // that was created. A non-empty type other than "0" takes the bank branch, where
        // keymanList is not refreshed and keeps its previous value for the request.
        if (!TextUtils.isEmpty(mGroupUnitInfo.getPurchaseUnitType()) && !TextUtils.equals("0", mGroupUnitInfo.getPurchaseUnitType())){//银行
            productVos = mBankProtocolFragment.getProtoList();
        }else {
            keymanList = mGroupFragment.getKeymanList();
            productVos = mProtocolFragment.getProtoList();
            // Keymen are checked in order: name required, then mobile valid. The first invalid
            // entry aborts submission before any product is checked.
            for (GroupKeymanEntity keymanEntity: keymanList) {
                VerifyChar verifyChar = VerifyChar.getInstance(getActivity())
                        .with(keymanEntity.keyManFullName).required(R.string.text_key_user_name)
                        .with(keymanEntity.keyManMobile).phoneNumberValid(R.string.text_phone_num_hint);
                if (!verifyChar.isValid()) {
                    return;
                }
            }
        }

        // Counts products so only the first one in the non-bank case also needs a contact. With
        // three products, product 0 checks dealer and contact, while products 1 and 2 check only
        // the dealer.
        int poisition = 0;
        for (GroupProductEntity productEntity: productVos) {
            VerifyChar verifyChar = VerifyChar.getInstance(getActivity())
                    .with(productEntity.dealerName).required("请选择经销商");
            // mBankProtocolFragment stays null unless initTabLayout created it, so this test picks
            // the non-bank layout.
            if (mBankProtocolFragment == null && poisition == 0){
                verifyChar.with(productEntity.keyManFullName).condition(!TextUtils.equals(productEntity.keyManFullName, "请选择"), "请选择单位联系人");
            }
            poisition++;
            if (!verifyChar.isValid()) {
                return;
            }
        }
        // Progress is hidden by the getPositionInfo observer in onViewCreated, which also carries
        // the flow on to addReason.
        setProgressVisible(true);
        mViewModel.findPositionInfo();
    }


    /**
     * Filled in onToolbarRightClicked and sent unchanged by both agentGroupEdit calls in
     * addReason.
     */
    List<GroupKeymanEntity> keymanList;
    List<GroupProductEntity> productVos;
    private EditorProtocolInfoFragment mProtocolFragment;
    private EditorBankProtocolInfoFragment mBankProtocolFragment = null;
    /**
     * No code in this class reassigns this private field, so every edit request sends "0".
     */
    private String isSignProduct = "0";

    /**
     * Receives the chosen salesman's data and asks for confirmation before sending. On confirm, it
     * sends the edit with first argument 0 and the salesman fields. If the response code is 5555,
     * the outer dialog is dismissed and the server message is shown. Confirming that message
     * resends with first argument 1 and all six salesman arguments null. Any other failure goes to
     * error with the server message.
     */
    private void addReason(String terminalCode, String relPositionCode, String fullName, String branchOrgCode, String branchOrgName, String usedId) {
        DialogUtil.createDialogView(getContext(), "是否提交修改？", (dialog, which) -> dialog.dismiss(), R.string.text_cancel,
                (dialog, which) -> {
                setProgressVisible(true);
                mViewModel.agentGroupEdit(0, mGroupUnitInfo.getIsTyc(), mGroupUnitInfo.getUnitTycId(), UserModel.getInstance().getUserInfo().userId, null, unitHolder.getEditText(), mGroupUnitInfo.getPurchaseUnitType(), isSignProduct, 1, unitAddrHolder.getEditText(), unitAddrHolder.getLatitude(), unitAddrHolder.getLongitude(), UserModel.getInstance().getUserInfo().fullname, mGroupUnitInfo.getPurchaseUnitCode(), keymanList, productVos, terminalCode, relPositionCode, fullName, branchOrgCode, branchOrgName, usedId,
                        r -> {
                            setProgressVisible(false);
                            if (r.isOk()){
                                EventBus.getDefault().post(new GroupAddEvent());

                                ToastUtils.showLong(getContext(), "修改成功");
                                // Success in either request posts GroupAddEvent before the toast
                                // and finish.
                                finish();
                            } else if (r.code == 5555){
                                dialog.dismiss();
                                DialogUtil.createDialogView(getContext(), r.msg, (dialog1, which1) -> dialog1.dismiss(), R.string.text_cancel,
                                        (dialog1, which1) -> {
                                            dialog1.dismiss();
                                            setProgressVisible(true);
                                            mViewModel.agentGroupEdit(1, mGroupUnitInfo.getIsTyc(), mGroupUnitInfo.getUnitTycId(), UserModel.getInstance().getUserInfo().userId, null, unitHolder.getEditText(), mGroupUnitInfo.getPurchaseUnitType(), isSignProduct, 1, unitAddrHolder.getEditText(), unitAddrHolder.getLatitude(), unitAddrHolder.getLongitude(), UserModel.getInstance().getUserInfo().fullname, mGroupUnitInfo.getPurchaseUnitCode(), keymanList, productVos, null, null, null, null, null, null,
                                                    responseJson -> {
                                                        setProgressVisible(false);

                                                        if (responseJson.isOk()){
                                                            EventBus.getDefault().post(new GroupAddEvent());

                                                            ToastUtils.showLong(getContext(), "修改成功");
                                                            finish();
                                                        } else {
                                                            error(responseJson.msg);
                                                        }
                                                    });
                                        }, R.string.text_commit);
                            } else {
                                error(r.msg);
                            }
                        });

        }, R.string.text_commit);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before initTabLayout and setTabListener, because they use the tab and
        // pager views it looks up.
        mToolbar.setTitle("团购单位信息");
        setToolbarRightText("提交审核");
        initView();
        initTabLayout();
        setTabListener();
        // Handles results requested by onToolbarRightClicked. A null list only hides progress. An
        // empty list shows a toast. A list of more than one opens a picker. A single entry goes
        // straight to addReason.
        mViewModel.getPositionInfo.observe(this, fullNameEntities -> {
            setProgressVisible(false);
            if (fullNameEntities == null)
                return;
            if (fullNameEntities.size() == 0) {
                ToastUtils.showLong(getContext(), "暂无业务员可选");
            } else if (fullNameEntities.size() > 1) {
                // The dialog is kept in a field so the item click handler, which runs later, can
                // dismiss it before submitting.
                bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(), "选择业务员", new CommonAdapter<>(R.layout.item_single_text_layout, fullNameEntities, (helper, item) -> {
                    helper.setText(R.id.title, item.fullName);
                    RxUtil.click(helper.itemView).subscribe(o -> {
                        bottomSheetDialog.dismiss();
                        addReason(item.terminalCode, item.relPositionCode, item.fullName, item.branchOrgCode, item.branchOrgName, item.userName);
                    });
                }));
            } else{
                FullNameEntity item = fullNameEntities.get(0);
                addReason(item.terminalCode, item.relPositionCode, item.fullName, item.branchOrgCode, item.branchOrgName, item.userName);
            }
        });
    }

    private void setTabListener() {
        // Each callback is empty; tab switching relies on setupWithViewPager in initTabLayout.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    private void initTabLayout() {
        // Titles are indexed like mFragments: contacts first, then the supply tab.
        titles = Lists.newArrayList();
        titles.add("单位联系人");
        titles.add("供货关系");
        mFragments = Lists.newArrayList();
        // Exactly one supply fragment is created, and the other reference stays null; submission
        // reads the surviving one.
        mFragments.add(mGroupFragment = EditorGroupPurchaseInfoFragment.newInstance(mGroupUnitInfo));
        if (!TextUtils.isEmpty(mGroupUnitInfo.getPurchaseUnitType()) && !TextUtils.equals("0", mGroupUnitInfo.getPurchaseUnitType())){//银行
            mFragments.add(mBankProtocolFragment = EditorBankProtocolInfoFragment.newInstance(mGroupUnitInfo));
        } else {
            mFragments.add(mProtocolFragment = EditorProtocolInfoFragment.newInstance(mGroupUnitInfo));
        }
        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), mFragments, titles);
        mViewPager.setAdapter(mFragmentAdapter);
        // The limit equals the page count (2), so neither page is dropped when the other tab is
        // shown, and both stay available when submission reads their lists.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        // 设置TabLayout的模式
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Page 0 is selected before linking, so the contacts tab opens first.
        mViewPager.setCurrentItem(0);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void initView() {
        mTabLayout = findViewById(R.id.tabs);
        mViewPager = findViewById(R.id.viewpager);
        mLinearLayout = findViewById(R.id.linearLayout);
        mLinearLayout.setPadding(Utils.dip2px(10), Utils.dip2px(10), Utils.dip2px(10), Utils.dip2px(10));
        mLinearLayout.setBackgroundColor(getResources().getColor(R.color.windowBackground));
        unitHolder = EditTextTwoViewHolder.createView(mLinearLayout, "单位名称：")
                .seteditlection(mGroupUnitInfo.getPurchaseUnit())
                .setMarginsWithDP(0, 0, 0, 10)
                .setAdrsVisibi(View.GONE)
                .setLineVisibi(View.GONE);
        // The unit name is locked when isTyc is "1" or the purchase unit type is "1".
        if (TextUtils.equals(mGroupUnitInfo.getIsTyc(), "1") || TextUtils.equals("1", mGroupUnitInfo.getPurchaseUnitType())){
            unitHolder.setEnab(false);
        }
        TextTwoViewHolder.createView(mLinearLayout, "审批状态：", getStatusStr())
                .setMarginsWithDP(0, 0, 0, 10);
        unitCodeHolder = TextTwoViewHolder.createView(mLinearLayout, "单位编码：", mGroupUnitInfo.getPurchaseUnitCode())
                .setMarginsWithDP(0, 0, 0, 10);
        // The address field is disabled for typing; it changes only through the map picker started
        // with REQUEST_ADDRESS, whose result arrives in onActivityResult.
        unitAddrHolder = EditTextTwoViewHolder.createView(mLinearLayout, "单位地址：")
                .seteditlection(mGroupUnitInfo.getPurchaseUnitAddr())
                .setLongitude(mGroupUnitInfo.getLongitude())
                .setLatitude(mGroupUnitInfo.getLatitude())
                .setAdrsVisibi(View.VISIBLE)
                .setEnab(false)
                .addAddress(viewHolder -> IntentBuilder.Builder().startParentActivity(getActivity(), SelectAddressMapFragment.class, REQUEST_ADDRESS));

    }

    /**
     * Request code linking the map picker start in initView to its result in onActivityResult.
     */
    private static final int REQUEST_ADDRESS = 1988;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores results that are cancelled or come from other requests, so only an accepted map
        // selection updates the address.
        if ((resultCode == Activity.RESULT_OK)
                &&(requestCode == REQUEST_ADDRESS)) {
            PoiInfo resultsBean = data.getParcelableExtra("KEY_INFO");
            // Coordinates are turned into plain strings with "%s"; a latitude of 39.9 becomes
            // "39.9" for the holder setters.
            String latitude = String.format("%s", resultsBean.getLocation().latitude);
            String longitude = String.format("%s", resultsBean.getLocation().longitude);
            String address = data.getStringExtra("KEY_ADDRESS");

            // The holder keeps the text and coordinates, and addReason reads them back when
            // building the request.
            unitAddrHolder
                    .seteditlection(address)
                    .setLatitude(latitude)
                    .setLongitude(longitude);
        }

    }

    /**
     * Maps the intent status codes 0, 1, 2, 3, 10, 15 and 45 to colored HTML font labels. Any
     * other code, including the -1 default, yields an empty string.
     */
    private String getStatusStr() {
        if (applyStatus == 0) {
            return "<font color=\"#FF6600\">已停用</font>";
        } else if (applyStatus == 1) {
            return "<font color=\"#349FEF\">审批中</font>";
        } else if (applyStatus == 2) {
            return "<font color=\"#009933\">审批完成</font>";
        } else if (applyStatus == 3) {
            return "<font color=\"#03CEA1\">审批通过</font>";
        } else if (applyStatus == 10) {
            return "<font color=\"#349FEF\">审核中</font>";
        } else if (applyStatus == 15) {
            return "<font color=\"#009933\">已通过</font>";
        } else if (applyStatus == 45) {
            return "<font color=\"#FF6600\">已驳回</font>";
        }
        return "";
    }

    @Override
    public boolean onBackPressed() {
            // The screen closes only when the user confirms in the dialog; cancelling just
            // dismisses it and keeps the edits.
            DialogUtil.createDialogView(getContext(), "返回上一页之后将清除本页面您所编辑的信息", (dialog, which) -> {
                dialog.dismiss();
            }, R.string.btn_cancel, (dialog, which) -> {
                finish();
                dialog.dismiss();
            }, R.string.text_confirm);
        // Returns true on every call, so the host treats back as handled even while the dialog is
        // still open.
        return true;
    }
}
