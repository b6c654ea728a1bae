/*
 * Drives the identity-verification step of a multi-step bank onboarding flow for one terminal
 * serial number. On view creation it draws a step strip, loads the saved access info through
 * BankVerifyViewModel and builds two ID photo slots, three text inputs and two agreement
 * checkboxes from it. The control status in that info decides what the screen allows: 0 makes the
 * form editable and validated on Next, 4 blocks progress with the server's message, and other
 * values show the data read-only. Next writes the form back into the shared access info and opens
 * BusinessInfoFragment. EventBus messages from later steps close this screen or hand back updated
 * info.
 */
package com.zenvarix.terminal.app.ui.bankcertification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.biz.base.FragmentBackHelper;
import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.LogUtil;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;
import com.contrarywind.view.WheelView;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.bankcertification.entity.BankAccessInfoEntity;
import com.zenvarix.terminal.app.ui.bankcertification.entity.BankProcessEntity;
import com.zenvarix.terminal.app.ui.bankcertification.entity.PhotoEntity;
import com.zenvarix.terminal.app.ui.bankcertification.entity.PhotoInfoEntity;
import com.zenvarix.terminal.app.ui.bankcertification.event.BankCertificationEvent;
import com.zenvarix.terminal.app.ui.bankcertification.event.BankFinishEvent;
import com.zenvarix.terminal.app.ui.bankcertification.event.BankInfoSavedEvent;
import com.zenvarix.terminal.app.ui.bankcertification.event.PrevStepEvent;
import com.zenvarix.terminal.app.ui.bankcertification.viewHolder.CheckButtonViewHolder;
import com.zenvarix.terminal.app.ui.bankcertification.viewHolder.CornerTextViewHolder;
import com.zenvarix.terminal.app.ui.bankcertification.viewHolder.CustomPhotoViewHolder;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.help.H5ExplainFragment;
import com.zenvarix.terminal.app.ui.terminal.CommonViewModel;
import com.zenvarix.terminal.app.ui.terminal.viewholder.ContainerViewHolder;
import com.zenvarix.terminal.app.ui.terminal.viewholder.CornerInputViewHolder;
import com.zenvarix.terminal.app.util.VerifyChar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Access info lives in the view model, so the validation, back-press and Next handlers all read
 * the same object the load or PrevStepEvent last stored.
 */
public class CertificationFragment extends BaseLiveDataFragment<BankVerifyViewModel> implements FragmentBackHelper {
    private FrameLayout mFlContainer;
    private LinearLayout mLinearLayout, mLlProcessLayout, mLlContainer, mLlNetError;
    private Button mBtnNext;
    private TextView mTvReload;
    private CustomPhotoViewHolder mPhotoViewHolder;
    private CommonViewModel mCommonViewModel;
    private ProcessViewManager mProcessViewManager;
    private CornerInputViewHolder mNameHolder;//法人姓名
    private CornerInputViewHolder mPhoneHolder, mIDCardHolder;//手机号 ,身份证号
    private CheckButtonViewHolder mCheckedViewHolder, mCheckStateMentHolder;
    /**
     * Read from the intent's "KEY_ID" extra in onAttach, used for the load request and forwarded
     * unchanged to the next screen.
     */
    private String mSerialNum;
    /**
     * Address of the agreement page, opened by the first checkbox's link.
     */
    private String mUnionPoliticsH5Url;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mUnionPoliticsH5Url = getString(R.string.union_politics_h5Url);
        // Shared view model passed to the photo holder so uploads run through it.
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this, getClass().getCanonicalName() + "997", true);
        mSerialNum = getIntent().getStringExtra("KEY_ID");//序列号
        // Must run here, before onViewCreated, because initView and initData both use mViewModel.
        initViewModel(BankVerifyViewModel.class, getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bank_certification_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.union_certification);
        mFlContainer = findViewById(R.id.fl_container);
        mLinearLayout = findViewById(R.id.linear_layout);
        mBtnNext = findViewById(R.id.btn_right);
        mLlNetError = findViewById(R.id.ll_net_err);
        mTvReload = findViewById(R.id.tv_reload);
        initView();
        initData();
        // Registered after the views exist, so events never reach half-built fields; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        setListener();
    }

    private void initView() {
        // Clears the layout so the process strip and the form card are its only two children, in
        // that order.
        mLinearLayout.removeAllViews();
        mLinearLayout.setDividerDrawable(null);
        mLlProcessLayout = ContainerViewHolder.createView(mLinearLayout).getLinearLayout();
        mLlProcessLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        // This card is the parent of every photo, input and checkbox row added later.
        mLlContainer = ContainerViewHolder.createView(mLinearLayout).setMarginsWithDP(10, 15, 10, 65).getLinearLayout();
        mLlContainer.setBackgroundResource(R.drawable.shape_corner_8_white_background);
        mProcessViewManager = new ProcessViewManager(getContext());
        // Must follow the creation of mLlProcessLayout and mProcessViewManager, which it draws
        // into.
        createProcessView();

    }

    private void initData() {
        LogUtil.print("serialNum is *************" + mSerialNum);
        // The spinner is hidden only in the success callback; the failure callback only toggles
        // the error panel.
        setProgressVisible(true);
        mViewModel.getTerminalAccessInfo(
                mSerialNum,
                data -> {
                    setProgressVisible(false);
                    // With data the result replaces the stored info before the form is built;
                    // without it the form is built from whatever info the view model already
                    // holds.
                    if (data != null) {
                        mViewModel.setBankAccessInfo(data);
                        LogUtil.print("controlStatus is ************" + mViewModel.getBankAccessInfo().getControlStatus());
                        createIdentityItemView(mViewModel.getBankAccessInfo().getPicList());
                        createHolderView(mViewModel.getBankAccessInfo());
                        // Status 4 still builds the read-only form, then reports the server's
                        // status text.
                        if (data.getControlStatus() == 4) {
                            error(data.getAccessStatusDesc());
                        }
                    } else {
                        createIdentityItemView(mViewModel.getBankAccessInfo().getPicList());
                        createHolderView(mViewModel.getBankAccessInfo());
                    }
                },
                data -> {
                    // The error panel with its reload link appears only when the failure flag is
                    // true.
                    if (data) {
                        mLlNetError.setVisibility(View.VISIBLE);
                    }
                }
        );
    }

    private void setListener() {
        mBtnNext.setOnClickListener(v -> {
                    // Status 4 stops here with the same server text that initData reported.
                    if (mViewModel.getBankAccessInfo().getControlStatus() == 4) {
                        ToastUtils.showLong(getBaseActivity(), mViewModel.getBankAccessInfo().getAccessStatusDesc());
                        return;
                    }
                    //待提交时,点击下一步对提交的数据进行校验
                    if (mViewModel.getBankAccessInfo().getControlStatus() == 0) {
                        if (!apply()) {
                            return;
                        }
                    }
                    // Uses the name of the second process entry to mark the next step, so the
                    // process array must yield at least two entries.
                    String processName = mViewModel.getProcessEntities().get(1).getName();
                    // The returned list goes to the next screen as a parcelable list extra along
                    // with the current access info.
                    ArrayList entity = mProcessViewManager.handleProcessData(processName, mViewModel.getProcessEntities());
                    IntentBuilder.Builder().putExtra("KEY_ID", mSerialNum)
                            .putParcelableArrayListExtra("KEY", entity)
                            .putExtra("KEY1", mViewModel.getBankAccessInfo())
                            .startParentActivity(getBaseActivity(), BusinessInfoFragment.class);
                }
        );
        mTvReload.setOnClickListener(v -> {
            // Hides the panel and repeats the whole load, including building the form.
            mLlNetError.setVisibility(View.GONE);
            initData();
        });
    }

    private void createProcessView() {
        String[] processNames = getResources().getStringArray(R.array.array_bank_process);
        // Marks the step named here as the current one in the strip.
        mViewModel.initProcessData("实名认证", processNames);
        mProcessViewManager.createProcessView(mLlProcessLayout, mViewModel.getProcessEntities());
    }

    /**
     * Builds the two photo slots in a fixed order: "0011" is slot 0 and "0001" slot 1, labelled by
     * the photo name array. Saved pictures are then matched by document type. Example: a list
     * holding only a "0011" entry fills slot 0 and leaves slot 1 empty; other types are ignored.
     */
    private List initPhotoIdentityData(List<PhotoInfoEntity> photoInfoEntityList) {
        String[] names = getBaseActivity().getResources().getStringArray(R.array.array_verify_photo);
        List<String> photoType = Lists.newArrayList();
        photoType.add("0011");
        photoType.add("0001");
        List<PhotoEntity> photoList = mPhotoViewHolder.createData(names, photoType);
        if (photoInfoEntityList != null) {
            for (PhotoInfoEntity photoInfoEntity : photoInfoEntityList) {
                switch (photoInfoEntity.getDocumentType()) {
                    case "0011":
                        setDataFromPhotoInfo(photoList.get(0), photoInfoEntity);//获取保存在展示数据中的文件
                        break;
                    case "0001":
                        setDataFromPhotoInfo(photoList.get(1), photoInfoEntity);
                    default:
                        break;
                }
            }
        }
        return photoList;
    }

    /**
     * The file URL serves both as the displayed image and as the URL to resubmit, so a reloaded
     * photo counts as uploaded; it is editable only when status is 0.
     */
    private void setDataFromPhotoInfo(PhotoEntity entity, PhotoInfoEntity
            photoInfoEntity) {
        entity.setSubmitPhotoFile(photoInfoEntity.getFilePath());
        entity.setSubmitPhotoSize(photoInfoEntity.getFileSize());
        entity.setSubmitQinstorPhotoUrl(photoInfoEntity.getFileUrl());
        entity.setUrl(photoInfoEntity.getFileUrl());
        entity.setEdit(
                mViewModel.getBankAccessInfo().getControlStatus() == 0 ? true : false);
    }

    private void createIdentityItemView(List<PhotoInfoEntity> photoInfoEntityList) {
        // A new photo holder is created on each call and replaces the field, so later reads use
        // the latest one.
        mPhotoViewHolder = CustomPhotoViewHolder.createPhotoView(getBaseActivity(), mLlContainer, true).setBaseFragment(this).setCommonViewModel(mCommonViewModel);
        mPhotoViewHolder.setMaragins(10, 15, 10, 15);
        mPhotoViewHolder.setIsMust(true);
        // Runs after an upload completes and relies on mNameHolder and mIDCardHolder, which
        // initData creates right after this method.
        mPhotoViewHolder.addUploadedAction((fileResEntity, integer) -> {
            // Only an upload into slot 0 carries recognized ID text used to prefill the form.
            if (integer == 0) {
                // Overwrites name and ID number together, and only when the recognized name
                // differs from the typed one; missing values become empty strings.
                if (null != fileResEntity && fileResEntity.getIdCardVo() != null && !TextUtils.equals(mNameHolder.getInputText(), fileResEntity.getIdCardVo().getFullName())) {
                    mNameHolder.setText(TextUtils.isEmpty(fileResEntity.getIdCardVo().getFullName()) ? "" : fileResEntity.getIdCardVo().getFullName().trim());
                    mIDCardHolder.setText(!TextUtils.isEmpty(fileResEntity.getIdCardVo().getIdCard()) ? fileResEntity.getIdCardVo().getIdCard().trim() : "");
                }
            }
        });
        List<PhotoEntity> photoEntityList = initPhotoIdentityData(photoInfoEntityList);
        mPhotoViewHolder.setData(photoEntityList);
    }

    /**
     * Each field starts with the trimmed saved value. It is editable only when status is 0, and
     * for any other status both checkboxes start checked and cannot be changed.
     */
    private void createHolderView(BankAccessInfoEntity bankAccessInfoEntity) {
        mNameHolder = CornerInputViewHolder.createView(mLlContainer).setMarginsWithDP(10, 5, 10, 5)
                .setHint("法人姓名").setRequired(true).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME)//法人姓名
                .setText(TextUtils.isEmpty(bankAccessInfoEntity.getLegalName()) ? "" : bankAccessInfoEntity.getLegalName().trim()).setEditAble(bankAccessInfoEntity.getControlStatus() == 0 ? true : false);
        mPhoneHolder = CornerInputViewHolder.createView(mLlContainer).setMarginsWithDP(10, 5, 10, 5)
                .setHint("手机号").setMaxLength(11).setInputType(InputType.TYPE_CLASS_NUMBER).setRequired(true)//手机号
                .setText(TextUtils.isEmpty(bankAccessInfoEntity.getLegalMobile()) ? "" : bankAccessInfoEntity.getLegalMobile().trim()).setEditAble(bankAccessInfoEntity.getControlStatus() == 0 ? true : false);
        mIDCardHolder = CornerInputViewHolder.createView(mLlContainer).setMarginsWithDP(10, 5, 10, 5)
                .setHint("身份证号").setRequired(true)//身份证号
                .setMaxLength(18).setNumberKeyListener()
                .setText(TextUtils.isEmpty(bankAccessInfoEntity.getLegalIdCardNo()) ? "" : bankAccessInfoEntity.getLegalIdCardNo().trim()).setEditAble(bankAccessInfoEntity.getControlStatus() == 0 ? true : false);
        // The agreement link opens an explanation page with "KEY_ID" set to 2 and the stored page
        // address.
        mCheckedViewHolder = CheckButtonViewHolder.createView(mLlContainer).setMarginsWithDP(10, 5, 10, 10)
                .setAgreement("《银联商务商户自助签约知情同意书》")
                .setAreementAction(action -> IntentBuilder.Builder()
                        .putExtra("KEY_ID", 2)
                        .putExtra("KEY_ADDRESS", mUnionPoliticsH5Url)
                        .startParentActivity(getActivity(), H5ExplainFragment.class))
                .setCheckAction()
                .setChecked(bankAccessInfoEntity.getControlStatus() == 0 ? false : true)
                .setCheckedClickable(bankAccessInfoEntity.getControlStatus() == 0 ? true : false);
        // Same checkbox type with its agree label hidden, showing only the statement text.
        mCheckStateMentHolder = CheckButtonViewHolder.createView(mLlContainer)
                .setAgreement(getString(R.string.text_agree_bank_statement_to_zenvarix))
                .setMarginsWithDP(10, 5, 10, 15)
                .setTextAgreeVisible(false)
                .setCheckAction()
                .setAgreementContentTextColor(getColor(R.color.color_333333))
                .setChecked(bankAccessInfoEntity.getControlStatus() == 0 ? false : true)
                .setCheckedClickable(bankAccessInfoEntity.getControlStatus() == 0 ? true : false);
    }

    /**
     * Used by Next only when status is 0; false keeps the user on this screen.
     */
    private boolean apply() {
        boolean isNext = verifySubmit(); //非空校验
        return isNext;
    }

    /**
     * Checks in order: required photos and fields through VerifyChar, then the first checkbox,
     * then the second, each failure returning false. Only after all pass is the access info
     * updated, so a failed check leaves the stored data untouched.
     */
    private boolean verifySubmit() {
        boolean isVerified = false;
        // Reads slot URLs by index, relying on the slot order set in initPhotoIdentityData.
        String photo1 = mPhotoViewHolder.getAdapter().getData().get(0).getUrl();
        String photo2 = mPhotoViewHolder.getAdapter().getData().get(1).getUrl();
        String name = mNameHolder.getInputText().trim();
        String phoneNum = mPhoneHolder.getInputText().trim();
        String idCardCode = mIDCardHolder.getInputText().trim();
        boolean isChoose = mCheckedViewHolder.getChecked();
        boolean isAgree = mCheckStateMentHolder.getChecked();
        VerifyChar verifyChar = VerifyChar.getInstance(getActivity());
        verifyChar
                .with(photo1).required("请上传身份证头像页照片！")
                .with(photo2).required("请上传身份证国徽页照片！")
                .with(name).required("请填写法人姓名！")
                .with(phoneNum).required("请填写正确的手机号！")
                .with(idCardCode).required("请填写正确的身份证号！");
        // VerifyChar collects the required-field results from the chain above; the check returns
        // before either checkbox is looked at.
        if (!verifyChar.isValid()) {
            return isVerified;
        }
        if (!isChoose) {
            ToastUtils.showLong(getActivity(), "请阅读并同意签约知情同意书！");
            return isVerified;
        } else if (!isAgree) {
            ToastUtils.showLong(getActivity(), "请同意由苏酒集团统一对账！");
            return isVerified;
        }

        // Every failing case has already returned, so this always sets true here.
        if (verifyChar.isValid() && isChoose && isAgree) {
            isVerified = true;
        }
        // Ensures there is an entity to write into when none was loaded.
        if (mViewModel.getBankAccessInfo() == null) {
            mViewModel.setBankAccessInfo(new BankAccessInfoEntity(Parcel.obtain()));
        }
        List<PhotoEntity> photoEntityList = mPhotoViewHolder.getAdapterData();
        //修改银行接入信息中相应属性
        for (PhotoInfoEntity entity : mViewModel.getBankAccessInfo().getPicList()) {
            switch (entity.getDocumentType()) {
                case "0011":
                    entity.setFilePath(photoEntityList.get(0).getSubmitPhotoFile());
                    entity.setFileSize(photoEntityList.get(0).getSubmitPhotoSize());
                    entity.setFileUrl(photoEntityList.get(0).getSubmitQinstorPhotoUrl());
                    break;
                case "0001":
                    entity.setFilePath(photoEntityList.get(1).getSubmitPhotoFile());
                    entity.setFileSize(photoEntityList.get(1).getSubmitPhotoSize());
                    entity.setFileUrl(photoEntityList.get(1).getSubmitQinstorPhotoUrl());
                    break;
                default:
                    break;
            }
        }
        // Stored trimmed, matching the values that were validated.
        mViewModel.getBankAccessInfo().setLegalName(name);
        mViewModel.getBankAccessInfo().setLegalMobile(phoneNum);
        mViewModel.getBankAccessInfo().setLegalIdCardNo(idCardCode);
        return isVerified;
    }

    /**
     * Posted by later steps; this screen closes without further checks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BankCertificationEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BankInfoSavedEvent event) {
        finish();
    }

    /**
     * Takes over the info returned by a later step, so a new status or edited values apply to the
     * next Next or back press.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PrevStepEvent event) {
        mViewModel.setBankAccessInfo(event.getBankAccessInfoEntity());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Image picking and capture results go to the photo holder, which owns the upload.
        mPhotoViewHolder.
                onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onBackPressed() {
        // Only an editable form with no registration id asks before leaving; returning true
        // consumes the back press. Cancel does nothing; confirm closes this screen and posts
        // BankFinishEvent. Otherwise false lets the default back handling run.
        if (mViewModel.getBankAccessInfo().getControlStatus() == 0 && TextUtils.isEmpty(mViewModel.getBankAccessInfo().getUmsRegId())) {
            DialogUtil.createDialogView(getActivity(), "所填信息没有提交，退出不会保存，您确定要退出吗？", (dialog, which) -> {
            }, R.string.text_cancel, (dialog, which) -> {
                finish();
                EventBus.getDefault().post(new BankFinishEvent());
            }, R.string.text_confirm_ok);
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onViewCreated.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Opens a date wheel set to today and writes the chosen day into the holder as yyyy-MM-dd; the
     * empty labels hide the unit captions.
     */
    private void showTimePickerView(CornerTextViewHolder viewHolder) {
        TimePickerView timePickerView = new TimePickerBuilder(getContext(), (d, v) -> viewHolder.setText(TimeUtil.format(d.getTime(), "yyyy-MM-dd")))
                .setTitleText(getString(R.string.text_date_hint))
                .setContentTextSize(16)
                .setLineSpacingMultiplier(2F)
                .setLabel("", "", "", "", "", "")
                .setDividerColor(0xff009fe8)
                .setTextColorOut(0xff666666)
                .setTextColorCenter(0xff009fe8)
                .setDividerType(WheelView.DividerType.WRAP)
                .build();
        Calendar calendarNow = Calendar.getInstance();
        timePickerView.setDate(calendarNow);
        timePickerView.show();
    }

}
