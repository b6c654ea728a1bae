/*
 * Shows a merchant certification form, loads it from an entity passed in the intent or fetched
 * through the view model, and submits it after SMS confirmation. Field holders are built once into
 * a rounded card. setData then fills them and locks or unlocks them from the entity's status.
 * verifySubmit copies the validated input into the view model's certification entity, which is the
 * state that every step reads and writes. submit fetches the terminal phone and opens the code
 * dialog, and save stores the record, posts a close event and opens the result screen. Camera
 * icons set mCurrentPhotoFlag before a photo is taken, so onActivityResult, handlePhoto and
 * uploadAIPhoto pick the matching Uri and upload call, and LiveData observers copy recognised text
 * back into the fields.
 */
package com.zenvarix.terminal.app.ui.bankcertification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.biz.base.FragmentBackHelper;
import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;
import com.contrarywind.view.WheelView;
import com.timmy.tdialog.TDialog;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.bankcertification.entity.ICBCCertificationInfoEntity;
import com.zenvarix.terminal.app.ui.bankcertification.event.UnionOrICBCCertSaveCloseEvent;
import com.zenvarix.terminal.app.ui.bankcertification.viewHolder.AreaSelectViewHolder;
import com.zenvarix.terminal.app.ui.bankcertification.viewHolder.CornerTextViewHolder;
import com.zenvarix.terminal.app.ui.bankcertification.viewHolder.RadioButtonThreeViewHolder;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.terminal.viewholder.ContainerViewHolder;
import com.zenvarix.terminal.app.ui.terminal.viewholder.CornerInputViewHolder;
import com.zenvarix.terminal.app.ui.widget.CustomCountDownTimer;
import com.zenvarix.terminal.app.util.PhotoUtil;
import com.zenvarix.terminal.app.util.PhotoUtils;
import com.zenvarix.terminal.app.util.RegexUtils;
import com.zenvarix.terminal.app.util.StringUtils;
import com.zenvarix.terminal.app.util.VerifyChar;

import java.io.File;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Implements FragmentBackHelper so that onBackPressed can intercept back presses while the form
 * holds unsubmitted input.
 */
public class ICBCCertificationFragment extends BaseLiveDataFragment<ICBCCertificationViewModel> implements FragmentBackHelper {
    private LinearLayout mLlNetError;
    private TextView mTvReload;
    /**
     * Compared against the KEY_TYPE intent extra in getIntentData: ACTION_VIEW shows a passed-in
     * entity, ACTION_OTHER starts an empty record.
     */
    public static final String ACTION_VIEW = "1";
    public static final String ACTION_OTHER = "2";

    /**
     * Possible values of the KEY_TAG extra kept in mFromType; of these, only
     * FROM_TYPE_PAY_CENTER_VIEW is compared in this class, in setData.
     */
    public static final String FROM_TYPE_PAY_CENTER_ADD = "payCenterAdd";
    public static final String FROM_TYPE_PAY_CENTER_VIEW = "payCenterView";
    public static final String FROM_TYPE_BANK_ACCESS = "bankAccess";


    /**
     * Values of mCurrentPhotoFlag; anything other than the ID-card or business flag falls through
     * to the bank-card branches in uploadAIPhoto and onActivityResult.
     */
    public static final String PHOTO_FLAG_IDCARD = "1";
    public static final String PHOTO_FLAG_BUSINESS = "2";
    public static final String PHOTO_FLAG_BANK = "3";


    /**
     * mLinearLayout is the root list from the layout and is emptied in initView; mLlContainer is
     * the white rounded card inside it that every field holder is created into.
     */
    private LinearLayout mLinearLayout;
    private LinearLayout mLlContainer;


    private RadioButtonThreeViewHolder mBusinessViewHolder;
    private CornerInputViewHolder mBusinessCode;
    private CornerInputViewHolder mBusinessName;

    private AreaSelectViewHolder mAreaViewHolder;
    private CornerInputViewHolder mDetailAddress;

    private CornerInputViewHolder mIDCardHolder;
    private CornerInputViewHolder mNameHolder;
    private CornerInputViewHolder mPhoneHolder;
    private CornerInputViewHolder mBankHolder;

    private CornerInputViewHolder mLinkmanHolder;
    private CornerInputViewHolder mLinkmanPhoneHolder;

    private CornerTextViewHolder mOrderDoorTimeHolder;

    private CornerInputViewHolder mEmailHolder;
    private CornerInputViewHolder mRemarkHolder;

    private Button mBtnSubmit;

    /**
     * Read from KEY_TAG in getIntentData and used only when the status is 0 or 1, to decide
     * whether the submit button is hidden.
     */
    private String mFromType;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is set up in onAttach so mViewModel already exists when onViewCreated
        // builds holders and setData writes to it; the class name serves as its key.
        initViewModel(ICBCCertificationViewModel.class, getClass().getName());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_icbc_certification_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The photo flag and capture Uris survive recreation, so a camera result delivered to a
        // recreated fragment still finds the Uri the photo was written to.
        if (savedInstanceState != null) {
            mCurrentPhotoFlag = savedInstanceState.getString("photoFlag");
            mIdCardUri = savedInstanceState.getParcelable("idCardUri");
            mBusinessUri = savedInstanceState.getParcelable("businessUri");
            mBankUri = savedInstanceState.getParcelable("bankUri");
        }
        setTitle(getString(R.string.icbc_certification));
        mLinearLayout = findViewById(R.id.linear_layout);
        mBtnSubmit = findViewById(R.id.btn_submit);
        mLlNetError = findViewById(R.id.ll_net_err);
        mTvReload = findViewById(R.id.tv_reload);
        // Holders must exist before getIntentData calls setData, and the EventBus registration
        // here is undone in onDestroy.
        initView();
        getIntentData();
        setListener();
        EventBus.getDefault().register(this);
    }

    private void initView() {
        // Clears anything already in the root list so the form is built from scratch; the bottom
        // margin of 65 dp leaves room under the card.
        mLinearLayout.removeAllViews();
        mLinearLayout.setDividerDrawable(null);
        mLlContainer = ContainerViewHolder.createView(mLinearLayout)
                .setMarginsWithDP(10, 15, 10, 65)
                .getLinearLayout();
        mLlContainer.setBackgroundResource(R.drawable.shape_corner_8_white_background);
        createHolderView();
    }

    /**
     * With no KEY_TYPE extra the method returns early, leaving the holders in their initial
     * editable state and the view model entity untouched.
     */
    private void getIntentData() {
        mFromType = getActivity().getIntent().getStringExtra("KEY_TAG");
        String type = getActivity().getIntent().getStringExtra("KEY_TYPE");
        if (TextUtils.isEmpty(type)) {
            return;
        }
        if (TextUtils.equals(type, ACTION_VIEW)) {
            ICBCCertificationInfoEntity intentInfoEntity = getActivity().getIntent().getParcelableExtra("KEY_INFO");
            if (intentInfoEntity != null) {
                mViewModel.setCertificationEntity(intentInfoEntity);
                // A viewed entity is editable only when its status is 2; for example a status of 1
                // disables every field and camera icon.
                if (intentInfoEntity.status == 2) {
                    setData(true, intentInfoEntity);
                } else {
                    setData(false, intentInfoEntity);
                }
            }
        } else if (TextUtils.equals(type, ACTION_OTHER)) {
            // A new record gets status -1, which submitOrSeeStatus routes to submit and
            // onBackPressed treats as unsaved, plus a default license type name for the radio
            // group.
            mViewModel.setCertificationEntity(new ICBCCertificationInfoEntity());
            mViewModel.getCertificationEntity().status = -1;
            mViewModel.getCertificationEntity().licenseType = "三合一营业执照";
            setData(true, null);
        }
    }

    /**
     * Reached only from the reload link. A non-null response is handled like ACTION_VIEW and a
     * null one like ACTION_OTHER, and the form and button are shown again in both cases.
     */
    private void getData() {
        setProgressVisible(true);
        mViewModel.getIcbcpaySign(responseJson -> {
            setProgressVisible(false);
            mLinearLayout.setVisibility(View.VISIBLE);
            mBtnSubmit.setVisibility(View.VISIBLE);
            if (responseJson != null) {
                mViewModel.setCertificationEntity(responseJson);
                if (responseJson.status == 2) {
                    setData(true, responseJson);
                } else {
                    setData(false, responseJson);
                }
            } else {
                mViewModel.setCertificationEntity(new ICBCCertificationInfoEntity());
                mViewModel.getCertificationEntity().status = -1;
                mViewModel.getCertificationEntity().licenseType = "三合一营业执照";
                setData(true, null);
            }
        }, isReload -> {
            // The failure callback shows the error panel only when it reports true; otherwise the
            // current views stay as they are.
            if (isReload) {
                mLlNetError.setVisibility(View.VISIBLE);
                mLinearLayout.setVisibility(View.GONE);
                mBtnSubmit.setVisibility(View.GONE);
            }
        });
    }

    private void setListener() {
        // The single button either submits or opens the status screen, depending on the entity
        // status at the time of the click.
        mBtnSubmit.setOnClickListener(v -> submitOrSeeStatus());
        mTvReload.setOnClickListener(v -> {
            mLlNetError.setVisibility(View.GONE);
            getData();
        });
    }

    private void createHolderView() {
        // The radio group starts with index 1 checked, and each change writes the chosen type's
        // name into the entity, creating one first if none is set yet.
        mBusinessViewHolder = RadioButtonThreeViewHolder.createView(mLlContainer)
                .setLeftClicked()
                .setRightClicked()
                .setCenterClicked()
                .setMarginsWithDP(10, 5, 10, 5)
                .setTitle("营业执照类型")
                .setRequired(true)
                .setChecked(1)
                .addAction(type -> {
                    if (mViewModel.getCertificationEntity() == null) {
                        mViewModel.setCertificationEntity(new ICBCCertificationInfoEntity());
                    }
                    mViewModel.getCertificationEntity().licenseType = mBusinessViewHolder.getTypeName(type);

                });

        // Limited to 18 characters through a number key listener; the camera icon records the
        // business flag before the photo dialog opens, and the dialog callback stores the capture
        // Uri for onActivityResult.
        mBusinessCode = CornerInputViewHolder.createViewWithImage(mLlContainer)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("营业证件号")
                .setRequired(true)
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .setMaxLength(18)
                .setNumberKeyListener()
                .setImageViewDrawable(getResources().getDrawable(R.drawable.vector_camera_20, null))
                .setImageViewClickable(true)
                .setImageViewClick(viewHolder -> {
                    mCurrentPhotoFlag = PHOTO_FLAG_BUSINESS;
                    PhotoUtil.showDialogPhoto(this, getBaseActivity(), uri -> mBusinessUri = uri);
                    // The observer is attached on the first tap only; the hasObservers check keeps
                    // repeated taps from stacking observers that would each fill the fields again.
                    if (mViewModel.fileIcbcRes.hasObservers()) return;
                    mViewModel.fileIcbcRes.observe(this, icbcCertInfoEntity -> {
                        setProgressVisible(false);
                        // Hides the progress shown during upload, then copies the recognised
                        // credit code and unit name into their fields only when non-empty, so a
                        // partial result never blanks typed input.
                        if (icbcCertInfoEntity == null || icbcCertInfoEntity.getBusinessVo() == null) {
                            return;
                        }
                        if (!TextUtils.isEmpty(icbcCertInfoEntity.getBusinessVo().getSocialCreditCode())) {
                            mBusinessCode.setText(icbcCertInfoEntity.getBusinessVo().getSocialCreditCode());
                        }
                        if (!TextUtils.isEmpty(icbcCertInfoEntity.getBusinessVo().getUnitName())) {
                            mBusinessName.setText(icbcCertInfoEntity.getBusinessVo().getUnitName());
                        }
                    });
                });

        mBusinessName = CornerInputViewHolder.createView(mLlContainer)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("营业执照名称")
                .setRequired(true)
                .setInputType(InputType.TYPE_CLASS_TEXT);

        // The district column is hidden, so only province and city are collected; verifySubmit
        // requires both names.
        mAreaViewHolder = AreaSelectViewHolder.createView(mLlContainer)
                .setTitle("营业地址")
                .setMarginsWithDP(10, 5, 10, 5)
                .setRequired(true)
                .setViewModel(mViewModel)
                .setBaseFragment(this)
                .setDistrictGone()
                .setAllClicked();

        mDetailAddress = CornerInputViewHolder.createView(mLlContainer)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("路/街道/乡镇")
                .setTitle(R.string.text_address_detail)
                .setRequired(true);

        // Same camera flow as the business code, with the ID-card flag and Uri; the observer fills
        // the legal person's name and ID number from idCardIcbcRes.
        mIDCardHolder = CornerInputViewHolder.createViewWithImage(mLlContainer)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("法人身份证号")
                .setRequired(true)
                .setMaxLength(18)
                .setNumberKeyListener()
                .setImageViewDrawable(getResources().getDrawable(R.drawable.vector_camera_20, null))
                .setImageViewClickable(true)
                .setImageViewClick(viewHolder -> {
                    mCurrentPhotoFlag = PHOTO_FLAG_IDCARD;
                    PhotoUtil.showDialogPhoto(this, getBaseActivity(), uri -> mIdCardUri = uri);
                    if (mViewModel.idCardIcbcRes.hasObservers()) return;
                    mViewModel.idCardIcbcRes.observe(this, icbcCertInfoEntity -> {
                        setProgressVisible(false);
                        if (icbcCertInfoEntity == null || icbcCertInfoEntity.getIdCardVo() == null) {
                            return;
                        }
                        if (!TextUtils.isEmpty(icbcCertInfoEntity.getIdCardVo().getFullName())) {
                            mNameHolder.setText(icbcCertInfoEntity.getIdCardVo().getFullName());
                        }
                        if (!TextUtils.isEmpty(icbcCertInfoEntity.getIdCardVo().getIdCard())) {
                            mIDCardHolder.setText(icbcCertInfoEntity.getIdCardVo().getIdCard());
                        }
                    });
                });

        mNameHolder = CornerInputViewHolder.createView(mLlContainer)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("法人姓名")
                .setRequired(true)
                .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);

        mPhoneHolder = CornerInputViewHolder.createView(mLlContainer)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("法人手机号")
                .setMaxLength(11)
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .setRequired(true);

        // Same camera flow for the bank card; its observer writes only the recognised card number.
        mBankHolder = CornerInputViewHolder.createViewWithImage(mLlContainer)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("银行卡号")
                .setRequired(true)
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .setImageViewDrawable(getResources().getDrawable(R.drawable.vector_camera_20, null))
                .setImageViewClickable(true)
                .setImageViewClick(viewHolder -> {
                    mCurrentPhotoFlag = PHOTO_FLAG_BANK;
                    PhotoUtil.showDialogPhoto(this, getBaseActivity(), uri -> mBankUri = uri);
                    if (mViewModel.bankRes.hasObservers()) return;
                    mViewModel.bankRes.observe(this, icbcCertInfoEntity -> {
                        setProgressVisible(false);
                        if (icbcCertInfoEntity == null || icbcCertInfoEntity.getBankCardVo() == null) {
                            return;
                        }
                        if (!TextUtils.isEmpty(icbcCertInfoEntity.getBankCardVo().getBank_card_number())) {
                            mBankHolder.setText(icbcCertInfoEntity.getBankCardVo().getBank_card_number());
                        }
                    });
                });

        mLinkmanHolder = CornerInputViewHolder.createView(mLlContainer)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("商户联系人姓名")
                .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
                .setRequired(true);

        mLinkmanPhoneHolder = CornerInputViewHolder.createView(mLlContainer)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("商户联系人手机号")
                .setMaxLength(11)
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .setRequired(true);

        // A read-only text field whose tap opens a date picker, which writes the chosen day as
        // yyyy-MM-dd.
        mOrderDoorTimeHolder = CornerTextViewHolder.createView(mLlContainer)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("预约上门时间")
                .setRequired(true)
                .setTextClick(viewHolder -> showTimePickerView(mOrderDoorTimeHolder));

        mEmailHolder = CornerInputViewHolder.createView(mLlContainer)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("邮箱")
                .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        mRemarkHolder = CornerInputViewHolder.createView(mLlContainer)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("备注")
                .setInputType(InputType.TYPE_CLASS_TEXT);
    }

    /**
     * First sets the editable state of every field and camera icon from isCanEdit, then, only for
     * a non-null entity, fills the fields and picks the button's visibility and label from the
     * status.
     */
    private void setData(boolean isCanEdit, ICBCCertificationInfoEntity entity) {
        mBusinessViewHolder.setCheckedEdit(isCanEdit);
        mBusinessCode.setEditAble(isCanEdit);
        mBusinessCode.setImageViewClickable(isCanEdit);
        mBusinessName.setEditAble(isCanEdit);
        mAreaViewHolder.setAllEditable(isCanEdit);
        mDetailAddress.setEditAble(isCanEdit);
        mNameHolder.setEditAble(isCanEdit);
        mIDCardHolder.setEditAble(isCanEdit);
        mIDCardHolder.setImageViewClickable(isCanEdit);
        mPhoneHolder.setEditAble(isCanEdit);
        mBankHolder.setEditAble(isCanEdit);
        mBankHolder.setImageViewClickable(isCanEdit);
        mLinkmanHolder.setEditAble(isCanEdit);
        mLinkmanPhoneHolder.setEditAble(isCanEdit);
        mOrderDoorTimeHolder.setTextClickable(isCanEdit);
        mEmailHolder.setEditAble(isCanEdit);
        mRemarkHolder.setEditAble(isCanEdit);

        if (entity != null) {
            // Each value passes through StringUtils.getValue before being shown, so fields absent
            // from the entity do not reach setText directly.
            mBusinessCode.setText(StringUtils.getValue(entity.licenseCode));
            // An empty license type keeps the radio group's current selection instead of clearing
            // it.
            if (!TextUtils.isEmpty(entity.licenseType)) {
                mBusinessViewHolder.setCheckedByName(entity.licenseType);
            }
            mBusinessName.setText(StringUtils.getValue(entity.licenseName));
            mAreaViewHolder
                    .setProvinceCode(StringUtils.getValue(entity.provinceId))
                    .setCityCode(StringUtils.getValue(entity.cityId))
                    .setProvinceName(StringUtils.getValue(entity.province))
                    .setCityName(StringUtils.getValue(entity.city));
            mDetailAddress.setText(StringUtils.getValue(entity.address));
            mNameHolder.setText(StringUtils.getValue(entity.liableManName));
            mIDCardHolder.setText(StringUtils.getValue(entity.liableManIdCard));
            mPhoneHolder.setText(StringUtils.getValue(entity.liableManPhone));
            mBankHolder.setText(StringUtils.getValue(entity.bankAcctNo));
            mLinkmanHolder.setText(StringUtils.getValue(entity.linkManName));
            mLinkmanPhoneHolder.setText(StringUtils.getValue(entity.linkManPhone));
            mOrderDoorTimeHolder.setText(StringUtils.getValue(entity.appointmentDate));
            mEmailHolder.setText(StringUtils.getValue(entity.email));
            mRemarkHolder.setText(StringUtils.getValue(entity.remark));
            // For status 0 or 1 with KEY_TAG payCenterView the button is hidden; with another tag
            // it reads as a status check. Any other status, such as 2 or -1, labels it for
            // submission.
            if (entity.status == 0 || entity.status == 1) {
                if (mFromType.equals(FROM_TYPE_PAY_CENTER_VIEW)) {
                    mBtnSubmit.setVisibility(View.GONE);
                }else {
                    mBtnSubmit.setVisibility(View.VISIBLE);
                    mBtnSubmit.setText("查看审核状态");
                }
            } else {
                mBtnSubmit.setText("提交");
            }
        }
    }

    /**
     * mCurrentPhotoFlag is set when a camera icon is tapped, and each Uri is set by the photo
     * dialog callback of its field; all four are written to the saved state.
     */
    private String mCurrentPhotoFlag;
    private Uri mIdCardUri;
    private Uri mBusinessUri;
    private Uri mBankUri;

    /**
     * An empty path returns before progress is shown. Otherwise the flag picks both the type code
     * sent with the file and which view model upload runs, and the matching LiveData observer
     * hides the progress again.
     */
    private void uploadAIPhoto(String path) {
        if (TextUtils.isEmpty(path)) return;
        setProgressVisible(true);
        String photoType;
        if (mCurrentPhotoFlag.equals(PHOTO_FLAG_IDCARD)) {
            photoType = "0001";
        } else if (mCurrentPhotoFlag.equals(PHOTO_FLAG_BUSINESS)) {
            photoType = "0002";
        } else {
            photoType = "9999";
        }
        if (mCurrentPhotoFlag.equals(PHOTO_FLAG_IDCARD)) {
            mViewModel.uploadIdCarIcbcPhoto(photoType, path, throwable -> {

            });
        } else if (mCurrentPhotoFlag.equals(PHOTO_FLAG_BUSINESS)) {
            mViewModel.uploadBusinessPhoto(photoType, path, throwable -> {

            });
        } else {
            mViewModel.uploadBankPhoto(photoType, path, throwable -> {

            });
        }
    }

    /**
     * Status -1 (new) or 2 leads to submit; any other value, for example 0, only opens the result
     * screen with that status.
     */
    private void submitOrSeeStatus() {
        if (mViewModel.getCertificationEntity().status == -1 || mViewModel.getCertificationEntity().status == 2) {
            submit();
        } else {
            seeStatus();
        }
    }

    /**
     * Nothing is sent unless validation passes; the terminal phone number is fetched first because
     * the code dialog shows it to the user.
     */
    private void submit() {
        if (!verifySubmit()) {
            return;
        }
        setProgressVisible(true);
        mViewModel.getTerminalPhone(phone -> {
            setProgressVisible(false);
            showGetVerDialog(phone);
        });
    }

    /**
     * On success the open dialog is closed, a UnionOrICBCCertSaveCloseEvent is posted for
     * subscribed screens, this screen finishes, and the result screen opens with the entity status
     * in KEY_ID.
     */
    private void save() {
        setProgressVisible(true);
        mViewModel.saveCertificationInfo(s -> {
            closeDialog();
            setProgressVisible(false);
            EventBus.getDefault().post(new UnionOrICBCCertSaveCloseEvent());
            finish();
            IntentBuilder.Builder()
                    .putExtra("KEY_ID", mViewModel.getCertificationEntity().status)
                    .startParentActivity(getBaseActivity(), ICBCCertificationResultFragment.class);
        });
    }

    /**
     * Passes the current status to the result screen without saving anything.
     */
    private void seeStatus() {
        IntentBuilder.Builder()
                .putExtra("KEY_ID", mViewModel.getCertificationEntity().status)
                .startParentActivity(getBaseActivity(), ICBCCertificationResultFragment.class);
    }

    /**
     * Trims every field, checks the required ones in order, then checks the ID number, both phone
     * numbers and an optional email. All checks run before any write, so a rejected form leaves
     * the entity unchanged, and on success every field is copied into it.
     */
    private boolean verifySubmit() {
        String businessCode = mBusinessCode.getInputText().trim();
        String businessName = mBusinessName.getInputText().trim();
        String detailAddress = mDetailAddress.getInputText().trim();
        String idName = mNameHolder.getInputText().trim();
        String idCardCode = mIDCardHolder.getInputText().trim();
        String phone = mPhoneHolder.getInputText().trim();
        String bankCode = mBankHolder.getInputText().trim();
        String linkman = mLinkmanHolder.getInputText().trim();
        String linkman_Phone = mLinkmanPhoneHolder.getInputText().trim();
        String orderDoorHint = mOrderDoorTimeHolder.getInputText().trim();
        String email = mEmailHolder.getInputText().trim();
        String remark = mRemarkHolder.getInputText().trim();

        VerifyChar verifyChar = VerifyChar.getInstance(getActivity());
        verifyChar.with(businessCode).required("请填写营业证件号！")
                .with(businessName).required("请填写营业执照名称！")
                .with(mAreaViewHolder.getProvinceName()).required("请选择省市区！")
                .with(mAreaViewHolder.getCityName()).required("请选择省市区！")
                .with(detailAddress).required("请填写详细地址！")
                .with(idName).required("请填写法人姓名！")
                .with(idCardCode).required("请填写法人身份证号码！")
                .with(phone).required("请填写法人手机号！")
                .with(bankCode).required("请填写银行卡号！")
                .with(linkman).required("请填写商户联系人姓名！")
                .with(linkman_Phone).required("请填写商户联系人手机号！")
                .with(orderDoorHint).required("请填写预约上门时间！");

        // Stops here when any required check in the chain above fails, before the format checks
        // run.
        if (!verifyChar.isValid()) {
            return false;
        }
        if (!RegexUtils.checkIdCard(idCardCode)) {
            ToastUtils.showShort(getActivity(), "法人身份证号码格式不正确");
            return false;
        }
        if (!RegexUtils.checkMobile(phone)) {
            ToastUtils.showShort(getActivity(), "法人手机号格式不正确");
            return false;
        }
        if (!RegexUtils.checkMobile(linkman_Phone)) {
            ToastUtils.showShort(getActivity(), "商户联系人手机号格式不正确");
            return false;
        }
        // Email is optional: it is format-checked only when something was typed.
        if (!TextUtils.isEmpty(email)) {
            if (!RegexUtils.checkEmail(email)) {
                ToastUtils.showShort(getActivity(), "商户联系人Email格式不正确");
                return false;
            }
        }

        if (mViewModel.getCertificationEntity() == null) {
            mViewModel.setCertificationEntity(new ICBCCertificationInfoEntity());
        }
        // The terminal code comes from the logged-in user's info, not from any form field.
        mViewModel.getCertificationEntity().terminalCode = UserModel.getInstance().getUserInfo().smpCode;
        mViewModel.getCertificationEntity().licenseName = businessName;
        mViewModel.getCertificationEntity().licenseCode = businessCode;
        mViewModel.getCertificationEntity().provinceId = mAreaViewHolder.getProvinceCode();
        mViewModel.getCertificationEntity().cityId = mAreaViewHolder.getCityCode();
        mViewModel.getCertificationEntity().province = mAreaViewHolder.getProvinceName();
        mViewModel.getCertificationEntity().city = mAreaViewHolder.getCityName();
        mViewModel.getCertificationEntity().address = detailAddress;
        mViewModel.getCertificationEntity().liableManName = idName;
        mViewModel.getCertificationEntity().liableManIdCard = idCardCode;
        mViewModel.getCertificationEntity().liableManPhone = phone;
        mViewModel.getCertificationEntity().bankAcctNo = bankCode;
        mViewModel.getCertificationEntity().linkManName = linkman;
        mViewModel.getCertificationEntity().linkManPhone = linkman_Phone;
        mViewModel.getCertificationEntity().appointmentDate = orderDoorHint;
        mViewModel.getCertificationEntity().email = email;
        mViewModel.getCertificationEntity().remark = remark;

        return true;
    }

    /**
     * Builds a new dialog from the layout on each call. Cancel dismisses it, confirm stores the
     * typed code as mobileCode and saves, the send link requests an SMS code, and the tip icon
     * explains where the phone number comes from.
     */
    private void showGetVerDialog(String phone) {
        new TDialog.Builder(getFragmentManager())
                .setLayoutRes(R.layout.dialog_get_auth_code)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(getActivity(), 0.85f)
                .setCancelableOutside(false)
                .setOnBindViewListener(viewHolder -> {
                    viewHolder.setText(R.id.tv_phone, getString(R.string.text_please_input_sms_auth_code, phone));
                    // Binding creates a fresh countdown on the send link, replacing any earlier
                    // mDownTimer: 60000 ms in total with a tick every 1000 ms, so 60 one-second
                    // steps.
                    mDownTimer = new CustomCountDownTimer(getActivity(), (TextView) viewHolder.getView(R.id.tv_code),
                            R.string.text_send_code, R.string.btn_resend_count,
                            60000L, 1000L);

                })
                .addOnClickListener(R.id.textView1, R.id.textView2, R.id.tv_code, R.id.iv_tip)
                .setOnViewClickListener((viewHolder, view, tDialog) -> {
                    switch (view.getId()) {
                        case R.id.textView1:
                            tDialog.dismiss();
                            break;
                        case R.id.textView2:
                            // An empty code shows a toast and returns without dismissing, so the
                            // user can type it and confirm again.
                            String code = ((TextView) viewHolder.getView(R.id.editText1)).getText().toString().trim();
                            if (TextUtils.isEmpty(code)) {
                                ToastUtils.showLong(getContext(), "请输入验证码");
                                return;
                            }
                            mViewModel.getCertificationEntity().mobileCode = code;
                            save();
                            break;
                        case R.id.tv_code:
                            setProgressVisible(true);
                            // The countdown starts only once sendSignSmsCode calls back, and the
                            // null check covers a timer that was never bound.
                            mViewModel.sendSignSmsCode(result -> {
                                if (mDownTimer != null) {
                                    mDownTimer.start();
                                }
                                setProgressVisible(false);
                            });
                            break;
                        case R.id.iv_tip:
                            showHintDialog();
                            break;
                    }
                }).create().show();
    }

    /**
     * mSmsSendDialog and its view are built by showGetVerDialogTwo; closeDialog and onDestroy
     * dismiss that dialog.
     */
    private TDialog mSmsSendDialog;
    private View mSmsSendDialogView;

    private CustomCountDownTimer mDownTimer;

    private TextView mPhoneNumTv;

    /**
     * Inflates the code dialog view once with a blank phone placeholder and binds the countdown to
     * its send link, so later shows reuse the same view and timer.
     */
    private void createSmsSendDialogView() {
        mSmsSendDialogView = getLayoutInflater().inflate(R.layout.dialog_get_auth_code, null);
        mPhoneNumTv = mSmsSendDialogView.findViewById(R.id.tv_phone);
        mPhoneNumTv.setText(getString(R.string.text_please_input_sms_auth_code, ""));
        mDownTimer = new CustomCountDownTimer(getActivity(), (TextView) mSmsSendDialogView.findViewById(R.id.tv_code),
                R.string.text_send_code, R.string.btn_resend_count,
                60000L, 1000L);
    }

    /**
     * Reuses the cached view and updates only the phone text each time, keeping the dialog in
     * mSmsSendDialog so it can be dismissed later; the click handling matches showGetVerDialog.
     */
    private void showGetVerDialogTwo(String phone) {
        if (mSmsSendDialogView == null) {
            createSmsSendDialogView();
        }
        if (mPhoneNumTv != null) {
            mPhoneNumTv.setText(getString(R.string.text_please_input_sms_auth_code, phone));
        }
        mSmsSendDialog = new TDialog.Builder(getFragmentManager())
                .setDialogView(mSmsSendDialogView)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(getActivity(), 0.85f)
                .setCancelableOutside(false)
                .setOnBindViewListener(viewHolder -> {

                })
                .addOnClickListener(R.id.textView1, R.id.textView2, R.id.tv_code, R.id.iv_tip)
                .setOnViewClickListener((viewHolder, view, tDialog) -> {
                    switch (view.getId()) {
                        case R.id.textView1:
                            tDialog.dismiss();
                            break;
                        case R.id.textView2:
                            String code = ((TextView) viewHolder.getView(R.id.editText1)).getText().toString().trim();
                            if (TextUtils.isEmpty(code)) {
                                ToastUtils.showLong(getContext(), "请输入验证码");
                                return;
                            }
                            mViewModel.getCertificationEntity().mobileCode = code;
                            save();
                            break;
                        case R.id.tv_code:
                            setProgressVisible(true);
                            mViewModel.sendSignSmsCode(result -> {
                                if (mDownTimer != null) {
                                    mDownTimer.start();
                                }
                                setProgressVisible(false);
                            });
                            break;
                        case R.id.iv_tip:
                            showHintDialog();
                            break;
                    }
                }).create();
        mSmsSendDialog.show();
    }


    /**
     * Dismisses only the dialog held in mSmsSendDialog; when that field is null nothing happens.
     */
    private void closeDialog() {
        if (mSmsSendDialog != null) {
            mSmsSendDialog.dismiss();
        }
    }

    /**
     * Shows the phone number explanation with a single confirm button that only dismisses it.
     */
    private void showHintDialog() {
        DialogUtil.createDialogView(getActivity(), "手机号为终端商家注册预留手机号，若手机号错误或已停用\n请联系当地业务员通过移动访销进行更正", (dialogInterface, i) -> dialogInterface.dismiss(), R.string.btn_confirm);
    }

    /**
     * The picker opens on today's date with empty unit labels, and the selected date is written to
     * the given holder as yyyy-MM-dd.
     */
    private void showTimePickerView(CornerTextViewHolder orderDoorTimeType) {
        TimePickerView pvTime = new TimePickerBuilder(getContext(), (date, v) ->
                orderDoorTimeType.setText(TimeUtil.format(date.getTime(), "yyyy-MM-dd"))
        ).setTitleText(getString(R.string.text_date_hint))//标题文字
                .setContentTextSize(16)
                .setLineSpacingMultiplier(2)
                .setLabel("", "", "", "", "", "")
                .setDividerColor(0xFF009FE8)
                .setTextColorOut(0xFF666666)
                .setTextColorCenter(0xFF009FE8)
                .setDividerType(WheelView.DividerType.WRAP)
                .build();

        Calendar currDate = Calendar.getInstance();
        pvTime.setDate(currDate);
        pvTime.show();
    }

    /**
     * Compresses the photo with Luban before upload, with 200 as its ignore threshold. If the
     * compressed file is missing, or compression fails, the original path is uploaded instead.
     * Progress is hidden here and shown again by uploadAIPhoto.
     */
    private void handlePhoto(String path) {
        PhotoUtils.getTempImagePath(getContext());
        Luban.with(getActivity())
                .load(new File(path))
                .ignoreBy(200)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        setProgressVisible(false);
                        String photoPath;
                        if (file.exists()) {
                            photoPath = file.getPath();
                        } else {
                            photoPath = path;
                        }
                        uploadAIPhoto(photoPath);
                    }

                    @Override
                    public void onError(Throwable e) {
                        setProgressVisible(false);
                        uploadAIPhoto(path);
                    }
                }).launch();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UnionOrICBCCertSaveCloseEvent event) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stores the photo flag and Uris under the keys read back in onViewCreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoFlag", mCurrentPhotoFlag);
        outState.putParcelable("idCardUri", mIdCardUri);
        outState.putParcelable("businessUri", mBusinessUri);
        outState.putParcelable("bankUri", mBankUri);
    }

    /**
     * Acts only on RESULT_OK. A camera result uses the Uri saved for the current flag and stops
     * silently if that Uri is null, while a gallery result takes the Uri from the returned intent;
     * both paths then show progress and go through handlePhoto.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // 2082: camera capture, 2083: gallery pick
            if (requestCode == PhotoUtil.REQUEST_CAMERA) {
                String path;
                if (mCurrentPhotoFlag.equals(PHOTO_FLAG_IDCARD)) {
                    if (mIdCardUri == null) {
                        return;
                    }
                    path = PhotoUtil.getPath(getBaseActivity(), mIdCardUri);
                } else if (mCurrentPhotoFlag.equals(PHOTO_FLAG_BUSINESS)) {
                    if (mBusinessUri == null) {
                        return;
                    }
                    path = PhotoUtil.getPath(getBaseActivity(), mBusinessUri);
                } else {
                    if (mBankUri == null) {
                        return;
                    }
                    path = PhotoUtil.getPath(getBaseActivity(), mBankUri);
                }
                setProgressVisible(true);
                handlePhoto(path);
            } else if (requestCode == PhotoUtil.REQUEST_GALLERY) {
                if (data != null) {
                    Uri uri = data.getData();
                    String path = PhotoUtil.getPath(getBaseActivity(), uri);
                    setProgressVisible(true);
                    handlePhoto(path);
                }
            }
        }
    }

    /**
     * While the status is anything but 0 or 1 the back press is consumed and a confirmation dialog
     * appears, where only the confirm button finishes the screen; returning false leaves statuses
     * 0 and 1 to the default back handling.
     */
    @Override
    public boolean onBackPressed() {
        if (mViewModel.getCertificationEntity().status != 0 && mViewModel.getCertificationEntity().status != 1) {
            DialogUtil.createDialogView(getActivity(), "所填信息没有提交，退出不会保存，您确定要退出吗？", (dialog, which) -> {
            }, R.string.text_cancel, (dialog, which) -> {
                finish();
            }, R.string.text_confirm_ok);
            return true;
        }
        return false;
    }

    /**
     * Dismisses and drops the held SMS dialog, and unregisters from EventBus to balance the
     * register in onViewCreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if ((mSmsSendDialog != null)) {
            mSmsSendDialog.dismiss();
            mSmsSendDialog = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Calls the countdown's finish callback directly when the view is torn down; the null check
     * covers screens where no code dialog was ever bound.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mDownTimer != null) {
            mDownTimer.onFinish();
        }
    }
}
