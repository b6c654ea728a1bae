/*
 * Runs a camera scanner that collects box codes one at a time, checks each through the view model
 * and keeps the accepted ones in a list the user can pass on to a detail screen. Scanned and typed
 * codes both go to validateCode with the activity code from the launching intent. The observer set
 * in initData then plays a sound and either adds the code, rejects a box code already in the list,
 * or opens a rights dialog or error, and restarts spotting afterwards. When the KEY extra is 1977
 * a scan is returned to the caller instead, and scanned codes starting with "jk" take a prize-card
 * check and redeem path. EventBus events replace the list or close the screen.
 */
package com.zenvarix.terminal.app.ui.scancode.mzt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.BottomSheetDialog;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.biz.base.FragmentBackHelper;
import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.LogUtil;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.timmy.tdialog.TDialog;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.event.RefreshEvent;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.scancode.entity.RightsInfoEntity;
import com.zenvarix.terminal.app.ui.scancode.mzt.event.ScandCodeEvent;
import com.zenvarix.terminal.app.ui.scancode.mzt.model.BoxCodeAllEntity;
import com.zenvarix.terminal.app.ui.scancode.mzt.model.InputScanCodeViewModel;
import com.zenvarix.terminal.app.util.DialogUtils;
import com.zenvarix.terminal.app.util.LocationHelper;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InputScanCodeFragment extends BaseLiveDataFragment<InputScanCodeViewModel> implements QRCodeView.Delegate, FragmentBackHelper {
    //扫描框
    private ZXingView mScandView;
    //输入框
    private Button btnInput;
    //下一步
    private Button btnDetaile;
    //显示扫描的条数
    private TextView tvNum;
    //扫描提示
    private TextView tvTitle;
    //用来区分是否输入的
    private int inputType = 0;
    //是否是领奖扫码
    private boolean isRedeemPrize = false;
    //闪光灯
    private CheckBox cbFlashlight;

    //保存扫描到的信息
    private ArrayList<CodeInfo> scanInfos = Lists.newArrayList();
    /**
     * Read from the "KEY" intent extra and stays -1 when absent; the value 1977 hides the counting
     * controls and makes a scan return its raw text to the caller instead of being validated.
     */
    private int fragmentKey = -1;

    /**
     * Stays null when SoundPool.Builder is unavailable, and playSound then does nothing; the three
     * ids below are the sample ids returned by load.
     */
    private SoundPool soundPool;
    private int mp3Success;
    private int mp3Exception;
    private int mp3Fail;
    private TDialog rightsDialog;
    private LocationHelper mLocationHelper;
    /**
     * Taken from the "KEY_ID" extra, may be null, and is passed unchanged as the last argument of
     * every validateCode call.
     */
    private String activityCode = null;
    private  BottomSheetDialog bottomSheetDialog;

    /**
     * Extras are read here, before onViewCreated, because the title and visibility choices there
     * depend on fragmentKey and isRedeemPrize; the EventBus registration pairs with the unregister
     * in onDestroy.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(InputScanCodeViewModel.class, getClass().getName());
        EventBus.getDefault().register(this);
        fragmentKey = getIntent().getIntExtra("KEY", -1);
        isRedeemPrize = getIntent().getBooleanExtra("KEY1", false);
        activityCode = getIntent().getStringExtra("KEY_ID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_input_scancode_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("箱码扫描");
        // Titles are set in sequence, so when both KEY is 1977 and KEY1 is true the redeem title
        // set last is the one shown.
        if (fragmentKey == 1977) {
            setTitle("扫码查询");
        }
        if(isRedeemPrize){
            setTitle("兑奖活动");
        }
        mScandView = findViewById(R.id.zxingview);
        btnInput = findViewById(R.id.btn_1);
        btnDetaile = findViewById(R.id.btn_2);
        cbFlashlight = findViewById(R.id.cb_flashlight);
        tvTitle = findViewById(R.id.textView1);
        tvNum = findViewById(R.id.tv_number);

        // The delegate must be set before onStart starts the camera, or results would not reach
        // onScanQRCodeSuccess.
        mScandView.setDelegate(this);
        initSound();

        //查看箱码信息或领奖扫码时隐藏
        btnInput.setVisibility(fragmentKey == 1977 || isRedeemPrize ? View.GONE : View.VISIBLE);
        btnDetaile.setVisibility(fragmentKey == 1977 || isRedeemPrize ? View.GONE : View.VISIBLE);
        tvNum.setVisibility(fragmentKey == 1977 || isRedeemPrize ? View.GONE : View.VISIBLE);
        tvTitle.setVisibility(fragmentKey == 1977 || isRedeemPrize ? View.GONE : View.VISIBLE);
        // Location is set up before the listeners so mLocationHelper is non-null when a scan or
        // typed code calls start on it.
        initLocation();
        initData();
        setListener();

    }

    /**
     * Typed codes set inputType to 1 so the view model can tell them from scanned ones (0); a
     * typed code starting with "jk" is stopped before any request or progress display.
     */
    private void showInputDialog() {
        DialogUtils.showInputDialog(getBaseActivity(),
                "",
                s -> {
                },
                s -> {
                    if(s.toLowerCase().startsWith("jk")){
                        ToastUtils.showLong(getBaseActivity(),"");
                        return;
                    }
                    setProgressVisible(true);
                    inputType = 1;
                    mLocationHelper.start();
                    mViewModel.validateCode(inputType, s, null, null,null,activityCode);
                });
    }

    /**
     * The NoClassDefFoundError catch leaves soundPool null instead of crashing where the builder
     * class is missing.
     */
    private void initSound() {
        try {
            soundPool = new SoundPool.Builder().build();
            mp3Success = soundPool.load(getContext(), R.raw.scan_code_success, 1);
            mp3Exception = soundPool.load(getContext(), R.raw.scan_code_exceptions, 1);
            mp3Fail = soundPool.load(getContext(), R.raw.scan_code_fail, 1);
        }catch (NoClassDefFoundError e){
            //SoundPool.Builder不可用时不播放提示音
        }
    }

    private void playSound(int id) {
        if (soundPool != null) {
            soundPool.play(id, 0.5f, 0.5f, 0, 0, 1);
        }
    }

    private void initLocation() {
        // The callback stores the coordinates on the view model and stops the helper, so each
        // start yields one fix; validation paths call start again to refresh them.
        mLocationHelper = new LocationHelper(getActivity(), bdLocation -> {
            mViewModel.setLatitude(bdLocation.getLatitude());
            mViewModel.setLongitude(bdLocation.getLongitude());
            mLocationHelper.stop();
        });
        mLocationHelper.start();
    }

    /**
     * Every validateCode response arrives here; the progress shown by the caller is always hidden
     * first, whatever the outcome.
     */
    private void initData() {
        //设置观察者
        mViewModel.getValidateCode.observe(this, value -> {
            setProgressVisible(false);
            if (value.isOk()) {
                // A code whose boxCode is already listed is refused with the fail sound; the error
                // dialog's confirm button restarts spotting.
                if (isContains(value.data.codeInfo)) {
                    playSound(mp3Fail);
                    error(getString(R.string.text_no_repeat));
                } else {
                    playSound(mp3Success);
                    ToastUtils.showLong(getContext(), "已成功扫码一箱" + value.data.codeInfo.get("productName"));
                    CodeInfo codeInfo = new CodeInfo();
                    codeInfo.codeInfo = value.data.codeInfo;
                    scanInfos.add(codeInfo);
                    // The counter and next button follow the list size, and spotting, stopped in
                    // onScanQRCodeSuccess, resumes 2000 ms later.
                    tvNum.setText(scanInfos.size() + "");
                    isNext();
                    mScandView.postDelayed(() -> {
                        mScandView.startSpot();
                    }, 2000);
                }

            } else {
                playSound(mp3Fail);
                // A failure carrying rightsInfo shows the rights dialog, whose dismiss listener
                // restarts spotting; other failures go to error with code and message.
                if (value.data != null && value.data.rightsInfo != null) {
                    showRightsInfoDialog(value.data.rightsInfo);
                } else {
                    error(value.code, value.msg);
                }
            }
        });
    }

    /**
     * Compares boxCode values as strings with null mapped to "", so two maps both lacking boxCode
     * count as equal. Example: the list holds boxCode "A1" and the new map has "A1", giving true.
     * The loop runs over the whole list even after a match.
     */
    private Boolean isContains(Map codeInfo) {
        boolean isCotains = false;
        for (CodeInfo codeInfo1 : scanInfos) {
            if (TextUtils.equals(Objects.toString(codeInfo1.codeInfo.get("boxCode"), ""),
                    Objects.toString(codeInfo.get("boxCode"), ""))) {
                isCotains = true;
            }
        }
        return isCotains;
    }

    /**
     * The next button is enabled only while at least one code is held.
     */
    private void isNext() {
        if (scanInfos.size() > 0) {
            btnDetaile.setEnabled(true);
        } else {
            btnDetaile.setEnabled(false);
        }
    }

    private void setListener() {
        //开关闪光灯
        bindUi(RxUtil.checkBox(cbFlashlight), is -> {
            if (is) {
                mScandView.openFlashlight();
            } else {
                mScandView.closeFlashlight();
            }
        });
        //输入条码
        bindUi(RxUtil.click(btnInput), o -> {
            showInputDialog();
        });
        //下一步
        bindUi(RxUtil.click(btnDetaile), o -> {
            // Passes the current list under "KEY_DATA"; a later ScandCodeEvent replaces this
            // fragment's list with the one it carries.
            IntentBuilder.Builder()
                    .putParcelableArrayListExtra("KEY_DATA", scanInfos)
                    .startParentActivity(getActivity(), InputScanDetaileFragment.class);

        });
    }

    //刷新数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void scanCodeEvent(ScandCodeEvent event) {
        // The whole list is replaced rather than merged, and the counter and next button are then
        // brought back in step with it.
        scanInfos.clear();
        scanInfos.addAll(event.getCodeInfoList());
        tvNum.setText(scanInfos.size() + "");
        isNext();

    }

    /**
     * Any RefreshEvent closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishEvent(RefreshEvent event) {
        finish();
    }

    /**
     * The camera runs only between onStart and onStop, so it is off while the screen is hidden.
     */
    @Override
    public void onStart() {
        super.onStart();
        mScandView.startCamera();
        mScandView.startSpotAndShowRect();
    }

    @Override
    public void onStop() {
        mScandView.stopCamera();
        super.onStop();
    }

    @Override
    public void onResume() {
        // GPS is checked on each resume, so coming back from the location settings screen checks
        // it again.
        super.onResume();
        checkGPS();
    }

    @Override
    public void onDestroy() {
        // The scan view is destroyed first, then the fragment is unregistered from EventBus and
        // location and the sound pool are released.
        mScandView.onDestroy();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        destroyLocation();
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    private void destroyLocation() {
        if (mLocationHelper != null) {
            mLocationHelper.stop();
            mLocationHelper = null;
        }
    }

    /**
     * Spotting stops here until one of the result paths restarts it, so one code yields one
     * request.
     */
    @Override
    public void onScanQRCodeSuccess(String result) {
        LogUtil.print("扫描结果：" + result);
        inputType = 0;
        mScandView.stopSpot();
        //如果是查询箱码信息，扫码后直接返回上一页显示箱码详情
        if (fragmentKey == 1977) {
            Intent intent = new Intent();
            intent.putExtra("KEY_DATA", result);
            getActivity().setResult(Activity.RESULT_OK, intent);
            destroyLocation();
            finish();
        } else {
            //显示进度
            setProgressVisible(true);
            // Prize-card codes skip the location refresh and box-code validation and go to the
            // card check.
            if(result.toLowerCase().startsWith("jk")){
                validateRedeemPrizeCard(result);
            }else {
                //校验箱码
                mLocationHelper.start();
                mViewModel.validateCode(inputType, result, null, null, null,activityCode);
            }

        }

    }

    /**
     * Appends the darkness tip once when dark and cuts it off when bright; the contains checks
     * stop repeated callbacks from appending it again or cutting text that has no tip. Cutting
     * keeps only the text before the tip.
     */
    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        String tipText = mScandView.getScanBoxView().getTipText();
        String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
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

    /**
     * Confirming any error dialog restarts spotting, which keeps scanning going after a rejected
     * code.
     */
    @Override
    public void error(String msg) {
        DialogUtil.createDialogView(getActivity(), msg, (dialog, id) -> {
            mScandView.startSpot();
            dialog.dismiss();
        }, R.string.text_confirm);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        LogUtil.print("打开相机出错");
    }

    /**
     * With no codes held, false lets the default back action run; otherwise true consumes it and a
     * dialog shows the count, where only the confirm button finishes the screen.
     */
    @Override
    public boolean onBackPressed() {
        if (scanInfos.size() == 0) {
            return false;
        } else {
            DialogUtil.createDialogView(getContext(), R.string.text_prompt, String.format(getString(R.string.text_is_back),scanInfos.size()),
                    (dialog, i) -> {
                        dialog.dismiss();
                    }, R.string.text_cancel, (dialog, i) -> {
                        dialog.dismiss();
                        finish();
                    }, R.string.text_confirm_ok);
            return true;
        }
    }

    /**
     * Only a status equal to "2", ignoring case, counts as a valid card and opens the award
     * dialog; any other status shows the returned message and restarts spotting when dismissed.
     */
    private void validateRedeemPrizeCard(String cardCode){
        mViewModel.validateAwardCardCode(UserModel.getInstance().getUserInfo().smpCode,cardCode,result -> {
            setProgressVisible(false);
            if(result.getStatus().equalsIgnoreCase("2")){
                playSound(mp3Success);
                showAwardDialog(result.getValidateMsg(),cardCode);
            }else{
                playSound(mp3Fail);
                DialogUtil.createDialogView(getContext(), result.getValidateMsg(), (dialog, i) -> {
                    dialog.dismiss();
                    mScandView.startSpot();
                },R.string.btn_confirm);
            }
        });
    }

    /**
     * The message is rendered as HTML; the first listener resumes scanning and the second starts
     * the redemption of this code.
     */
    private void showAwardDialog(String msg,String code){
        DialogUtils.showCustomDialog(getBaseActivity(),
                null,
                Html.fromHtml(msg),null,null,
                v ->{
                    mScandView.startSpot();
                },
                v ->{
                    redeemPrize(code);
        });
    }

    /**
     * On success the message's CRLF breaks become <br/> inside a coloured font tag; the back
     * button finishes and the continue button restarts spotting after 2000 ms.
     */
    private void redeemPrize(String code){
        setProgressVisible(true);
        String smpName = UserModel.getInstance().getUserInfo().smpName;
        String smpCode = UserModel.getInstance().getUserInfo().smpCode;
        mViewModel.redeemPrize(smpCode,smpName,code,result -> {
            setProgressVisible(false);
            if(result.isOk()){
                String redeemMsg = null;
                String msg = result.msg;
                Spanned spannedMsg = Html.fromHtml("<font color=\"#3F9FEF\">"+msg.replace("\r\n","<br/>")+"</font>");
                DialogUtils.showCustomDialog(getBaseActivity(),redeemMsg,
                        spannedMsg,getString(R.string.text_btn_back),getString(R.string.text_goon_redeem),
                        v -> {
                                finish();
                        },
                        v -> {
                                mScandView.postDelayed(() -> {
                                    mScandView.startSpot();
                                },2000);
                            }
                        );
            }
        });
    }

    //判断GPS是否开启
    private boolean isGpsOpen() {
        // Location counts as on when either the GPS or the network provider is enabled.
        LocationManager alm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        return alm.isProviderEnabled(LocationManager.GPS_PROVIDER) || alm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Cancel closes the screen; confirm opens the system location settings, and onResume checks
     * again on return.
     */
    private void checkGPS() {
        //判断是否开启GPS功能
        if (!isGpsOpen()) {
            DialogUtil.createDialogView(getActivity(), getString(R.string.text_open_gps_), (dialog, id) -> {
                dialog.dismiss();
                finish();
            }, R.string.text_cancel, (dialog, id) -> {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }, R.string.text_confirm);
        }
    }

    /**
     * Delayed restart used when the rights dialog is dismissed, matching the 2000 ms pause after a
     * successful scan.
     */
    private void startSpot() {
        mScandView.postDelayed(() -> {
            mScandView.startSpot();
        }, 2000);
    }

    private void showRightsInfoDialog(RightsInfoEntity rightsInfoEntity) {
        // A new dialog is built for each call, replacing any earlier one.
        if (rightsDialog != null) {
            rightsDialog.dismissAllowingStateLoss();
        }
        // The dialog is 85% of the screen width and closes on an outside touch; empty scan date,
        // open rights and open date are shown as "无".
        rightsDialog = new TDialog.Builder(getActivity().getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_rights_info_layout)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(getBaseActivity(), 0.85f)
                .setCancelableOutside(true)
                .setOnBindViewListener(bindViewHolder -> bindViewHolder
                        .setGone(R.id.tv_terminal_name_, !TextUtils.isEmpty(rightsInfoEntity.getTerminalName()))
                        .setGone(R.id.tv_terminal_name, !TextUtils.isEmpty(rightsInfoEntity.getTerminalName()))
                        .setText(R.id.tv_dealer_name, rightsInfoEntity.getDealerName())
                        .setText(R.id.tv_product_name, rightsInfoEntity.getProductName())
                        .setText(R.id.tv_terminal_name, rightsInfoEntity.getTerminalName())
                        .setText(R.id.tv_box_code, rightsInfoEntity.getBoxCode())
                        .setText(R.id.tv_rights_info, rightsInfoEntity.getScanRights())
                        .setText(R.id.tv_rights_time, TextUtils.isEmpty(rightsInfoEntity.getScanDate()) ? "无" : rightsInfoEntity.getScanDate())
                        .setText(R.id.tv_reverse_rights_info, TextUtils.isEmpty(rightsInfoEntity.getOpenRights()) ? "无" : rightsInfoEntity.getOpenRights())
                        .setText(R.id.tv_reverse_rights_time, !TextUtils.isEmpty(rightsInfoEntity.getOpenDate()) ? rightsInfoEntity.getOpenDate() : "无")
                )
                .setOnDismissListener(dialog -> startSpot())
                .create().show();

    }

}
