/*
 * Builds and submits a form that edits a terminal's certificate data: shop and licence photos,
 * organisation and tax certificates, owner ID card, an authorisation letter, registration numbers,
 * owner name, address and, for some apply types, a protocol template or a reason. When `userData`
 * arrives, `initViewHoder` rebuilds the whole form. The submit button picks an operator, through a
 * bottom sheet when there are several, and `apply` copies every field into one
 * `MarktingAccessApplyEntity`, checks it with `VerifyChar` and hands it to the view model. Shared
 * fields link these steps: `mTemplateId` for the chosen template, `photoOnlyKey` for routing
 * camera results, `hasApplying` for blocking repeat submissions, and the map-address holder for
 * the map-pick result.
 */
package com.zenvarix.terminal.app.ui.terminal.modify;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.baidu.mapapi.search.core.PoiInfo;
import com.biz.util.GsonUtil;
import com.biz.util.Lists;
import com.biz.util.LogUtil;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.BaseLazyConfigFragment;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.BusinessLincesEntity;
import com.zenvarix.terminal.app.model.entity.MarktingAccessAddressEntity;
import com.zenvarix.terminal.app.model.entity.MarktingAccessApplyEntity;
import com.zenvarix.terminal.app.model.entity.ProtocolTemplateEntity;
import com.zenvarix.terminal.app.model.entity.SmpAccountEntity;
import com.zenvarix.terminal.app.model.entity.TerminalSalesmanRespEntity;
import com.zenvarix.terminal.app.model.entity.UserDataEntity;
import com.zenvarix.terminal.app.model.entity.UserDataExtendEntity;
import com.zenvarix.terminal.app.ui.bottomsheet.BottomSheetBuilder;
import com.zenvarix.terminal.app.ui.holder.ButtonViewHolder;
import com.zenvarix.terminal.app.ui.terminal.CommonViewModel;
import com.zenvarix.terminal.app.ui.terminal.TerminalInfoViewModel;
import com.zenvarix.terminal.app.ui.terminal.viewholder.ContainerViewHolder;
import com.zenvarix.terminal.app.ui.terminal.viewholder.CornerInputViewHolder;
import com.zenvarix.terminal.app.ui.terminal.viewholder.TerminalAddressViewHolder;
import com.zenvarix.terminal.app.ui.terminal.viewholder.TerminalMapAddressViewHolder;
import com.zenvarix.terminal.app.ui.terminal.viewholder.TerminalPhotoViewHolder;
import com.zenvarix.terminal.app.ui.widget.CustomCountDownTimer;
import com.zenvarix.terminal.app.util.DialogUtils;
import com.zenvarix.terminal.app.util.QueryLocUtil;
import com.zenvarix.terminal.app.util.VerifyChar;

import java.util.List;

/**
 * The view model type `TerminalInfoViewModel` supplies `userData`, `hasApplyingStatus`, the
 * protocol-template queries and the final `apply` call.
 */
public class ThreeCertificateFragment extends BaseLazyConfigFragment<TerminalInfoViewModel> {

    /**
     * Package-private. `apply` reads the detail address and the delivery address list from this
     * holder, and its address action hands over the map holder that `onActivityResult` fills.
     */
    TerminalAddressViewHolder mAddressViewHolder;
    private TerminalPhotoViewHolder mPhotoViewHolder1;
    private TerminalPhotoViewHolder mPhotoViewHolder2;
    private TerminalPhotoViewHolder mPhotoViewHolder3;
    private TerminalPhotoViewHolder mPhotoViewHolder4;
    private CornerInputViewHolder codeHolder;
    private CornerInputViewHolder licenseHolder;
    private CornerInputViewHolder certificateNumHolder;
    private CornerInputViewHolder orgNumHolder;
    private CornerInputViewHolder stegNumHolder;
    private CornerInputViewHolder nameHolder;
    private CornerInputViewHolder idCodeNumHolder;
    private CornerInputViewHolder phoneHolder;
    private TerminalMapAddressViewHolder mTerminalMapAddressViewHolder;
    /**
     * Read from the arguments in `onViewCreated`, or -1 if missing. A value of 2 takes the address
     * from the account rather than the extend data, and 1 can add the reason field. It also
     * decides whether the protocol template applies, and it is copied into the submitted entity.
     */
    private int applyType;
    private CornerInputViewHolder protocolTemplateHolder;
    /**
     * Set by whichever photo holder was tapped last, through its click action. `onActivityResult`
     * compares it with each holder's `getOnlyKey()` to send the camera or gallery result to that
     * holder only, then resets it to "".
     */
    String photoOnlyKey = "";
    private CornerInputViewHolder reasonHolder;

    /**
     * The apply type goes into the arguments bundle, so it survives fragment recreation;
     * `onViewCreated` reads it back.
     */
    public static ThreeCertificateFragment newInstance(int applyType) {
        Bundle args = new Bundle();
        args.putInt("applyType", applyType);
        ThreeCertificateFragment fragment = new ThreeCertificateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private CustomCountDownTimer mDownTimer;
    private String fullName;
    /**
     * Written by the `hasApplyingStatus` observer. The submit handler refuses to continue only
     * when it equals "1". While it is still null, before any emission, submission is allowed.
     */
    private String hasApplying;

    ///门头照片、营业执照上传
    private CommonViewModel mCommonViewModel;
    ///组织机构代码证、税务登记证上传
    private CommonViewModel mCommonViewModel2;
    ///店主身份证 拍照
    private CommonViewModel mCommonViewModel3;
    ///授权委托书上传
    private CommonViewModel mCommonViewModel4;
    /**
     * Created only when more than one operator is offered; an item click dismisses it after
     * calling `apply`.
     */
    BottomSheetDialog bottomSheetDialog;
    private LinearLayout mContainerLayout;

    /**
     * Each of the four photo groups gets its own `CommonViewModel`, keyed by the class name plus a
     * distinct suffix, so their upload states stay separate. They are registered here, before any
     * view exists, because `initViewHoder` passes them to the photo holders.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(TerminalInfoViewModel.class, false, false);
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this, getClass().getCanonicalName() + "998", true);
        mCommonViewModel2 = CommonViewModel.registerSingleViewModel(this, getClass().getCanonicalName() + "999", true);
        mCommonViewModel3 = CommonViewModel.registerSingleViewModel(this, getClass().getCanonicalName() + "996", true);
        mCommonViewModel4 = CommonViewModel.registerSingleViewModel(this, getClass().getCanonicalName() + "997", true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyType = getArguments().getInt("applyType", -1);
        mLinearLayout.setDividerDrawable(null);
        // A temporary empty container. `initViewHoder` removes it and builds a new one once user
        // data arrives.
        mContainerLayout = ContainerViewHolder.createView(mLinearLayout).getLinearLayout();
        mContainerLayout.setPadding(0, 20, 0, 10);
        mContainerLayout.setBackgroundResource(R.drawable.shape_bottom_corner_8_white_background);

        // Hides the progress indicator on every emission, but builds the form only for non-null
        // data.
        mViewModel.userData.observe(this, userInfo -> {
            setProgressVisible(false);
            if (userInfo != null) {
                initViewHoder(userInfo);
            }
        });
        // Confirms that the sign code was sent, and restarts the countdown only if a timer object
        // exists.
        mCommonViewModel.signCodeStatus.observe(this, aBoolean -> {
            setProgressVisible(false);
            ToastUtils.showLong(getContext(), R.string.text_sign_code_send_success);
            if (mDownTimer != null) {
                mDownTimer.start();
            }
        });

        // Caches the status for the submit handler; the value is compared as a string, so only "1"
        // counts as an application still in progress.
        mViewModel.hasApplyingStatus.observe(this, status -> {
               hasApplying = status;
        });
    }


    /**
     * Builds the form only when both `userData` and its `smpAccount` are present; otherwise it
     * leaves the current views untouched. Every view is removed first, so a repeated `userData`
     * emission replaces the form instead of adding a copy. A missing `extend` is swapped for an
     * empty entity, so every prefill reads the entity's default values rather than failing on
     * null.
     */
    private void initViewHoder(UserDataEntity userData) {
        if (userData == null) return;
        SmpAccountEntity smpAccount = userData.smpAccount;
        if (smpAccount == null) return;
        UserDataExtendEntity extend = userData.extend;
        if (extend == null) {
            extend = new UserDataExtendEntity();
        }
        mLinearLayout.removeAllViews();
        mContainerLayout = ContainerViewHolder.createView(mLinearLayout).getLinearLayout();
        mContainerLayout.setBackgroundResource(R.drawable.shape_bottom_corner_8_white_background);

        // The terminal name is shown read-only and is not copied into the submitted entity.
        CornerInputViewHolder.createView(mContainerLayout)
                .setMarginsWithDP(10, 15, 10, 5)
                .setHint("终端名称")
                .setText(smpAccount.smpName)
                .setEditAble(false)
                .setRequired(true);
        // The template picker exists only when the view model says this apply type uses one. The
        // field is read-only, and tapping it queries the templates.
        if (mViewModel.isShowProtocolTemplate(applyType)) {
            protocolTemplateHolder = CornerInputViewHolder.createView(mContainerLayout)
                    .setMarginsWithDP(10, 15, 10, 5)
                    .setHint("协议模板选择")
                    .setEditAble(false)
                    .setEditDrawables(null, null, getResources().getDrawable(R.drawable.ic_down), null)
                    .setEditClick((data) -> {
                        setProgressVisible(true);
                        // Queries with a null search term. An empty result shows a toast. Exactly
                        // one template is selected automatically without a dialog, and several
                        // open the searchable picker.
                        mViewModel.getProtocolTemplates(UserModel.getInstance().getUserInfo().smpCode, null,
                                (list) -> {
                                    setProgressVisible(false);
                                    if (list == null || list.size() <= 0) {
                                        ToastUtils.showShort(getContext(), "暂无可选协议模板，请联系相关业务员!");
                                    } else {
                                        if (list.size() == 1) {
                                            mTemplateId = list.get(0).protocolId;
                                            // The display text is the name followed straight by
                                            // the id; for example, name "Basic" and id "12" shows
                                            // "Basic12".
                                            protocolTemplateHolder.setText(list.get(0).protocolName + list.get(0).protocolId);
                                            LogUtil.print("this is the template id is ***********" + mTemplateId);
                                        } else {
                                            chooseProtocolDialog(list);
                                        }
                                    }
                                });

                    })
                    .setRequired(true);
            // A template name already held by the view model is restored along with its id, so the
            // user need not pick it again when the form is rebuilt.
            if (mViewModel.getTemplateName() != null && !mViewModel.getTemplateName().isEmpty()) {
                protocolTemplateHolder.setText(mViewModel.getTemplateName() + mViewModel.getTemplateId());
                mTemplateId = mViewModel.getTemplateId();
            }
        }

        ///门头照
        mPhotoViewHolder1 = TerminalPhotoViewHolder.createView(getBaseActivity(), mContainerLayout)
                .setTitle1("门头照片")
                .setTitle2("营业执照")
                .addClickAction(key -> photoOnlyKey = key)
                .setMarginsWithDP(10, 5, 10, 5)
                .setEditable(true)
                .setRequire1(true)
                .setRequire2(true)
                .setImagePath1(extend.storePic)
                .setImagePath2(extend.certificatePic)
                .setBaseLiveDataFragment(this)
                .setCommonViewModel(mCommonViewModel)
                .setTianyanStatus1(0)
                .setTianyanStatus2(1)
                .addUploadedAction((baiduResp, index) -> {
                    //营业执照上传成功时
                    if (index != null) {
                        // Index 2 is the second slot of the first group, the business licence. Its
                        // recognised registration number and legal person replace the inputs only
                        // when they differ from what is already typed.
                        if (index.intValue() == 2) {
                            BusinessLincesEntity businessLincesVo = baiduResp.businessLincesVo;
                            //营业执照内容为无时不赋值
                            if (businessLincesVo != null && !TextUtils.equals(certificateNumHolder.getInputText(), baiduResp.businessLincesVo.getSocialCreditCode())) {
                                // A recognised value of "无" clears the field rather than writing
                                // that word in.
                                certificateNumHolder.setText(TextUtils.equals(baiduResp.businessLincesVo.getSocialCreditCode(), "无") ? "" : baiduResp.businessLincesVo.getSocialCreditCode());
                            }
                            //营业执照法定代理人为无不赋值
                            if (baiduResp.businessLincesVo != null && !TextUtils.equals(licenseHolder.getInputText(), baiduResp.businessLincesVo.getLegalPerson())) {
                                // The same "无" rule applies to the legal person; any other
                                // recognised name is copied as-is.
                                licenseHolder.setText(!TextUtils.equals(baiduResp.businessLincesVo.getLegalPerson(), "无") ? baiduResp.businessLincesVo.getLegalPerson() : "");
                            }
                        }
                    }

                });


        ///组织机构代码证、税务登记证
        mPhotoViewHolder2 = TerminalPhotoViewHolder.createView(getBaseActivity(), mContainerLayout)
                .setTitle1("组织机构代码证")
                .setTitle2("税务登记证")
                .addClickAction(key -> photoOnlyKey = key)
                .setMarginsWithDP(10, 5, 10, 5)
                .setEditable(true)
                .setRequire1(false)
                .setRequire2(false)
                .setImagePath1(extend.orgPic)
                .setImagePath2(extend.stegPic)
                .setBaseLiveDataFragment(this)
                .setCommonViewModel(mCommonViewModel2)
                .setTianyanStatus1(0)
                .setTianyanStatus2(0);
        ///店主身份证 拍照
        mPhotoViewHolder3 = TerminalPhotoViewHolder.createView(getBaseActivity(), mContainerLayout)
                .setTitle1("店主身份证（人像面）")
                .setTitle2("店主身份证（国徽面）")
                .addClickAction(key -> photoOnlyKey = key)
                .setMarginsWithDP(10, 5, 10, 5)
                .setEditable(true)
                .setRequire1(true)
                .setRequire2(true)
                .setImagePath1(extend.frontCard)
                .setImagePath2(extend.backCard)
                .setBaseLiveDataFragment(this)
                .setCommonViewModel(mCommonViewModel3)
                .setTianyanStatus1(2)
                .setTianyanStatus2(2)
                .addUploadedAction((baiduResp, index) -> {
                    // Index 1 is the portrait side of the ID card. Only that upload fills the
                    // owner name and ID number; the emblem side fills nothing.
                    if (index != null && index == 1) {
                        //截取身份证姓名
                        if (baiduResp.baiduIdCardResp != null && !TextUtils.equals(nameHolder.getInputText(), baiduResp.baiduIdCardResp.getFullName())) {
                            // The name is rewritten only when it differs from the current input,
                            // and "无" becomes empty text.
                            nameHolder.setText(TextUtils.equals(baiduResp.baiduIdCardResp.getFullName(), "无") ? "" : baiduResp.baiduIdCardResp.getFullName());
                        }
                        // The ID number is refreshed whenever the portrait side is recognised.
                        if (baiduResp.baiduIdCardResp != null) {
                            idCodeNumHolder.setText(!TextUtils.equals(baiduResp.baiduIdCardResp.getIdCard(), "无") ? baiduResp.baiduIdCardResp.getIdCard() : "");
                        }
                    }
                });
        // The authorisation-letter group uses a single image slot and starts hidden. `apply` shows
        // it, and requires the photo, only when the legal person and the owner name differ.
        mPhotoViewHolder4 = TerminalPhotoViewHolder.createView(getBaseActivity(), mContainerLayout)
                .setTitle1("授权委托书")
                .setTitle2("授权委托书")
                .addClickAction(key -> photoOnlyKey = key)
                .setMarginsWithDP(10, 5, 10, 5)
                .setEditable(true)
                .setRequire1(true)
                .setRequire2(false)
                .setTitle2Visible(false)
                .setImg2Visible(false)
                .setMore1Visible(true)
                .setImagePath1(extend.trustLetter)
                .setImagePath2("")
                .setBaseLiveDataFragment(this)
                .setCommonViewModel(mCommonViewModel4)
                .setTianyanStatus1(0)
                .setTianyanStatus2(1)
                .setHolderVisible(false);
        // The legal person name is required and limited to 18 characters.
        licenseHolder = CornerInputViewHolder.createView(mContainerLayout)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("营业执照法人姓名")
                .setText(extend.legalPerson)
                .setRequired(true)
                .setMaxLength(18)
                .setInputType(InputType.TYPE_CLASS_TEXT);
        // The input is capped at 15 characters, matching the exact 15-character length that
        // `apply` demands.
        certificateNumHolder = CornerInputViewHolder.createView(mContainerLayout)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("营业执照注册号")
                .setText(extend.certificateNum)
                .setRequired(true)
                .setMaxLength(15)
                .setInputType(InputType.TYPE_CLASS_TEXT);
        // The organisation code is optional, limited to 10 characters, and not validated in
        // `apply`.
        orgNumHolder = CornerInputViewHolder.createView(mContainerLayout)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("组织机构代码")
                .setText(extend.orgNum)
                .setMaxLength(10)
                .setInputType(InputType.TYPE_CLASS_TEXT);
        // The tax registration number has no length limit and no validation; it is only copied
        // into the entity.
        stegNumHolder = CornerInputViewHolder.createView(mContainerLayout)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("税务登记证号码")
                .setText(extend.stegNum);

        // Apply type 2 starts from the account's address; every other type uses the detail address
        // from the extend data.
        final String address = applyType != 2 ? extend.addrDetail : smpAccount.smpAddr;
        // The map holder handed over here is kept, so the result of map request 1988 can fill its
        // address and coordinates.
        mAddressViewHolder = TerminalAddressViewHolder.createView(mContainerLayout)
                .setMarginsWithDP(10, 5, 10, 5)
                .onAddressAction(holder -> mTerminalMapAddressViewHolder = holder)
                .setAddress(address)
                .setAddressList(userData.addrs);
        // The owner name is prefilled from the logged-in user's full name, not from the extend
        // data. A recognised ID-card portrait can overwrite it later.
        nameHolder = CornerInputViewHolder.createView(mContainerLayout)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("店主/店长姓名")
                .setText(UserModel.getInstance().getUserInfo().fullname)
                .setRequired(true);
        // The ID number is limited to 18 characters, matching the exact length of 18 that `apply`
        // checks.
        idCodeNumHolder = CornerInputViewHolder.createView(mContainerLayout)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("店主身份证号")
                .setText(extend.idCard)
                .setRequired(true)
                .setMaxLength(18)
                .setNumberKeyListener();

        // The reason field is added only for apply type 1 when the user's role is not 1006. Its
        // presence alone makes a reason mandatory in `apply`.
        if (applyType == 1 && (Integer.valueOf(UserModel.getInstance().getUserInfo().showRole) != 1006)) {
            reasonHolder = CornerInputViewHolder.createReasonView(mContainerLayout).setMarginsWithDP(10, 5, 10, 10);
        }

        // Submission is blocked while another application is pending. With a template, the
        // operators come from `findPositionInfo` for that template; without one, they are the
        // operators already held in `userData`.
        ButtonViewHolder.createView(mLinearLayout, R.string.text_submit, (v) -> {
            if (TextUtils.equals(hasApplying, "1")){
                error("处于审批中的终端不可重复发起会员终端信息修改");
                return;
            }
            // `mTemplateId` is read when the button is pressed, so a template picked after the
            // form was built is still used.
            if (mViewModel.isShowProtocolTemplate(applyType)) {
                mViewModel.findPositionInfo(mTemplateId, UserModel.getInstance().getUserInfo().smpCode,
                        (list) -> chooseSaleManDialog(list, smpAccount));
            } else {

                List<TerminalSalesmanRespEntity> terminalSalesmanRespVos = userData.terminalSalesmanRespVos;
                chooseSaleManDialog(terminalSalesmanRespVos, smpAccount);
            }
        }).setMarginsWithDP(0, 10, 0, 10);

        // Both of the first two photo groups take the first non-null located address, and the
        // location query stops after that result.
        QueryLocUtil.getInstance(getBaseActivity()).queryLoc(bdLocation -> {
            if (bdLocation != null) {
                mPhotoViewHolder1.setAddress(bdLocation.getAddrStr());
                mPhotoViewHolder2.setAddress(bdLocation.getAddrStr());
                QueryLocUtil.getInstance(getBaseActivity()).stop();
            }
        });
    }

    /**
     * A null or empty operator list only shows a toast. More than one operator opens a bottom
     * sheet, and exactly one is applied straight away. The template id is passed only when this
     * apply type uses templates; otherwise it is null.
     */
    private void chooseSaleManDialog(List<TerminalSalesmanRespEntity> terminalSalesmanRespVos, SmpAccountEntity smpAccount) {
        if (Lists.isNotEmpty(terminalSalesmanRespVos)) {
            if (terminalSalesmanRespVos.size() > 1) {
                // Each row shows the operator's full name, and a click submits with that operator.
                CommonAdapter<TerminalSalesmanRespEntity> adapter = new CommonAdapter<>(R.layout.item_single_text_layout, terminalSalesmanRespVos, (helper1, item) -> {
                    helper1.setText(R.id.title, item.fullName);
                    RxUtil.click(helper1.itemView)
                            .subscribe(
                                    (o) -> {
                                        if (mViewModel.isShowProtocolTemplate(applyType)) {
                                            apply(smpAccount, item, mTemplateId);
                                        } else {
                                            apply(smpAccount, item, null);
                                        }
                                        // The sheet is dismissed after `apply` has run, whether or
                                        // not validation passed.
                                        bottomSheetDialog.dismiss();
                                    });
                });
                bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(), "选择人员", adapter);
            } else {
                if (terminalSalesmanRespVos.size() == 1) {
                    TerminalSalesmanRespEntity mRespEntity = terminalSalesmanRespVos.get(0);
                    if (mViewModel.isShowProtocolTemplate(applyType)) {
                        apply(smpAccount, mRespEntity, mTemplateId);
                    } else {
                        apply(smpAccount, mRespEntity, null);
                    }
                } else {
                    TerminalSalesmanRespEntity mRespEntity = new TerminalSalesmanRespEntity();
                    if (mViewModel.isShowProtocolTemplate(applyType)) {
                        apply(smpAccount, mRespEntity, mTemplateId);
                    } else {
                        apply(smpAccount, mRespEntity, null);
                    }
                }
            }
        } else {
            ToastUtils.showLong(getBaseActivity().getApplicationContext(), "暂无可选业务员，请联系业务员重新认领该终端");
        }
    }


    /**
     * Stops with a toast when no delivery address is present. It then copies every input and image
     * path into a new entity, chains the required and length checks, and adds the conditional
     * checks for template, authorisation letter and reason. It submits only when all of them pass.
     * The `mTemplateId` parameter hides the field of the same name.
     */
    private void apply(SmpAccountEntity mSmpAccount, TerminalSalesmanRespEntity mRespEntity, String mTemplateId) {

        final List<MarktingAccessAddressEntity> addrs = mAddressViewHolder.getAddresssList();

        if (Lists.isEmpty(addrs)) {
            ToastUtils.showLong(getContext(), "请选择收货地址");
            return;
        }
        LogUtil.print("addrs=" + GsonUtil.toJson(addrs));

        MarktingAccessApplyEntity applyEntity = new MarktingAccessApplyEntity();

        applyEntity.applyType = applyType;
        // The operator's position code is checked first, so an operator without one stops
        // submission before any photo or text check.
        applyEntity.operaterPosCode = mRespEntity.relPositionCode;
        applyEntity.operaterCode = mRespEntity.userName;
        applyEntity.operaterName = mRespEntity.fullName;
        applyEntity.smpCode = mSmpAccount.smpCode;
        applyEntity.addrDetail = mAddressViewHolder.getAddress();
        applyEntity.certificateNum = certificateNumHolder.getInputText();
        applyEntity.orgNum = orgNumHolder.getInputText();
        applyEntity.stegNum = stegNumHolder.getInputText();
        applyEntity.storePic = mPhotoViewHolder1.getImagePath1();
        applyEntity.certificatePic = mPhotoViewHolder1.getImagePath2();
        applyEntity.orgPic = mPhotoViewHolder2.getImagePath1();
        applyEntity.stegPic = mPhotoViewHolder2.getImagePath2();
        applyEntity.frontCard = mPhotoViewHolder3.getImagePath1();
        applyEntity.backCard = mPhotoViewHolder3.getImagePath2();
        applyEntity.trustLetter = mPhotoViewHolder4.getImagePath1();
        applyEntity.fullname = nameHolder.getInputText();
        applyEntity.legalPerson = licenseHolder.getInputText();
        applyEntity.idCard = idCodeNumHolder.getInputText();

        // The checks apply in the order listed; `isValid()` gates submission. The registration
        // number must be exactly 15 characters and the ID number exactly 18, so a 14-character
        // registration number fails.
        VerifyChar verifyChar = VerifyChar.getInstance(getActivity());
        verifyChar.with(applyEntity.operaterPosCode).required("暂无可选业务员，请联系业务员重新认领该终端。")
                .with(applyEntity.storePic).required("请上传门头照片")
                .with(applyEntity.certificatePic).required("请上传营业执照")
                .with(applyEntity.frontCard).required("请上传法人身份证（正面）照片")
                .with(applyEntity.backCard).required("请上传法人身份证（反面）照片")
                .with(applyEntity.legalPerson).required("请输入营业执照法人姓名")
                .with(applyEntity.certificateNum).equalsLength(15, "请输入15位注册号")
                .with(applyEntity.addrDetail).required("请填写详细地址")
                .with(applyEntity.fullname).required("请填写店主/店长姓名")
                .with(applyEntity.idCard).equalsLength(18, "请输入18位身份证号");
        // The template check uses the parameter, which is null when the template does not apply.
        if (mViewModel.isShowProtocolTemplate(applyType)) {
            verifyChar.with(mTemplateId).required("请选择协议模板");
        }
        // When the legal person and the owner name are the same text, no authorisation letter is
        // needed: the group is hidden and any path is cleared. For example, "Li" and "Li" sends
        // "", while "Li" and "Wang" shows the group and requires a photo. This visibility change
        // happens even if an earlier check fails.
        if (TextUtils.equals(applyEntity.legalPerson, applyEntity.fullname)) {
            mPhotoViewHolder4.setHolderVisible(false);
            applyEntity.trustLetter = "";
        } else {
            mPhotoViewHolder4.setHolderVisible(true);
            verifyChar.with(applyEntity.trustLetter).required("请上传授权委托书照片");
        }
        // 修改理由填写
        if (reasonHolder != null) {
            // The reason is copied only when the field was created in `initViewHoder`.
            applyEntity.applyNote = reasonHolder.getInputText();
            verifyChar.with(applyEntity.applyNote).required("请填写修改理由");
        }

        // A failed check returns before the progress indicator appears, so no spinner is left
        // showing.
        if (!verifyChar.isValid()) return;
        setProgressVisible(true);

        // The address list goes to the view model separately from the entity, together with the
        // template id.
        mViewModel.apply(addrs, applyEntity, mTemplateId, null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stops location updates and ends any running countdown when the view is torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        QueryLocUtil.getInstance(getBaseActivity()).stop();
        if (mDownTimer != null) {
            mDownTimer.onFinish();
        }
    }

    private Dialog protocolDialog;
    /**
     * Set by the automatic single-template choice, a pick in the template dialog, or the view
     * model's saved template. The submit handler and `apply` read it.
     */
    private String mTemplateId = null;

    /**
     * Shows a bottom dialog listing the templates. Picking one sets both the display text and
     * `mTemplateId`, then closes the dialog.
     */
    private void chooseProtocolDialog(List<ProtocolTemplateEntity> list) {
        CommonAdapter<ProtocolTemplateEntity> adapter = new CommonAdapter<>(R.layout.item_single_text_layout, (helper1, item) -> {
            helper1.setText(R.id.title, item.protocolName + item.protocolId);

            RxUtil.click(helper1.itemView)
                    .subscribe(
                            (o) -> {
                                protocolTemplateHolder.setText(item.protocolName + item.protocolId);
                                mTemplateId = item.protocolId;
                                LogUtil.print("choose the protocol's id is *****************" + mTemplateId);
                                protocolDialog.dismiss();
                            });
        });

        protocolDialog = DialogUtils.showBottomDialog(getContext(), R.layout.item_bottom_with_search_list_layout,
                "选择协议模板", null, adapter, (search) -> {
                    LogUtil.print("the search protocol name is ****************************" + search);
                    setProgressVisible(true);
                    mViewModel.getProtocolTemplates(UserModel.getInstance().getUserInfo().smpCode, search, (listData) -> {
                        setProgressVisible(false);
                        if (listData != null && listData.size() > 0) {
                            adapter.setNewData(listData);
                            adapter.notifyDataSetChanged();
                        }
                    });

                });
        adapter.setNewData(list);
        // With fewer than 5 templates the window fills the width and wraps its height, so a short
        // list does not leave an empty tall dialog; larger lists keep the default size.
        if (list.size() < 5) {
            Window win = protocolDialog.getWindow();
            WindowManager.LayoutParams params = win.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            win.setAttributes(params);
        }

        protocolDialog.show();
    }

    /**
     * A result goes to at most one photo holder: the one whose key matches `photoOnlyKey`.
     * Resetting the key to "" after a match stops the later checks from matching the same result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mPhotoViewHolder1 != null && TextUtils.equals(photoOnlyKey, mPhotoViewHolder1.getOnlyKey())) {
            mPhotoViewHolder1.onActivityResult(requestCode, resultCode, data);
            photoOnlyKey = "";
        }
        if (mPhotoViewHolder2 != null && TextUtils.equals(photoOnlyKey, mPhotoViewHolder2.getOnlyKey())) {
            mPhotoViewHolder2.onActivityResult(requestCode, resultCode, data);
            photoOnlyKey = "";
        }
        if (mPhotoViewHolder3 != null && TextUtils.equals(photoOnlyKey, mPhotoViewHolder3.getOnlyKey())) {
            mPhotoViewHolder3.onActivityResult(requestCode, resultCode, data);
            photoOnlyKey = "";
        }
        if (mPhotoViewHolder4 != null && TextUtils.equals(photoOnlyKey, mPhotoViewHolder4.getOnlyKey())) {
            mPhotoViewHolder4.onActivityResult(requestCode, resultCode, data);
            photoOnlyKey = "";
        }
        // 地图选点返回
        if (resultCode == Activity.RESULT_OK && requestCode == 1988) {
            // Only a successful result for request 1988 is handled. It reads the place and address
            // extras and writes the address and the coordinates, as strings, into the waiting map
            // holder.
            PoiInfo resultsBean = data.getParcelableExtra("KEY_INFO");
            String address = data.getStringExtra("KEY_ADDRESS");
            if (mTerminalMapAddressViewHolder != null) {
                mTerminalMapAddressViewHolder.setAddress(address);
                mTerminalMapAddressViewHolder.setLatitude(String.format("%s", resultsBean.location.latitude));
                mTerminalMapAddressViewHolder.setLongitude(String.format("%s", resultsBean.location.longitude));
                // The holder reference is cleared, so a later map result is ignored until the
                // address view hands over a holder again.
                mTerminalMapAddressViewHolder = null;
            }
        }
    }

}
