/*
 * Takes payment for an order by scanning a customer's pay code with the camera. A successful scan
 * stops the scanner and sends the order code and scanned text through the view model; two LiveData
 * observers then act on the returned successFlag. Flag "0" ends the flow by opening
 * ReceivePaymentResultFragment, "1" shows an error dialog whose confirm restarts scanning, and "2"
 * starts a second query that is repeated every five seconds while the payment stays pending. The
 * camera follows onResume/onPause, and onDestroy releases the scanner, any queued poll and the
 * sound pool.
 */
package com.zenvarix.terminal.app.ui.paycenter;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.biz.base.FragmentBackHelper;
import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.LogUtil;
import com.biz.util.RxUtil;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.event.RefreshEvent;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.paycenter.event.OrderListRefreshEvent;
import com.zenvarix.terminal.app.ui.paycenter.viewmodel.ReceivePaymentScanCodeViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReceivePaymentScanCodeFragment extends BaseLiveDataFragment<ReceivePaymentScanCodeViewModel> implements QRCodeView.Delegate, FragmentBackHelper {

    private ZXingView mScandView;
    private Button mBtnDetail;
    private CheckBox mCbFlashlight;
    private int mInputType = 0;
    String mOrderCode;
    private SoundPool mSoundPool;
    private int mMp3Success;
    private int mMp3Exception;
    private int mMp3Fail;
    /**
     * Holds the delayed poll Runnables; it is created on the thread that builds the fragment, so
     * the posted polls run on that thread.
     */
    private final Handler mHandler = new Handler();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is keyed by this class name. The event bus registration here lets a
        // RefreshEvent close the screen, and it is undone in onDestroy.
        initViewModel(ReceivePaymentScanCodeViewModel.class, this.getClass().getName());
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_receive_payment_scancode_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        setTitle("销售收款");
        mScandView = findViewById(R.id.zxingview);
        mBtnDetail = findViewById(R.id.btn_order_detail);
        mCbFlashlight = findViewById(R.id.cb_flashlight);
        initSound();
        mScandView.setDelegate(this);
        mBtnDetail.setVisibility(View.VISIBLE);
        // Observers and the intent values are set up here, before any scan result can arrive, so
        // mOrderCode is ready when onScanQRCodeSuccess uses it.
        requestCameraPermissions();
        initData();
        setListener();
        getIntentData();
    }

    private void initSound(){
        // If SoundPool.Builder cannot be loaded, the error is swallowed and mSoundPool stays null,
        // which playSound checks for.
        try {
            mSoundPool = new SoundPool.Builder().build();
            mMp3Success = mSoundPool.load(getContext(), R.raw.scan_code_success, 1);
            mMp3Exception = mSoundPool.load(getContext(), R.raw.scan_code_exceptions, 1);
            mMp3Fail = mSoundPool.load(getContext(), R.raw.scan_code_fail, 1);
        } catch (NoClassDefFoundError e) {
        }
    }

    private void playSound(int soundID){
        // Plays at half volume on both channels, with no loop and at normal rate; it does nothing
        // once the pool has been released or was never built.
        if(mSoundPool != null){
            mSoundPool.play(soundID, 0.5f, 0.5f, 0, 0, 1f);
        }
    }

    private void getIntentData(){
        // "KEY_ID" supplies the order code sent with every payment query; "KEY_TAG" is handed to
        // the view model as is.
        mOrderCode = getActivity().getIntent().getStringExtra("KEY_ID");
        mViewModel.fromTag = getActivity().getIntent().getStringExtra("KEY_TAG");
    }

    private void initData(){
        // Handles the result of the scan-triggered payment. Any flag other than "0", "1" or "2"
        // only hides the progress, and the scanner stays stopped.
        mViewModel.payment.observe(this, listResource -> {
            setProgressVisible(false);
            if (listResource.isOk()){
                // The order list is told to refresh before the result screen opens with the
                // returned entity.
                if (!TextUtils.isEmpty(listResource.data.successFlag) && TextUtils.equals(listResource.data.successFlag,"0")){
                    finish();
                    EventBus.getDefault().post(new OrderListRefreshEvent());
                    IntentBuilder.Builder().putExtra("KEY_DATA", listResource.data).startParentActivity(getActivity(), ReceivePaymentResultFragment.class);
                }else if (!TextUtils.isEmpty(listResource.data.successFlag) && TextUtils.equals(listResource.data.successFlag,"1")){
                    // error() shows a dialog whose confirm button restarts scanning, so the
                    // cashier can scan again.
                    error(listResource.msg);
                }else if (!TextUtils.isEmpty(listResource.data.successFlag) && TextUtils.equals(listResource.data.successFlag,"2")){
                    // A pending payment switches to the follow-up query, which the icbcPayment
                    // observer below handles.
                    setProgressVisible(true,"支付中...");
                    mViewModel.icbcPaymentByPayCode(mOrderCode);
                }
            }else {
                error(listResource.msg);
            }
        });

        // Handles the follow-up query, with the same flag meanings as the first observer.
        mViewModel.icbcPayment.observe(this, listResource -> {
            setProgressVisible(false);
            if (listResource.isOk()){
                if (!TextUtils.isEmpty(listResource.data.successFlag) && TextUtils.equals(listResource.data.successFlag,"0")){
                    finish();
                    EventBus.getDefault().post(new OrderListRefreshEvent());
                    IntentBuilder.Builder().putExtra("KEY_DATA", listResource.data).startParentActivity(getActivity(), ReceivePaymentResultFragment.class);
                }else if (!TextUtils.isEmpty(listResource.data.successFlag) && TextUtils.equals(listResource.data.successFlag,"1")){
                    error(listResource.msg);
                }else if (!TextUtils.isEmpty(listResource.data.successFlag) && TextUtils.equals(listResource.data.successFlag,"2")){
                    // The poll repeats for as long as each reply is "2", 5 * 1000 = 5000 ms apart;
                    // onDestroy clears any queued poll.
                    setProgressVisible(true,"支付中...");
                    // Payment still pending: poll again after a delay
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            mViewModel.icbcPaymentByPayCode(mOrderCode);
                        }
                    }, 5 * 1000);
                }
            }else {
                setProgressVisible(false);
                error(listResource.msg);
            }
        });

    }

    private void setListener(){
        // The checkbox state drives the camera flashlight directly: checked turns it on, unchecked
        // turns it off.
        bindUi(RxUtil.checkBox(mCbFlashlight), enable -> {
            if (enable) {
                mScandView.openFlashlight();
            } else {
                mScandView.closeFlashlight();
            }
        });

        bindUi(RxUtil.click(mBtnDetail), o -> {
            finish();
        });
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        LogUtil.print("扫描结果：" + result);
        mInputType = 0;
        // Spotting stops at once so the same code cannot fire a second payment while this one is
        // in flight.
        mScandView.stopSpot();
        setProgressVisible(true,"支付中...");
        mViewModel.paymentByPayCode(mOrderCode, result);
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // The dark hint is added only once. It is removed by cutting the tip at the hint's
        // position, so "A" becomes "A" plus the hint when dark, and goes back to "A" when bright.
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
        // Overrides the base error display so that dismissing the message also resumes code
        // detection.
        DialogUtil.createDialogView(getActivity(), error, (dialog, which) -> {
            mScandView.startSpot();
            dialog.dismiss();
        },R.string.text_confirm);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        LogUtil.print("打开相机出错");
    }

    public void requestCameraPermissions(){
        RxPermissions permissions = new RxPermissions(getBaseActivity());
        // Asks for camera and phone-state permissions; the subscriber takes no action on the
        // answer.
        permissions.request(Manifest.permission.CAMERA,Manifest.permission.READ_PHONE_STATE).subscribe(granted -> {
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishEvent(RefreshEvent finishEvent) {
        finish();
    }

    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    private void dismissDialogAndFinish(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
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
        // The camera and the scan box run only while the fragment is resumed; onPause stops both
        // before calling super.
        mScandView.startCamera();
        mScandView.startSpotAndShowRect();
    }

    @Override
    public void onPause() {
        mScandView.stopCamera();
        mScandView.stopSpot();
        super.onPause();
        LogUtil.print("onPause");
    }

    @Override
    public void onDestroy() {
        mScandView.onDestroy();
        // Drops any queued poll, so no query runs after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        if (mSoundPool != null) {
            // The pool is nulled after release so any later playSound call skips it.
            mSoundPool.release();
            mSoundPool = null;
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

}
