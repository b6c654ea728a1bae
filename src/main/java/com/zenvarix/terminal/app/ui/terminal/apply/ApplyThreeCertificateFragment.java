/*
 * Builds the three-certificate variant of the terminal access-application form and submits it
 * through TerminalInfoViewModel.apply. The form asks for a terminal name, four photos split across
 * two photo holders, a licence number, an organisation code and a tax registration number, plus
 * addresses, owner, phone and verification code. Each non-null userData emission tears down and
 * rebuilds the whole form. signCodeStatus starts the countdown timer captured by the last send
 * tap. Both photo holders share one photoOnlyKey, so onActivityResult delivers each picker result
 * only to the holder whose key was recorded on its last click, while map-pick results go to the
 * map holder recorded from the address holder.
 */
package com.zenvarix.terminal.app.ui.terminal.apply;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.biz.util.Lists;
import com.biz.util.ToastUtils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.BaseLazyConfigFragment;
import com.zenvarix.terminal.app.model.entity.MarktingAccessAddressEntity;
import com.zenvarix.terminal.app.model.entity.MarktingAccessApplyEntity;
import com.zenvarix.terminal.app.model.entity.SmpAccountEntity;
import com.zenvarix.terminal.app.model.entity.TerminalSalesmanRespEntity;
import com.zenvarix.terminal.app.model.entity.UserDataEntity;
import com.zenvarix.terminal.app.model.entity.UserDataExtendEntity;
import com.zenvarix.terminal.app.ui.holder.ButtonViewHolder;
import com.zenvarix.terminal.app.ui.terminal.CommonViewModel;
import com.zenvarix.terminal.app.ui.terminal.TerminalInfoViewModel;
import com.zenvarix.terminal.app.ui.terminal.viewholder.ContainerViewHolder;
import com.zenvarix.terminal.app.ui.terminal.viewholder.CornerInputViewHolder;
import com.zenvarix.terminal.app.ui.terminal.viewholder.OneTextTipViewHolder;
import com.zenvarix.terminal.app.ui.terminal.viewholder.TerminalAddressViewHolder;
import com.zenvarix.terminal.app.ui.terminal.viewholder.TerminalMapAddressViewHolder;
import com.zenvarix.terminal.app.ui.terminal.viewholder.TerminalPhotoViewHolder;
import com.zenvarix.terminal.app.ui.widget.CustomCountDownTimer;

import java.util.List;

/**
 * Field holders are assigned in initViewHoder and read by the submit lambda, so they reflect the
 * latest rebuild.
 */
public class ApplyThreeCertificateFragment extends BaseLazyConfigFragment<TerminalInfoViewModel> {

    TerminalAddressViewHolder mAddressViewHolder;
    private TerminalPhotoViewHolder mPhotoViewHolder1;
    private TerminalPhotoViewHolder mPhotoViewHolder2;
    private TerminalMapAddressViewHolder mTerminalMapAddressViewHolder;


    private CornerInputViewHolder stationNameHolder;
    private CornerInputViewHolder nameHolder;
    private CornerInputViewHolder phoneHolder;
    private CornerInputViewHolder codeHolder;
    private CornerInputViewHolder certificateNumHolder;
    private CornerInputViewHolder orgNumHolder;
    private CornerInputViewHolder stegNumHolder;
    private LinearLayout mContainerLayout;
    private CommonViewModel mCommonViewModel;
    private CustomCountDownTimer mDownTimer;


    /**
     * Shared by both photo holders: whichever holder was clicked last overwrites it, and only that
     * holder's key can match in onActivityResult.
     */
    String photoOnlyKey = "";

    /**
     * The arguments bundle is empty; form data arrives through mViewModel.userData after attach.
     */
    public static ApplyThreeCertificateFragment newInstance() {
        Bundle args = new Bundle();
        ApplyThreeCertificateFragment fragment = new ApplyThreeCertificateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Must run before onViewCreated, which observes mViewModel.userData.
        initViewModel(TerminalInfoViewModel.class, false, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLinearLayout.setDividerDrawable(null);
        // A placeholder card is shown until userData emits, after which initViewHoder clears
        // mLinearLayout and builds a new container.
        mContainerLayout = ContainerViewHolder.createView(mLinearLayout).getLinearLayout();
        mContainerLayout.setBackgroundResource(R.drawable.shape_bottom_corner_8_white_background);

        // Null user data only hides the progress indicator, so the previous or placeholder views
        // remain.
        mViewModel.userData.observe(this, (mUserInfo) -> {
            setProgressVisible(false);
            if (mUserInfo != null) {
                initViewHoder(mUserInfo);
            }
        });

        mCommonViewModel = CommonViewModel.registerSingleViewModel(this, true);
        // The status value is ignored; any emission hides progress and starts the timer from the
        // last send tap, and nothing starts if none has happened.
        mCommonViewModel.signCodeStatus.observe(this, (status) -> {
            setProgressVisible(false);
            if (mDownTimer != null) {
                mDownTimer.start();
            }
        });
    }

    /**
     * Stops without changing the layout when entity or smpAccount is null. Field order on screen
     * follows the order of these createView calls, with the tip and submit button placed under the
     * container in mLinearLayout.
     */
    private void initViewHoder(UserDataEntity entity) {
        if (entity == null) return;
        final SmpAccountEntity smpAccount = entity.smpAccount;
        if (smpAccount == null) return;
        UserDataExtendEntity extend = entity.extend;
        if (extend == null) {
            extend = new UserDataExtendEntity();
        }
        // Removing all views first keeps repeated emissions from stacking duplicate forms.
        mLinearLayout.removeAllViews();
        mContainerLayout = ContainerViewHolder.createView(mLinearLayout).getLinearLayout();
        mContainerLayout.setBackgroundResource(R.drawable.shape_bottom_corner_8_white_background);

        stationNameHolder = CornerInputViewHolder.createView(mContainerLayout)
                .setMarginsWithDP(10, 15, 10, 5)
                .setHint("终端名称");

        mPhotoViewHolder1 = TerminalPhotoViewHolder.createView(getBaseActivity(), mContainerLayout)
                .setTitle1("门头照片")
                .setTitle2("营业执照（或三证）")
                .addClickAction((startCode) -> {
                    // Records the first holder's key so its picker result is not delivered to
                    // mPhotoViewHolder2.
                    photoOnlyKey = startCode;
                })
                .setMarginsWithDP(10, 5, 10, 5)
                .setEditable(true);

        mPhotoViewHolder2 = TerminalPhotoViewHolder.createView(getBaseActivity(), mContainerLayout)
                .setTitle1("组织机构证")
                .setTitle2("税务登记证")
                .addClickAction((startCode) -> {
                    // Overwrites any key stored by the first holder; only the most recent click is
                    // routed.
                    photoOnlyKey = startCode;
                })
                .setMarginsWithDP(10, 5, 10, 5)
                .setEditable(true);

        certificateNumHolder = CornerInputViewHolder.createView(mContainerLayout)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("营业执照注册号");

        orgNumHolder = CornerInputViewHolder.createView(mContainerLayout)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("组织机构代码");

        stegNumHolder = CornerInputViewHolder.createView(mContainerLayout)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("税务登记证");

        mAddressViewHolder = TerminalAddressViewHolder.createView(mContainerLayout)
                .setMarginsWithDP(10, 5, 10, 5)
                .onAddressAction((holder) -> mTerminalMapAddressViewHolder = holder);

        nameHolder = CornerInputViewHolder.createView(mContainerLayout)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("店主姓名");

        phoneHolder = CornerInputViewHolder.createVerifyView(mContainerLayout)
                .setMarginsWithDP(10, 5, 10, 10)
                .setHint("手机号码")
                .addSendAction((vh, phone) -> {
                    // Keeps the tapped holder's timer; it starts only after signCodeStatus emits.
                    mDownTimer = vh.getDownTimer();
                    setProgressVisible(true);
                    mCommonViewModel.getSignCode(phone, "APPLY_SIGN");
                });

        codeHolder = CornerInputViewHolder.createView(mContainerLayout)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("验证码");


        OneTextTipViewHolder.createView(mLinearLayout)
                .setMarginsWithDP(0, 16, 0, 16);

        ButtonViewHolder.createView(mLinearLayout, R.string.text_submit, v -> {

            // The address list is read once here and the same list is passed to apply, so a later
            // change is not picked up after the check.
            List<MarktingAccessAddressEntity> addrs = mAddressViewHolder.getAddresssList();
            MarktingAccessApplyEntity applyEntity = new MarktingAccessApplyEntity();
            if (Lists.isEmpty(addrs)) {
                ToastUtils.showLong(getContext(), "请选择收货地址");
                return;
            }

            // Without an assigned salesman there is no operator to fill in, so submission stops
            // with a toast before the progress indicator appears.
            if (Lists.isEmpty(entity.terminalSalesmanRespVos)) {
                ToastUtils.showLong(getContext(), "暂无可选业务员，请联系业务员重新认领该终端");
                return;
            }
            // Only the first salesman in the list is used.
            TerminalSalesmanRespEntity respEntity = entity.terminalSalesmanRespVos.get(0);
            applyEntity.operaterPosCode = respEntity.relPositionCode;
            applyEntity.operaterCode = respEntity.userName;
            applyEntity.operaterName = respEntity.fullName;
            applyEntity.smpCode = smpAccount.smpCode;
            applyEntity.addrDetail = mAddressViewHolder.getAddress();
            applyEntity.stationName = stationNameHolder.getInputText();
            applyEntity.certificateNum = certificateNumHolder.getInputText();
            applyEntity.orgNum = orgNumHolder.getInputText();
            applyEntity.stegNum = stegNumHolder.getInputText();
            // The first holder supplies the storefront and licence photos; the second supplies the
            // organisation and tax certificate photos, each by slot 1 then slot 2.
            applyEntity.storePic = mPhotoViewHolder1.getImagePath1();
            applyEntity.certificatePic = mPhotoViewHolder1.getImagePath2();
            applyEntity.orgPic = mPhotoViewHolder2.getImagePath1();
            applyEntity.stegPic = mPhotoViewHolder2.getImagePath2();
            applyEntity.fullname = nameHolder.getInputText();
            applyEntity.signCode = codeHolder.getInputText();
            applyEntity.mobile = phoneHolder.getInputText();
            setProgressVisible(true);
            // Progress is shown before the request; the last two apply arguments are null.
            mViewModel.apply(addrs, applyEntity, null, null);
        }).setMarginsWithDP(0, 10, 0, 10);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Checks run in order. After a match, the key is cleared so the same result is not also
        // handed to a holder later on.
        if (mPhotoViewHolder1 != null && TextUtils.equals(photoOnlyKey, mPhotoViewHolder1.getOnlyKey())) {
            mPhotoViewHolder1.onActivityResult(requestCode, resultCode, data);
            photoOnlyKey = "";
        }

        if (mPhotoViewHolder2 != null && TextUtils.equals(photoOnlyKey, mPhotoViewHolder2.getOnlyKey())) {
            mPhotoViewHolder2.onActivityResult(requestCode, resultCode, data);
            photoOnlyKey = "";
        }

        //地图选点返回的地址
        if (resultCode == Activity.RESULT_OK) {
            // Map results are read only on RESULT_OK with request code 1988. If no map holder has
            // been recorded, the address is dropped.
            if (requestCode == 1988) {
                String address = data.getStringExtra("KEY_ADDRESS");
                if (mTerminalMapAddressViewHolder != null) {
                    mTerminalMapAddressViewHolder.setAddress(address);
                }
            }
        }
    }
}
