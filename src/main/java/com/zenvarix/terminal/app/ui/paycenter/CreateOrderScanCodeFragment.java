/*
 * Scanning screen that collects box codes for a sales order, either from the camera's QR scanner
 * or from manual entry. Both input paths call the view model's validatCode, and the validate
 * LiveData result either adds the box to mScanList or shows an error dialog that restarts
 * scanning. The detail button passes mScanList, the tag and the extra order data to
 * CreateOrderProductPriceSetFragment. EventBus messages from later screens clear, prune or close
 * this screen, so the fragment registers in onAttach and unregisters in onDestroy.
 */
package com.zenvarix.terminal.app.ui.paycenter;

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
import com.zenvarix.terminal.app.ui.paycenter.entity.BoxCodeEntity;
import com.zenvarix.terminal.app.ui.paycenter.entity.ReCreateAdditionalData;
import com.zenvarix.terminal.app.ui.paycenter.event.CloseEvent;
import com.zenvarix.terminal.app.ui.paycenter.event.CreateOrderScanFinishEvent;
import com.zenvarix.terminal.app.ui.paycenter.event.OrderModifyEvent;
import com.zenvarix.terminal.app.ui.paycenter.viewmodel.CreateOrderScanCodeViewModel;
import com.zenvarix.terminal.app.ui.scancode.event.ScandCodeEvent;
import com.zenvarix.terminal.app.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CreateOrderScanCodeFragment extends BaseLiveDataFragment<CreateOrderScanCodeViewModel>
        implements QRCodeView.Delegate, FragmentBackHelper {
    private TextView mTvTitle;
    private Button mBtnInput;
    private Button mBtnDetail;
    private TextView mTvNum;
    private CheckBox mCbFlashlight;
    private ZXingView mScandView;

    /**
     * Sound ids returned by SoundPool.load, used later by playSound.
     */
    private SoundPool mSoundPool;
    private int mMp3Success;
    private int mMp3Fail;
    private int mMp3Exception;
    //保存的框数据
    private ArrayList<BoxCodeEntity> mScanList = Lists.newArrayList();
    // 0 扫描 1  输入
    private int mInputType = 0;

    /**
     * Registering here and unregistering in onDestroy keeps the subscription alive while later
     * screens are on top, so they can still reach this fragment.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(CreateOrderScanCodeViewModel.class, getClass().getName());
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_order_scancode_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.text_sale_scan));
        mScandView = findViewById(R.id.zxingview);
        mBtnInput = findViewById(R.id.btn_1);
        mBtnDetail = findViewById(R.id.btn_2);
        mCbFlashlight = findViewById(R.id.cb_flashlight);
        mTvTitle = findViewById(R.id.textView1);
        mTvNum = findViewById(R.id.tv_number);
        initSound();
        mScandView.setDelegate(this);
        mBtnInput.setVisibility(View.VISIBLE);
        mBtnDetail.setVisibility(View.VISIBLE);
        mTvNum.setVisibility(View.VISIBLE);
        mTvTitle.setVisibility(View.VISIBLE);

        // The permission result is not used here. Camera start is driven by onResume.
        requestCameraPermissions();
        // The LiveData observer is set up before any code can be validated, so no result is
        // missed.
        initData();
        //获取传递的数据
        getIntentData();

        setListener();
    }

    /**
     * Only the "reCreate" flow preloads data: the order's existing box codes and extra order data,
     * which are shown in the count straight away.
     */
    private void getIntentData() {
        mViewModel.fromTag = getActivity().getIntent().getStringExtra("KEY_TAG");
        if (!TextUtils.isEmpty(mViewModel.fromTag) && TextUtils.equals(mViewModel.fromTag, "reCreate")) {
            //获得订单额外数据
            mViewModel.reCreateAdditionalData = getActivity().getIntent().getParcelableExtra("KEY_INFO");
            //获得订单箱码
            List<BoxCodeEntity> boxCodeEntityList = getActivity().getIntent().getParcelableArrayListExtra("KEY_LIST");
            //添加数据存在
            if (boxCodeEntityList != null && !boxCodeEntityList.isEmpty()) {
                mScanList.addAll(boxCodeEntityList);
                mTvNum.setText(mScanList.size() + "");
                mBtnDetail.setClickable(true);
            }
        }
    }


    private void showInputDialog() {
        mScandView.stopSpot();
        // Scanning is paused while the dialog is open. Cancel restarts it, while submitted codes
        // take the same validation path as camera scans.
        DialogUtils.showInputNumDialog(getBaseActivity(), "", (d) -> mScandView.startSpot()
                , data -> {
                    //验证码
                    setProgressVisible(true);
                    mInputType = 1;
                    mViewModel.validatCode(data);
                });
    }

    /**
     * SoundPool.Builder is missing on older Android versions. The NoClassDefFoundError is caught,
     * mSoundPool stays null, and playSound then plays nothing.
     */
    private void initSound() {
        try {
            mSoundPool = new SoundPool.Builder().build();
            mMp3Success = mSoundPool.load(getContext(), R.raw.scan_code_success, 1);
            mMp3Exception = mSoundPool.load(getContext(), R.raw.scan_code_exceptions, 1);
            mMp3Fail = mSoundPool.load(getContext(), R.raw.scan_code_fail, 1);
        } catch (NoClassDefFoundError e) {
            // 不支持时不播放声音
        }
    }

    /**
     * Plays once at half volume on both channels, with priority 0, no loop and normal rate.
     */
    private void playSound(int soundID) {
        if (mSoundPool != null) {
            mSoundPool.play(soundID, 0.5f, 0.5f, 0, 0, 1);
        }
    }

    /**
     * Handles every validation result from both input paths. A valid code goes to addScanCode. Any
     * failure plays the fail sound and shows the message in a dialog whose confirm resumes
     * scanning.
     */
    private void initData() {
        mViewModel.validate.observe(this, obj -> {
            setProgressVisible(false);
            if (obj.isOk()) {
                addScanCode(obj.data);
            } else {
                //播放失败声音
                playSound(mMp3Fail);
                error(obj.msg);
            }
        });
    }

    /**
     * A box whose boxCode is already listed is rejected with the fail sound and a no-repeat error.
     * Otherwise the box is added, the count label updated and the detail button enabled.
     */
    private void addScanCode(BoxCodeEntity boxCodeEntity) {
        //判断是否存在
        if (isContains(boxCodeEntity)) {
            playSound(mMp3Fail);
            error(getString(R.string.text_no_repeat));
            return;
        }
        //播放成功声音
        playSound(mMp3Success);
        // Scanning resumes only after 2000 ms, so the same label is not read again at once.
        mScandView.postDelayed(() -> mScandView.startSpot(), 2000);
        //添加到数据list 加入数据个数展示
        ToastUtils.showLong(getActivity(), "已成功扫码一箱" + boxCodeEntity.productName);
        mScanList.add(boxCodeEntity);
        mTvNum.setText(mScanList.size() + "");

        //判断是否是提交
        isNext();
    }

    /**
     * Duplicates are found by boxCode only. Other fields of the entity are not compared.
     */
    private Boolean isContains(BoxCodeEntity item) {
        boolean isContains = false;
        for (BoxCodeEntity boxCodeEntity : mScanList) {
            if (TextUtils.equals(boxCodeEntity.boxCode, item.boxCode)) {
                isContains = true;
            }
        }
        return isContains;
    }

    /**
     * The detail button is enabled only while at least one box is listed.
     */
    private void isNext() {
        if (mScanList.size() > 0) {
            mBtnDetail.setEnabled(true);
        } else {
            mBtnDetail.setEnabled(false);
        }
    }

    private void setListener() {

        //开关闪光灯
        bindUi(RxUtil.checkBox(mCbFlashlight), isFlashlight -> {
            if (isFlashlight) {
                mScandView.openFlashlight();
            } else {
                mScandView.closeFlashlight();
            }
        });
        bindUi(RxUtil.click(mBtnInput), o -> showInputDialog());

        // Opens the price-setting screen with the current list. The list is passed as intent
        // extras, so changes made there come back through OrderModifyEvent.
        bindUi(RxUtil.click(mBtnDetail), o ->
                IntentBuilder.Builder()
                        .putExtra("KEY_TAG", mViewModel.fromTag)
                        .putExtra("KEY_INFO", mViewModel.reCreateAdditionalData)
                        .putParcelableArrayListExtra("KEY_LIST", mScanList)
                        .startParentActivity(getActivity(), CreateOrderProductPriceSetFragment.class));
    }

    @Override
    public void onScanQRCodeSuccess(final String result) {
        LogUtil.print("扫描结果：" + result);
        //设置输入的类型 0 扫描框为扫入  1 输入类型为输入码
        mInputType = 0;
        //停止扫描
        mScandView.stopSpot();
        setProgressVisible(true);
        mViewModel.validatCode(result);
    }

    /**
     * Adds the dark-environment hint to the scanner tip at most once, and removes it again when
     * light returns.
     */
    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // 这里是通过修改提示文案来展示环境是否过暗的状态
        String tipText = mScandView.getScanBoxView().getTipText();
        String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                mScandView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                // Cuts the tip at the hint's start. For example, "请扫码" + hint becomes "请扫码" again,
                // and any text after the hint is dropped too.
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
     * 请求摄像头权限
     */
    public void requestCameraPermissions() {
        RxPermissions rxPermissions = new RxPermissions(getBaseActivity());
        rxPermissions
                .request(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE)
                .subscribe(granted -> {
                });
    }



    /**
     * Clears all collected boxes and disables the detail button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void scanCodeEvent(ScandCodeEvent event) {
        mScanList.clear();
        mTvNum.setText(mScanList.size() + "");
        isNext();
    }

    /**
     * Syncs this list with the boxes kept on a later screen. The list is walked backwards so that
     * removing an entry does not skip the next one. For a list A, B, C and an event holding A and
     * C, B is removed and the amounts of A and C are updated. Remark and other-goods amount are
     * copied too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void orderModifyEvent(OrderModifyEvent event) {
        if (event.getBoxCodes() != null) {
            //剔除多余数据
            for (int i = mScanList.size() - 1; i >= 0; i--) {
                boolean isContains = false;
                for (int j = 0; j < event.getBoxCodes().size(); j++) {
                    if (TextUtils.equals(event.getBoxCodes().get(j).boxCode, mScanList.get(i).boxCode)) {
                        //更新amount
                        mScanList.get(i).amount = event.getBoxCodes().get(j).amount;
                        isContains = true;
                        break;
                    }
                }
                if (!isContains) {
                    mScanList.remove(i);
                }
            }

            // A fresh order may have no extra data yet, so the holder is created before fields are
            // copied into it.
            if (mViewModel.reCreateAdditionalData == null) {
                mViewModel.reCreateAdditionalData = new ReCreateAdditionalData();
            }

            //剔除多余数据完成 更新外部box
            mViewModel.reCreateAdditionalData.otherProductAmount = event.getReCreateAdditionalData().otherProductAmount;

            mViewModel.reCreateAdditionalData.remark = event.getReCreateAdditionalData().remark;
        }
        // Runs even when the event carries no box codes, so the count and button state are
        // refreshed either way.
        mTvNum.setText(mScanList.size() + "");
        //判断是否是提交
        isNext();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEvent(RefreshEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeEvent(CloseEvent event) {
        finish();
    }

    /**
     * Posted by the price screen when it submits a rebuilt order, so this scan screen closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createOrderScanFinishEvent(CreateOrderScanFinishEvent event) {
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
        // 显示扫描框，并开始识别
        mScandView.startCamera();
        // Camera and recognition are started on each resume and stopped in onPause, so the camera
        // is held only while the screen is visible.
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
    public void onDestroyView() {
        // The pool is set to null after release, so any later playSound call is skipped instead of
        // using a released pool.
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The scanner view is destroyed before unregistering from EventBus.
        mScandView.onDestroy();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returning false lets the default back handling run. With no boxes scanned, the screen closes
     * without asking.
     */
    @Override
    public boolean onBackPressed() {
        //如果采集box码界面回退  订单详情界面动作
        if (mScanList.size() == 0) {
            return false;
        }

        // Only the "create" flow asks before discarding the scanned boxes, showing their count.
        // Returning true consumes the back press, and the screen closes only if the user confirms.
        // Other flows go back directly.
        if (!TextUtils.isEmpty(mViewModel.fromTag) && TextUtils.equals(mViewModel.fromTag, "create")) {
            //如果是智能开单
            DialogUtil.createDialogView(getContext(), R.string.text_prompt,
                    String.format(getString(R.string.text_is_back), mScanList.size()), (dialog, which) -> dialog.dismiss(),
                    R.string.text_cancel, (dialog, which) -> {
                        dialog.dismiss();
                        finish();
                    }, R.string.text_confirm_ok);
            return true;
        } else {
            return false;
        }
    }

}
