/*
 * Runs a barcode scanning screen for an integrated sale order, taking codes from the camera or a
 * manual input dialog and sending them to the view model. The screen works in one of two modes,
 * chosen by whether the title contains "自提": in that mode a single code is checked as a pickup
 * code and the order detail screen opens. In the other mode each code is validated with the
 * current location and counted against the remaining quantity of its product. Scanned codes,
 * per-product counts and remaining quantities live in scanInfos, scanCodeCache and productList,
 * which must stay in step. EventBus events can replace that state or close the screen.
 */
package com.zenvarix.terminal.app.ui.integrateSale;

import android.content.Context;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.biz.base.FragmentBackHelper;
import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.LogUtil;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.event.RefreshEvent;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.integrateSale.entity.IntegrateOrderListEntity;
import com.zenvarix.terminal.app.ui.integrateSale.entity.IntegrateOrderScanEntity;
import com.zenvarix.terminal.app.ui.integrateSale.entity.OrderDetailInfo;
import com.zenvarix.terminal.app.ui.integrateSale.entity.OrderInfoVO;
import com.zenvarix.terminal.app.ui.integrateSale.event.ScancodeEvent;
import com.zenvarix.terminal.app.ui.integrateSale.viewmodel.IntegrateViewModel;
import com.zenvarix.terminal.app.ui.scancode.mzt.CodeInfo;
import com.zenvarix.terminal.app.ui.scancode.mzt.model.BoxCodeAllEntity;
import com.zenvarix.terminal.app.util.DialogUtils;
import com.zenvarix.terminal.app.util.LocationHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IntegrateScanFragment extends BaseLiveDataFragment<IntegrateViewModel> implements QRCodeView.Delegate, FragmentBackHelper {
    private Button mBtnInput;
    private Button mBtnDetail;
    private ZXingView mScanView;
    private CheckBox mCbFlashlight;
    private TextView mTvNum;
    /**
     * Declared with its initializer, but no method shown reads or writes this list.
     */
    private ArrayList<IntegrateOrderScanEntity.ScanEntity> mScanEntityList = Lists.newArrayList();
    private int mCurrentOpType = 0;// 0 摄像头 1 手输
    private TextView tv_Scan_dsc;

    /**
     * Every accepted code is added here in scan order; its size drives the counter text, the
     * detail button and the back confirmation.
     */
    private ArrayList<CodeInfo> scanInfos = Lists.newArrayList();
    /**
     * Holds cloned order lines whose quantity is the count still to scan, so decrementing them
     * never changes the lines inside mData.
     */
    private List<OrderInfoVO> productList = Lists.newArrayList();
    private OrderDetailInfo mData;
    private BDLocation mLocation;

    private LocationHelper mLocationHelper;

    private String orderNO;
    private String title;
    /**
     * Maps a product code to the number of boxes accepted for it; productList quantities are
     * derived by subtracting these counts.
     */
    private HashMap<String, Integer> scanCodeCache = new HashMap<>();

    private SoundPool mSoundPool;
    private int mMp3Success, mMp3Fail;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The extras are read here in onAttach because the title decides the screen mode in
        // onViewCreated and orderNO is needed by every request.
        title = getIntent().getStringExtra("KEY_TITLE");
        orderNO = getIntent().getStringExtra("KEY_ORDER_NO");
        mData = getIntent().getParcelableExtra("KEY_DATA");
        // Falls back to the order number carried by the parcelled order when no explicit number
        // was passed.
        if (TextUtils.isEmpty(orderNO) && mData != null)
            orderNO = mData.getOrderNumber();
        if (mData != null)
            initProductList(mData.getInfoVos());
        initViewModel(IntegrateViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_integrate_scan, container, false);
    }

    private void showInputDialog() {
        mScanView.stopSpot();
        // Camera spotting pauses while the dialog is open; cancelling resumes it, while confirming
        // starts a request whose error dialog restarts it.
        DialogUtils.showInputNumDialog(getBaseActivity(), "", left -> {
            mScanView.startSpot();
        }, right -> {
            setProgressVisible(true);
            mCurrentOpType = 1;
            handleCode(right.trim(), mCurrentOpType);
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        setTitle(title);
        mScanView = findViewById(R.id.zxingview);
        mBtnInput = findViewById(R.id.btn_1);
        mBtnDetail = findViewById(R.id.btn_2);
        mCbFlashlight = findViewById(R.id.cb_flashlight);
        mTvNum = findViewById(R.id.tv_number);
        tv_Scan_dsc = findViewById(R.id.textView1);
        // In pickup mode the box counter and detail button are hidden because only one code is
        // checked.
        if (title.contains("自提")) {
            tv_Scan_dsc.setText("请扫自提码");
            mTvNum.setVisibility(View.GONE);
            mBtnDetail.setVisibility(View.GONE);
        }

        initSound();
        mScanView.setDelegate(this);
        requestCameraPermissions();
        initData();
        setListener();
        initLocation();
    }

    private void initSound() {
        // If SoundPool classes are unavailable the error is swallowed and mSoundPool stays null,
        // so playSound does nothing.
        try {
            mSoundPool = new SoundPool.Builder().build();
            mMp3Success = mSoundPool.load(getContext(), R.raw.scan_code_success, 1);
            mMp3Fail = mSoundPool.load(getContext(), R.raw.scan_code_fail, 1);
        } catch (NoClassDefFoundError e) {
        }
    }

    private void playSound(int soundID) {
        if (mSoundPool != null) {
            mSoundPool.play(soundID, 0.5f, 0.5f, 0, 0, 1f);
        }
    }

    /**
     * Clones each order line and reduces its quantity by the boxes already counted for that
     * product; for example an ordered quantity of 10 with a cached count of 4 gives 6 left to
     * scan. When called from onAttach the cache is still empty, so quantities are copied
     * unchanged.
     */
    private void initProductList(List<OrderInfoVO> orderInfoVOS) {
        for (OrderInfoVO orderInfoVO : orderInfoVOS) {
            try {
                OrderInfoVO orderInfoVO1 = orderInfoVO.clone();
                String key = orderInfoVO1.getProductCode();
                if (scanCodeCache.containsKey(key) && scanCodeCache.get(key) > 0)
                    orderInfoVO1.setQuantity(orderInfoVO1.getQuantity() - scanCodeCache.get(key));
                productList.add(orderInfoVO1);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }

    private void initData() {
        // Checks run in order: a repeated box code is refused first, then a product whose
        // remaining quantity is used up, and only then is the code recorded.
        mViewModel.getValidateCode.observe(this, r -> {
            setProgressVisible(false);
            if (r.isOk()) {
                if (isContains(r.data.codeInfo)) {
                    playSound(mMp3Fail);
                    error(getString(R.string.text_no_repeat));
                    return;
                }

                if (!isAddProduct(r.data.codeInfo)) {
                    playSound(mMp3Fail);
                    error("订单中此产品扫码数量已经够了");
                    return;
                }

                playSound(mMp3Success);
                ToastUtils.showLong(getContext(), "已成功扫码一箱" + r.data.codeInfo.get("productName"));
                addScancode(r.data.codeInfo);
                mTvNum.setText("" + scanInfos.size());

                isNext();

                // Spotting restarts after a 2000 ms pause so the same code in front of the camera
                // is not read again at once.
                mScanView.postDelayed(() -> mScanView.startSpot(), 2000);
            } else {
                playSound(mMp3Fail);
                error(r.code, r.msg);
            }
        });
        mViewModel.checkOrderPickupCode.observe(this, r -> {
            setProgressVisible(false);
            if (r.isOk()) {
                // A valid pickup code hands the order number and returned data to the detail
                // screen and closes this one.
                IntentBuilder.Builder()
                        .putExtra("KEY_ORDER_NO", orderNO)
                        .putExtra("KEY_ORDER_DATA", (Parcelable) r.data)
                        .startParentActivity(getBaseActivity(), IntegrateOrderDetailFragment.class);
                finish();
            } else error(r.code, r.msg);

        });
    }

    /**
     * Rejects only a product that is in the order with zero or fewer boxes left; a product code
     * missing from productList passes.
     */
    private boolean isAddProduct(Map codeInfo) {
        boolean isAdd = true;
        for (OrderInfoVO orderInfo : productList) {
            if (orderInfo.getProductCode().equals(codeInfo.get("productCode"))){
                if(orderInfo.getQuantity() <= 0){
                    return false;
                }
            }
        }
        return isAdd;
    }

    /**
     * Keeps the three stores in step: the code is appended, each matching order line loses one
     * box, and the product's cached count grows by one, so a line at 3 drops to 2 and a first scan
     * stores 1.
     */
    private void addScancode(HashMap codeInfo) {
        CodeInfo codeInfo1 = new CodeInfo();
        codeInfo1.codeInfo = codeInfo;
        scanInfos.add(codeInfo1);
        String key =  (String) codeInfo.get("productCode");
        for (OrderInfoVO orderInfo : productList) {
            if (orderInfo.getProductCode().equals(key))
                orderInfo.setQuantity(orderInfo.getQuantity()-1);
        }
        if(scanCodeCache.containsKey(key))
            scanCodeCache.put(key,scanCodeCache.get(key) + 1);
        else
            scanCodeCache.put(key, 1);
    }

    private void initLocation() {
        // Only the first location fix is kept, because the helper is stopped as soon as it reports
        // one; until then scans and the detail button are refused.
        mLocationHelper = new LocationHelper(Objects.requireNonNull(getActivity()), location -> {
            mLocation = location;
            mLocationHelper.stop();
        });
        mLocationHelper.start();
    }

    /**
     * Compares box codes as strings, with a missing box code read as an empty string.
     */
    private Boolean isContains(Map codeInfo) {
        boolean isContains = false;
        for (CodeInfo entity : scanInfos) {
            if (TextUtils.equals(Objects.toString(entity.codeInfo.get("boxCode"), ""), Objects.toString(codeInfo.get("boxCode"), ""))) {
                isContains = true;
            }
        }
        return isContains;
    }

    private void isNext() {
        if (scanInfos.size() > 0) {
            mBtnDetail.setEnabled(true);
        } else {
            mBtnDetail.setEnabled(false);
        }
    }

    private void setListener() {
        bindUi(RxUtil.checkBox(mCbFlashlight), b -> {
            if (b) {
                mScanView.openFlashlight();
            } else mScanView.closeFlashlight();
        });
        bindUi(RxUtil.click(mBtnInput), o -> {
            showInputDialog();
        });
        // The detail screen receives the order, the scanned codes, the per-product counts and the
        // stored coordinates.
        bindUi(RxUtil.click(mBtnDetail), o -> {
            if (mLocation == null) {
                ToastUtils.showLong(getContext(), "正在定位，请稍后再试");
                return;
            }
            IntentBuilder.Builder()
                    .putExtra("KEY_VALUE", mData)
                    .putExtra("KEY_DATA", scanInfos)
                    .putExtra("KEY_COUNT", scanCodeCache)
                    .putExtra("KEY1", mLocation.getLatitude())
                    .putExtra("KEY2", mLocation.getLongitude())
                    .startParentActivity(getActivity(), IntegrateScanDetailFragment.class);
        });
    }

    private String currentCode;

    @Override
    public void onScanQRCodeSuccess(String result) {
        LogUtil.print("扫描结果：" + result);
        mScanView.stopSpot();
        setProgressVisible(true);
        // For a scanned link only the part after the last path separator is kept, so a URL ending
        // in "/ABC123" becomes "ABC123".
        if (result.contains("http")) {
            final int i = result.lastIndexOf(File.separator) + 1;
            final int length = result.length();
            result = result.substring(i, length);
            LogUtil.print("扫描结果****：**************" + result.trim());
        }
        mCurrentOpType = 0;
        handleCode(result, mCurrentOpType);
    }


    /**
     * The parameter shadows the field of the same name; the value passed in is what goes to
     * validateCode.
     */
    private void handleCode(String result, int mCurrentOpType) {
        if (title.contains("自提")) {
            mViewModel.checkOrderPickupCode(result.trim(), orderNO);
        } else {
            // Kept in a field so the code being validated is still available after the
            // asynchronous call returns.
            currentCode = result.trim();
            if (mLocation == null) {
                setProgressVisible(false);
                error("正在定位，请稍后再试");
                return;
            }
            mViewModel.validateCode(mCurrentOpType, currentCode, mLocation.getLatitude(),
                    mLocation.getLongitude(), mData.getActivityCodes(), orderNO, mData.getDealerCode(), mData.getDealerName());
        }
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // The darkness hint is appended at most once and removed by cutting the tip text at the
        // hint's start, which restores the earlier tip.
        String tipText = mScanView.getScanBoxView().getTipText();
        String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                mScanView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                mScanView.getScanBoxView().setTipText(tipText);
            }
        }
    }

    @Override
    public void error(String error) {
        // Every error path restarts spotting only when the user confirms this dialog.
        DialogUtil.createDialogView(getActivity(), error, (dialog, which) -> {
            mScanView.startSpot();
            dialog.dismiss();
        }, R.string.text_confirm);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void scanCodeEvent(ScancodeEvent event) {
        // Replaces all scan state with the event's values and rebuilds the remaining quantities
        // from its order and counts, so productList matches the new cache.
        scanInfos.clear();
        productList.clear();
        mData = event.getOrderDetailInfo();
        scanInfos.addAll(event.getCodeInfoList());
        scanCodeCache = event.getScanCodeCache();
        initProductList(mData.getInfoVos());
        mTvNum.setText("" + scanInfos.size());
        isNext();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishEvent(RefreshEvent event) {
        finish();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        LogUtil.print("打开相机出错");
    }

    public void requestCameraPermissions() {
        RxPermissions rxPermissions = new RxPermissions(getBaseActivity());
        // Requests camera and phone state permissions.
        rxPermissions.request("android.permission.CAMERA", "android.permission.READ_PHONE_STATE")
                .subscribe(granted -> {
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera is opened on every resume and released in onPause, so it is held only while
        // the screen is in front.
        mScanView.startCamera();
        mScanView.startSpotAndShowRect();
    }

    @Override
    public void onPause() {
        mScanView.stopCamera();
        mScanView.stopSpot();
        super.onPause();
        LogUtil.print("onPause");
    }

    @Override
    public void onDestroy() {
        mScanView.onDestroy();
        super.onDestroy();
        if (mLocationHelper != null) {
            mLocationHelper.stop();
            mLocationHelper = null;
        }
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
    }

    /**
     * Returning false when nothing was scanned lets the default back handling run; otherwise the
     * back press is consumed and a dialog showing the scan count asks before closing.
     */
    @Override
    public boolean onBackPressed() {
        // 弹出返回确认对话框
        if (scanInfos.size() == 0) return false;
        DialogUtil.createDialogView(getContext(), R.string.text_prompt,
                String.format(getString(R.string.text_is_back), scanInfos.size()),
                (dialog, which) -> dialog.dismiss(), R.string.text_cancel,
                (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                }, R.string.text_confirm_ok);
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated, so events are delivered only while the
        // view exists.
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IntegrateOrderListEntity event) {
        finish();
    }
}
