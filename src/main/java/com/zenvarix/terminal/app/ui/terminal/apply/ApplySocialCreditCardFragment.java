/*
 * Builds a terminal access-application form and submits it through TerminalInfoViewModel.apply.
 * The form asks for a terminal name, two photos, a credit code, delivery addresses, an owner name,
 * a phone number and a verification code. onViewCreated registers two observers: each non-null
 * userData emission rebuilds the whole form, and each signCodeStatus emission starts the countdown
 * timer that the last send tap captured. The input holders are kept in fields so the submit lambda
 * can read them later. Photo and map-pick results come back through onActivityResult and are
 * routed to the holder that started them.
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
 * The form is rebuilt from UserDataEntity on each emission, so values typed earlier are lost if
 * userData emits again.
 */
public class ApplySocialCreditCardFragment extends BaseLazyConfigFragment<TerminalInfoViewModel> {

    TerminalAddressViewHolder mAddressViewHolder;
    TerminalPhotoViewHolder mPhotoViewHolder;

    LinearLayout mContainerLayout;
    private CommonViewModel mCommonViewModel;
    private CustomCountDownTimer mDownTimer;

    private CornerInputViewHolder codeHolder;
    private CornerInputViewHolder creditNumHolder;
    private CornerInputViewHolder stationNameHolder;
    private CornerInputViewHolder nameHolder;
    private CornerInputViewHolder phoneHolder;
    private TerminalMapAddressViewHolder mTerminalMapAddressViewHolder;

    /**
     * Holds the key reported by the photo holder on click; onActivityResult compares it against
     * the holder's own key.
     */
    String photoOnlyKey = "";

    /**
     * The arguments bundle is empty; all data needed by the form arrives later through
     * mViewModel.userData.
     */
    public static ApplySocialCreditCardFragment newInstance() {
        Bundle args = new Bundle();

        ApplySocialCreditCardFragment fragment = new ApplySocialCreditCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Creates mViewModel here so it exists before onViewCreated subscribes to userData; the
        // two flags are passed as they stand to the base class.
        initViewModel(TerminalInfoViewModel.class, false, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Adds a placeholder rounded container so the card shows before user data arrives;
        // initViewHoder clears the layout and builds a new one.
        mLinearLayout.setDividerDrawable(null);
        mContainerLayout = ContainerViewHolder.createView(mLinearLayout).getLinearLayout();
        mContainerLayout.setBackgroundResource(R.drawable.shape_bottom_corner_8_white_background);

        // A null emission only hides the progress indicator and leaves the current views
        // untouched.
        mViewModel.userData.observe(this, (mUserInfo) -> {
            setProgressVisible(false);
            if (mUserInfo != null) {
                initViewHoder(mUserInfo);
            }
        });

        mCommonViewModel = CommonViewModel.registerSingleViewModel(this, true);
        // Any status hides the progress indicator and starts the timer stored by the most recent
        // send tap; if no send tap has happened, mDownTimer is null and nothing starts.
        mCommonViewModel.signCodeStatus.observe(this, (status) -> {
            setProgressVisible(false);
            if (mDownTimer != null) {
                mDownTimer.start();
            }
        });

    }

    /**
     * Returns early, keeping the current views, when entity or entity.smpAccount is null. Views
     * appear in the order of these createView calls: the input fields go into the rounded
     * container, and the tip and submit button are added under it in mLinearLayout.
     */
    private void initViewHoder(UserDataEntity entity) {
        if (entity == null) return;
        final SmpAccountEntity smpAccount = entity.smpAccount;
        if (smpAccount == null) return;
        UserDataExtendEntity extend = entity.extend;
        if (extend == null) {
            extend = new UserDataExtendEntity();
        }
        // Clearing first stops repeated emissions from stacking one form under another.
        mLinearLayout.removeAllViews();
        mContainerLayout = ContainerViewHolder.createView(mLinearLayout).getLinearLayout();
        mContainerLayout.setBackgroundResource(R.drawable.shape_bottom_corner_8_white_background);

        stationNameHolder = CornerInputViewHolder.createView(mContainerLayout)
                .setMarginsWithDP(10, 15, 10, 5)
                .setHint("终端名称");


        mPhotoViewHolder = TerminalPhotoViewHolder.createView(getBaseActivity(), mContainerLayout)
                .setTitle1("门头照片")
                .setTitle2("营业执照（或三证）")
                .addClickAction((startCode) -> {
                    // Records which holder launched the picker so the next onActivityResult can
                    // hand it the image.
                    photoOnlyKey = startCode;
                })
                .setMarginsWithDP(10, 5, 10, 5)
                .setEditable(true);

        creditNumHolder = CornerInputViewHolder.createView(mContainerLayout)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("统一社会信用代码");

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
                    // The timer comes from the tapped holder but only starts once signCodeStatus
                    // reports back.
                    mDownTimer = vh.getDownTimer();
                    setProgressVisible(true);
                    mCommonViewModel.getSignCode(phone, "APPLY_SIGN");
                });

        codeHolder = CornerInputViewHolder.createView(mContainerLayout)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("验证码");


        OneTextTipViewHolder.createView(mLinearLayout)
                .setMarginsWithDP(0, 16, 0, 16);

        // Checks run in order: an empty address list stops first, then an empty salesman list.
        // Each failure shows a toast and returns before the progress indicator is shown.
        ButtonViewHolder.createView(mLinearLayout, R.string.text_submit, v -> {
            List<MarktingAccessAddressEntity> addrs = mAddressViewHolder.getAddresssList();
            if (Lists.isEmpty(addrs)) {
                ToastUtils.showLong(getContext(), "请选择收货地址");
                return;
            }
            MarktingAccessApplyEntity applyEntity = new MarktingAccessApplyEntity();
            if (Lists.isEmpty(entity.terminalSalesmanRespVos)) {
                ToastUtils.showLong(getContext(), "暂无可选业务员，请联系业务员重新认领该终端");
                return;
            }
            // Only the first salesman in the list becomes the operator on the application.
            TerminalSalesmanRespEntity respEntity = entity.terminalSalesmanRespVos.get(0);
            applyEntity.operaterPosCode = respEntity.relPositionCode;
            applyEntity.operaterCode = respEntity.userName;
            applyEntity.operaterName = respEntity.fullName;
            applyEntity.smpCode = smpAccount.smpCode;
            applyEntity.addrDetail = mAddressViewHolder.getAddress();
            applyEntity.stationName = stationNameHolder.getInputText();
            applyEntity.creditNum = creditNumHolder.getInputText();
            applyEntity.storePic = mPhotoViewHolder.getImagePath1();
            applyEntity.certificatePic = mPhotoViewHolder.getImagePath2();
            applyEntity.creditNum = creditNumHolder.getInputText();
            applyEntity.fullname = nameHolder.getInputText();
            applyEntity.signCode = codeHolder.getInputText();
            applyEntity.mobile = phoneHolder.getInputText();
            setProgressVisible(true);
            // The same address list that was checked above is passed with the filled entity; the
            // last two arguments are null.
            mViewModel.apply(addrs, applyEntity, null, null);
        }).setMarginsWithDP(0, 10, 0, 10);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Calls the timer's finish callback when the view goes away; this is skipped if send was
        // never tapped.
        if (mDownTimer != null) {
            mDownTimer.onFinish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // TextUtils.equals handles null keys. The key is cleared after delivery so the same holder
        // does not receive a later, unrelated result.
        if (mPhotoViewHolder != null && TextUtils.equals(photoOnlyKey, mPhotoViewHolder.getOnlyKey())) {
            mPhotoViewHolder.onActivityResult(requestCode, resultCode, data);
            photoOnlyKey = "";
        }


        //地图选点返回的地址
        if (resultCode == Activity.RESULT_OK) {
            // Map-pick results are handled only on RESULT_OK with request code 1988. If no map
            // holder has been recorded, the returned address is dropped.
            if (requestCode == 1988) {
                String address = data.getStringExtra("KEY_ADDRESS");
                if (mTerminalMapAddressViewHolder != null) {
                    mTerminalMapAddressViewHolder.setAddress(address);
                }
            }
        }
    }
}
