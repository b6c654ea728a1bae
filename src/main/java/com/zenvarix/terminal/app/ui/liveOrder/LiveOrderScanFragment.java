/*
 * Runs the camera scan screen that collects box codes for one live-stream order before dispatch. A
 * code comes either from the camera delegate callback or from the manual input dialog. Both paths
 * need a location fix, store the code in currentCode and its source in mCurrentOpType, then ask
 * the view model to check it. The result returns through scanLiveData, where it is matched against
 * the order's first detail line and, if new, added to mScanEntityList. The detail button passes
 * that list, the order and the coordinates to the detail screen, and an EventBus message of the
 * order type closes this screen.
 */
package com.zenvarix.terminal.app.ui.liveOrder;

import android.Manifest;
import android.content.Context;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.biz.base.FragmentBackHelper;
import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.LogUtil;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.util.DialogUtils;
import com.zenvarix.terminal.app.util.LocationHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播订单扫码出库
 */

public class LiveOrderScanFragment extends BaseLiveDataFragment<LiveOrderViewModel> implements QRCodeView.Delegate,FragmentBackHelper {
    private Button mBtnInput;
    private ZXingView mScandView;
    private CheckBox mCbFlashlight;
    private Button mBtnDetail;
    /**
     * Order being processed, read from the host intent under KEY_DATA; its first detail line
     * supplies the expected product code and the order line code.
     */
    private LiveOrderListEntity mData;
    /**
     * Accepted scans in the order they were made; its size drives the counter, the detail button
     * state and the back-press prompt.
     */
    private ArrayList<LiveOrderScanEntity.ScanEntity> mScanEntityList = Lists.newArrayList();
    private LocationHelper mLocationHelper;
    /**
     * Set by the location callback; while it is null, every check request and the detail button
     * are refused with a toast.
     */
    private BDLocation mLocation;

    private TextView mTvNum;
    private SoundPool mSoundPool;
    /**
     * Sound ids returned by SoundPool.load; they keep their default of 0 when the pool could not
     * be created.
     */
    private int mMp3Success;
    private int mMp3Fail;
    /**
     * Code of the request in flight; addScanCode reads it when the check result arrives, so it
     * must be set before checkCode is called.
     */
    private String currentCode;
    private int mCurrentOpType=0;//扫码类型  0扫码 1手输码

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Creates mViewModel before onViewCreated, which observes its scanLiveData.
        initViewModel(LiveOrderViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_order_scan, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so the close event is only handled
        // while the view exists.
        EventBus.getDefault().register(this);
        setTitle("扫码出库");
        mData = getIntent().getParcelableExtra("KEY_DATA");

        mScandView = findViewById(R.id.zxingview);
        mBtnInput = findViewById(R.id.btn_1);
        mBtnDetail = findViewById(R.id.btn_2);
        mCbFlashlight = findViewById(R.id.cb_flashlight);
        mTvNum = findViewById(R.id.tv_number);

        initSound();
        mScandView.setDelegate(this);
        requestCameraPermissions();

        initData();
        setListener();

        initLocation();

    }

    private void showInputDialog() {
        // Recognition pauses while the dialog is open; the first callback restarts it, and the
        // second receives the typed code as v.
        mScandView.stopSpot();
        // 输入框
        DialogUtils.showInputNumDialog(getBaseActivity(), "",
                v -> {
                    mScandView.startSpot();
                },v -> {
            // Without a fix the typed code is dropped and scanning resumes at once, so the user
            // must enter it again.
            if (mLocation==null){
                ToastUtils.showLong(getActivity(),"正在定位，请稍后再试");
                mScandView.startSpot();
                return;
            }
            setProgressVisible(true);
            currentCode=v;
            // Marks the scan as typed (1) rather than camera (0); the value goes to the server
            // check and into the stored ScanEntity.
            mCurrentOpType=1;
            mViewModel.checkCode(v,mData.getDealerCode(),mLocation.getLatitude(),mLocation.getLongitude(),mCurrentOpType);
        });
    }

    private void initSound() {
        try {
            // SoundPool.Builder exists only from API 21; on older systems the missing class is
            // caught, mSoundPool stays null, and playSound then does nothing.
            mSoundPool = new SoundPool.Builder().build();
            // 通过读取raw目录下的音频资源获取soundId
            mMp3Success = mSoundPool.load(getContext(), R.raw.scan_code_success, 1);
            mMp3Fail = mSoundPool.load(getContext(), R.raw.scan_code_fail, 1);
        }catch (NoClassDefFoundError e){
            // 不支持时不播放提示音
        }
    }

    private void playSound(int soundID) {
        if (mSoundPool!=null){
            // Half volume on both channels, priority 0, no loop, normal playback rate.
            mSoundPool.play(soundID, 0.5F, 0.5F, 0, 0, 1.0F);
        }
    }

    private void initData() {
        // r is the product code returned by the check; null, a missing order or an order with no
        // detail lines only plays the fail sound.
        mViewModel.scanLiveData.observe(this, r -> {
            setProgressVisible(false);
            if (r==null|| mData==null || mData.getOrderDetailVOS()==null || mData.getOrderDetailVOS().size()<=0){
                playSound(mMp3Fail);
                return;
            }
            // Only the first detail line is compared. Example: with product code P1, r = P1 goes
            // to addScanCode, while r = P2 shows a mismatch toast and recognition restarts after
            // 2000 ms.
            LiveOrderListEntity.OrderDetailVOS OrderDetailVOS = mData.getOrderDetailVOS().get(0);
            if (OrderDetailVOS.getProductCode().equals(r)){
                addScanCode();
            }else {
                ToastUtils.showLong(getActivity(),"不是" + OrderDetailVOS.getProductName() + "产品的箱码");
                mScandView.postDelayed(() -> {mScandView.startSpot();},2000);
            }
        });
    }

    private void initLocation() {
        // The listener keeps the fix and stops the helper, so updates end after the first location
        // arrives.
        BDLocationListener listener=location -> {
            mLocation=location;
            mLocationHelper.stop();
        };
        // requireNonNull throws if the fragment is detached; this runs from onViewCreated, while
        // the fragment is attached.
        mLocationHelper = new LocationHelper(Objects.requireNonNull(getActivity()), listener);
        mLocationHelper.start();
    }

    private void addScanCode() {
        // Duplicates are found by barcode; a repeat plays the fail sound and opens a dialog whose
        // confirm button restarts recognition.
        if (isContains(currentCode)){
            //已经扫过的产品码
            playSound(mMp3Fail);
            error(getString(R.string.text_no_repeat));
            return;
        }
        playSound(mMp3Success);
        // Recognition resumes 2000 ms later, giving a pause before the next read.
        mScandView.postDelayed(() -> {mScandView.startSpot();},2000);
        ToastUtils.showLong(getActivity(), "已成功扫码");

        // The entity pairs the code with the first detail line's order line code and the op type
        // of the request that produced it.
        String orderLineCode = mData.getOrderDetailVOS().get(0).getOrderLineCode();
        LiveOrderScanEntity.ScanEntity scanEntity = new LiveOrderScanEntity.ScanEntity(currentCode, orderLineCode,mCurrentOpType);
        mScanEntityList.add(scanEntity);

        // Shows the number of accepted codes, for example 3 after three distinct scans.
        mTvNum.setText(""+ mScanEntityList.size());
        isNext();
    }

    /**
     * Checks every accepted entry; TextUtils.equals does not throw on null and treats two nulls as
     * equal.
     */
    private Boolean isContains(String item) {
        boolean isContains=false;
        for (LiveOrderScanEntity.ScanEntity entity : mScanEntityList) {
            if (TextUtils.equals(entity.getBarcode(),item)) {
                isContains=true;
            }
        }
        return isContains;
    }

    /**
     * The detail button is enabled only when at least one code has been accepted.
     */
    private void isNext() {
        if (mScanEntityList.size()>0){
            mBtnDetail.setEnabled(true);
        }else {
            mBtnDetail.setEnabled(false);
        }
    }

    private void setListener() {
        // A checked box turns the torch on, an unchecked box turns it off.
        bindUi(RxUtil.checkBox(mCbFlashlight),data->{
            if (data){
                mScandView.openFlashlight();
            }else {
                mScandView.closeFlashlight();
            }
        });
        bindUi(RxUtil.click(mBtnInput), data->{
            showInputDialog();

        });
        bindUi(RxUtil.click(mBtnDetail), data->{
            // The detail screen needs coordinates, so it stays blocked until the first fix
            // arrives.
            if (mLocation==null){
                ToastUtils.showLong(getActivity(),"正在定位，请稍后再试");
                return;
            }
            // KEY_LIST carries the accepted scans, KEY1 the latitude and KEY2 the longitude,
            // alongside the order under KEY_DATA.
            IntentBuilder.Builder()
                    .putExtra("KEY_LIST",mScanEntityList)
                    .putExtra("KEY_DATA",mData)
                    .putExtra("KEY1",mLocation.getLatitude())//纬度
                    .putExtra("KEY2",mLocation.getLongitude()).//经度
                    startParentActivity(getActivity(), LiveOrderDetailFragment.class);
        });
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        LogUtil.print("扫描结果：" + result);
        // Recognition stops for each decoded result and is restarted by whichever branch handles
        // the outcome.
        mScandView.stopSpot();
        setProgressVisible(true);
        // URL-style results keep only the text after the last separator, which is "/" on Android;
        // for example, a result ending in /c/ABC123 becomes ABC123, and plain codes pass
        // unchanged.
        if(result.contains("http")){
            int i= result.lastIndexOf(File.separator)+1;
            int len=result.length();
            result=result.substring(i,len);
            LogUtil.print("扫描结果****："+"**************"+result.trim());
        }
        // Without a fix the parsed code is discarded and recognition restarts after 2000 ms.
        if (mLocation==null){
            setProgressVisible(false);
            ToastUtils.showLong(getActivity(),"正在定位，请稍后再试");
            mScandView.postDelayed(() -> {mScandView.startSpot();},2000);
            return;
        }
        // The trimmed code is stored before the request so addScanCode can compare and record it
        // when the result arrives.
        currentCode=result.trim();
        mCurrentOpType=0;
        mViewModel.checkCode(currentCode,mData.getDealerCode(),mLocation.getLatitude(),mLocation.getLongitude(),mCurrentOpType);

    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // The darkness hint is appended at most once; it is removed by cutting the tip at the
        // hint's start, which also drops any text after it.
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

    @Override
    public void error(String error) {
        DialogUtil.createDialogView(getActivity(), error, (dialog, which) -> {
            mScandView.startSpot();
            dialog.dismiss();
        }, R.string.text_confirm);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        LogUtil.print("打开相机出错");
    }

    /**
     * 请求相机权限
     */
    public void requestCameraPermissions() {
        RxPermissions rxPermissions = new RxPermissions(getBaseActivity());
        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE)
                .subscribe(granted -> {
                        }
                );
    }

    @Override
    public void onResume() {
        super.onResume();
        mScandView.startCamera();// 打开后置摄像头开始预览，但是并未开始识别
        mScandView.startSpotAndShowRect();// 显示扫描框，并开始识别
    }

    @Override
    public void onPause() {
        // The camera is released on pause and reopened in onResume, so returning to the screen
        // restarts preview and recognition.
        mScandView.stopCamera();
        mScandView.stopSpot();
        super.onPause();
        LogUtil.print("onPause");
    }

    @Override
    public void onDestroy() {
        // Location updates are also stopped here, which covers the case where no fix ever arrived.
        mScandView.onDestroy();
        super.onDestroy();
        if (null != mLocationHelper) {
            mLocationHelper.stop();
            mLocationHelper = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        if (mScanEntityList.size()==0){
            return false;
        }
        DialogUtil.createDialogView(getContext(), R.string.text_prompt,
                String.format(getString(R.string.text_is_back), mScanEntityList.size()),
                (dialog, which) -> {
                    dialog.dismiss();

                }, R.string.text_cancel,
                (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                }, R.string.text_confirm_ok);
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pool is released with the view and set to null, so later playSound calls do nothing.
        EventBus.getDefault().unregister(this);
        if (mSoundPool!=null){
            mSoundPool.release();
            mSoundPool=null;
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LiveOrderListEntity event) {
        finish();
    }

}
