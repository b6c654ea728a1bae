/*
 * Builds and submits a terminal information change form. Each time the view model's userData
 * emits, the form is rebuilt: a read-only terminal name, an optional protocol template picker,
 * three photo holders, license and credit-code fields, an address block, owner name and ID fields,
 * phone and verification code, and an optional reason field. On submit, the form stops if
 * hasApplying is "1". Otherwise it gets the salespeople either from the chosen template ids
 * through the view model or from the loaded user data, and lets the user pick one when there are
 * several. apply then validates the fields and hands them to mViewModel.apply. Template choices go
 * from a product category bottom sheet into a multi-check dialog whose confirmation fills
 * mTemplateIds, while photo and map picker results come back through onActivityResult.
 */
package com.zenvarix.terminal.app.ui.terminal.modify;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.timmy.tdialog.TDialog;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.BaseLazyConfigFragment;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.MarktingAccessAddressEntity;
import com.zenvarix.terminal.app.model.entity.MarktingAccessApplyEntity;
import com.zenvarix.terminal.app.model.entity.ProtocolEntity;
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
import com.zenvarix.terminal.app.ui.terminal.viewholder.OneTextTipViewHolder;
import com.zenvarix.terminal.app.ui.terminal.viewholder.TerminalAddressViewHolder;
import com.zenvarix.terminal.app.ui.terminal.viewholder.TerminalMapAddressViewHolder;
import com.zenvarix.terminal.app.ui.terminal.viewholder.TerminalPhotoViewHolder;
import com.zenvarix.terminal.app.ui.widget.CustomCountDownTimer;
import com.zenvarix.terminal.app.ui.widget.CustomMultiCheckDialog;
import com.zenvarix.terminal.app.util.DialogUtils;
import com.zenvarix.terminal.app.util.QueryLocUtil;
import com.zenvarix.terminal.app.util.RegexUtils;
import com.zenvarix.terminal.app.util.ValidateIdCardUtil;
import com.zenvarix.terminal.app.util.VerifyChar;

import java.util.List;

/**
 * applyType, read from the arguments, decides which optional parts appear: the template picker
 * when isShowProtocolTemplate returns true, the shop address source when it is 2, and the reason
 * field when it is 1.
 */
public class SocialCreditCardFragment extends BaseLazyConfigFragment<TerminalInfoViewModel> {

    LinearLayout mContainerLayout;

    /**
     * Store photo plus business license; its upload callback fills the legal person and credit
     * code fields.
     */
    TerminalPhotoViewHolder mPhotoViewHolder1;

    /**
     * Owner ID card, front and back; its upload callback fills the owner name and ID number
     * fields.
     */
    TerminalPhotoViewHolder mPhotoViewHolder2;

    /**
     * Trust letter holder with only its first image in use; it starts hidden and apply shows it
     * once the legal person and owner names differ.
     */
    TerminalPhotoViewHolder mPhotoViewHolder3;

    /**
     * Stays null unless applyType is 1 and the user's showRole is not 1006; apply only reads and
     * requires the reason when this is non-null.
     */
    CornerInputViewHolder reasonHolder;

    private CornerInputViewHolder licenseHolder;
    private CornerInputViewHolder creditNumHolder;
    private TerminalAddressViewHolder mAddressViewHolder;
    private CornerInputViewHolder nameHolder;
    private CornerInputViewHolder idCodeNumHolder;
    private CornerInputViewHolder phoneHolder;
    private CornerInputViewHolder codeHolder;


    private CornerInputViewHolder protocolTemplateHolder;

    /**
     * Each photo holder gets its own instance, registered under a distinct key in onAttach; the
     * first one also requests the verification code, and its signCodeStatus is the one observed.
     */
    CommonViewModel mCommonViewModel;
    CommonViewModel mCommonViewModel2;
    CommonViewModel mCommonViewModel3;
    /**
     * Set by a photo holder's click action to that holder's key; onActivityResult passes the
     * result only to the holder whose key matches, then resets this to empty so a later result is
     * not routed twice.
     */
    String photoOnlyKey = "";

    /**
     * Holds whichever bottom sheet was created last, either the product categories or the
     * salespeople list; the handlers that confirm a choice dismiss it through this field.
     */
    BottomSheetDialog bottomSheetDialog;
    /**
     * Taken from the phone field's send action, so it stays null until the user asks for a code.
     */
    private CustomCountDownTimer mDownTimer;

    /**
     * Last value from hasApplyingStatus; "1" blocks submission, and while it is still null
     * submission is allowed.
     */
    private String hasApplying;

    /**
     * -1 means no type was passed; it is compared with 1 and 2 and given to
     * isShowProtocolTemplate.
     */
    private int applyType = -1;

    /**
     * The only shown way to set the "applyType" argument that onViewCreated reads.
     */
    public static SocialCreditCardFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("applyType", type);
        SocialCreditCardFragment fragment = new SocialCreditCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Sets up mViewModel, which the observers, loaders and submission below all use.
        initViewModel(TerminalInfoViewModel.class, false, false);

        // The keys differ only by the 997, 998 and 999 suffix, so each photo holder below keeps
        // separate upload state.
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this, this.getClass().getCanonicalName() + "997", true);
        mCommonViewModel2 = CommonViewModel.registerSingleViewModel(this, this.getClass().getCanonicalName() + "998", true);
        mCommonViewModel3 = CommonViewModel.registerSingleViewModel(this, this.getClass().getCanonicalName() + "999", true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read before the form is built, because every branch in initViewHoder and apply depends
        // on it.
        applyType = getArguments().getInt("applyType", -1);

        mLinearLayout.setDividerDrawable(null);
        // A placeholder white card is shown until user data arrives; initViewHoder removes it and
        // builds a new one.
        mContainerLayout = ContainerViewHolder.createView(mLinearLayout).getLinearLayout();
        mContainerLayout.setPadding(0, 20, 0, 10);
        mContainerLayout.setBackgroundResource(R.drawable.shape_bottom_corner_8_white_background);

        // Every non-null emission clears and rebuilds the whole form, so refreshed data replaces
        // the fields instead of adding to them; the progress indicator is hidden even when the
        // value is null.
        mViewModel.userData.observe(getViewLifecycleOwner(), mUserInfo -> {
            setProgressVisible(false);
            if (mUserInfo != null) {
                initViewHoder(mUserInfo);
            }
        });
        // The countdown starts only if a send action has already stored mDownTimer; otherwise the
        // toast is shown with no timer.
        mCommonViewModel.signCodeStatus.observe(getViewLifecycleOwner(), mBoolean -> {
            setProgressVisible(false);
            ToastUtils.showLong(getContext(), R.string.text_sign_code_send_success);

            if (mDownTimer != null) {
                mDownTimer.start();
            }
        });

        //查询是否已申请
        mViewModel.hasApplyingStatus.observe(getViewLifecycleOwner(), mInteger -> {
            hasApplying = mInteger;
        });
    }

    /**
     * mTemplateId holds a single template from the view model or chooseProtocolDialog, while
     * mTemplateIds holds the multi-check selection that submission requires.
     */
    private String mTemplateId = null;
    private List<String> mTemplateIds = Lists.newArrayList();

    private void initViewHoder(UserDataEntity entity) {

        // If the entity or its account is missing, the method returns before clearing views, so
        // the placeholder card stays.
        if (entity == null) return;

        SmpAccountEntity smpAccount = entity.smpAccount;

        if (smpAccount == null) return;

        UserDataExtendEntity extend = entity.extend;
        // A missing extend becomes an empty entity, so the prefill calls below read unset fields
        // instead of dereferencing null.
        if (extend == null) extend = new UserDataExtendEntity();

        // Clearing first lets this method run again for each userData emission without duplicating
        // rows.
        mLinearLayout.removeAllViews();
        mContainerLayout = ContainerViewHolder.createView(mLinearLayout).getLinearLayout();
        mContainerLayout.setBackgroundResource(R.drawable.shape_bottom_corner_8_white_background);

        CornerInputViewHolder.createView(mContainerLayout)
                .setMarginsWithDP(10, 15, 10, 5)
                .setHint(R.string.text_terminal_name)
                .setText(smpAccount.smpName)
                .setEditAble(false)
                .setRequired(true);

        // The template picker exists only in template mode; submit, chooseSaleManDialog and apply
        // check the same condition before touching mTemplateIds or mTemplateId.
        if (mViewModel.isShowProtocolTemplate(applyType)) {
            protocolTemplateHolder = CornerInputViewHolder.createView(mContainerLayout)
                    .setMarginsWithDP(10, 15, 10, 5)
                    .setHint("协议模板选择")
                    .setEditAble(false)
                    .setEditDrawables(null, null, getResources().getDrawable(R.drawable.ic_down), null)
                    .setEditClick(cornerInputViewHolder -> {
                        TextUtils.isEmpty(protocolTemplateHolder.getInputText());
                        // The click first loads product categories for the logged-in user's
                        // terminal code; an empty result only shows a toast and opens nothing.
                        setProgressVisible(true);
                        mViewModel.findProductProtocolMenu(UserModel.getInstance().getUserInfo().smpCode,
                                list -> {
                                    setProgressVisible(false);
                                    if (list.isEmpty()) {
                                        ToastUtils.showShort(getBaseActivity(), "没有查到相关产品类别信息！");
                                    } else {
                                        // Each row is one product type; tapping it loads that
                                        // type's protocols and opens the multi-check dialog, whose
                                        // confirmation also dismisses this sheet.
                                        bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getContext(), "产品类别协议", new CommonAdapter<>(R.layout.item_product_protocol_menu_layout, list, (helper, item) -> {
                                            helper.setText(R.id.tv_title, item.getProductTypeName() + "产品协议");
                                            RxUtil.click(helper.itemView).subscribe(o -> {
                                                setProgressVisible(true);
                                                mViewModel.findProtocolListNew(UserModel.getInstance().getUserInfo().smpCode, item.getProductType(), protocols -> {
                                                    setProgressVisible(false);
                                                    // With no protocols for the chosen type, a toast is
                                                    // shown and the sheet stays open so another type can
                                                    // be tried.
                                                    if (protocols.isEmpty()) {
                                                        ToastUtils.showShort(getBaseActivity().getApplicationContext(), "暂无可选协议模板，请联系相关业务员！");
                                                        return;
                                                    }

                                                    showDialog("选择产品协议", protocols);
                                                });
                                            });
                                        }));
                                    }
                                });
                    })
                    .setRequired(true);

            // Prefill from one template stored in the view model also seeds mTemplateId, which
            // apply sends as templateId in template mode.
            if (mViewModel.getTemplateName() != null && !mViewModel.getTemplateName().isEmpty()) {
                protocolTemplateHolder.setText(mViewModel.getTemplateName() + mViewModel.getTemplateId());
                mTemplateId = mViewModel.getTemplateId();
            }
            // Names are read by the same index as ids, up to the id count, so the names list must
            // be at least as long; for example ids A1, A2 and names X, Y give the two lines "XA1"
            // and "YA2", which replace any single-template text set above.
            if (Lists.isNotEmpty(mViewModel.getTemplateIds()) || Lists.isNotEmpty(mViewModel.getTemplateNames())) {
                String showTemplateText = "";
                int size = mViewModel.getTemplateIds().size();
                mTemplateIds.clear();
                mTemplateIds.addAll(mViewModel.getTemplateIds());
                for (int i = 0; i < size; i++) {
                    if (!TextUtils.isEmpty(showTemplateText)) showTemplateText += "\n";
                    showTemplateText += mViewModel.getTemplateNames().get(i) + mViewModel.getTemplateIds().get(i);
                }
                protocolTemplateHolder.setText(showTemplateText);
            }
        }

        mPhotoViewHolder1 = TerminalPhotoViewHolder.createView(getBaseActivity(), mContainerLayout)
                .setTitle1(R.string.text_store_photo)
                .setTitle2("营业执照")
                .addClickAction(mS -> photoOnlyKey = mS)
                .setMarginsWithDP(10, 5, 10, 5)
                .setEditable(true)
                .setRequire1(true)
                .setRequire2(true)
                .setImagePath1(extend.storePic)
                .setImagePath2(extend.creditPic)
                .setBaseLiveDataFragment(this)
                .setCommonViewModel(mCommonViewModel)
                .setTianyanStatus1(0)
                .setTianyanStatus2(1)
                .addUploadedAction((mFileResEntity, mInteger) -> {//上传图片后 回调
                    // Callback type 2 with a license result fills both fields, but only when the
                    // recognized credit code differs from the typed one, so uploading the same
                    // license again keeps edits to the legal person; a recognized "无" becomes an
                    // empty field.
                    if (mInteger != null && mInteger == 2 && mFileResEntity.businessLincesVo != null
                            && !TextUtils.equals(creditNumHolder.getInputText(), mFileResEntity.businessLincesVo.getSocialCreditCode())) {
                        //填充营业执照
                        creditNumHolder.setText(TextUtils.equals(mFileResEntity.businessLincesVo.getSocialCreditCode(), "无") ? "" : mFileResEntity.businessLincesVo.getSocialCreditCode());
                        licenseHolder.setText(!TextUtils.equals(mFileResEntity.businessLincesVo.getLegalPerson(), "无") ? mFileResEntity.businessLincesVo.getLegalPerson() : "");

                    }
                });

        // Front and back ID photos share mCommonViewModel2; both use status 2, unlike the 0 and 1
        // used by the other holders.
        mPhotoViewHolder2 = TerminalPhotoViewHolder.createView(getBaseActivity(), mContainerLayout)
                .setTitle1("店主身份证（人像面）")
                .setTitle2("店主身份证（国徽面）")
                .addClickAction(mS -> photoOnlyKey = mS)
                .setMarginsWithDP(10, 5, 10, 5)
                .setEditable(true)
                .setRequire1(true)
                .setRequire2(true)
                .setImagePath1(extend.frontCard)
                .setImagePath2(extend.backCard)
                .setBaseLiveDataFragment(this)
                .setCommonViewModel(mCommonViewModel2)
                .setTianyanStatus1(2)
                .setTianyanStatus2(2)
                .addUploadedAction((mFileResEntity, mInteger) -> {
                    // The same rule applies to the ID card: callback type 1 with a result. The
                    // name is set only when the recognized name differs; the ID number always. A
                    // value of "无" becomes empty.
                    if (mInteger != null && mInteger == 1 && mFileResEntity.baiduIdCardResp != null) {
                        if (!TextUtils.equals(nameHolder.getInputText(), mFileResEntity.baiduIdCardResp.getFullName())) {
                            nameHolder.setText(TextUtils.equals(mFileResEntity.baiduIdCardResp.getFullName(), "无") ? "" : mFileResEntity.baiduIdCardResp.getFullName());
                        }
                        //填充身份证号码
                        idCodeNumHolder.setText(!TextUtils.equals(mFileResEntity.baiduIdCardResp.getIdCard(), "无") ? mFileResEntity.baiduIdCardResp.getIdCard() : "");

                    }

                });

        // Only the first image is required and shown; the holder starts hidden, and apply toggles
        // its visibility based on the names.
        mPhotoViewHolder3 = TerminalPhotoViewHolder.createView(getBaseActivity(), mContainerLayout)
                .setTitle1("授权委托书")
                .setTitle2("授权委托书")
                .addClickAction(mS -> photoOnlyKey = mS)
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
                .setCommonViewModel(mCommonViewModel3)
                .setTianyanStatus1(0)
                .setTianyanStatus2(1)
                .setHolderVisible(false);

        // Pairs with creditNumHolder; the license upload callback overwrites both fields together.
        licenseHolder = CornerInputViewHolder.createView(mContainerLayout)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("营业执照法人姓名")
                .setText(extend.legalPerson)
                .setRequired(true)
                .setMaxLength(18)
                .setInputType(InputType.TYPE_CLASS_TEXT);

        // A length cap of 18 lets in both the 15-character license number and the 18-character
        // credit code named in the hint.
        creditNumHolder = CornerInputViewHolder.createView(mContainerLayout)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("营业执照(15位)/统一社会信用代码(18位)")
                .setText(extend.creditNum)
                .setRequired(true)
                .setMaxLength(18)
                .setNumberKeyListener();

        // Type 2 starts from the account's address; every other type starts from the address
        // stored in extend.
        String address = smpAccount.smpAddr;
        if (applyType != 2) {
            address = extend.addrDetail;
        }
        // onAddressAction keeps the map address holder that opened the picker so onActivityResult
        // can fill it; the address list given here is what apply later reads back as addrs.
        mAddressViewHolder = TerminalAddressViewHolder.createView(mContainerLayout)
                .setMarginsWithDP(10, 5, 10, 5)
                .setAddress(address)
                .onAddressAction(mTerminalMapAddressViewHolder -> {
                    this.mTerminalMapAddressViewHolder = mTerminalMapAddressViewHolder;
                })
                .setAddress(address)
                .setAddressList(entity.addrs);

        // The owner name starts from the logged-in user's full name, not from extend, and the ID
        // upload callback may replace it.
        nameHolder = CornerInputViewHolder.createView(mContainerLayout)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("店主/店长姓名")
                .setText(UserModel.getInstance().getUserInfo().fullname)
                .setRequired(true);
        idCodeNumHolder = CornerInputViewHolder.createView(mContainerLayout)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("店主身份证号")
                .setText(extend.idCard)
                .setRequired(true)
                .setMaxLength(18)
                .setNumberKeyListener();
        // Sending a code takes the holder's countdown timer and requests an "APPLY_SIGN" code
        // through the first common view model; the timer is started later by the signCodeStatus
        // observer.
        phoneHolder = CornerInputViewHolder.createVerifyView(mContainerLayout)
                .setMarginsWithDP(10, 5, 10, 10)
                .setText(UserModel.getInstance().getUserInfo().phone)
                .setHint("手机号")
                .addSendAction((holder, phone) -> {
                    mDownTimer = holder.getDownTimer();
                    setProgressVisible(true);
                    mCommonViewModel.getSignCode(phone, "APPLY_SIGN");
                })
                .setRequired(true)
                .setMaxLength(11)
                .setInputType(InputType.TYPE_CLASS_NUMBER);


        codeHolder = CornerInputViewHolder.createView(mContainerLayout)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("验证码")
                .setRequired(true)
                .setInputType(InputType.TYPE_CLASS_NUMBER);

        // Integer.valueOf throws NumberFormatException if showRole is not numeric text, so
        // showRole must be numeric whenever applyType is 1.
        if (applyType == 1) {
            if (Integer.valueOf(UserModel.getInstance().getUserInfo().showRole).intValue() != 1006) {
                reasonHolder = CornerInputViewHolder.createReasonView(mContainerLayout)
                        .setMarginsWithDP(10, 5, 10, 10)
                        .setRequired(true);
            }
        }

        // Added to the outer layout, after the white card, so it sits between the card and the
        // submit button.
        OneTextTipViewHolder.createView(mLinearLayout).setMarginsWithDP(0, 16, 0, 16);

        // Submission first finds the list of salespeople, then chooseSaleManDialog picks one and
        // calls apply; checks on the field values happen only in apply.
        ButtonViewHolder.createView(mLinearLayout, R.string.text_submit, (View v) -> {

            // hasApplying is compared as text, so only the exact value "1" blocks.
            if (TextUtils.equals(hasApplying, "1")) {
                error("处于审批中的终端不可重复发起会员终端信息修改");
                return;
            }

            if (mViewModel.isShowProtocolTemplate(applyType)) {

                // In template mode the salespeople depend on the chosen templates, so the lookup
                // cannot run with none selected.
                if (Lists.isEmpty(mTemplateIds)) {
                    ToastUtils.showShort(getBaseActivity(), "请先选择协议模板！");
                    return;
                }
                // The salespeople are looked up from the selected template ids and kept in
                // salesmanRespVos before being offered.
                mViewModel.findPositionInfoByProtocolIds(mTemplateIds, UserModel.getInstance().getUserInfo().smpCode, datas -> {
                    salesmanRespVos = datas;
                    chooseSaleManDialog(salesmanRespVos, smpAccount);
                });
            } else {
                // Outside template mode, the salespeople already loaded with the user data are
                // used directly.
                salesmanRespVos = entity.terminalSalesmanRespVos;
                chooseSaleManDialog(salesmanRespVos, smpAccount);
            }

        }).setMarginsWithDP(0, 10, 0, 10);

        // The first non-null location fix sets the store photo holder's address and stops further
        // location queries.
        QueryLocUtil.getInstance(getBaseActivity()).queryLoc(mBDLocation -> {
            if (mBDLocation != null) {
                mPhotoViewHolder1.setAddress(mBDLocation.getAddrStr());
                QueryLocUtil.getInstance(getBaseActivity()).stop();
            }
        });
    }

    /**
     * The latest list of salespeople, from the template lookup or from the user data.
     */
    List<TerminalSalesmanRespEntity> salesmanRespVos = null;

    /**
     * If there are several salespeople, a bottom sheet lets the user pick one; a single one is
     * used directly; a null or empty list only shows a toast. Only in template mode does
     * mTemplateId go to apply, while mTemplateIds is always passed.
     */
    private void chooseSaleManDialog(List<TerminalSalesmanRespEntity> salesmanRespVos, SmpAccountEntity smpAccount) {
        if (Lists.isNotEmpty(salesmanRespVos)) {
            if (salesmanRespVos.size() > 1) {
                bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(), "选择人员", new CommonAdapter<>(R.layout.item_single_text_layout, salesmanRespVos, ((helper, item) -> {
                    helper.setText(R.id.title, item.fullName);
                    RxUtil.click(helper.itemView).subscribe(mO -> {
                        //发起申请
                        if (mViewModel.isShowProtocolTemplate(applyType)) {
                            apply(smpAccount, item, mTemplateId, mTemplateIds);
                        } else {
                            apply(smpAccount, item, null, mTemplateIds);
                        }
                        // The sheet closes after apply returns, even when validation stopped it.
                        bottomSheetDialog.dismiss();
                    });
                })));
            } else if (salesmanRespVos.size() == 1) {
                //只有一个业务员则直接发起申请
                TerminalSalesmanRespEntity respEntity = salesmanRespVos.get(0);
                if (mViewModel.isShowProtocolTemplate(applyType)) {
                    apply(smpAccount, respEntity, mTemplateId, mTemplateIds);
                } else {
                    apply(smpAccount, respEntity, null, mTemplateIds);
                }
            } else {
                TerminalSalesmanRespEntity respEntity = new TerminalSalesmanRespEntity();
                if (mViewModel.isShowProtocolTemplate(applyType)) {
                    apply(smpAccount, respEntity, mTemplateId, mTemplateIds);
                } else {
                    apply(smpAccount, respEntity, null, mTemplateIds);
                }
            }

        } else {
            ToastUtils.showLong(getBaseActivity().getApplicationContext(), "暂无可选业务员，请联系业务员重新认领该终端");
        }
    }

    /**
     * Copies the chosen salesperson, the account code and every form field into one request,
     * validates it, and only then shows progress and calls mViewModel.apply with the addresses and
     * template ids.
     */
    private void apply(SmpAccountEntity mSmpAccount, TerminalSalesmanRespEntity mRespEntity, String templateId, List<String> templateIds) {
        List<MarktingAccessAddressEntity> addrs = mAddressViewHolder.getAddresssList();

        // At least one address from the address block is required before anything else is checked.
        if (Lists.isEmpty(addrs)) {
            ToastUtils.showLong(getContext(), "请选择收货地址");
            return;
        }

        // The address list is logged as JSON before the request is built.
        LogUtil.print("addrs=" + GsonUtil.toJson(addrs));

        MarktingAccessApplyEntity applyEntity = new MarktingAccessApplyEntity();

        applyEntity.applyType = applyType;
        // These three values come from the chosen salesperson; the first of them is the first
        // field the validation chain requires.
        applyEntity.operaterPosCode = mRespEntity.relPositionCode;
        applyEntity.operaterCode = mRespEntity.userName;
        applyEntity.operaterName = mRespEntity.fullName;
        applyEntity.smpCode = mSmpAccount.smpCode;

        applyEntity.addrDetail = mAddressViewHolder.getAddress();
        applyEntity.creditNum = creditNumHolder.getInputText();
        applyEntity.storePic = mPhotoViewHolder1.getImagePath1();
        applyEntity.creditPic = mPhotoViewHolder1.getImagePath2();
        applyEntity.frontCard = mPhotoViewHolder2.getImagePath1();
        applyEntity.backCard = mPhotoViewHolder2.getImagePath2();
        applyEntity.trustLetter = mPhotoViewHolder3.getImagePath1();
        applyEntity.fullname = nameHolder.getInputText();
        applyEntity.mobile = phoneHolder.getInputText();
        applyEntity.signCode = codeHolder.getInputText();
        applyEntity.legalPerson = licenseHolder.getInputText();
        applyEntity.idCard = idCodeNumHolder.getInputText();

        VerifyChar verifyChar = VerifyChar.getInstance(getActivity());

        // Checks are chained in the order the messages should appear; the ID number must be
        // exactly 18 characters, while the other fields only need a value.
        verifyChar.with(applyEntity.operaterPosCode).required("暂无可选业务员，请联系业务员重新认领该终端")
                .with(applyEntity.storePic).required("请上传门头照片")
                .with(applyEntity.creditPic).required("请上传统一社会信用证照片")
                .with(applyEntity.frontCard).required("请上传法人身份证（正面）照片")
                .with(applyEntity.backCard).required("请上传法人身份证（反面）照片")
                .with(applyEntity.legalPerson).required("请输入营业执照法人姓名")
                .with(applyEntity.creditNum).required("请输入营业执照/统一社会信用代码")
                .with(applyEntity.addrDetail).required("请填写详细地址")
                .with(applyEntity.fullname).required("请填写店主/店长姓名")
                .with(applyEntity.idCard).equalsLength(18, "请输入18位身份证号")
                .with(applyEntity.mobile).required("请输入手机号码")
                .with(applyEntity.signCode).required("请填写验证码");

        // Adds a required check on an empty string so that a missing template choice is recorded
        // in the same chain.
        if (mViewModel.isShowProtocolTemplate(applyType) && Lists.isEmpty(templateIds)) {
            verifyChar.with("").required("请选择协议模板");
        }

        // The ID and mobile format checks show their own toast and return at once, without going
        // through the chain's isValid.
        if (!ValidateIdCardUtil.isIDCard(applyEntity.idCard)) {
            ToastUtils.showShort(getActivity(), "法人身份证号码格式不正确");
            return;
        }

        if (!RegexUtils.checkMobile(applyEntity.mobile)) {
            ToastUtils.showShort(getActivity(), "手机号码格式不正确");
            return;
        }

        // If the legal person and the owner are the same name, no trust letter is needed and any
        // uploaded path is cleared. Otherwise the holder is shown and its photo becomes required.
        // For example, legal person "A" and owner "B" reveal the holder, and the letter is then
        // required.
        if (TextUtils.equals(applyEntity.legalPerson, applyEntity.fullname)) {
            mPhotoViewHolder3.setHolderVisible(false);
            applyEntity.trustLetter = "";
        } else {
            mPhotoViewHolder3.setHolderVisible(true);
            verifyChar.with(applyEntity.trustLetter).required("请上传授权委托书照片");
        }

        // The reason is read and required only when the reason field was created in initViewHoder.
        if (reasonHolder != null) {
            applyEntity.applyNote = reasonHolder.getInputText();
            verifyChar.with(applyEntity.applyNote).required("请填写修改理由");
        }

        // Nothing is sent unless every check added above passes.
        if (!verifyChar.isValid()) return;

        setProgressVisible(true);

        // addrs, templateId and templateIds go to the view model alongside the request, not inside
        // it.
        mViewModel.apply(addrs, applyEntity, templateId, templateIds);
    }

    /**
     * Kept in a field because the check-all and clear buttons and the row binding read its checked
     * list.
     */
    CustomMultiCheckDialog dialog = null;

    /**
     * Single-choice template picker with search: tapping a row shows the protocol name followed by
     * its id in the template field, stores the id in mTemplateId, and closes bottomDialog.
     */
    private void chooseProtocolDialog(List<ProtocolTemplateEntity> protocols) {

        CommonAdapter<ProtocolTemplateEntity> protocolsAdapter = new CommonAdapter<>(R.layout.item_single_text_layout, (helper, item) -> {
            helper.setText(R.id.title, item.protocolName + item.protocolId);


            RxUtil.click(helper.itemView).subscribe(m -> {
                protocolTemplateHolder.setText(item.protocolName + item.protocolId);
                mTemplateId = item.protocolId;
                LogUtil.print("choose the protocol's id is ******************" + mTemplateId);
                bottomDialog.dismiss();
            });
        });

        bottomDialog = DialogUtils.showBottomDialog(getContext(),
                R.layout.item_bottom_with_search_list_layout, "选择协议模板", null,
                protocolsAdapter, search -> {
                    LogUtil.print("search protocol name is **********************" + search);
                    setProgressVisible(true);
                    // A search reloads templates for the user's terminal code; an empty or null
                    // result keeps the list already shown instead of clearing it.
                    mViewModel.getProtocolTemplates(UserModel.getInstance().getUserInfo().smpCode, search, data -> {
                        setProgressVisible(false);
                        if (data != null && data.size() > 0) {
                            protocolsAdapter.setNewData(data);
                            protocolsAdapter.notifyDataSetChanged();
                        }
                    });
                });

        // The initial protocols fill the list before the dialog is shown.
        protocolsAdapter.setNewData(protocols);

        // With fewer than five protocols the window uses full width (-1) and wraps its height
        // (-2); larger lists keep the dialog's default size.
        if (protocols.size() < 5) {
            Window window = bottomDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = -1;
            params.height = -2;
            window.setAttributes(params);
        }

        // bottomDialog is assigned before this point, which the row click handler needs in order
        // to dismiss it.
        bottomDialog.show();

        LogUtil.print("this is dialog height is ***********" + bottomDialog.getWindow().getAttributes().height);
    }

    CommonAdapter dialogAdapter = null;

    /**
     * Multi-check dialog over the protocols of one product type; the confirm button turns the
     * checked items into template ids and display text, and the title buttons check or clear every
     * row.
     */
    private void showDialog(String title, List<ProtocolEntity> itemDatas) {
        dialog = new CustomMultiCheckDialog(getBaseActivity())
                .setTitleText(title)
                .setItemDatas(itemDatas)
                .setCancelInOutside(false)
                .setTitleLeftVisible(View.VISIBLE)
                .setTitleRightVisible(View.VISIBLE)
                .setConfirmOnClickListener(new CustomMultiCheckDialog.OnMultiCheckClickListener() {
                    @Override
                    public void onClick(CustomMultiCheckDialog customMultiCheckDialog) {
                        List<ProtocolEntity> protocolEntityList = customMultiCheckDialog.getResultData();
                        // Confirming with nothing checked only shows a toast and keeps both
                        // dialogs open.
                        if (Lists.isEmpty(protocolEntityList)) {
                            ToastUtils.showShort(getBaseActivity(), "请选择产品协议！");
                        } else {
                            List<String> protocolIds = Lists.newArrayList();
                            List<String> templateIds = Lists.newArrayList();
                            String showText = "";
                            // Each checked protocol adds one display line. A protocol with no
                            // templateId whose id starts with "MB" counts as a custom template and
                            // its own id is used, for example id "MB01" gives "MB01". Otherwise
                            // its templateId is used, for example templateId "T9" with protocolId
                            // "P3" gives "T9".
                            for (ProtocolEntity protocolEntity : protocolEntityList){
                                if (!TextUtils.isEmpty(showText)) showText += "\n";
                                showText += protocolEntity.protocolName + protocolEntity.protocolId;

                                //判断是否是自定义模板
                                if(TextUtils.isEmpty(protocolEntity.templateId) && protocolEntity.protocolId.startsWith("MB")){
                                    templateIds.add(protocolEntity.protocolId);
                                }else {
                                    templateIds.add(protocolEntity.templateId);
                                    protocolIds.add(protocolEntity.protocolId);
                                }
                            }

                            // The previous selection is replaced, not merged, so confirming again
                            // sets the full choice anew.
                            mTemplateIds.clear();
                            mTemplateIds.addAll(templateIds);
                            protocolTemplateHolder.setText(showText);
                            dialog.dismiss();
                            // bottomSheetDialog here is the product category sheet opened from the
                            // template field.
                            bottomSheetDialog.dismiss();
                        }
                    }
                })
                .setTitleLeftListener(new CustomMultiCheckDialog.onTitleClickListener() {
                    @Override
                    public void onClick(CustomMultiCheckDialog customMultiCheckDialog) {
                        // The left title button marks every row as checked, then redraws the list.
                        for (int i = 0; i < customMultiCheckDialog.getItemCheckedList().size(); i++) {
                            customMultiCheckDialog.getItemCheckedList().set(i, true);
                        }
                        dialogAdapter.notifyDataSetChanged();
                    }
                })
                .setTitleRightListener(new CustomMultiCheckDialog.onTitleClickListener() {
                    @Override
                    public void onClick(CustomMultiCheckDialog customMultiCheckDialog) {
                        // The right title button clears every row's check, then redraws the list.
                        for (int i = 0; i < dialog.getItemCheckedList().size(); i++) {
                            dialog.getItemCheckedList().set(i, false);
                        }
                        dialogAdapter.notifyDataSetChanged();
                    }
                })
                .setAdapter(dialogAdapter =
                        new CommonAdapter<ProtocolEntity>(R.layout.item_protocol_dialog_layout, itemDatas, ((helper, item) -> {
                            helper.setText(R.id.tv_protocol_code_content, item.protocolId)
                                    .setText(R.id.tv_role_name_content, item.protocolName);
                            // Rows read their check state by adapter position, so the checked list
                            // must have one entry per item in itemDatas.
                            if (dialog.getItemCheckedList().get(helper.getAdapterPosition())) {
                                helper.setImageDrawable(R.id.image_select, getResources().getDrawable(R.drawable.ic_choosed_24dp, null));
                            } else {
                                helper.setImageDrawable(R.id.image_select, getResources().getDrawable(R.drawable.ic_un_choose_24dp, null));
                            }
                        })));
        // Tapping a row flips its flag in the checked list and redraws it, so tapping twice leaves
        // it as it was.
        dialogAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                dialog.getItemCheckedList().set(position, !dialog.getItemCheckedList().get(position));
                adapter.notifyDataSetChanged();
            }
        });
        dialog.show();

    }


    /**
     * Centered list dialog at 85% of screen width and 50% of height that cannot be closed by
     * tapping outside; the title is always set, the two text buttons only when non-empty, and
     * either button just dismisses it.
     */
    private void showProtocolsDialog(Context context, String title,
                                     String textOne,
                                     String textTwo,
                                     BaseQuickAdapter adapter) {
        new TDialog.Builder(getBaseActivity().getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_list_loyout)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(getBaseActivity(), 0.85f)
                .setScreenHeightAspect(context, 0.5f)
                .setCancelableOutside(false)
                .setOnBindViewListener(viewHolder -> {
                    viewHolder.setText(R.id.tvTitle, title);
                    if (!TextUtils.isEmpty(textOne)) {
                        viewHolder.setText(R.id.textView1, textOne);
                    }

                    if (!TextUtils.isEmpty(textTwo)) {
                        viewHolder.setText(R.id.textView2, textTwo);
                    }
                    RecyclerView recyclerView = viewHolder.getView(R.id.recyclerView);
                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    recyclerView.setAdapter(adapter);

                })
                .addOnClickListener(R.id.textView1, R.id.textView2)
                .setOnViewClickListener((viewHolder, view, tDialog) -> {
                    // Both buttons only close the dialog; neither passes any result back.
                    switch (view.getId()) {
                        case R.id.textView1:
                            tDialog.dismiss();
                            break;
                        case R.id.textView2:
                            tDialog.dismiss();
                            break;

                    }
                })
                .create()
                .show();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops location queries and finishes any running countdown when the view goes away.
        QueryLocUtil.getInstance(getBaseActivity()).stop();
        if (mDownTimer != null) mDownTimer.onFinish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the holder whose key matches photoOnlyKey gets the result; resetting the key after
        // a match stops the later checks from also taking it.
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

        // Request code 1988 with RESULT_OK is the map picker's result; its address and
        // coordinates, formatted as text, go into the map address holder that opened it.
        if (resultCode == Activity.RESULT_OK && requestCode == 1988) {
            PoiInfo resultsBean = data.getParcelableExtra("KEY_INFO");
            String address = data.getStringExtra("KEY_ADDRESS");
            if (mTerminalMapAddressViewHolder != null) {
                mTerminalMapAddressViewHolder.setAddress(address);
                mTerminalMapAddressViewHolder.setLatitude(String.format("%s", resultsBean.location.latitude));
                mTerminalMapAddressViewHolder.setLongitude(String.format("%s", resultsBean.location.longitude));
                // Clearing the reference means a later picker result goes nowhere until the
                // address block stores a holder again.
                mTerminalMapAddressViewHolder = null;
            }
        }
    }

    /**
     * The map address holder waiting for a picker result; set by the address block's action and
     * cleared after use.
     */
    TerminalMapAddressViewHolder mTerminalMapAddressViewHolder;
    /**
     * The searchable template dialog from chooseProtocolDialog, kept so row clicks can dismiss it.
     */
    private Dialog bottomDialog;

}
