/*
 * Builds and submits a store terminal application or edit form. The form covers the shop and
 * business license photos, the owner ID card photos, an optional authorization letter, the legal
 * person, the credit code, delivery addresses, the owner name, the ID number, the phone with an
 * SMS code, and sometimes a reason. Each non-null user data emission rebuilds the whole form.
 * Submitting checks for a pending request, resolves the salesmen, lets the user pick one, filters
 * the selected protocols to that salesman, validates the fields and calls the view model's apply.
 * The protocol menu, multi-check list and review dialog share protocolEntityHashSet and
 * mTemplateIds, and photo results are routed back through photoOnlyKey.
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
import android.text.Html;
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
import com.zenvarix.terminal.app.model.entity.ProductProtocolEntity;
import com.zenvarix.terminal.app.model.entity.ProtocolEntity;
import com.zenvarix.terminal.app.model.entity.ProtocolTemplateEntity;
import com.zenvarix.terminal.app.model.entity.SmpAccountEntity;
import com.zenvarix.terminal.app.model.entity.TerminalSalesmanRespEntity;
import com.zenvarix.terminal.app.model.entity.UserDataEntity;
import com.zenvarix.terminal.app.model.entity.UserDataExtendEntity;
import com.zenvarix.terminal.app.model.event.RefreshEvent;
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

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SocialCreditCardNewFragment extends BaseLazyConfigFragment<TerminalInfoViewModel> {

    /**
     * Three separate CommonViewModel instances, one per photo holder (store and license, ID card,
     * authorization letter); mCommonViewModel also sends the SMS sign code, and its signCodeStatus
     * is what starts the countdown.
     */
    CommonViewModel mCommonViewModel;
    CommonViewModel mCommonViewModel2;
    CommonViewModel mCommonViewModel3;

    /**
     * Container for the form rows; onViewCreated creates a placeholder and initViewHoder replaces
     * it on every rebuild.
     */
    LinearLayout mContainerLayout;

    /**
     * Set by the address holder's onAddressAction callback and consumed, then cleared, by
     * onActivityResult, so a picked map location goes to the holder that asked for it.
     */
    TerminalMapAddressViewHolder mTerminalMapAddressViewHolder;
    TerminalPhotoViewHolder mPhotoViewHolder1;
    TerminalPhotoViewHolder mPhotoViewHolder2;
    TerminalPhotoViewHolder mPhotoViewHolder3;
    CornerInputViewHolder reasonHolder;

    private TerminalAddressViewHolder mAddressViewHolder;
    /**
     * Key of the photo holder that last started a pick; onActivityResult forwards a result only to
     * the holder whose getOnlyKey matches, then resets it so one result never reaches two holders.
     */
    String photoOnlyKey = "";

    private CornerInputViewHolder creditNumHolder;
    private CornerInputViewHolder nameHolder;
    private CornerInputViewHolder phoneHolder;
    private CornerInputViewHolder codeHolder;
    private CornerInputViewHolder licenseHolder;
    private CornerInputViewHolder idCodeNumHolder;
    private CornerInputViewHolder protocolTemplateHolder;

    /**
     * Taken from the phone holder when a code is requested, and started only after signCodeStatus
     * reports the send.
     */
    private CustomCountDownTimer mDownTimer;
    /**
     * Latest hasApplyingStatus value; the submit button refuses when it equals "1", and while it
     * is still null submission goes ahead.
     */
    private String hasApplying;
    /**
     * Stays -1 until onViewCreated reads the argument. A value of 2 changes the success text and
     * uses smpAddr as the starting address, and with a non-empty selection it also triggers the
     * protocol filtering in chooseProtocolsBySalesMan; a value of 1 can add a reason field.
     */
    private int applyType = -1;

    /**
     * Single chosen template id, taken from the view model's saved template or from
     * chooseProtocolDialog; passed to apply only when templates are shown.
     */
    private String mTemplateId = null;
    /**
     * Template ids sent with the application and used by the submit button to look up salesmen;
     * rewritten in place by handleProtocolsData whenever the protocol selection changes.
     */
    private List<String> mTemplateIds = Lists.newArrayList();
    List<TerminalSalesmanRespEntity> salesmanRespVos = null;
    /**
     * Protocols the user has selected, deduplicated by ProtocolEntity equality; grown in
     * showDialog, shrunk from the review dialog, and replaced by the salesman-filtered cache in
     * apply.
     */
    private HashSet<ProtocolEntity> protocolEntityHashSet = new HashSet<>();
    /**
     * Shared by the product-type menu and the salesman chooser; each row click dismisses whichever
     * sheet was assigned here last.
     */
    BottomSheetDialog bottomSheetDialog;
    private Dialog bottomDialog;
    /**
     * Stores applyType in the arguments Bundle so it survives fragment recreation; onViewCreated
     * reads it back.
     */
    public static SocialCreditCardNewFragment newInstance(int applyType){
        Bundle args = new Bundle();
        args.putInt("applyType",applyType);
        SocialCreditCardNewFragment socialCreditCardNewFragment = new SocialCreditCardNewFragment();
        socialCreditCardNewFragment.setArguments(args);
        return socialCreditCardNewFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        initViewModel(TerminalInfoViewModel.class, false, false);

        // The suffixes give each registration a distinct key, so the three fields hold three
        // independent instances rather than one shared one.
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this, this.getClass().getCanonicalName() + 997, true);
        mCommonViewModel2 = CommonViewModel.registerSingleViewModel(this, this.getClass().getCanonicalName() + 998, true);
        mCommonViewModel3 = CommonViewModel.registerSingleViewModel(this, this.getClass().getCanonicalName() + 999, true);

    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Falls back to -1 when the argument is missing, which matches neither 1 nor 2.
        applyType = getArguments().getInt("applyType",-1);
        mLinearLayout.setDividerDrawable(null);

        // Placeholder container with padding; it is thrown away once user data arrives and
        // initViewHoder builds the real form.
        mContainerLayout = ContainerViewHolder.createView(mLinearLayout).getLinearLayout();
        mContainerLayout.setPadding(0, 20, 0, 10);
        mContainerLayout.setBackgroundResource(R.drawable.shape_bottom_corner_8_white_background);

        // Progress is hidden on every emission, including null, but only non-null data rebuilds
        // the form, which discards anything already typed.
        mViewModel.userData.observe(this, mUserInfo -> {
            setProgressVisible(false);

            if (mUserInfo != null) {
                initViewHoder(mUserInfo);
            }
        });
        // The countdown starts only after the server confirms the send; if no send action has run
        // yet, mDownTimer is still null and nothing starts.
        mCommonViewModel.signCodeStatus.observe(this, mBoolean -> {
            setProgressVisible(false);
            ToastUtils.showLong(getContext(), R.string.text_sign_code_send_success);
            if (mDownTimer != null) {
                mDownTimer.start();
            }
        });

        mViewModel.hasApplyingStatus.observe(this, mInteger -> {
            hasApplying = mInteger;
        });

        // Any applyStatus emission is treated as success: the message depends on applyType, a
        // RefreshEvent goes to the default EventBus so subscribers can reload, and the fragment
        // finishes.
        mViewModel.applyStatus.observe(this, success -> {

            String msg = "";
            if(applyType == 2){
                msg = "申请会员终端成功！";
            }else{
                msg = "终端信息修改成功";
            }
            ToastUtils.showShort(getBaseActivity(),msg);
            EventBus.getDefault().post(new RefreshEvent());
            finish();
        });
    }
    private void initViewHoder(UserDataEntity mUserInfo) {

        // Builds nothing when the user data or its smpAccount is null; a missing extend is
        // replaced by an empty entity so the reads of pictures and fields below never dereference
        // null.
        if (mUserInfo == null)
            return;
        SmpAccountEntity mSmpAccount = mUserInfo.smpAccount;
        if (mSmpAccount == null)
            return;
        UserDataExtendEntity mUserInfoExtend = mUserInfo.extend;
        if (mUserInfoExtend == null) {
            mUserInfoExtend = new UserDataExtendEntity();
        }

        // Clearing mLinearLayout also removes the tip and submit button added at the end, so a
        // second emission doesn't duplicate them.
        mLinearLayout.removeAllViews();
        mContainerLayout = ContainerViewHolder.createView(mLinearLayout).getLinearLayout();
        mContainerLayout.setBackgroundResource(R.drawable.shape_bottom_corner_8_white_background);

        // Read-only terminal name row; it is not kept in a field and apply sends smpCode instead
        // of this text.
        CornerInputViewHolder.createView(mContainerLayout)
                .setMarginsWithDP(10, 15, 10, 5)
                .setHint(R.string.text_terminal_name)
                .setText(mSmpAccount.smpName)
                .setEditAble(false)
                .setRequired(true);

        // Template picker: when it already shows text, a click opens the review dialog of selected
        // protocols; when empty, it opens the product-type menu.
        if(mViewModel.isShowProtocolTemplate(applyType)){
            protocolTemplateHolder = CornerInputViewHolder.createView(mContainerLayout)
                    .setMarginsWithDP(10, 15, 10, 5)
                    .setHint("协议模板选择")
                    .setEditAble(false)
                    .setEditDrawables(null, null, getResources().getDrawable(R.drawable.ic_down), null)
                    .setEditClick(cornerInputViewHolder -> {
                        if (!TextUtils.isEmpty(protocolTemplateHolder.getInputText())) {
                            showProtocolsDialog(getBaseActivity(), "查看产品协议", "取消", "选择协议");
                        } else showProtocolMenu();
                    })
                    .setRequired(true);
            // Restores a single saved template as name followed by id, e.g. name "A" and id "MB1"
            // show "AMB1", and remembers that id as mTemplateId.
            if(mViewModel.getTemplateName() != null && !mViewModel.getTemplateName().isEmpty()){
                protocolTemplateHolder.setText(mViewModel.getTemplateName()+ mViewModel.getTemplateId());
                mTemplateId = mViewModel.getTemplateId();
            }
            // Restores a multi-template selection, overriding the text above. mTemplateIds copies
            // the view model's ids, and the text joins name+id pairs with newlines, e.g. ids [1,2]
            // and names [X,Y] give "X1\nY2". The loop runs over the ids' size and reads the names
            // by the same index.
            if(Lists.isNotEmpty(mViewModel.getTemplateIds())
                    ||Lists.isNotEmpty(mViewModel.getTemplateNames())){
                String showTemplateText = "";
                int templateSize = mViewModel.getTemplateIds().size();
                mTemplateIds.clear();
                mTemplateIds.addAll(mViewModel.getTemplateIds());
                for (int i = 0 ; i < templateSize;i++){
                    if(!TextUtils.isEmpty(showTemplateText))
                        showTemplateText += "\n";
                    showTemplateText += mViewModel.getTemplateNames().get(i)+mViewModel.getTemplateIds().get(i);
                }
                protocolTemplateHolder.setText(showTemplateText);
            }
        }

        // Store photo and business license, each with its own recognition status. Uploads go
        // through mCommonViewModel, and picks register this holder's key in photoOnlyKey.
        mPhotoViewHolder1 = TerminalPhotoViewHolder.createView(getBaseActivity(), mContainerLayout)
                .setTitle1(R.string.text_store_photo)
                .setTitle2("营业执照")
                .addClickAction(mS -> photoOnlyKey = mS)
                .setMarginsWithDP(10, 5, 10, 5)
                .setEditable(true)
                .setRequire1(true)
                .setRequire2(true)
                .setImagePath1(mUserInfoExtend.storePic)
                .setImagePath2(mUserInfoExtend.creditPic)
                .setBaseLiveDataFragment(this)
                .setCommonViewModel(mCommonViewModel)
                .setTianyanStatus1(0)
                .setTianyanStatus2(1)
                .addUploadedAction((mFileResEntity, mInteger) -> {
                    // After a status-2 upload with license recognition, the credit number and
                    // legal person are filled in, but only when the recognized code differs from
                    // what is typed. A recognized "无" becomes an empty field. The callback runs
                    // after an upload, by which time the holders created further down exist.
                    if (mInteger != null && mInteger == 2) {
                        if (mFileResEntity.businessLincesVo != null) {
                            if (!TextUtils.equals(creditNumHolder.getInputText(), mFileResEntity.businessLincesVo.getSocialCreditCode())) {
                                creditNumHolder.setText(TextUtils.equals(mFileResEntity.businessLincesVo.getSocialCreditCode(), "无") ? "" : mFileResEntity.businessLincesVo.getSocialCreditCode());
                                licenseHolder.setText(TextUtils.equals(mFileResEntity.businessLincesVo.getLegalPerson(), "无") ? "" : mFileResEntity.businessLincesVo.getLegalPerson());
                            }
                        }
                    }
                });

        // Owner ID card front and back, uploaded through mCommonViewModel2.
        mPhotoViewHolder2 = TerminalPhotoViewHolder.createView(getBaseActivity(), mContainerLayout)
                .setTitle1("店主身份证（人像面）")
                .setTitle2("店主身份证（国徽面）")
                .addClickAction(mS -> photoOnlyKey = mS)
                .setMarginsWithDP(10, 5, 10, 5)
                .setEditable(true)
                .setRequire1(true)
                .setRequire2(true)
                .setImagePath1(mUserInfoExtend.frontCard)
                .setImagePath2(mUserInfoExtend.backCard)
                .setBaseLiveDataFragment(this)
                .setCommonViewModel(mCommonViewModel2)
                .setTianyanStatus1(2)
                .setTianyanStatus2(2)
                .addUploadedAction((mFileResEntity, mInteger) -> {
                    // For status 1 with ID card recognition, the name is replaced only when it
                    // differs, while the ID number is always overwritten; "无" again becomes empty.
                    if (mInteger != null && mInteger == 1) {
                        if (mFileResEntity.baiduIdCardResp != null) {
                            if (!TextUtils.equals(nameHolder.getInputText(), mFileResEntity.baiduIdCardResp.getFullName())) {
                                nameHolder.setText(TextUtils.equals(mFileResEntity.baiduIdCardResp.getFullName(), "无") ? "" : mFileResEntity.baiduIdCardResp.getFullName());
                            }
                            idCodeNumHolder.setText(TextUtils.equals(mFileResEntity.baiduIdCardResp.getIdCard(), "无") ? "" : mFileResEntity.baiduIdCardResp.getIdCard());
                        }
                    }
                });
        // Authorization letter holder: it uses only the first image and starts hidden. apply shows
        // it, and requires the letter, only when the legal person and owner names differ.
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
                .setImagePath1(mUserInfoExtend.trustLetter)
                .setImagePath2("")
                .setBaseLiveDataFragment(this)
                .setCommonViewModel(mCommonViewModel3)
                .setTianyanStatus1(0)
                .setTianyanStatus2(1)
                .setHolderVisible(false);

        // Legal person name, capped at 18 characters; compared with the owner name in apply to
        // decide whether a letter is needed.
        licenseHolder = CornerInputViewHolder.createView(mContainerLayout)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("营业执照法人姓名")
                .setText(mUserInfoExtend.legalPerson)
                .setRequired(true)
                .setMaxLength(18)
                .setInputType(InputType.TYPE_CLASS_TEXT);

        // Credit code, capped at 18 so both the 15- and 18-character forms in the hint fit.
        creditNumHolder = CornerInputViewHolder.createView(mContainerLayout)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("营业执照(15位)/统一社会信用代码(18位)")
                .setText(mUserInfoExtend.creditNum)
                .setRequired(true)
                .setMaxLength(18)
                .setNumberKeyListener();

        // For applyType 2 the address starts from the account's smpAddr; for any other type it
        // starts from the extend's saved detail address.
        String baseAddr = mSmpAccount.smpAddr;
        if (applyType != 2) {
            baseAddr = mUserInfoExtend.addrDetail;
        }
        mAddressViewHolder = TerminalAddressViewHolder.createView(mContainerLayout)
                .setMarginsWithDP(10, 5, 10, 5)
                .setAddress(baseAddr)
                .onAddressAction(mTerminalMapAddressViewHolder -> SocialCreditCardNewFragment.this.mTerminalMapAddressViewHolder = mTerminalMapAddressViewHolder)
                .setAddress(baseAddr)
                .setAddressList(mUserInfo.addrs);

        // Owner name is prefilled from the logged-in user's fullname, not from the extend data, so
        // ID card recognition may replace it.
        nameHolder = CornerInputViewHolder.createView(mContainerLayout)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("店主/店长姓名")
                .setText(UserModel.getInstance().getUserInfo().fullname)
                .setRequired(true);

        idCodeNumHolder = CornerInputViewHolder.createView(mContainerLayout)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("店主身份证号")
                .setText(mUserInfoExtend.idCard)
                .setRequired(true)
                .setMaxLength(18)
                .setNumberKeyListener();
        // Phone is prefilled from the logged-in user. The send action keeps the holder's timer and
        // requests an "APPLY_SIGN" code; the observer on signCodeStatus starts the timer later.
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
        // A reason is required only for applyType 1 when showRole is not 1006. Integer.valueOf
        // throws NumberFormatException if showRole is not a number.
        if (applyType == 1 && Integer.valueOf(UserModel.getInstance().getUserInfo().showRole) != 1006) {
            reasonHolder = CornerInputViewHolder.createReasonView(mContainerLayout)
                    .setMarginsWithDP(10, 5, 10, 10)
                    .setRequired(true);
        }


        // Tip and button go into mLinearLayout, outside the white container, after all form rows.
        OneTextTipViewHolder.createView(mLinearLayout)
                .setMarginsWithDP(0, 16, 0, 16);


        // Submit flow: a pending request blocks it. With templates, salesmen come from a server
        // lookup by mTemplateIds and smpCode; without them they come from the user data. Both
        // paths continue in chooseSaleManDialog.
        ButtonViewHolder.createView(mLinearLayout, R.string.text_submit, v -> {
            if (TextUtils.equals(hasApplying, "1")) {
                error("处于审批中的终端不可重复发起会员终端信息修改");
                return;
            }
            if(mViewModel.isShowProtocolTemplate(applyType)){
                if(Lists.isEmpty(mTemplateIds)){
                    ToastUtils.showShort(getBaseActivity(),"请先选择协议模板！");
                    return;
                }
                setProgressVisible(true);
                mViewModel.findPositionInfoByProtocolIds(mTemplateIds, UserModel.getInstance().getUserInfo().smpCode, datas -> {
                    setProgressVisible(false);
                    salesmanRespVos = datas;
                    chooseSaleManDialog(datas,mSmpAccount);
                });
            }else{
                salesmanRespVos = mUserInfo.terminalSalesmanRespVos;
                chooseSaleManDialog(salesmanRespVos,mSmpAccount);
            }
        }).setMarginsWithDP(0, 10, 0, 10);


        // The first non-null location fix writes its address onto the store photo holder and stops
        // the query; null results keep it listening.
        QueryLocUtil.getInstance(getBaseActivity()).queryLoc(mBDLocation -> {

            if (mBDLocation != null) {
                mPhotoViewHolder1.setAddress(mBDLocation.getAddrStr());

                QueryLocUtil.getInstance(getBaseActivity()).stop();
            }
        });

    }
    /**
     * Loads the product-type menu for the user's smpCode; an empty list only shows a toast. Each
     * row opens that type's protocols and dismisses the sheet.
     */
    private void showProtocolMenu() {
        setProgressVisible(true);
        mViewModel.findProductProtocolMenu(UserModel.getInstance().getUserInfo().smpCode, data -> {
            setProgressVisible(false);
            if (data.isEmpty()) ToastUtils.showShort(getBaseActivity(), "没有查到相关产品类别信息！");
            else {
                bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getContext(), "产品类别协议", new CommonAdapter<>(R.layout.item_product_protocol_menu_layout, data, (helper, item) -> {

                    helper.setText(R.id.tv_title, item.getProductTypeName() + "产品协议");
                    RxUtil.click(helper.itemView).subscribe(o -> {
                        showProtocolsAndChoose(item);
                        bottomSheetDialog.dismiss();
                    });

                }));
            }
        });
    }
    /**
     * 查询协议列表，选择
     *
     * @param item 产品类别
     */
    private void showProtocolsAndChoose(ProductProtocolEntity item) {

        // An empty protocol list shows a toast; otherwise the multi-check dialog lets the user add
        // protocols to the selection.
        setProgressVisible(true);
        mViewModel.findProtocolListNew(UserModel.getInstance().getUserInfo().smpCode, item.getProductType(), datas -> {
            setProgressVisible(false);
            if (datas.isEmpty()) {
                ToastUtils.showShort(getBaseActivity().getApplicationContext(), "暂无可选协议模板，请联系相关业务员！");
            } else {
                showDialog("选择产品协议", datas);
            }
        });
    }

    /**
     * A null or empty list stops with a toast. With several salesmen the user picks one from a
     * sheet; with exactly one, the flow continues without asking.
     */
    private void chooseSaleManDialog(List<TerminalSalesmanRespEntity> salesmanRespVos , SmpAccountEntity mSmpAccount) {
        if(Lists.isNotEmpty(salesmanRespVos) ) {
            if ( salesmanRespVos.size() > 1) {
                //设置协议查询要上传的salesMan
                bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(), "选择人员", new CommonAdapter<TerminalSalesmanRespEntity>(R.layout.item_single_text_layout, salesmanRespVos, (helper, item) -> {
                    helper.setText(R.id.title, item.fullName);
                    RxUtil.click(helper.itemView)
                            .subscribe(mO -> {
                                //判断是否要选择协议模板
                                chooseProtocolsBySalesMan(item);
                                // chooseProtocolsBySalesMan has already filtered mTemplateIds,
                                // which is the list object passed here, so the submission reflects
                                // the chosen salesman.
                                if (mViewModel.isShowProtocolTemplate(applyType)) {
                                    apply(mSmpAccount,item, mTemplateId, mTemplateIds);
                                } else {
                                    apply(mSmpAccount,item, null, mTemplateIds);
                                }

                                bottomSheetDialog.dismiss();
                            });
                }));
            } else if (salesmanRespVos.size() == 1) {
                TerminalSalesmanRespEntity respEntity = salesmanRespVos.get(0);
                chooseProtocolsBySalesMan(respEntity);
                if (mViewModel.isShowProtocolTemplate(applyType)) {
                    apply(mSmpAccount,respEntity, mTemplateId, mTemplateIds);
                } else {
                    apply(mSmpAccount,respEntity, null, mTemplateIds);
                }
            } else {
                TerminalSalesmanRespEntity respEntity = new TerminalSalesmanRespEntity();
                if (mViewModel.isShowProtocolTemplate(applyType)) {
                    apply(mSmpAccount,respEntity, mTemplateId, mTemplateIds);
                } else {
                    apply(mSmpAccount,respEntity, null, mTemplateIds);
                }
            }
        }else{
            ToastUtils.showLong(getBaseActivity().getApplicationContext(),"暂无可选业务员，请联系业务员重新认领该终端");
        }
    }

    private void apply(SmpAccountEntity mSmpAccount,TerminalSalesmanRespEntity mRespEntity ,String templateId , List<String> templateIds) {

        // Delivery addresses come first: with none selected, nothing else is built or checked.
        List<MarktingAccessAddressEntity> addrs = mAddressViewHolder.getAddresssList();
        if(Lists.isEmpty(addrs)){
            ToastUtils.showLong(getContext(),"请选择收货地址");
            return;
        }
        LogUtil.print("addrs="+ GsonUtil.toJson(addrs));

        // Every field is read from its holder at submit time, so edits made after recognition or
        // prefill are what gets sent.
        MarktingAccessApplyEntity applyEntity = new MarktingAccessApplyEntity();
        applyEntity.applyType = applyType;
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
        applyEntity.trustLetter = mPhotoViewHolder3.getImagePath1(); //授权书
        applyEntity.fullname = nameHolder.getInputText();
        applyEntity.mobile = phoneHolder.getInputText();
        applyEntity.signCode = codeHolder.getInputText();
        applyEntity.legalPerson = licenseHolder.getInputText();
        applyEntity.idCard = idCodeNumHolder.getInputText();

        // More checks are appended to this same verifyChar below, and only isValid() at the end
        // decides whether to stop. An empty operaterPosCode here, e.g. from a blank salesman, gets
        // the no-salesman message.
        VerifyChar verifyChar = VerifyChar.getInstance(getActivity());
                verifyChar.with(applyEntity.operaterPosCode).required("暂无可选业务员，请联系业务员重新认领该终端")
                .with(applyEntity.storePic).required("请上传门头照片")
                .with(applyEntity.creditPic).required("请上传统一社会信用证照片")
                .with(applyEntity.frontCard).required("请上传法人身份证（正面）照片")
                .with(applyEntity.backCard).required("请上传法人身份证（反面）照片")
                .with(applyEntity.legalPerson).required("请输入营业执照法人姓名")
                .with(applyEntity.creditNum).required("请输入营业执照/统一社会信用代码")
                .with(applyEntity.addrDetail).required("请填写详细地址")
                .with(applyEntity.fullname).required("请填写店主/店长姓名")
                .with(applyEntity.idCard).equalsLength(18,"请输入18位身份证号")
                .with(applyEntity.mobile).required("请输入手机号码")
                .with(applyEntity.signCode).required("请填写验证码");
        if(mViewModel.isShowProtocolTemplate(applyType)){

            // Adds the template prompt to the chain only when no template ids remain, e.g. after
            // filtering by salesman removed all of them.
            if(Lists.isEmpty(templateIds)){
                verifyChar.with("")
                        .required("请选择协议模板");
            }
        }
        // These format checks return at once with their own toast, before isValid() runs.
        if(!ValidateIdCardUtil.isIDCard(applyEntity.idCard)){
            ToastUtils.showShort(getActivity(),"法人身份证号码格式不正确");
            return;
        }
        if(!RegexUtils.checkMobile(applyEntity.mobile)){
            ToastUtils.showShort(getActivity(),"手机号码格式不正确");
            return;
        }
        // When the legal person equals the owner name, e.g. both "A", the letter holder is hidden
        // and any uploaded letter is cleared from the request. When they differ, e.g. "A" and "B",
        // the holder is shown and the letter becomes required.
        if (TextUtils.equals(applyEntity.legalPerson,applyEntity.fullname)) {
            mPhotoViewHolder3.setHolderVisible(false);
            applyEntity.trustLetter = "";
        }else {
            mPhotoViewHolder3.setHolderVisible(true);
            verifyChar.with(applyEntity.trustLetter).required("请上传授权委托书照片");
        }
        // reasonHolder exists only when initViewHoder created the reason field.
        if(reasonHolder != null) {
            applyEntity.applyNote = reasonHolder.getInputText();
            verifyChar.with(applyEntity.applyNote).required("请填写修改理由");
        }
        if (!verifyChar.isValid()) {
            return;
        }
        // The selection is replaced by the salesman-filtered protocols before the request, so
        // protocols not serving the chosen salesman leave the selection even if the request fails.
        protocolEntityHashSet.clear();
        protocolEntityHashSet.addAll(protocolEntitiesCache);
        setProgressVisible(true);
        mViewModel.apply(addrs, applyEntity,templateId,templateIds);

    }
    /**
     * Protocols from the selection whose salesman list contains the last chosen salesman; filled
     * by chooseProtocolsBySalesMan and copied back into the set in apply.
     */
    private List<ProtocolEntity> protocolEntitiesCache = Lists.newArrayList();
    /**
     * 显示协议模板
     *
     * @param protocols 协议列表
     */
    private void chooseProtocolDialog(List<ProtocolTemplateEntity> protocols) {

        // A row shows name followed by id. A click writes that text and mTemplateId, then closes
        // the dialog; mTemplateIds is not changed here.
        CommonAdapter protocolsAdapter = new CommonAdapter<ProtocolTemplateEntity>(R.layout.item_single_text_layout, (helper, item) -> {
            helper.setText(R.id.title, item.protocolName + item.protocolId);
            RxUtil.click(helper.itemView).subscribe(m -> {
                protocolTemplateHolder.setText(item.protocolName + item.protocolId);
                mTemplateId = item.protocolId;
                LogUtil.print("choose the protocol's id is ******************" + mTemplateId);
                bottomDialog.dismiss();
            });
        });

        // The search callback reloads the list for the typed text; a null or empty result leaves
        // the current rows in place.
        bottomDialog = DialogUtils.showBottomDialog(getContext(),
                R.layout.item_bottom_with_search_list_layout,
                "选择协议模板",
                null,
                protocolsAdapter,
                search -> {
                    LogUtil.print("search protocol name is **********************" + search);
                    setProgressVisible(true);
                    mViewModel.getProtocolTemplates(UserModel.getInstance().getUserInfo().smpCode, search, data -> {
                        setProgressVisible(false);
                        if (data != null && data.size() > 0) {
                            protocolsAdapter.setNewData(data);
                            protocolsAdapter.notifyDataSetChanged();
                        }
                    });
                });
        protocolsAdapter.setNewData(protocols);
        // With fewer than 5 protocols the window is sized to full width and content height;
        // otherwise the dialog keeps its layout size.
        if (protocols.size() < 5) {
            Window window = bottomDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        bottomDialog.show();
        LogUtil.print("this is dialog height is ***********" + bottomDialog.getWindow().getAttributes().height);
    }


    /**
     * The multi-check dialog and its adapter, kept in fields because the title and item listeners,
     * and the row binding, reach them after the builder has run.
     */
    CustomMultiCheckDialog dialog = null;
    CommonAdapter dialogAdapter = null;

    private void showDialog(String title, List<ProtocolEntity> itemDatas) {
        dialog = new CustomMultiCheckDialog(getBaseActivity())
                .setTitleText(title)
                .setItemDatas(itemDatas)
                .setCancelInOutside(false)
                .setTitleLeftVisible(View.VISIBLE)
                .setTitleRightVisible(View.VISIBLE)
                .setConfirmOnClickListener(new CustomMultiCheckDialog.OnMultiCheckClickListener() {
                    @Override
                    public void onClick(CustomMultiCheckDialog dialog) {

                        // Confirming merges the checked protocols into the existing selection
                        // rather than replacing it, recomputes the template ids and text, then
                        // opens the review dialog.
                        List<ProtocolEntity> protocolEntityList = dialog.getResultData();
                        if (Lists.isEmpty(protocolEntityList)) {
                            ToastUtils.showShort(getBaseActivity(), "请选择产品协议！");
                        } else {
                            protocolEntityHashSet.addAll(protocolEntityList);
                            handleProtocolsData(new ArrayList<>(protocolEntityHashSet));
                            showProtocolsDialog(getBaseActivity(),"查看协议",null,"选择协议");
                            SocialCreditCardNewFragment.this.dialog.dismiss();
                        }
                    }
                })
                .setTitleLeftListener(new CustomMultiCheckDialog.onTitleClickListener() {
                    @Override
                    public void onClick(CustomMultiCheckDialog dialog) {
                        // Select-all sets every check flag to true and redraws the rows.
                        for (int i = 0; i < dialog.getItemCheckedList().size(); i++) {
                            dialog.getItemCheckedList().set(i, true);
                        }
                        dialogAdapter.notifyDataSetChanged();
                    }
                })
                .setTitleRightListener(new CustomMultiCheckDialog.onTitleClickListener() {
                    @Override
                    public void onClick(CustomMultiCheckDialog dialog) {
                        // Clear-all sets every check flag to false through the fragment's field.
                        for (int i = 0; i < SocialCreditCardNewFragment.this.dialog.getItemCheckedList().size(); i++) {
                            SocialCreditCardNewFragment.this.dialog.getItemCheckedList().set(i, false);
                        }
                        dialogAdapter.notifyDataSetChanged();
                    }
                })
                .setAdapter(dialogAdapter = new CommonAdapter<ProtocolEntity>(R.layout.item_protocol_dialog_layout, itemDatas, (helper, item) -> {

                    helper.setText(R.id.tv_protocol_code_content, item.protocolId)
                            .setText(R.id.tv_role_name_content, item.protocolName);
                    // The icon follows the check flag stored in the dialog at the row's adapter
                    // position, so flags and rows must keep the same order.
                    boolean checked = (boolean) dialog.getItemCheckedList().get(helper.getAdapterPosition());
                    if (checked) {
                        helper.setImageDrawable(R.id.image_select, getResources().getDrawable(R.drawable.ic_choosed_24dp,null));
                    } else helper.setImageDrawable(R.id.image_select, getResources().getDrawable(R.drawable.ic_un_choose_24dp,null));
                }));

        dialogAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a row flips its flag and redraws the list.
                dialog.getItemCheckedList().set(position, !(boolean) dialog.getItemCheckedList().get(position));
                adapter.notifyDataSetChanged();
            }
        });

        dialog.show();

    }
    private void handleProtocolsData(List<ProtocolEntity> protocolEntities) {
        List<String> protocolIds = Lists.newArrayList();
        List<String> templateIds = Lists.newArrayList();
        String showText = "";
        // Builds the display text and the template ids from the selection. A protocol with no
        // templateId whose id starts with "MB" serves as its own template id; any other protocol
        // contributes its templateId. E.g. {P, id MB7, no template} and {Q, id X1, template T3}
        // give ids [MB7, T3] and text "PMB7\nQX1".
        for (ProtocolEntity protocolEntity : protocolEntities) {
            if (!TextUtils.isEmpty(showText))
                showText += "\n";
            showText += protocolEntity.protocolName + protocolEntity.protocolId;
            if (TextUtils.isEmpty(protocolEntity.templateId) && protocolEntity.protocolId.startsWith("MB")) {
                templateIds.add(protocolEntity.protocolId);
            } else {
                templateIds.add(protocolEntity.templateId);
                protocolIds.add(protocolEntity.protocolId);
            }

        }
        // Writes into the same mTemplateIds list object that the submit button and apply read.
        mTemplateIds.clear();
        mTemplateIds.addAll(templateIds);
        // protocolTemplateHolder exists only when templates are shown, so in the other case only
        // the ids are updated.
        if (protocolTemplateHolder != null) {
            protocolTemplateHolder.setText(showText);
        }
    }

    private CommonAdapter<ProtocolEntity> adapter;

    private void showProtocolsDialog(Context context, String title, String left, String right) {
        // Each row shows status, id, name and the date range. Delete removes the protocol from
        // both the set and the shown list, then recomputes the template ids and text.
        adapter = new CommonAdapter<ProtocolEntity>(R.layout.item_protocol_choose_layout, (helper, item) -> {
            helper.setText(R.id.textView1, Html.fromHtml(item.getStatusStr()))
                    .setText(R.id.textView2, item.protocolId)
                    .setText(R.id.textView3, item.protocolName)
                    .setText(R.id.textView4, item.protocolBeginTime + "至" + item.protocolEndTime);

            bindUi(RxUtil.click(helper.getView(R.id.iv_delete)), o -> {
                protocolEntityHashSet.remove(item);
                adapter.getData().remove(item);
                adapter.notifyDataSetChanged();
                handleProtocolsData(new ArrayList<>(protocolEntityHashSet));
            });
        });
        // The adapter gets a copy of the set, so row deletions must also touch the set, as the
        // delete handler does.
        adapter.setNewData(new ArrayList<>(protocolEntityHashSet));

        // Centered dialog at 85% of the screen width and 50% of the height, not closable by
        // tapping outside.
        new TDialog.Builder(getBaseActivity().getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_list_loyout)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(getBaseActivity(), 0.85f)
                .setScreenHeightAspect(context, 0.5f)
                .setCancelableOutside(false)
                .setOnBindViewListener(viewHolder -> {
                    viewHolder.setText(R.id.tvTitle, title);
                    if (!TextUtils.isEmpty(left)) {
                        viewHolder.setText(R.id.textView1, left);
                    }
                    if (!TextUtils.isEmpty(right)) {
                        viewHolder.setText(R.id.textView2, right);
                    }
                    RecyclerView recyclerView = viewHolder.getView(R.id.recyclerView);
                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    recyclerView.setAdapter(adapter);
                })
                .addOnClickListener(R.id.textView1, R.id.textView2)
                .setOnViewClickListener((viewHolder, view, tDialog) -> {
                    // The left button just closes; the right one reopens the product-type menu to
                    // add more protocols. After either, ids and text are re-derived from the
                    // current set.
                    switch (view.getId()) {
                        case R.id.textView1:
                            tDialog.dismiss();
                            break;

                        case R.id.textView2:
                            showProtocolMenu();
                            tDialog.dismiss();
                            break;
                    }
                    handleProtocolsData(new ArrayList<>(protocolEntityHashSet));
                })
                .create()
                .show();


    }
    /**
     * Keeps only the selected protocols whose salesman list contains the chosen salesman, matched
     * by TerminalSalesmanRespEntity equality. For applyType 2 with protocols chosen it then
     * rewrites mTemplateIds in place, and that same list is what apply() submits. So it must run
     * before apply().
     */
    private void chooseProtocolsBySalesMan(TerminalSalesmanRespEntity entity) {
        // Iterates a copy of the set; the cache is rebuilt on every call, so only the last chosen
        // salesman's filter survives.
        List<ProtocolEntity> protocolEntityList = new ArrayList<>(protocolEntityHashSet);
        protocolEntitiesCache.clear();
        for (ProtocolEntity protocolEntity : protocolEntityList) {
            if (protocolEntity.terminalSalesmanRespVos.contains(entity)) {
                protocolEntitiesCache.add(protocolEntity);
            }
        }
        if (applyType == 2 && !protocolEntityHashSet.isEmpty()) {
            handleProtocolsData(protocolEntitiesCache);
        }
    }
    @Override
    public void onDestroyView() {
        // Stops location updates so no further fixes reach the holders of the destroyed view, and
        // ends any running countdown.
        super.onDestroyView();
        QueryLocUtil.getInstance(getBaseActivity()).stop();
        if (mDownTimer != null) {
            mDownTimer.onFinish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the holder that started the pick, matched by photoOnlyKey, receives the result. The
        // key is then reset, so the later checks fall through.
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



        // Photo holders get every result regardless of resultCode; the map address result below is
        // used only on RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // For request code 1988 the result carries a PoiInfo and its address text. The address and
        // coordinates go to the holder saved by onAddressAction.
        if (requestCode == 1988) {
            PoiInfo resultsBean = data.getParcelableExtra("KEY_INFO");
            String address = data.getStringExtra("KEY_ADDRESS");
            if (mTerminalMapAddressViewHolder != null) {
                mTerminalMapAddressViewHolder.setAddress(address);
                mTerminalMapAddressViewHolder.setLatitude(String.format("%s", resultsBean.location.latitude));
                mTerminalMapAddressViewHolder.setLongitude(String.format("%s", resultsBean.location.longitude));
                // Cleared so a later result with the same code can't update a stale holder.
                mTerminalMapAddressViewHolder = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters this fragment from the default EventBus.
        EventBus.getDefault().unregister(this);
    }
}
