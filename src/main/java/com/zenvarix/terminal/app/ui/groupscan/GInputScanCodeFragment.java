/*
 * Runs a camera screen for scanning outbound box codes. Each decoded or typed code goes to the
 * view model for validation, and the result decides what happens next: the code is added at once,
 * the user must pick a contact and dealer in a dialog, or it is rejected with a sound and a
 * message. Accepted codes build up in scanInfos, which drives the count label, enables the detail
 * button and is handed to GInputScanDetailFragment; events from there replace the list or close
 * the screen. When the launch extra "KEY" is 1977, the screen only reads one code and returns it
 * as the activity result. Spotting stops on every decoded code and restarts after a dialog closes
 * or after a two-second delay.
 */
package com.zenvarix.terminal.app.ui.groupscan;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.baidu.location.BDLocation;
import com.biz.base.FragmentBackHelper;
import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.LogUtil;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.timmy.tdialog.TDialog;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.InfoEntity;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.bottomsheet.BottomSheetBuilder;
import com.zenvarix.terminal.app.ui.group.entity.GroupUnitEntity;
import com.zenvarix.terminal.app.ui.groupscan.event.GRefreshEvent;
import com.zenvarix.terminal.app.ui.groupscan.event.GScandCodeEvent;
import com.zenvarix.terminal.app.ui.scancode.mzt.CodeInfo;
import com.zenvarix.terminal.app.ui.groupscan.model.GGroupEntity;
import com.zenvarix.terminal.app.ui.groupscan.model.GInputScanCodeViewModel;
import com.zenvarix.terminal.app.ui.scancode.entity.RightsInfoEntity;
import com.zenvarix.terminal.app.util.DialogUtils;
import com.zenvarix.terminal.app.util.LocationHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desp 出库扫码
 */
public class GInputScanCodeFragment extends BaseLiveDataFragment<GInputScanCodeViewModel> implements QRCodeView.Delegate, FragmentBackHelper {

    private Button btnDetaile;
    private Button btnInput;
    private CheckBox cbFlashlight;
    private ZXingView mScandView;
    private SoundPool soundPool;
    private int mp3Success;
    private int mp3Exception;
    private int mp3Fail;
    private TextView tvNum, tvTitle;
    private GroupUnitEntity.OutBean outBean;
    private GroupUnitEntity.VosBean vosBean;
    private BottomSheetDialog bottomSheetDialog;
    private TDialog rightsDialog;
    /**
     * Stays -1 when the "KEY" extra is absent; the value 1977 switches the screen into single-code
     * query mode throughout.
     */
    private int fragmentKey = -1;
    private List<GGroupEntity> mGroups = Lists.newArrayList();
    /**
     * Group whose contact is attached to the current code; it is reset to an empty entity on every
     * successful validation and replaced when a contact is picked.
     */
    private GGroupEntity mGGroupEntity;
    /**
     * Cleared on every validation and on every contact change, and must be non-empty before the
     * group dialog's confirm button accepts the code.
     */
    private String supplyDealerCode;
    private String supplyDealerName;
    /**
     * Dealer label inside the group dialog, assigned when that dialog binds its views; the dealer
     * bottom sheet writes the chosen name into it.
     */
    private TextView dialogeTv;
    private LocationHelper mLocationHelper;
    /**
     * 0 for a camera scan and 1 for manual entry, passed as the first argument of validateCode.
     */
    private int inputType = 0;
    /**
     * Holds the code map from the latest successful validation; addScanCode, the group dialog and
     * the dealer query all read it.
     */
    private CodeInfo mCodeInfo = new CodeInfo();
    /**
     * Accepted codes, kept as an ArrayList so the whole list can be passed as a parcelable list
     * extra to the detail screen.
     */
    private ArrayList<CodeInfo> scanInfos = Lists.newArrayList();
    private String config_Tag = null;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is keyed by this class's name, and EventBus is registered here and
        // unregistered in onDestroy, so events are received for the whole attached life.
        initViewModel(GInputScanCodeViewModel.class, getClass().getName());
        EventBus.getDefault().register(this);
        // Launch extras are read before any view exists, because onViewCreated already depends on
        // fragmentKey and config_Tag.
        fragmentKey = getIntent().getIntExtra("KEY", -1);
        config_Tag = getIntent().getStringExtra("KEY_TAG");
        vosBean = getIntent().getParcelableExtra("KEY1");
        outBean = getIntent().getParcelableExtra("KEY2");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_input_scancode_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("出库扫码");
        // Titles are set in order and the last match wins, so the "ZD_SMSGB" tag overrides the
        // query-mode title.
        if (fragmentKey == 1977) {
            setTitle("扫码查询");
        }
        if (config_Tag!=null&&config_Tag.equalsIgnoreCase("ZD_SMSGB")){
            setTitle("手工班出库扫码");
        }
        mScandView = findViewById(R.id.zxingview);
        btnInput = findViewById(R.id.btn_1);
        btnDetaile = findViewById(R.id.btn_2);
        cbFlashlight = findViewById(R.id.cb_flashlight);
        tvTitle = findViewById(R.id.textView1);
        tvNum = findViewById(R.id.tv_number);
        initSound();
        mScandView.setDelegate(this);
        // In query mode the manual-entry button, detail button, count and its label are hidden,
        // since the screen returns after one code.
        btnInput.setVisibility(fragmentKey == 1977 ? View.GONE : View.VISIBLE);
        btnDetaile.setVisibility(fragmentKey == 1977 ? View.GONE : View.VISIBLE);
        tvNum.setVisibility(fragmentKey == 1977 ? View.GONE : View.VISIBLE);
        tvTitle.setVisibility(fragmentKey == 1977 ? View.GONE : View.VISIBLE);
        // Location starts before the permission request so a fix may already be stored by the time
        // the first code is validated.
        initLocation();
        requestCameraPermissions();
        initData();
        setListener();
    }

    private void showInputDialog() {
        // The left callback does nothing; the right one gets the typed text and validates it like
        // a camera result, but with inputType 1.
        DialogUtils.showInputDialog(getBaseActivity(), "", left -> {

        }, right -> {
            setProgressVisible(true);
            inputType = 1;
            mViewModel.validateCode(inputType, UserModel.getInstance().getUserInfo().showRole, right, vosBean == null ? null : vosBean.purchaseUnitCode, null, null, null, vosBean == null ? null : vosBean.purchaseUnit);
        });
    }


    private void initSound() {
        // If the SoundPool builder class can't be loaded, the error is swallowed and soundPool
        // stays null, so playSound does nothing.
        try {
            soundPool = new SoundPool.Builder().build();
            mp3Success = soundPool.load(getContext(), R.raw.scan_code_success, 1);
            mp3Exception = soundPool.load(getContext(), R.raw.scan_code_exceptions, 1);
            mp3Fail = soundPool.load(getContext(), R.raw.scan_code_fail, 1);
        } catch (NoClassDefFoundError ignored) {

        }
    }

    /**
     * @param soundID 播放的声音ID
     */
    private void playSound(int soundID) {
        if (soundPool != null) {
            // Both channels play at half volume, with priority 0, no loop and normal rate.
            soundPool.play(soundID, 0.5f, 0.5f, 0, 0, 1);
        }
    }

    private void initLocation() {
        mLocationHelper = new LocationHelper(getActivity(), this::onLocation);
        mLocationHelper.start();
    }

    private void onLocation(BDLocation bdLocation) {
        // Coordinates are stored on the view model for later validation calls, and the helper is
        // stopped so each start gives one fix.
        mViewModel.setLatitude(bdLocation.getLatitude());
        mViewModel.setLongitude(bdLocation.getLongitude());
        mLocationHelper.stop();
    }


    private void initData() {
        // Hides the progress indicator first, because every validateCode call shows it.
        mViewModel.getValidateCode.observe(this, r -> {
            setProgressVisible(false);
            if (r.isOk()) {
                mCodeInfo.codeInfo = r.data.codeInfo;
                mGGroupEntity = new GGroupEntity();
                supplyDealerCode = "";
                supplyDealerName = "";
                // No groups means the code is added with an empty group and no contact keys; more
                // than one group (e.g. 3) opens the contact dialog; exactly one group's contact is
                // attached directly.
                if (r.data.groups.size() == 0) {
                    addScanCode();
                } else if (r.data.groups.size() > 1) {
                    this.mGroups = r.data.groups;
                    showDialoge();
                } else {
                    this.mGGroupEntity = r.data.groups.get(0);
                    addScanCode();
                }
            } else {
                playSound(mp3Fail);
                // A failure that carries rights info shows the rights dialog; any other failure
                // shows a message dialog whose confirm button restarts spotting.
                if (r.data != null && r.data.rightsInfo != null) {
                    showRightsInfoDialog(r.data.rightsInfo);
                } else {
                    error(r.msg);
                }
            }
        });

        // Receives the dealer list requested from the group dialog and shows it in a bottom sheet;
        // tapping a row stores that dealer's code and name and writes the name into the dialog
        // label.
        mViewModel.getGroupDealer.observe(this, infos -> {
            setProgressVisible(false);
            bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(), "请选择经销商",
                    new CommonAdapter<InfoEntity>(R.layout.item_single_text_layout, infos, (helper1, item1) -> {
                        helper1.setText(R.id.title, item1.name);
                        RxUtil.click(helper1.itemView).subscribe(o1 -> {
                            bottomSheetDialog.dismiss();
                            dialogeTv.setText(item1.name);
                            supplyDealerCode = item1.code;
                            supplyDealerName = item1.name;
                        });
                    }));
        });
    }

    private void addScanCode() {
        // Duplicates are detected by boxCode against the codes already accepted, and the rejected
        // code leaves the list and count unchanged.
        if (isContains(mCodeInfo.codeInfo)) {
            playSound(mp3Fail);
            error(getString(R.string.text_no_repeat));
            return;
        }
        playSound(mp3Success);
        // Spotting resumes two seconds later, which gives the success toast and sound time before
        // the next box is read.
        mScandView.postDelayed(() -> {
            mScandView.startSpot();
        }, 2000);
        ToastUtils.showLong(getContext(), "已成功扫码一箱" + mCodeInfo.codeInfo.get("productName"));
        // The new wrapper holds the same map instance as mCodeInfo.codeInfo, so the contact keys
        // put below also show up there.
        CodeInfo codeInfo = new CodeInfo();
        codeInfo.codeInfo = mCodeInfo.codeInfo;
        if (!TextUtils.isEmpty(mGGroupEntity.keyManFullName)) {
            codeInfo.codeInfo.put("keyManFullName", mGGroupEntity.keyManFullName);
        }
        if (!TextUtils.isEmpty(mGGroupEntity.keyManMobile)) {
            codeInfo.codeInfo.put("keyManMobile", mGGroupEntity.keyManMobile);
        }
        scanInfos.add(codeInfo);
        // The count label always mirrors the list size, and isNext then enables the detail button.
        tvNum.setText(scanInfos.size() + "");
        isNext();
    }

    private Boolean isContains(Map codeInfo) {
        boolean isContains = false;
        for (CodeInfo entity : scanInfos) {
            // Both boxCodes are compared as strings with null turned into "", so two codes that
            // both lack a boxCode count as the same box.
            if (TextUtils.equals(Objects.toString(entity.codeInfo.get("boxCode"), ""), Objects.toString(codeInfo.get("boxCode"), ""))) {
                isContains = true;
            }
        }
        return isContains;
    }

    private void isNext() {
        // The detail button is enabled only while at least one code is held.
        if (scanInfos.size() > 0) {
            btnDetaile.setEnabled(true);
        } else {
            btnDetaile.setEnabled(false);
        }
    }

    private void setListener() {
        // The checkbox state turns the camera flashlight on or off directly.
        bindUi(RxUtil.checkBox(cbFlashlight), b -> {
            if (b) {
                mScandView.openFlashlight();
            } else {
                mScandView.closeFlashlight();
            }
        });

        bindUi(RxUtil.click(btnInput), (o) -> {
            showInputDialog();
        });

        bindUi(RxUtil.click(btnDetaile), (o) -> {
            // Passes both beans and the accepted list to the detail screen, which sends its edited
            // list back through GScandCodeEvent.
            IntentBuilder.Builder().
                    putExtra("KEY1", vosBean)
                    .putExtra("KEY2", outBean)
                    .putParcelableArrayListExtra("KEY_DATA", scanInfos)
                    .startParentActivity(getActivity(), GInputScanDetailFragment.class);
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void scanCodeEvent(GScandCodeEvent event) {
        // The detail screen's list replaces the local one wholesale; for example, removing one of
        // 5 codes there leaves a count of 4 with the button still enabled.
        scanInfos.clear();
        scanInfos.addAll(event.getCodeInfos());
        tvNum.setText(scanInfos.size() + "");
        isNext();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishEvent(GRefreshEvent message) {
        // A refresh event from elsewhere closes this screen.
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.print("onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.print("onStop");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera and scanning box are restarted on every resume, because onPause stops both.
        mScandView.startCamera();
        mScandView.startSpotAndShowRect();
    }


    @Override
    public void onPause() {
        // The camera is stopped before the superclass pause runs.
        mScandView.stopCamera();
        mScandView.stopSpot();
        super.onPause();
        LogUtil.print("onPause");
    }

    @Override
    public void onDestroy() {
        // The scan view, location helper and sound pool are released before the superclass
        // destroy; EventBus is unregistered last.
        mScandView.onDestroy();
        mLocationHelper.stop();
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        LogUtil.print("扫描结果：" + result);
        inputType = 0;
        // Spotting stops at once so no second code is decoded while this one is validated or
        // returned.
        mScandView.stopSpot();
        // Query mode returns the raw decoded string under "KEY_DATA" with RESULT_OK and closes,
        // without validating it.
        if (fragmentKey == 1977) {
            Intent intent = new Intent();
            intent.putExtra("KEY_DATA", result);
            getActivity().setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            setProgressVisible(true);
            // Location is restarted for a fresh fix; onLocation stops it again after one result.
            mLocationHelper.start(0);
            // The purchase unit code and name come from vosBean when present, otherwise null is
            // passed for both.
            mViewModel.validateCode(inputType, UserModel.getInstance().getUserInfo().showRole, result, vosBean == null ? null : vosBean.purchaseUnitCode, null, null, null, vosBean == null ? null : vosBean.purchaseUnit);
        }
    }


    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // The darkness hint is appended at most once and removed by cutting the tip at the hint's
        // position; e.g. "Align code" plus the hint is cut back to "Align code".
        String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
        String tipText = mScandView.getScanBoxView().getTipText();
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                mScandView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                mScandView.getScanBoxView().setTipText(tipText);
            }
        }
    }

    @Override
    public void error(String msg) {
        // Every error dialog restarts spotting on confirm, since the scan path stopped it before
        // validation.
        DialogUtil.createDialogView(getActivity(), msg, (dialog, which) -> {
            mScandView.startSpot();
            dialog.dismiss();
        }, R.string.text_confirm);
    }


    @Override
    public void onScanQRCodeOpenCameraError() {
        LogUtil.print("打开相机出错");
    }


    public void requestCameraPermissions() {
        // Once both are granted there is nothing to ask, and no toast to show.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Both permissions are requested together; whatever the result, only a toast is shown, and
        // the camera is not restarted here.
        RxPermissions rxPermissions = new RxPermissions(getBaseActivity());
        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE).subscribe(granted -> {
            if (granted) {
                Toast.makeText(getActivity(), "请重新发开此页面", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), R.string.text_error_permission_photo, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void showDialoge() {
        // The dialog can't be dismissed by an outside touch or by back, so only its buttons close
        // it and decide whether spotting resumes.
        new TDialog.Builder(getFragmentManager())
                .setLayoutRes(R.layout.dialog_select_unit_layout)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(getBaseActivity(), 0.85f)
                .setCancelableOutside(false)
                .addOnClickListener(R.id.btn_1, R.id.btn_2, R.id.textView2, R.id.textView3, R.id.textView4)
                .setOnBindViewListener(bindViewHolder -> {
                    // Fills the product name from the current code map, plus fixed labels and
                    // button texts; the contact and dealer fields start empty.
                    bindViewHolder
                            .setText(R.id.textView1, Objects.toString(mCodeInfo.codeInfo.get("productName")))
                            .setText(R.id.textView22, "联系人：")
                            .setText(R.id.textView33, "手机号：")
                            .setText(R.id.btn_1, "取消")
                            .setText(R.id.btn_2, "确认")
                            .setText(R.id.tvTitle, "此产品对应多个联系人，请选择单位受益联系人");
                    TextView textView1 = bindViewHolder.getView(R.id.textView1);
                    TextView textView3 = bindViewHolder.getView(R.id.textView3);
                    dialogeTv = bindViewHolder.getView(R.id.textView4);
                    textView1.setCompoundDrawables(null, null, null, null);
                    textView3.setCompoundDrawables(null, null, null, null);

                })
                .setOnViewClickListener((viewHolder, view1, tDialog) -> {
                    // btn_1 cancels, btn_2 confirms, textView2 picks a contact, and textView4
                    // requests dealers for the chosen contact.
                    switch (view1.getId()) {
                        case R.id.btn_1:
                            // Cancel restarts spotting without adding the code.
                            mScandView.startSpot();
                            tDialog.dismiss();
                            break;
                        case R.id.btn_2:
                            // Confirm needs a chosen contact first and then a dealer; each missing
                            // choice shows an error and leaves the dialog open.
                            if (TextUtils.isEmpty(mGGroupEntity.keyManFullName)) {
                                error("请选择联系人");
                                return;
                            }
                            if (TextUtils.isEmpty(supplyDealerCode)) {
                                error("请选择经销商");
                                return;
                            }
                            tDialog.dismiss();
                            // The dealer code is written into the shared code map before
                            // addScanCode copies the contact keys and stores the code.
                            mCodeInfo.codeInfo.put("supplyDealerCode", supplyDealerCode);
                            addScanCode();
                            break;
                        case R.id.textView2:
                            // Lists the groups from the last validation; picking one shows its
                            // name and mobile and clears any dealer, because dealers are queried
                            // by the contact's mobile.
                            bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(), "请选择联系人",
                                    new CommonAdapter<GGroupEntity>(R.layout.item_single_text_layout, mGroups, (helper1, item1) -> {
                                        helper1.setText(R.id.title, item1.keyManFullName);
                                        RxUtil.click(helper1.itemView).subscribe(o1 -> {
                                            bottomSheetDialog.dismiss();
                                            mGGroupEntity = item1;
                                            viewHolder.setText(R.id.textView2, item1.keyManFullName);
                                            viewHolder.setText(R.id.textView3, item1.keyManMobile);
                                            supplyDealerCode = "";
                                            supplyDealerName = "";
                                            dialogeTv.setText("");
                                        });
                                    }));
                            break;
                        case R.id.textView4:
                            // Queries dealers by purchase unit code, contact mobile and the code's
                            // productCode; the list arrives in the getGroupDealer observer set up
                            // in initData.
                            setProgressVisible(true);
                            mViewModel.queryGroupDealer(vosBean == null ? null : vosBean.purchaseUnitCode, mGGroupEntity.keyManMobile, Objects.toString(mCodeInfo.codeInfo.get("productCode")));
                            break;
                    }
                })
                .create()
                .show().setCancelable(false);
    }

    private void showRightsInfoDialog(RightsInfoEntity rightsInfoEntity) {
        // Any earlier dialog is dismissed and a new one is built, so the current code's rights are shown.
        if (rightsDialog != null) {
            rightsDialog.dismissAllowingStateLoss();
        }
        rightsDialog = new TDialog.Builder(getActivity().getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_rights_info_layout)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(getBaseActivity(), 0.85f)
                .setCancelableOutside(true)
                .setOnBindViewListener(bindViewHolder -> {
                    // Shows the dealer, product, terminal, box code and scan rights of the
                    // rejected code; an empty open-rights text or date is shown as "无".
                    bindViewHolder
                            .setGone(R.id.tv_terminal_name_, !TextUtils.isEmpty(rightsInfoEntity.getTerminalName()))
                            .setGone(R.id.tv_terminal_name, !TextUtils.isEmpty(rightsInfoEntity.getTerminalName()))
                            .setText(R.id.tv_dealer_name, rightsInfoEntity.getDealerName())
                            .setText(R.id.tv_product_name, rightsInfoEntity.getProductName())
                            .setText(R.id.tv_terminal_name, rightsInfoEntity.getTerminalName())
                            .setText(R.id.tv_box_code, rightsInfoEntity.getBoxCode())
                            .setText(R.id.tv_rights_info, rightsInfoEntity.getScanRights())
                            .setText(R.id.tv_rights_time, rightsInfoEntity.getScanDate())
                            .setText(R.id.tv_reverse_rights_info, TextUtils.isEmpty(rightsInfoEntity.getOpenRights()) ? "无" : rightsInfoEntity.getOpenRights())
                            .setText(R.id.tv_reverse_rights_time, !TextUtils.isEmpty(rightsInfoEntity.getOpenDate()) ? rightsInfoEntity.getOpenDate() : "无");
                })
                .setOnDismissListener(dialog -> mScandView.postDelayed(() -> {
                    mScandView.startSpot();
                }, 2000))
                .create()
                .show();
    }

    @Override
    public boolean onBackPressed() {
        // With no codes held, false is returned and the default back action runs; otherwise a
        // confirmation showing the count is displayed and true consumes the press.
        if (scanInfos.size() == 0) {
            return false;
        }
        DialogUtil.createDialogView(getContext(), R.string.text_prompt, String.format(getString(R.string.text_is_back), scanInfos.size())
                , (dialog, which) -> dialog.dismiss(), R.string.text_cancel, (dialog, which) -> {
                    dialog.dismiss();
                    // Only the confirm button closes the screen; cancel just dismisses the prompt
                    // and keeps the scanned list.
                    finish();
                }, R.string.text_confirm_ok);
        return true;
    }
}
