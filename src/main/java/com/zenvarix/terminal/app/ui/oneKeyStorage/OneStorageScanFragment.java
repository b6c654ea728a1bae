/*
 * Runs the scan-to-verify step for one delivery order. It reads the order number, loads the
 * products that need checking, and lists each with its required and verified counts. Each scanned
 * code is trimmed, with a URL cut to its last path segment, and is sent to the view model unless
 * it is empty or was already accepted. A successful reply raises the matching product's count, and
 * the storage button is enabled once no product is below its required number. The storage button
 * needs a location fix, then submits the order and opens a detail screen; leaving after accepting
 * codes asks for confirmation first.
 */
package com.zenvarix.terminal.app.ui.oneKeyStorage;

import android.content.Context;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.baidu.location.BDLocation;
import com.biz.base.FragmentBackHelper;
import com.biz.http.ResponseJson;
import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.LogUtil;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.oneKeyStorage.entity.BoxcodeAllInfo;
import com.zenvarix.terminal.app.ui.oneKeyStorage.entity.ProductEntity;
import com.zenvarix.terminal.app.ui.oneKeyStorage.event.OneStorageRefreshEvent;
import com.zenvarix.terminal.app.ui.oneKeyStorage.viewmodel.OneStorageViewModel;
import com.zenvarix.terminal.app.util.LocationHelper;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.File;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OneStorageScanFragment extends BaseLiveDataFragment<OneStorageViewModel> implements QRCodeView.Delegate, FragmentBackHelper {
    private ZXingView mScanView;
    private Button mBtnCancel;// 取消按钮
    private Button mBtnOneStorage;// 一键入柜按钮
    private CheckBox mCbFlashlight;// 闪光灯
    private SoundPool mSoundPool;// 音效
    private int mMp3Success;// 成功
    private int mMp3Fail;// 失败
    private String deliveryNo;// 发货单号

    private String resultCode;
    /**
     * Holds codes whose server reply was OK and matched a product in productList. Scans are
     * checked against it to reject repeats, and its size drives both the back prompt and its
     * message.
     */
    private List<String> haveValidatedCode = Lists.newArrayList();
    private BDLocation mLocation;
    private LocationHelper mLocationHelper;
    private LinearLayout ll_validate_code;
    /**
     * Replaced only when the loaded list is non-empty. The same list is handed to the adapter, so
     * count changes made by isContain show up after notifyDataSetChanged.
     */
    private List<ProductEntity> productList = Lists.newArrayList();

    private RecyclerView recyclerView;
    private CommonAdapter<ProductEntity> adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // deliveryNo is read here because initData uses it in onViewCreated; the EventBus
        // registration is undone in onDestroyView.
        initViewModel(OneStorageViewModel.class, getClass().getName());
        deliveryNo = getIntent().getStringExtra("KEY_ORDER_NO");
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_one_storage_scan, container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("扫码验证");
        initData();
        mScanView = findViewById(R.id.zxingview);
        mBtnCancel = findViewById(R.id.btn_1);
        mBtnOneStorage = findViewById(R.id.btn_2);
        mCbFlashlight = findViewById(R.id.cb_flashlight);
        ll_validate_code = findViewById(R.id.ll_validate_code);

        recyclerView = findViewById(R.id.recycler);
        // The verified count is an int, so it is concatenated with an empty string to be shown as
        // text rather than passed to the integer overload of setText.
        adapter = new CommonAdapter<>(R.layout.item_one_storage_scan_validate_layout, (BaseViewHolder helper, ProductEntity item) -> helper.setText(R.id.tv_product_name, item.getProductName())
                .setText(R.id.tv_need_validate_count, item.getCheckNumber())
                .setText(R.id.tv_have_validated_num, item.getHaveValidateNum()+""));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .colorResId(R.color.color_divider)
                .size(1)
                .build());
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), recyclerView, "暂无数据"));
        initSound();
        mScanView.setDelegate(this);
        // initData has already started the load. LiveData hands the latest value to an observer
        // when it is attached, so a result that arrives before this line is still delivered.
        observerChangedData();
        initLocation();
        requestCameraPermissions();
        setListener();
    }

    private void initData() {
        setProgressVisible(true);
        mViewModel.checkProductCount(deliveryNo);
    }

    private void observerChangedData() {
        mViewModel.checkProductCount.observe(this,(List<ProductEntity> datas)->{
            setProgressVisible(false);
            if (Lists.isEmpty(datas)) {
                ll_validate_code.setVisibility(View.GONE);
            } else {
                productList = datas;
                ll_validate_code.setVisibility(View.VISIBLE);
                adapter.setNewData(datas);
            }
            // Posted so the container has been laid out and getHeight returns its measured size
            // before it is compared with the cap.
            ll_validate_code.post(()->{
                if (isChangeHeight()){
                    changeHeight();
                }
            });
        });

        mViewModel.checkDeliverySnCode.observe(this,(ResponseJson<String> r)->{
            setProgressVisible(false);
            if (r.isOk()){
                playSound(mMp3Success);// 播放成功提示音
                ToastUtils.showShort(getBaseActivity(), r.msg);
                String productCode = r.data;
                // Example: a product needs "3" and has 2 verified. A reply carrying its code
                // raises the count to 3 and stores the scanned code. If no product matches, the
                // code is not stored and can be scanned again.
                if (isContain(productCode)){
                    haveValidatedCode.add(resultCode);
                    adapter.notifyDataSetChanged();
                }
                isNext();
            }else {
                playSound(mMp3Fail);// 播放失败提示音
                error(r.code, r.msg);
            }
            // Runs after both success and failure. The two-second delay keeps the same code from
            // being read again at once.
            restartScanView();
        });
    }

    private boolean isChangeHeight(){
        // Checks the container's current height against the height_200 dimension. Only then does
        // changeHeight fix the container and list at their capped sizes, so the list scrolls
        // instead of growing.
        int maxHeight = getResources().getDimensionPixelOffset(R.dimen.height_200);
        return ll_validate_code.getHeight() > maxHeight;
    }

    private void changeHeight(){
        ll_validate_code.post(()->{
            int maxHeight = getResources().getDimensionPixelOffset(R.dimen.height_200);
            ViewGroup.LayoutParams layoutParams = ll_validate_code.getLayoutParams();
            layoutParams.height = maxHeight;
            ll_validate_code.setLayoutParams(layoutParams);
            ll_validate_code.requestLayout();
        });

        recyclerView.post(()->{
            int recyclerViewMaxH = getResources().getDimensionPixelOffset(R.dimen.height_recyclerview);
            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            layoutParams.height = recyclerViewMaxH;
            recyclerView.setLayoutParams(layoutParams);
            recyclerView.requestLayout();
        });
    }

    /**
     * 延时后重新开始识别
     */
    private void restartScanView(){
        mScanView.postDelayed(() -> mScanView.startSpot(), 2000);
    }

    // 初始化声音
    private void initSound() {
        // If SoundPool.Builder cannot be loaded, the error is swallowed and mSoundPool stays null,
        // which turns playSound into a no-op.
        try {
            mSoundPool = new SoundPool.Builder().build();
            mMp3Success = mSoundPool.load(getContext(), R.raw.scan_code_success, 1);
            mMp3Fail = mSoundPool.load(getContext(), R.raw.scan_code_fail, 1);
        } catch (NoClassDefFoundError err) {
        }
    }

    // 播放声音
    private void playSound(int soundID) {
        if (mSoundPool != null) {
            // Plays at half volume on both channels, with priority 0, no loop and normal rate.
            mSoundPool.play(soundID, 0.5f, 0.5f, 0, 0, 1.0f);
        }
    }

    private void initLocation(){
        // Keeps the first fix and stops updates. onScanQRCodeSuccess starts the helper again, so
        // each scan refreshes the stored location.
        mLocationHelper = new LocationHelper(Objects.requireNonNull(getActivity()), location -> {
                    mLocation = location;
                    mLocationHelper.stop();
                }
        );
        mLocationHelper.start();
    }

    private Boolean isContain(String productCode){
        boolean isContain = false;
        // Only the first product with an equal code is counted. TextUtils.equals treats two nulls
        // as equal.
        for (ProductEntity productEntity:productList){
            if (TextUtils.equals(productEntity.getProductCode(),productCode)){
                isContain = true;
                productEntity.setHaveValidateNum(productEntity.getHaveValidateNum() +1);
                break;
            }
        }
        return isContain;
    }

    private void isNext(){
        boolean isNext = true;
        for (ProductEntity productEntity:productList){
            // checkNumber is parsed as an int on every call. Example: required "2" with 1 verified
            // disables the button. With an empty productList the loop never runs, so the button is
            // enabled.
            if (Integer.parseInt(productEntity.getCheckNumber())>productEntity.getHaveValidateNum()){
                isNext = false;
                break;
            }
        }
        mBtnOneStorage.setEnabled(isNext);
    }

    // 设置监听
    private void setListener() {
        bindUi(RxUtil.checkBox(mCbFlashlight), (Boolean check) -> {
            if (check) {
                mScanView.openFlashlight();
            } else {
                mScanView.closeFlashlight();
            }
        });

        bindUi(RxUtil.click(mBtnCancel), (Object o) -> {
            // With no accepted codes there is nothing to lose, so the screen closes without
            // asking.
            if (haveValidatedCode.size() == 0){
                finish();
            } else {
                showBackDialog();
            }
        });

        bindUi(RxUtil.click(mBtnOneStorage), (Object o) -> {
            // A submit without a fix is refused with a toast; the location comes from initLocation
            // or the restart made on each scan.
            if (mLocation == null) {
                ToastUtils.showShort(getBaseActivity(), "正在定位，请稍后重试");
                return;
            }
            setProgressVisible(true);
            mViewModel.oneStorageValidate(deliveryNo, 0, mLocation.getLatitude(), mLocation.getLongitude(), (ResponseJson<BoxcodeAllInfo> r) ->{
                setProgressVisible(false);
                if (r.isOk()){
                    BoxcodeAllInfo data = r.data;
                    // The detail screen gets the same order number and the returned box data.
                    IntentBuilder.Builder()
                            .putExtra("KEY_ORDER_NO", deliveryNo)
                            .putExtra("KEY_DATA", data)
                            .startParentActivity(getActivity(), OneStorageScanDetailFragment.class);
                }else {
                    error(r.code, r.msg);
                }
            });
        });
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        mScanView.stopSpot();
        // Keeps the text after the last separator. Example: a result ending in "/c/ABC123" becomes
        // "ABC123". A result without "http" is used as scanned.
        if (result.contains("http")){
            int index = result.lastIndexOf( File.separator) + 1;
            int length = result.length();
            result = result.substring(index, length);
            LogUtil.print("扫描结果****："+ "**************"+ result.trim());
        }

        mLocationHelper.start();
        // A blank result skips the request and just resumes scanning after the delay.
        if (TextUtils.isEmpty(result.trim())) {
            restartScanView();
            return;
        }
        // Stored so the checkDeliverySnCode observer can record exactly this code when the reply
        // is OK.
        resultCode = result.trim();
        // Repeats are caught locally, with no request sent.
        if (haveValidatedCode.contains(resultCode)) {
            ToastUtils.showShort(getBaseActivity(), "请勿重复扫码！");
            restartScanView();
            return;
        }
        setProgressVisible(true);
        mViewModel.checkDeliverySnCode(deliveryNo, result.trim());

    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // The dark-light hint is appended at most once. When light returns, the hint and
        // everything after it are cut from the tip text.
        String tips = mScanView.getScanBoxView().getTipText();
        String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
        if (isDark) {
            if (!tips.contains(ambientBrightnessTip)) {
                mScanView.getScanBoxView().setTipText(tips + ambientBrightnessTip);
            }
        } else {
            if (tips.contains(ambientBrightnessTip)) {
                tips = tips.substring(0, tips.indexOf(ambientBrightnessTip));
                mScanView.getScanBoxView().setTipText(tips);
            }
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        LogUtil.print("打开相机出错");
    }

    // 请求摄像头和电话状态权限
    private void requestCameraPermissions() {
        RxPermissions rxPermissions = new RxPermissions(getBaseActivity());
        // The result is ignored. Scanning starts in onResume whether or not these are granted.
        rxPermissions.request("android.permission.CAMERA", "android.permission.READ_PHONE_STATE")
                .subscribe((Boolean granted) -> {
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera is opened on every resume and closed in onPause, so it is not held while the
        // screen is hidden.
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
        // The scan view is released first, then location updates are stopped and the helper
        // dropped.
        mScanView.onDestroy();
        super.onDestroy();
        if (mLocationHelper!=null){
            mLocationHelper.stop();
            mLocationHelper = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishEvent(OneStorageRefreshEvent orderEvent) {
        finish();
    }

    @Override
    public boolean onBackPressed() {
        // Returning false lets the host handle back normally. Returning true consumes it while the
        // dialog asks.
        if (haveValidatedCode.size() == 0){
            return false;
        } else {
            showBackDialog();
            return true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mSoundPool != null) {
            // Released here to match the SoundPool created in onViewCreated; nulling it makes
            // later playSound calls do nothing.
            mSoundPool.release();
            mSoundPool = null;
        }
        EventBus.getDefault().unregister(this);
    }

    private void showBackDialog(){
        // The message is filled with the number of accepted codes. Confirm closes the screen;
        // cancel only dismisses the dialog.
        DialogUtil.createDialogView(getContext(), R.string.text_prompt, String.format(getString(R.string.text_is_back), haveValidatedCode.size())
                , (dialog, which) -> dialog.dismiss(), R.string.text_cancel
                , (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                }, R.string.text_confirm_ok);
    }

}
