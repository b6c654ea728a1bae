/*
 * Runs the business-information step of a multi-step bank certification flow. It loads the saved
 * access record and the process list from intent extras, then builds three photo slots and the
 * licence code, name, area and detailed-address fields. The user can then go back or go on. All
 * edits go into one BankAccessInfoEntity held by BankVerifyViewModel: verifySubmit copies the
 * screen into it, and both the next-step intent and the PrevStepEvent carry that same record.
 * Fields and photos are editable only while the record's control status is 0; otherwise the next
 * step skips validation. onAttach must run before onViewCreated, because view building reads the
 * record that onAttach loads.
 */
package com.zenvarix.terminal.app.ui.bankcertification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.biz.base.FragmentBackHelper;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.TimeUtil;
import com.contrarywind.view.WheelView;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.bankcertification.entity.BankAccessInfoEntity;
import com.zenvarix.terminal.app.ui.bankcertification.entity.BankProcessEntity;
import com.zenvarix.terminal.app.ui.bankcertification.entity.PhotoEntity;
import com.zenvarix.terminal.app.ui.bankcertification.entity.PhotoInfoEntity;
import com.zenvarix.terminal.app.ui.bankcertification.event.BankCertificationEvent;
import com.zenvarix.terminal.app.ui.bankcertification.event.BankInfoSavedEvent;
import com.zenvarix.terminal.app.ui.bankcertification.event.PrevStepEvent;
import com.zenvarix.terminal.app.ui.bankcertification.viewHolder.AreaViewHolder;
import com.zenvarix.terminal.app.ui.bankcertification.viewHolder.CornerTextViewHolder;
import com.zenvarix.terminal.app.ui.bankcertification.viewHolder.CustomPhotoViewHolder;
import com.zenvarix.terminal.app.ui.bankcertification.viewHolder.RadioButtonViewHolder;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.terminal.CommonViewModel;
import com.zenvarix.terminal.app.ui.terminal.viewholder.ContainerViewHolder;
import com.zenvarix.terminal.app.ui.terminal.viewholder.CornerInputViewHolder;
import com.zenvarix.terminal.app.util.VerifyChar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

public class BusinessInfoFragment extends BaseLiveDataFragment<BankVerifyViewModel> implements FragmentBackHelper {


    private Button mBtnNextStep;
    private Button mBtnPrevStep;
    private LinearLayout mLinearLayout;
    private LinearLayout mLlProcessLayout;
    private LinearLayout mLlContainer;
    private ProcessViewManager mProcessViewManager;
    /**
     * Identifier read from the KEY_ID extra; it keys the photo fetch in initData and is forwarded
     * under the same key to the next step.
     */
    private String mSerialNum;

    /**
     * Registered under a class-derived key in onAttach and handed to the photo holder in
     * createIdentityItemView.
     */
    private CommonViewModel mCommonViewModel;
    /**
     * Holds three photo slots indexed 0, 1 and 2 in the order of the type codes listed in
     * initPhotoIdentityData; every other method reads and writes slots by those fixed indices.
     */
    private CustomPhotoViewHolder mPhotoViewHolder;
    private RadioButtonViewHolder mBusinessViewHolder;
    private CornerInputViewHolder mSocialCodeViewHolder;
    private CornerInputViewHolder mBusinessName;
    private AreaViewHolder mAreaViewHolder;
    private CornerInputViewHolder mAdditinalAddr;
    private CornerTextViewHolder mBusinessDateHolder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The key is the canonical class name with 998 appended, e.g.
        // "com.zenvarix.terminal.app.ui.bankcertification.BusinessInfoFragment998".
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this, getClass().getCanonicalName() + 998, true);
        initViewModel(BankVerifyViewModel.class, getClass().getName());
        mSerialNum = getIntent().getStringExtra("KEY_ID");
        // The process list and access record come from the launching intent; initView dereferences
        // the record at once, so the KEY1 extra must be present.
        mViewModel.setProcessEntities(getIntent().getParcelableArrayListExtra("KEY"));
        mViewModel.setBankAccessInfo(getIntent().getParcelableExtra("KEY1"));

        // Balanced by unregister in onDestroy; while registered, the fragment receives the three
        // event types handled below, including the PrevStepEvent it posts itself.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bank_certification_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.union_certification);

        mLinearLayout = findViewById(R.id.linear_layout);
        mBtnPrevStep = findViewById(R.id.btn_left);
        mBtnNextStep = findViewById(R.id.btn_right);
        // Only the previous-step button is made visible here; the next button keeps the visibility
        // set in the layout.
        mBtnPrevStep.setVisibility(View.VISIBLE);
        // initView must come before initData, because the fetch callback in initData indexes into
        // the photo adapter that createIdentityItemView fills.
        initView();
        setListener();
        initData();


    }

    /**
     * Fetches saved photos for mSerialNum and applies them to slots already built by initView.
     * Entries without a file URL are skipped, and only types "0005" and "0002" are applied here,
     * to slots 0 and 2. An empty or missing list just hides the progress indicator and leaves the
     * slots as initPhotoIdentityData set them.
     */
    private void initData() {
        setProgressVisible(true);
        mViewModel.getTerminalAccessPhoto(mSerialNum, list -> {
            setProgressVisible(false);
            if (Lists.isEmpty(list)) {
                return;
            }

            for (PhotoInfoEntity photoInfoEntity : list) {
                if (TextUtils.isEmpty(photoInfoEntity.getFileUrl())) {
                    continue;
                }

                if (photoInfoEntity.getDocumentType().equalsIgnoreCase("0005")) {
                    PhotoEntity photoEntity = mPhotoViewHolder.getAdapter().getData().get(0);
                    setDataFromPhotoInfo(photoEntity, photoInfoEntity);
                    continue;
                }

                if (photoInfoEntity.getDocumentType().equalsIgnoreCase("0002")) {
                    PhotoEntity photoEntity = mPhotoViewHolder.getAdapter().getData().get(2);
                    setDataFromPhotoInfo(photoEntity, photoInfoEntity);
                }
            }
            // A single refresh after the loop redraws every slot changed above.
            mPhotoViewHolder.getAdapter().notifyDataSetChanged();

        });
    }

    private void initView() {
        mLinearLayout.removeAllViews();
        mLinearLayout.setDividerDrawable(null);

        // Two containers are appended in order: the process strip first, then the form container
        // that every holder below is added to.
        mLlProcessLayout = ContainerViewHolder.createView(mLinearLayout).getLinearLayout();
        mLlProcessLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        mLlContainer = ContainerViewHolder.createView(mLinearLayout).setMarginsWithDP(10.0f, 15.0f, 10.0f, 65.0f).getLinearLayout();
        mLlContainer.setBackgroundResource(R.drawable.shape_corner_8_white_background);

        mProcessViewManager = new ProcessViewManager(getContext());

        // The upload action set in createIdentityItemView reads mSocialCodeViewHolder and
        // mBusinessName, which createHolderView assigns only afterwards, so it relies on uploads
        // finishing after initView returns.
        createProcessView();
        createIdentityItemView(mViewModel.getBankAccessInfo().getPicList());
        createHolderView(mViewModel.getBankAccessInfo());
    }

    private void setListener() {
        mBtnPrevStep.setOnClickListener(v -> {

            // Saves whatever is on screen into the record without checks; verifySubmit(false)
            // always returns false, and that value is ignored. The record then goes back through
            // PrevStepEvent, and the screen finishes on a 200 ms timer.
            verifySubmit(false);

            PrevStepEvent prevStepEvent = new PrevStepEvent();
            prevStepEvent.setBankAccessInfoEntity(mViewModel.getBankAccessInfo());
            EventBus.getDefault().post(prevStepEvent);
            Observable.timer(200, TimeUnit.MILLISECONDS).subscribe(aLong -> {
                finish();
            });
        });

        mBtnNextStep.setOnClickListener(v -> {
            // With control status 0, the form must pass apply(), which validates and writes back.
            // Any other status skips both, so a locked record is forwarded unchanged.
            if (mViewModel.getBankAccessInfo().getControlStatus() == 0) {
                if (!apply()) return;
            }

            // Index 2 of the process list names the next step; with fewer than three entries,
            // get(2) throws IndexOutOfBoundsException.
            String nextProcessName = mViewModel.getProcessEntities().get(2).getName();
            ArrayList<BankProcessEntity> list = mProcessViewManager.handleProcessData(nextProcessName, mViewModel.getProcessEntities());
            // The next screen receives the same three keys this one read in onAttach, with the
            // process list returned by handleProcessData.
            IntentBuilder.Builder().putExtra("KEY_ID", mSerialNum)
                    .putParcelableArrayListExtra("KEY", list)
                    .putExtra("KEY1", mViewModel.getBankAccessInfo()).startParentActivity(getBaseActivity(), AccountInfoFragment.class);


        });
    }

    private void createProcessView() {
        mProcessViewManager.createProcessView(mLlProcessLayout, mViewModel.getProcessEntities());
    }


    /**
     * Builds the three slots from the name array and the type list, whose order fixes the slot
     * indices: "0005" is 0, "0015" is 1 and "0002" is 2. Saved pictures of any other type are
     * ignored, and if two pictures share a type, the later one overwrites the slot.
     */
    private List initPhotoIdentityData(List<PhotoInfoEntity> info) {
        String[] photoName = getBaseActivity().getResources().getStringArray(R.array.array_business_verify_photo);
        List<String> type = Lists.newArrayList();
        type.add("0005");
        type.add("0015");
        type.add("0002");

        List<PhotoEntity> photoEntityList = mPhotoViewHolder.createData(photoName, type);

        // Fill the photo slots from the saved pictures by document type
        for (PhotoInfoEntity photoInfoEntity : info) {
            switch (photoInfoEntity.getDocumentType()) {
                case "0005":
                    setDataFromPhotoInfo(photoEntityList.get(0), photoInfoEntity);
                    break;
                case "0015":
                    setDataFromPhotoInfo(photoEntityList.get(1), photoInfoEntity);
                    break;
                case "0002":
                    setDataFromPhotoInfo(photoEntityList.get(2), photoInfoEntity);
                    break;

            }
        }
        return photoEntityList;
    }


    /**
     * Copies path and size, and puts the file URL into both the submit URL and the display URL.
     * verifySubmit checks the display URL but writes back the submit URL. A slot stays editable
     * only while control status is 0.
     */
    private void setDataFromPhotoInfo(PhotoEntity photoEntity, PhotoInfoEntity entity) {
        photoEntity.setSubmitPhotoFile(entity.getFilePath());
        photoEntity.setSubmitPhotoSize(entity.getFileSize());
        photoEntity.setSubmitQinstorPhotoUrl(entity.getFileUrl());
        photoEntity.setUrl(entity.getFileUrl());
        photoEntity.setEdit(mViewModel.getBankAccessInfo().getControlStatus() == 0);

    }

    private void createIdentityItemView(List<PhotoInfoEntity> info) {
        mPhotoViewHolder = CustomPhotoViewHolder.createPhotoView(getBaseActivity(), mLlContainer, true)
                .setTitle("营业照片")
                .setBaseFragment(this)
                .setCommonViewModel(mCommonViewModel);
        mPhotoViewHolder.setMaragins(5, 5, 5, 5);
        mPhotoViewHolder.setIsMust(true);
        // After the business licence photo (index 2) is recognised, fill in the code and name
        mPhotoViewHolder.addUploadedAction((fileResEntity, integer) -> {
            // A null slot index, or a response without business data, leaves both fields as they
            // are.
            if (integer == null) return;
            if (integer != 2) return;
            if (fileResEntity == null || fileResEntity.getBusinessVo() == null)
                return;

            // If the recognised code already equals the input, the name field is left alone too,
            // so a hand-edited name survives a re-upload of the same licence.
            if (TextUtils.equals(mSocialCodeViewHolder.getInputText(), fileResEntity.getBusinessVo().getSocialCreditCode())) {
                return;
            }
            // A blank recognised value clears the field rather than leaving old text; non-blank
            // values are trimmed.
            mSocialCodeViewHolder.setText(TextUtils.isEmpty(fileResEntity.getBusinessVo().getSocialCreditCode()) ? "" : fileResEntity.getBusinessVo().getSocialCreditCode().trim());
            mBusinessName.setText(!TextUtils.isEmpty(fileResEntity.getBusinessVo().getUnitName()) ? fileResEntity.getBusinessVo().getUnitName().trim() : "");
        });

        List<PhotoEntity> photoEntityList = initPhotoIdentityData(info);

        mPhotoViewHolder.setData(photoEntityList);

    }


    private void createHolderView(BankAccessInfoEntity entity) {
        // Each holder is prefilled from the record with trimmed text, and a null or blank value
        // becomes "". It is editable only when control status is 0, and the code field is capped
        // at 18 characters.
        mSocialCodeViewHolder = CornerInputViewHolder.createView(mLlContainer)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("营业执照号/统一社会信用代码")
                .setMaxLength(18)
                .setInputType(224)
                .setRequired(true)
                .setText(TextUtils.isEmpty(entity.getShopLic()) ? "" : entity.getShopLic().trim())
                .setEditAble(entity.getControlStatus() == 0);

        mBusinessName = CornerInputViewHolder.createView(mLlContainer)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("营业执照名称")
                .setRequired(true)
                .setText(TextUtils.isEmpty(entity.getShopName()) ? "" : entity.getShopName().trim())
                .setEditAble(entity.getControlStatus() == 0);


        // The area holder keeps codes and names for province, city and district separately;
        // verifySubmit reads back all six, plus the text returned by getAddress.
        mAreaViewHolder = AreaViewHolder.createView(mLlContainer)
                .setTitle("营业地址")
                .setMarginsWithDP(10.0f, 5.0f, 10.0f, 5.0f)
                .setRequired(true)
                .setViewModel(mViewModel)
                .setBaseFragment(this).setAllClicked()
                .setProvinceCode(TextUtils.isEmpty(entity.getShopProvinceId()) ? "" : entity.getShopProvinceId().trim())
                .setCityCode(TextUtils.isEmpty(entity.getShopCityId()) ? "" : entity.getShopCityId().trim())
                .setDistriceCode(TextUtils.isEmpty(entity.getShopCountryId()) ? "" : entity.getShopCountryId().trim())
                .setProvinceName(TextUtils.isEmpty(entity.getShopProvinceName()) ? "" : entity.getShopProvinceName().trim())
                .setCityName(TextUtils.isEmpty(entity.getShopCityName()) ? "" : entity.getShopCityName().trim())
                .setDistrictName(TextUtils.isEmpty(entity.getShopCountryName()) ? "" : entity.getShopCountryName().trim())
                .setAllEditable(entity.getControlStatus() == 0);

        mAdditinalAddr = CornerInputViewHolder.createView(mLlContainer)
                .setMarginsWithDP(10, 5, 10, 15)
                .setHint("详细地址")
                .setTitle(R.string.text_address_detail).setTip("（不超过40个字）")
                .setTipVisible(true)
                .setRequired(true)
                .setText(!TextUtils.isEmpty(entity.getShopAddrExt()) ? entity.getShopAddrExt().trim() : "")
                .setEditAble(entity.getControlStatus() == 0);

    }


    /**
     * Validated save used by the next-step button; true only when VerifyChar accepts all seven
     * required values, and in that case the record has been updated.
     */
    private boolean apply() {
        boolean verified = verifySubmit(true);
        return verified;
    }


    /**
     * With verify true, the seven values are checked, and a failure returns false before anything
     * is written, so the record is untouched. With verify false there is no check, the write-back
     * always runs and the result is always false. For example, verify true with an empty detailed
     * address makes isValid false, so the shop fields keep their old values.
     */
    private boolean verifySubmit(boolean verify) {
        boolean local = false;
        String frontIdentityPhoto = mPhotoViewHolder.getAdapter().getData().get(0).getUrl();
        String backIdentityPhoto = mPhotoViewHolder.getAdapter().getData().get(1).getUrl();
        String handheldIdentityPhoto = mPhotoViewHolder.getAdapter().getData().get(2).getUrl();
        String socialCode = mSocialCodeViewHolder.getInputText().trim();
        String businessName = mBusinessName.getInputText().trim();
        String areaText = mAreaViewHolder.getAddress().trim();
        String additional = mAdditinalAddr.getInputText().trim();

        String provinceCode = mAreaViewHolder.getProvinceCode().trim();
        String cityCode = mAreaViewHolder.getCityCode().trim();
        String districtCode = mAreaViewHolder.getDistrictCode().trim();

        String provinceName = mAreaViewHolder.getProvinceName().trim();
        String cityName = mAreaViewHolder.getCityName().trim();
        String districtName = mAreaViewHolder.getDistrictName().trim();

        if (verify) {
            VerifyChar verifyChar = VerifyChar.getInstance(getActivity())
                    .with(frontIdentityPhoto).required("请上传门头照片！")
                    .with(backIdentityPhoto).required("请上传室内照片！")
                    .with(handheldIdentityPhoto).required("请上营业执照照片！")
                    .with(socialCode).required("请填写正确的统一社会信用代码！")
                    .with(businessName).required("请填写正确的营业名称！")
                    .with(areaText).required("请填写正确的营业地址！")
                    .with(additional).required("请填写详细的营业地址！");

            if (!verifyChar
                    .isValid()) {
                return local;
            } else local = true;
        }

        // Pictures in the record whose type is none of the three codes are left unchanged, and a
        // slot with no matching picture entry is not added to the record's list.
        List<PhotoEntity> photoEntities = mPhotoViewHolder.getAdapterData();

        // Write the photo slots back into the saved pictures by document type
        for (PhotoInfoEntity photoInfoEntity : mViewModel.getBankAccessInfo().getPicList()) {
            switch (photoInfoEntity.getDocumentType()) {
                case "0005":
                    photoInfoEntity.setFilePath(photoEntities.get(0).getSubmitPhotoFile());
                    photoInfoEntity.setFileSize(photoEntities.get(0).getSubmitPhotoSize());
                    photoInfoEntity.setFileUrl(photoEntities.get(0).getSubmitQinstorPhotoUrl());
                    break;
                case "0015":
                    photoInfoEntity.setFilePath(photoEntities.get(1).getSubmitPhotoFile());
                    photoInfoEntity.setFileSize(photoEntities.get(1).getSubmitPhotoSize());
                    photoInfoEntity.setFileUrl(photoEntities.get(1).getSubmitQinstorPhotoUrl());
                    break;
                case "0002":
                    photoInfoEntity.setFilePath(photoEntities.get(2).getSubmitPhotoFile());
                    photoInfoEntity.setFileSize(photoEntities.get(2).getSubmitPhotoSize());
                    photoInfoEntity.setFileUrl(photoEntities.get(2).getSubmitQinstorPhotoUrl());
                    break;

            }
        }

        // The trimmed inputs replace the record's shop fields even when they are empty, because on
        // the unverified path nothing checks them first.
        mViewModel.getBankAccessInfo().setShopLic(socialCode);
        mViewModel.getBankAccessInfo().setShopName(businessName);

        mViewModel.getBankAccessInfo().setShopProvinceId(provinceCode);
        mViewModel.getBankAccessInfo().setShopCityId(cityCode);
        mViewModel.getBankAccessInfo().setShopCountryId(districtCode);
        mViewModel.getBankAccessInfo().setShopProvinceName(provinceName);
        mViewModel.getBankAccessInfo().setShopCityName(cityName);
        mViewModel.getBankAccessInfo().setShopCountryName(districtName);
        mViewModel.getBankAccessInfo().setShopAddrExt(additional);


        return local;
    }


    /**
     * Both this event and BankInfoSavedEvent close the screen without reading the event's
     * contents.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BankCertificationEvent event) {
        finish();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BankInfoSavedEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PrevStepEvent event) {
        // Replaces the record with the one the event carries. When this fragment posts its own
        // PrevStepEvent it gets the same record back, and a later step going back hands its edited
        // record over this way.
        mViewModel.setBankAccessInfo(event.getBankAccessInfoEntity());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the photo holder, whatever its request code.
        mPhotoViewHolder.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onBackPressed() {
        // Same sequence as the previous-step button: an unverified save, a PrevStepEvent with the
        // record, then finish after 200 ms; the method always returns true.
        verifySubmit(false);
        PrevStepEvent prevStepEvent = new PrevStepEvent();
        prevStepEvent.setBankAccessInfoEntity(mViewModel.getBankAccessInfo());
        EventBus.getDefault().post(prevStepEvent);
        Observable.timer(200, TimeUnit.MILLISECONDS).subscribe(aLong -> {
            finish();
        });
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onAttach, so no event is delivered to this fragment after
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows a wheel date picker opened at the current date, and writes the chosen date into the
     * given holder as text in yyyy-MM-dd form.
     */
    private void showTimePickerView(CornerTextViewHolder cornerTextViewHolder) {

        TimePickerBuilder mBuilder = new TimePickerBuilder(getContext(), (data, v) -> cornerTextViewHolder.setText(TimeUtil.format(data.getTime(), "yyyy-MM-dd")));

        TimePickerView mTimerPickerView = mBuilder.setTitleText(getString(R.string.text_date_hint))
                .setContentTextSize(16)
                .setLineSpacingMultiplier(2.0f)
                .setLabel("", "", "", "", "", "")
                .setDividerColor(0xFF009FE8)
                .setTextColorOut(0xFF666666)
                .setTextColorCenter(0xFF009FE8)
                .setDividerType(WheelView.DividerType.WRAP)
                .build();

        Calendar calendar = Calendar.getInstance();
        mTimerPickerView.setDate(calendar);
        mTimerPickerView.show();
    }


}
