/*
 * Collects the settlement-account step of a multi-step bank certification flow: account type,
 * account number, bank province and city, sub-branch and whether a POS terminal is wanted. The
 * fields are written into the BankAccessInfoEntity held by BankVerifyViewModel, which onAttach
 * seeds from intent extras before the views are built from it. Every input is editable only while
 * the entity's controlStatus is 0. The next button branches on that status, and status 0
 * validates, confirms and saves to the server before routing on. A bank-card photo goes from
 * onActivityResult through Luban compression to an upload, and the fileUnionPayRes observer writes
 * the recognised number back into the account field.
 */
package com.zenvarix.terminal.app.ui.bankcertification;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.biz.base.FragmentBackHelper;
import com.biz.util.DialogUtil;
import com.biz.util.FileUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.Maps;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.bankcertification.entity.BankAccessInfoEntity;
import com.zenvarix.terminal.app.ui.bankcertification.entity.BankEntity;
import com.zenvarix.terminal.app.ui.bankcertification.entity.BankProcessEntity;
import com.zenvarix.terminal.app.ui.bankcertification.entity.BankSignEntity;
import com.zenvarix.terminal.app.ui.bankcertification.event.BankCertificationEvent;
import com.zenvarix.terminal.app.ui.bankcertification.event.BankInfoSavedEvent;
import com.zenvarix.terminal.app.ui.bankcertification.event.PrevStepEvent;
import com.zenvarix.terminal.app.ui.bankcertification.viewHolder.AreaViewHolder;
import com.zenvarix.terminal.app.ui.bankcertification.viewHolder.CornerTextViewHolder;
import com.zenvarix.terminal.app.ui.bankcertification.viewHolder.RadioButtonViewHolder;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.terminal.CommonViewModel;
import com.zenvarix.terminal.app.ui.terminal.viewholder.ContainerViewHolder;
import com.zenvarix.terminal.app.ui.terminal.viewholder.CornerInputViewHolder;
import com.zenvarix.terminal.app.ui.terminal.viewholder.OneTextTipViewHolder;
import com.zenvarix.terminal.app.util.DialogUtils;
import com.zenvarix.terminal.app.util.PhotoUtil;
import com.zenvarix.terminal.app.util.VerifyChar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class AccountInfoFragment extends BaseLiveDataFragment<BankVerifyViewModel> implements FragmentBackHelper {
    private LinearLayout mLinearLayout;
    private Button mBtnPrevStep;
    private Button mBtnNextStep;
    private LinearLayout mLlProcessLayout;
    private LinearLayout mLlAccountLayout;
    private LinearLayout mLlContainer;
    private ProcessViewManager mProcessViewManager;
    private RadioButtonViewHolder mAccountViewHolder;
    private CornerInputViewHolder mBankAccountViewHolder;
    private AreaViewHolder mBankAddress;
    private CornerTextViewHolder mSubBankViewHolder;
    private RadioButtonViewHolder mPOSViewHolder;
    private OneTextTipViewHolder mTipsHolder;
    private View mLineView;
    /**
     * The radio group's getType() value for the public-account choice; it hides the
     * personal-account tip and divider and retitles the account-number field.
     */
    private final int PUBLIC_ACCOUNT = 1;
    /**
     * Starts as the "KEY_ID" intent extra and is sent as serialNum on save; after a successful
     * save it is replaced with the serial number the server returns.
     */
    private String mSerialNum;
    /**
     * Kept in a field so the adapter's row click handler can dismiss the sub-branch chooser after
     * a pick.
     */
    private Dialog mBottomDialog;

    /**
     * Set from a successful save response, then passed as "KEY1" to SignProtocolFragment by
     * jumpPage.
     */
    private String mH5Url;
    /**
     * Set by the photo dialog's callback; a camera result is ignored while this is still null.
     */
    private Uri mBankAccountUri;
    /**
     * Path of the file being uploaded for recognition, either Luban's compressed copy or the
     * original picture.
     */
    private String mPhotoPath;
    private CommonViewModel mCommonViewModel;
    /**
     * Assigned only when a save succeeds; jumpPage reads getUmsRegId from it, so that route
     * depends on a successful save first.
     */
    private BankSignEntity mBankSignEntity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered under the canonical class name with 999 appended, a key kept apart from the
        // BankVerifyViewModel key used on the next line.
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this, getClass().getCanonicalName() + 999, true);
        initViewModel(BankVerifyViewModel.class, getClass().getName());
        mSerialNum = getIntent().getStringExtra("KEY_ID");
        // These extras must be in the view model before onViewCreated, because initView builds
        // every field from getBankAccessInfo() and dereferences it at once.
        mViewModel.setProcessEntities(getIntent().getParcelableArrayListExtra("KEY"));
        mViewModel.setBankAccessInfo(getIntent().getParcelableExtra("KEY1"));
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bank_certification_layout, container, false);
    }

    @Override
    public void onViewCreated( View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.union_certification);

        mLinearLayout = this.findViewById(R.id.linear_layout);
        mBtnPrevStep = this.findViewById(R.id.btn_left);
        mBtnNextStep = this.findViewById(R.id.btn_right);

        mBtnPrevStep.setVisibility(View.VISIBLE);
        initView();
        setListener();
        // Paired with the unregister in onDestroy; while registered, a BankCertificationEvent
        // finishes this page.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        // The inflated layout is emptied and rebuilt as three stacked containers: the process bar,
        // the account-type card and the details card.
        mLinearLayout.removeAllViews();
        mLinearLayout.setDividerDrawable(null);


        mLlProcessLayout = ContainerViewHolder.createView(mLinearLayout)
                .getLinearLayout();
        mLlProcessLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        mLlAccountLayout = ContainerViewHolder.createView(mLinearLayout)
                .setMarginsWithDP(10, 15, 10, 15)
                .getLinearLayout();
        mLlAccountLayout.setBackgroundResource(R.drawable.shape_corner_8_white_background);
        mLlContainer = ContainerViewHolder.createView(mLinearLayout)
                .setMarginsWithDP(10, 15, 10, 65)
                .getLinearLayout();
        mLlContainer.setBackgroundResource(R.drawable.shape_corner_8_white_background);

        mProcessViewManager = new ProcessViewManager<>(getContext());
        // createTipAndAccountView must run before createHolderView, because the account-number
        // hint reads mAccountViewHolder.getType().
        createProcessView();
        createTipAndAccountView(mViewModel.getBankAccessInfo());
        createHolderView(mViewModel.getBankAccessInfo());
    }

    private void setListener() {
        // Copies the inputs into the entity without validating, hands the entity to the previous
        // step through PrevStepEvent, and finishes only after a 200 ms timer.
        mBtnPrevStep.setOnClickListener(v -> {
            verifySubmit(false);
            PrevStepEvent prevStepEvent = new PrevStepEvent();
            prevStepEvent.setBankAccessInfoEntity(mViewModel.getBankAccessInfo());
            EventBus.getDefault().post(prevStepEvent);
            Observable.timer(200, TimeUnit.MILLISECONDS).subscribe(o -> finish());
        });

        // The next action depends on controlStatus, so a locked record skips validation and
        // saving; see handleJumpPage.
        bindUi(RxUtil.click( mBtnNextStep), o -> {
            handleJumpPage(mViewModel.getBankAccessInfo().getControlStatus());
        });
    }

    private void createProcessView() {
        mProcessViewManager.createProcessView(mLlProcessLayout, mViewModel.getProcessEntities());
    }

    private void createTipAndAccountView(BankAccessInfoEntity bankAccessInfoEntity) {
        OneTextTipViewHolder.createView(mLlAccountLayout)
                .setText(getString(R.string.text_bank_account_tips))
                .setMarginsWithDP(10, 5, 10, 5)
                .setTextColor(getColor(R.color.color_E5C25F));
        // An empty stored type checks Integer.MAX_VALUE, meaning no option is selected; otherwise
        // the stored string is parsed as an int, so "1" restores the public-account choice. The
        // action below uses mTipsHolder, mLineView and mBankAccountViewHolder, which are assigned
        // later in this method and in createHolderView.
        mAccountViewHolder = RadioButtonViewHolder.createView(mLlAccountLayout)
                .setLeftClicked()
                .setRightClicked()
                .setMarginsWithDP(10, 5, 10, 5)
                .setTitle("账户类型")
                .setLeftText("个人账户")
                .setRightText("对公账户")
                .addAction(type -> {
                    // Both views are made visible first so that switching back from public to
                    // personal shows them again.
                    mTipsHolder.itemView.setVisibility(View.VISIBLE);
                    mLineView.setVisibility(View.VISIBLE);
                    if(type == PUBLIC_ACCOUNT) {
                        mTipsHolder.itemView.setVisibility(View.GONE);
                        mLineView.setVisibility(View.GONE);
                        mBankAccountViewHolder.setTitle("对公账号");
                    } else {
                        mBankAccountViewHolder.setTitle("银行账号");
                    }
                    // Any change of type wipes the account number, location, sub-branch and POS
                    // choice, because the details entered belonged to the previous type.
                    changeAccountTypeClearData();
                })
                .setRequired(true)
                .setChecked(TextUtils.isEmpty(bankAccessInfoEntity.getBankAcctType()) ? Integer.MAX_VALUE : Integer.parseInt(bankAccessInfoEntity.getBankAcctType()))
                .setCheckedEdit(bankAccessInfoEntity.getControlStatus() == 0);
        // A 1 dp divider and the personal-account tip follow the radio group; both are hidden for
        // public accounts.
        mLineView = createLineView(10, 5, 10, 5);
        mLlAccountLayout.addView(mLineView);
        mTipsHolder = OneTextTipViewHolder.createView(mLlAccountLayout)
                .setText(getString(R.string.text_personal_account_tips))
                .setMarginsWithDP(10, 5, 10, 5)
                .setTextViewDrawble(null, null, null, null)
                .setTextColor(getColor(R.color.color_999999));
        // Applies the public-account hiding to the type restored from the entity.
        if (mAccountViewHolder.getType() == PUBLIC_ACCOUNT) {
            mTipsHolder.itemView.setVisibility(View.GONE);
            mLineView.setVisibility(View.GONE);
        }
    }

    private void createHolderView(BankAccessInfoEntity bankAccessInfoEntity) {
        // The account-number input has a camera icon; tapping it starts photo capture, and the
        // recognised number is filled in when the upload result arrives.
        mBankAccountViewHolder = CornerInputViewHolder.createViewWithImage(mLlContainer)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint(mAccountViewHolder.getType() == PUBLIC_ACCOUNT ? "对公账号" : "银行账号" )
                .setImageViewClick(cornerInputViewHolder -> {
                    // Only stores the camera Uri; the picture itself comes back through
                    // onActivityResult, which calls handlePhoto.
                    PhotoUtil.showDialogPhoto(this, getBaseActivity(), uri -> {
                        mBankAccountUri = uri;
                    });
                    // Clearing the path and removing earlier observers leaves one observer per
                    // tap, bound to this holder, and stops a result left from an earlier tap from
                    // being applied.
                    mPhotoPath = null;
                    mCommonViewModel.fileUnionPayRes.removeObservers(AccountInfoFragment.this);
                    mCommonViewModel.fileUnionPayRes.observe(AccountInfoFragment.this, res -> {
                        setProgressVisible(false);
                        // mPhotoPath is set in handlePhoto before the upload, so it is null only
                        // for a result left from an earlier tap. Only compressed copies in Luban's
                        // cache are deleted, never the user's original photo.
                        if (mPhotoPath == null) {
                            return;
                        }
                        if (mPhotoPath.contains("luban_disk_cache")) {
                            FileUtil.deleteFile(mPhotoPath);
                        }
                        if (res == null || res.getBankCardVo() == null) {
                            return;
                        }
                        // Writes the trimmed recognised card number, or an empty string when none
                        // was read, over whatever the user had typed.
                        cornerInputViewHolder.setText(TextUtils.isEmpty(res.getBankCardVo().getBank_card_number()) ? "" : res.getBankCardVo().getBank_card_number().trim());
                    });
                })
                .setImageViewDrawable(getResources().getDrawable(R.drawable.vector_camera_20, null))
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .setRequired(true)
                .setText(TextUtils.isEmpty(bankAccessInfoEntity.getBankAcctNo()) ? "" : bankAccessInfoEntity.getBankAcctNo().trim())
                .setImageViewClickable(bankAccessInfoEntity.getControlStatus() == 0)
                .setEditAble(bankAccessInfoEntity.getControlStatus() == 0);
        // Only province and city are used; the district picker is hidden, and the saved codes and
        // names are restored from the entity.
        mBankAddress = AreaViewHolder.createView(mLlContainer)
                .setTitle("开户所在地")
                .setMarginsWithDP(10, 5, 10, 5)
                .setRequired(true)
                .setViewModel(mViewModel)
                .setBaseFragment(this)
                .setDistrictGone()
                .setAllClicked()
                .setProvinceCode(TextUtils.isEmpty(bankAccessInfoEntity.getBankProvinceId()) ? "" : bankAccessInfoEntity.getBankProvinceId().trim())
                .setCityCode(TextUtils.isEmpty(bankAccessInfoEntity.getBankCityId()) ? "" : bankAccessInfoEntity.getBankCityId().trim())
                .setProvinceName(TextUtils.isEmpty(bankAccessInfoEntity.getBankProvinceName()) ? "" : bankAccessInfoEntity.getBankProvinceName().trim())
                .setCityName(TextUtils.isEmpty(bankAccessInfoEntity.getBankCityName()) ? "" : bankAccessInfoEntity.getBankCityName().trim())
                .setAllEditable(bankAccessInfoEntity.getControlStatus() == 0);
        // The sub-branch field is a clickable text that searches branches and stores both the
        // branch name and its code.
        mSubBankViewHolder = CornerTextViewHolder.createView(mLlContainer)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("所属支行")
                .setRequired(true)
                .setTextClick(cornerInputViewHolder -> {
                    String cityCode = mBankAddress.getCityCode();
                    // Branch search is scoped to a city, so without a city code no request is
                    // made.
                    if (TextUtils.isEmpty(cityCode)) {
                        ToastUtils.showLong(getBaseActivity(), "请先输入开户所在地！");
                        return;
                    }
                    // The city name serves as the first search keyword.
                    String searchValue  = mBankAddress.getCityName();
                    setProgressVisible(true);
                    mViewModel.getSubBranch(cityCode, searchValue,  bankEntity -> {
                        setProgressVisible(false);
                        if (bankEntity != null) {
                            // Exactly one match is filled in directly; any other count, zero
                            // included, opens the chooser. An empty list shows an empty chooser at
                            // wrap-content height because 0 is less than 5.
                            if(bankEntity.getBranchBankList().size() == 1) {
                                BankEntity.BranchBankVo bankVo = bankEntity.getBranchBankList().get(0);
                                cornerInputViewHolder.setText(bankVo.getBankBranchName().trim());
                                cornerInputViewHolder.setCode(bankVo.getCode().trim());
                            } else {
                                chooseSubBankDialog(cityCode, bankEntity.getBranchBankList());
                            }
                        }
                    });
                })
                .setTextDrawables(null, null, getResources().getDrawable(R.drawable.vector_search_gray, null),null)
                .setText(TextUtils.isEmpty(bankAccessInfoEntity.getBankBranchName()) ? "" : bankAccessInfoEntity.getBankBranchName().trim())
                .setCode(TextUtils.isEmpty(bankAccessInfoEntity.getBankNo()) ? "" : bankAccessInfoEntity.getBankNo().trim())
                .setTextClickable(bankAccessInfoEntity.getControlStatus() == 0);
        OneTextTipViewHolder.createView(mLlContainer)
                .setMarginsWithDP(10, 5, 10, 0)
                .setText(getString(R.string.text_sub_bank_search_tips))
                .setTextColor(getColor(R.color.color_999999))
                .setTextViewDrawble(null, null, null, null);
        // Same Integer.MAX_VALUE sentinel for no choice as the account type; the stored flag is
        // trimmed before parsing.
        mPOSViewHolder = RadioButtonViewHolder.createView(mLlContainer)
                .setLeftClicked()
                .setRightClicked()
                .setDscVisible(View.VISIBLE)
                .setMarginsWithDP(10, 5, 10, 15)
                .setTitle("是否购买POS机")
                .setLeftText("是")
                .setRightText("否")
                .setRequired(true)
                .setChecked(TextUtils.isEmpty(bankAccessInfoEntity.getNeedPosFlag()) ? Integer.MAX_VALUE : Integer.parseInt(bankAccessInfoEntity.getNeedPosFlag().trim()))
                .setCheckedEdit(bankAccessInfoEntity.getControlStatus() == 0);
    }

    /**
     * Resets every field that follows the account type, including district values that this layout
     * keeps hidden.
     */
    private void changeAccountTypeClearData() {
        mBankAccountViewHolder.setText("");
        mBankAddress.setProvinceName("");
        mBankAddress.setProvinceCode("");
        mBankAddress.setCityName("");
        mBankAddress.setCityCode("");
        mBankAddress.setDistrictName("");
        mBankAddress.setDistriceCode("");
        mSubBankViewHolder.setText("");
        mSubBankViewHolder.setCode("");
        // Integer.MAX_VALUE leaves neither POS option checked, so validation will demand a new
        // choice.
        mPOSViewHolder.setChecked(Integer.MAX_VALUE);
    }

    /**
     * Builds a full-width divider 1 dp high in grey, with margins given in dp.
     */
    private View createLineView(float left, float top, float right, float bottom) {
        View view = new View(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(1));
        view.setLayoutParams(layoutParams);
        view.setBackgroundColor(getColor(R.color.color_999999));
        Utils.setMarginsWithDP(view, left, top, right, bottom);
        return view;
    }

    /**
     * The validating form of verifySubmit: true only when every required field passed and the
     * entity was updated.
     */
    private boolean apply() {
        boolean isNext = verifySubmit(true);
        return isNext;
    }

    /**
     * Maps entity fields to the request keys for the save call. terminalCode falls back to the
     * logged-in user's smpCode when the entity has none, and serialNum comes from this fragment
     * rather than from the entity.
     */
    public Map<String, Object> generateSubmitData(BankAccessInfoEntity bankAccessInfoEntity) {
        Map<String, Object> map = Maps.newHashMap();
        map.put("bankAcctName", bankAccessInfoEntity.getBankAcctName());
        map.put("bankAcctNo", bankAccessInfoEntity.getBankAcctNo());
        map.put("bankAcctType", bankAccessInfoEntity.getBankAcctType());
        map.put("bankBranchName", bankAccessInfoEntity.getBankBranchName());
        map.put("bankNo", bankAccessInfoEntity.getBankNo());
        map.put("legalEmail", bankAccessInfoEntity.getLegalEmail());
        map.put("legalIdCardNo", bankAccessInfoEntity.getLegalIdCardNo());
        map.put("legalMobile", bankAccessInfoEntity.getLegalMobile());
        map.put("legalName", bankAccessInfoEntity.getLegalName());
        map.put("licenseType", bankAccessInfoEntity.getLicenseType());
        map.put("needPosFlag", bankAccessInfoEntity.getNeedPosFlag());
        map.put("shopAddrExt", bankAccessInfoEntity.getShopAddrExt());
        map.put("shopCityId", bankAccessInfoEntity.getShopCityId());
        map.put("shopCountryId", bankAccessInfoEntity.getShopCountryId());
        map.put("shopProvinceId", bankAccessInfoEntity.getShopProvinceId());
        map.put("shopCityName", bankAccessInfoEntity.getShopCityName());
        map.put("shopCountryName", bankAccessInfoEntity.getShopCountryName());
        map.put("shopProvinceName", bankAccessInfoEntity.getShopProvinceName());
        map.put("bankProvinceId", bankAccessInfoEntity.getBankProvinceId());
        map.put("bankProvinceName", bankAccessInfoEntity.getBankProvinceName());
        map.put("bankCityId", bankAccessInfoEntity.getBankCityId());
        map.put("bankCityName", bankAccessInfoEntity.getBankCityName());
        map.put("shopHouseNo", bankAccessInfoEntity.getShopHouseNo());
        map.put("shopLic", bankAccessInfoEntity.getShopLic());
        map.put("shopName", bankAccessInfoEntity.getShopName());
        map.put("shopRoad", bankAccessInfoEntity.getShopRoad());
        map.put("terminalCode", TextUtils.isEmpty(bankAccessInfoEntity.getTerminalCode()) ? UserModel.getInstance().getUserInfo().smpCode :  bankAccessInfoEntity.getTerminalCode());
        map.put("picList", bankAccessInfoEntity.getPicList());
        map.put("legalIdCardEndTime", bankAccessInfoEntity.getLegalIdCardEndTime());
        map.put("shopLicenseEndTime", bankAccessInfoEntity.getShopLicenseEndTime());
        map.put("serialNum", mSerialNum);
        return  map;
    }

    /**
     * On success it also tells other pages through BankInfoSavedEvent and keeps the sign data for
     * the next page. A public account goes to PublicAccountInfoFragment with the company account
     * and then finishes this page, while any other type goes on through jumpPage.
     */
    public void saveTerminalAccessInfo(BankAccessInfoEntity bankAccessInfoEntity) {
        setProgressVisible(true);
        mViewModel.saveTerminalAccessInfo(generateSubmitData(bankAccessInfoEntity), response -> {
            setProgressVisible(false);
            if(response.isOk()) {
                ToastUtils.showLong(getBaseActivity(), "您填写的信息保存成功！");
                EventBus.getDefault().post(new BankInfoSavedEvent());
                mBankSignEntity = response.data;
                mH5Url = mBankSignEntity.getH5Url();
                mSerialNum = mBankSignEntity.getSerialNum();
                if (mAccountViewHolder.getType() == PUBLIC_ACCOUNT) {
                    IntentBuilder.Builder()
                            .putParcelableArrayListExtra("KEY", mViewModel.getProcessEntities())
                            .putExtra("KEY1", mBankSignEntity.getCompanyAccount())
                            .putExtra("KEY2", mBankSignEntity.getUmsRegId())
                            .putExtra("KEY3", mViewModel.getBankAccessInfo().getControlStatus())
                            .putExtra("KEY4", mViewModel.getBankAccessInfo().getLegalMobile())
                            .startParentActivity(getBaseActivity(), PublicAccountInfoFragment.class);
                    finish();
                } else {
                    jumpPage();
                }
            } else {
                error(response.msg);
            }
        });
    }

    /**
     * Reads all inputs, trimmed. With verified true, VerifyChar checks the required fields in
     * order and returns false before writing anything if one fails; with verified false the inputs
     * are always written and false is returned. For example, no type selected gives MAX_VALUE, so
     * accountType is null and its required check fails. The address string is only validated,
     * while the province and city codes and names are stored.
     */
    private boolean verifySubmit(boolean verified) {
        boolean isVerified = false;
        String accountType = (mAccountViewHolder.getType() == Integer.MAX_VALUE) ? null : (mAccountViewHolder.getType() + "");
        String bankAccount = mBankAccountViewHolder.getInputText().trim();
        String openAccountAddr = mBankAddress.getAddress().trim();
        String provinceCode = mBankAddress.getProvinceCode().trim();
        String provinceName = mBankAddress.getProvinceName().trim();
        String cityCode = mBankAddress.getCityCode().trim();
        String cityName = mBankAddress.getCityName().trim();
        String subBank = mSubBankViewHolder.getInputText().trim();
        String subBankCode = mSubBankViewHolder.getCode().trim();
        String isPos = (mPOSViewHolder.getType() == Integer.MAX_VALUE) ? null : (mPOSViewHolder.getType() + "");
        if (verified) {
            VerifyChar verifyChar = VerifyChar.getInstance(getActivity());
            verifyChar.with(accountType).required("请选择账户类型！")
                    .with(bankAccount).required("请填写正确的银行账号！")
                    .with(openAccountAddr).required("请填写正确的开户行地址！")
                    .with(subBank).required("请选择所属分行！")
                    .with(subBankCode).required("请选择所属分行！")
                    .with(isPos).required("请选择是否购买POS机！");
            // An invalid form leaves the entity untouched.
            if (!verifyChar.isValid()) return isVerified;
            isVerified = true;
        }
        // Writing into the shared entity is what both saving and PrevStepEvent pass on.
        mViewModel.getBankAccessInfo().setBankAcctType(accountType);
        mViewModel.getBankAccessInfo().setBankAcctNo(bankAccount);
        mViewModel.getBankAccessInfo().setBankProvinceId(provinceCode);
        mViewModel.getBankAccessInfo().setBankProvinceName(provinceName);
        mViewModel.getBankAccessInfo().setBankCityId(cityCode);
        mViewModel.getBankAccessInfo().setBankCityName(cityName);
        mViewModel.getBankAccessInfo().setBankBranchName(subBank);
        mViewModel.getBankAccessInfo().setBankNo(subBankCode);
        mViewModel.getBankAccessInfo().setNeedPosFlag(isPos);
        return isVerified;
    }

    /**
     * Saving happens only from the dialog's confirm button; cancel just closes the dialog, and the
     * entity already holds the validated values.
     */
    private void ordinalJumpPage() {
        boolean isVerified = apply();
        if (!isVerified) return;
        DialogUtil.createDialogView(getBaseActivity(), "您所填信息提交成功后无法更改，请务必确认所填信息正确！", (dialog, which) -> {
            dialog.dismiss();
        }, R.string.btn_cancel, (dialog, which) -> {
            saveTerminalAccessInfo(mViewModel.getBankAccessInfo());
            dialog.dismiss();
        }, R.string.btn_confirm);
    }

    /**
     * Status 0 means editable and needs saving; 1, 2 and 3 open the matching later page directly,
     * and any other value does nothing.
     */
    private void handleJumpPage(int controlStatus) {
        switch (controlStatus) {
            case 0:
                ordinalJumpPage();
                break;
            case 1:
                jumpPublicAccountInfoPage();
                break;
            case 2:
                jumpSignProtocolPage();
                break;
            case 3:
                jumpCompletePage();
                break;
        }
    }

    /**
     * Passes the name of the process step at index 3 to handleProcessData and hands the returned
     * list to SignProtocolFragment, so the process list needs at least four entries. It reads
     * mBankSignEntity, which only a successful save sets.
     */
    private void jumpPage( ) {
        String nextStepName = mViewModel.getProcessEntities().get(3).getName();
        ArrayList<BankProcessEntity> processEntities = mProcessViewManager.handleProcessData(nextStepName, mViewModel.getProcessEntities());
        IntentBuilder.Builder()
                .putParcelableArrayListExtra("KEY", processEntities)
                .putExtra("KEY1", mH5Url)
                .putExtra("KEY2", mBankSignEntity.getUmsRegId())
                .putExtra("KEY3", mViewModel.getBankAccessInfo().getControlStatus())
                .putExtra("KEY4", mViewModel.getBankAccessInfo().getLegalMobile())
                .startParentActivity(getBaseActivity(), SignProtocolFragment.class);
        finish();
    }

    /**
     * Uses the stored account number and registration id, since no save happens on this route;
     * this page is not finished here.
     */
    private void jumpPublicAccountInfoPage() {
        IntentBuilder.Builder()
                .putParcelableArrayListExtra("KEY", mViewModel.getProcessEntities())
                .putExtra("KEY1", mViewModel.getBankAccessInfo().getBankAcctNo())
                .putExtra("KEY2", mViewModel.getBankAccessInfo().getUmsRegId())
                .putExtra("KEY3", mViewModel.getBankAccessInfo().getControlStatus())
                .putExtra("KEY4", mViewModel.getBankAccessInfo().getLegalMobile())
                .startParentActivity(getBaseActivity(), PublicAccountInfoFragment.class);
    }

    /**
     * When accessStatus equals "00" in any case, step 3 is processed. Otherwise step 3 is
     * processed first and stored back into the view model, and then step 4 is processed, so the
     * list needs five entries on that path.
     */
    private void jumpSignProtocolPage() {
        int index = 3;
        if (mViewModel.getBankAccessInfo().getAccessStatus().equalsIgnoreCase("00")) {
            index = 3;
        } else {
            String nextStepName = mViewModel.getProcessEntities().get(3).getName();
            ArrayList<BankProcessEntity> processEntities = mProcessViewManager.handleProcessData(nextStepName, mViewModel.getProcessEntities());
            mViewModel.setProcessEntities(processEntities);
            index = 4;
        }
        String nextStepName = mViewModel.getProcessEntities().get(index).getName();
        ArrayList<BankProcessEntity> processEntities = mProcessViewManager.handleProcessData(nextStepName, mViewModel.getProcessEntities());
        IntentBuilder.Builder()
                .putParcelableArrayListExtra("KEY", processEntities)
                .putExtra("KEY2", mViewModel.getBankAccessInfo().getUmsRegId())
                .putExtra("KEY3", mViewModel.getBankAccessInfo().getControlStatus())
                .putExtra("KEY4", mViewModel.getBankAccessInfo().getLegalMobile())
                .startParentActivity(getBaseActivity(), SignProtocolFragment.class);
    }

    /**
     * handleProcessData is applied twice, to step 3 and then to step 4 of the returned list,
     * before QualificationFragment opens; at least five steps are required.
     */
    private void jumpCompletePage() {
        String nextStepName = mViewModel.getProcessEntities().get(3).getName();
        ArrayList<BankProcessEntity> processEntities = mProcessViewManager.handleProcessData(nextStepName, mViewModel.getProcessEntities());
        nextStepName = processEntities.get(4).getName();
        processEntities = mProcessViewManager.handleProcessData(nextStepName, processEntities);
        IntentBuilder.Builder()
                .putParcelableArrayListExtra("KEY", processEntities)
                .putExtra("KEY1", mViewModel.getBankAccessInfo().getLegalMobile())
                .startParentActivity(getBaseActivity(), QualificationFragment.class);
    }

    /**
     * Delivered on the main thread, so finish() runs safely from any poster.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BankCertificationEvent certificationEvent) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The error callback deletes a compressed cache copy here; on success the fileUnionPayRes
     * observer deletes it and hides the progress indicator.
     */
    private void AIToBankCardPhoto(String path) {
        setProgressVisible(true);
        mCommonViewModel.uploadUnionPayPhoto("9999", path, error -> {
            if (path.contains("luban_disk_cache")) {
                FileUtil.deleteFile(path);
            }
        });
    }

    /**
     * Luban's ignoreBy(200) leaves files under 200 KB uncompressed. Success uses the compressed
     * file if it exists and the original path otherwise, and a compression error also falls back
     * to the original, so every path is set in mPhotoPath before the upload.
     */
    private void handlePhoto(final String path) {
        Luban.with(getActivity())
                .load(new File(path))
                .ignoreBy(200)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        // The indicator is hidden only briefly, since AIToBankCardPhoto shows it
                        // again for the upload.
                        setProgressVisible(false);
                        if (file.exists()) {
                            mPhotoPath = file.getPath();
                        } else {
                            mPhotoPath = path;
                        }
                        AIToBankCardPhoto(mPhotoPath);
                    }

                    @Override
                    public void onError(Throwable e) {
                        setProgressVisible(false);
                        mPhotoPath = path;
                        AIToBankCardPhoto(mPhotoPath);
                    }
                }).launch();
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes are ignored; a camera result reads the Uri
        // saved by the photo dialog, and a gallery result reads the Uri in the returned Intent.
        if (resultCode == Activity.RESULT_OK) {
            String path;
            // 2082: photo taken with the camera, 2083: photo picked from the gallery
            if (requestCode == PhotoUtil.REQUEST_CAMERA) {
                if(mBankAccountUri == null) return;
                path = PhotoUtil.getPath(getBaseActivity(), mBankAccountUri);
                setProgressVisible(true);
                handlePhoto(path);
            } else if (requestCode == PhotoUtil.REQUEST_GALLERY) {
                if(data == null) return;
                Uri uri = data.getData();
                path = PhotoUtil.getPath(getBaseActivity(), uri);
                setProgressVisible(true);
                handlePhoto(path);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Behaves like the previous-step button; returning true marks the back press as handled so
        // the host does not also pop this page.
        verifySubmit(false);
        PrevStepEvent prevStepEvent = new PrevStepEvent();
        prevStepEvent.setBankAccessInfoEntity(mViewModel.getBankAccessInfo());
        EventBus.getDefault().post(prevStepEvent);
        Observable.timer(200, TimeUnit.MILLISECONDS).subscribe(o -> finish());
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each row shows a branch name, and tapping it writes the branch name and code into the
     * sub-branch field and closes the dialog. Keyword searches query the same city and replace the
     * rows, while a null result keeps the current list. With fewer than five branches the window
     * fills the width and wraps its height.
     */
    private void chooseSubBankDialog(String cityCode,  List<BankEntity.BranchBankVo> bankVoList) {
        CommonAdapter subBankAdapter = new CommonAdapter<BankEntity.BranchBankVo>(
                R.layout.item_single_text_layout,
                (helper, item) -> {
                    helper.setText(R.id.title, item.getBankBranchName());
                    // The click handler reads mBottomDialog, which is assigned below before the
                    // dialog is shown, so it is set by the time any row can be tapped.
                    RxUtil.click(helper.itemView)
                            .subscribe(o -> {
                                mSubBankViewHolder.setText(item.getBankBranchName());
                                mSubBankViewHolder.setCode(item.getCode());
                                mBottomDialog.dismiss();
                            });
                });

        mBottomDialog  =  DialogUtils.showBottomDialog(getContext(), R.layout.item_bottom_with_search_list_layout, "选择所属分行", "请输入所属银行关键字", subBankAdapter, search -> {
            setProgressVisible(true);
            mViewModel.getSubBranch(cityCode, search,  bankEntity -> {
                setProgressVisible(false);
                if (bankEntity != null) {
                    subBankAdapter.setNewData(bankEntity.getBranchBankList());
                    subBankAdapter.notifyDataSetChanged();
                }
            });
        });
        subBankAdapter.setNewData(bankVoList);

        // For example, three branches give a short sheet sized to its rows, while five or more
        // keep the dialog's default window size.
        if(bankVoList.size() < 5) {
            Window window = mBottomDialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        mBottomDialog.show();

    }
}
