/*
 * Runs the camera scan screen for receiving goods. A zxing CaptureFragment decodes codes, and each
 * result goes to ScanCodeViewModel for a server check. After each decode, whether it succeeds or
 * fails, scanning pauses and resumes two seconds later through mHandler. The commit text and the
 * manual input row both pass the gathered list, order number and scan limit to
 * ScanCodeDetailFragment. When that screen returns RESULT_OK, this one also finishes with
 * RESULT_OK. Picks from SelectProductFragment with type 1 arrive through onMessageEvent, and a
 * LocationHelper runs while the view exists.
 */
package com.zenvarix.terminal.app.ui.capture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.biz.base.BaseFragment;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.LogUtil;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.entity.ProductInfo;
import com.zenvarix.terminal.app.util.LocationHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.functions.Action2;

/**
 扫码界面
 */
public class ScanCodeFragment extends BaseFragment {

    /**
     * The request code onActivityResult matches to recognise the detail screen's return.
     */
    private static final int REQUEST_SUBMIT = 12;
    /**
     * Used both as the delay in milliseconds and as the message code: mRunnable sends it, and the
     * handler's switch matches it to call continueScan.
     */
    private static final int SCAN_INTERNAL_TIME = 2000;

    private LinearLayout mLlFlashLight;
    private LinearLayout mLlInputCode;
    private TextView tvScanCodeInfo;
    private TextView tvCodeStatus;
    private CaptureFragment mCaptureFragment;
    private boolean isOpen;
    private ScanCodeViewModel mViewModel;
    private LocationHelper mLocationHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(mViewModel = new ScanCodeViewModel(getActivity()));
        // The callback returns true only for the resume message, so any other message falls to the
        // Handler's default handling.
        mHandler = new Handler(msg -> {
            boolean isHandle = false;
            switch (msg.what) {
                case SCAN_INTERNAL_TIME:
                    isHandle = true;
                    continueScan();
                    break;
            }
            return isHandle;
        });
    }

    private Handler mHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scancode_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);

        setTitle(R.string.text_scan_code_receive);
        if (mToolbar != null) {
            mToolbar.setNavigationOnClickListener(v -> {
                finish();
            });
            // Tints the navigation icon white with SRC_ATOP.
            mToolbar.getNavigationIcon().setColorFilter(getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }

        // The location listener does nothing itself, and onDestroyView stops the helper.
        initLocation();
        TextView tvCommit = findViewById(R.id.tv_commit);
        // This and the manual input row open the detail screen with the same three extras and
        // REQUEST_SUBMIT.
        bindUi(RxUtil.click(tvCommit), o ->
                IntentBuilder.Builder()
                        .putExtra("KEY_ID",mViewModel.getOrderNo())
                        .putExtra("KEY_LIST", mViewModel.getProductInfoList())
                        .putExtra("KEY_VALUE",mViewModel.getSweepableNum())
                        .startParentActivity(getActivity(), ScanCodeDetailFragment.class, REQUEST_SUBMIT));



        initView();


        // The camera fragment is put into fl_scan_camera through the activity's fragment manager,
        // and commitAllowingStateLoss lets the commit run even after state has been saved.
        mCaptureFragment = new CaptureFragment();
        CodeUtils.setFragmentArgs(mCaptureFragment, R.layout.fragment_scan_code_camera);
        // Decode results reach this screen only through this callback.
        mCaptureFragment.setAnalyzeCallback(analyzeCallback);

        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_scan_camera, mCaptureFragment)
                .commitAllowingStateLoss();
    }

    /**
     * 初始化位置操作类
     */
    private void initLocation() {
        mLocationHelper = new LocationHelper(getActivity(), (BDLocation location) -> {
        });

        mLocationHelper.start();
    }


    private void setScanCodeText(String mMsg) {
        tvCodeStatus.setText(mMsg);
        // The colour is chosen from the text. "扫码成功" from a good check contains "成功" and shows
        // green, while server messages and the initial empty text show red.
        if (mMsg.contains("成功")) {
            tvCodeStatus.setTextColor(getColor(R.color.green_light));


        } else {
            tvCodeStatus.setTextColor(getColor(R.color.red_light));
        }
        // The count line is rebuilt on each call from the list size and the limit.
        tvScanCodeInfo.setText("已扫码数量:" + mViewModel.getProductInfoList().size() + "条" +
                "\n可扫码数量：" + mViewModel.getSweepableNum() + "条");
    }

    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            LogUtil.print("scanCode is " + result);
            // The empty second argument means a camera scan is checked by its code alone.
            mViewModel.setCode(result, "", new Action2<List<ProductInfo>, String>() {
                @Override
                public void call(List<ProductInfo> list, String mS) {
                    if (Lists.isNotEmpty(list)) {
                        // More than one match opens the product picker with KEY_TYPE 1; a single
                        // match has already been added by the view model.
                        if (list.size() > 1){
                            ArrayList<ProductInfo> list1 = Lists.newArrayList();
                            for (ProductInfo productInfo : list){
                                list1.add(productInfo);
                            }
                            IntentBuilder.Builder()
                                    .putExtra("KEY_DATA",list1)
                                    .putExtra("KEY_TYPE",1)
                                    .startParentActivity(getActivity(), SelectProductFragment.class);
                        }
                    }
                    setScanCodeText(mS);
                }
            });

            // Resuming is scheduled at once, whatever the server check later returns.
            mHandler.postDelayed(mRunnable, SCAN_INTERNAL_TIME);
        }

        @Override
        public void onAnalyzeFailed() {
            ToastUtils.showLong(getContext(), getString(R.string.text_scan_code_failure));
            // A failed decode also resumes after two seconds, with a toast.
            mHandler.postDelayed(mRunnable, SCAN_INTERNAL_TIME);
        }
    };

    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Sent as a message so continueScan runs through the handler callback.
            mHandler.sendEmptyMessage(SCAN_INTERNAL_TIME);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (null != mLocationHelper){
            mLocationHelper.stop();
        }
        // Clears pending resume runnables and messages, so continueScan is not called after the
        // view is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void continueScan() {
        // Resumes only once the capture fragment has a handler.
        if (mCaptureFragment.getHandler() != null)
            CodeUtils.continueScan(mCaptureFragment);

    }

    private void initView() {
        mLlFlashLight = findViewById(R.id.ll_flashlight);
        mLlInputCode = findViewById(R.id.ll_hands);
        tvScanCodeInfo = findViewById(R.id.tv_scan_code_info);
        tvCodeStatus = findViewById(R.id.tv_code_status);

        setListener();


        // The empty text sets up the count line and a red, empty status.
        setScanCodeText("");
    }

    private void setListener() {
        // isOpen records the light state between taps, and each tap flips it.
        mLlFlashLight.setOnClickListener(v -> {
            if (!isOpen) {
                CodeUtils.isLightEnable(true);
                isOpen = true;
            } else {
                CodeUtils.isLightEnable(false);
                isOpen = false;
            }
        });

        bindUi(RxUtil.click(mLlInputCode), o ->
                IntentBuilder.Builder()
                        .putExtra("KEY_ID",mViewModel.getOrderNo())
                        .putExtra("KEY_LIST", mViewModel.getProductInfoList())
                        .putExtra("KEY_VALUE",mViewModel.getSweepableNum())
                        .startParentActivity(getActivity(), ScanCodeDetailFragment.class, REQUEST_SUBMIT));
    }

    @Subscribe
    public void onMessageEvent(ProductInfo mInfo) {
        // Type 1 comes from picks started by this screen.
        if (null != mInfo && mInfo.type== 1) {

            setProgressVisible(true);
            mViewModel.setCode(mInfo.barcode, mInfo.productCode, new Action2<List<ProductInfo>, String>() {
                @Override
                public void call(List<ProductInfo> list, String mS) {
                    setProgressVisible(false);
                    setScanCodeText(mS);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen submitted, so the result is passed on and this screen closes.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SUBMIT){
            getActivity().setResult(Activity.RESULT_OK);
            finish();

        }

    }
}
