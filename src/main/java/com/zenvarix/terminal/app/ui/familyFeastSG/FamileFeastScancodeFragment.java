/*
 * Runs a camera scanner that records box codes against one order, either as outbound shipments
 * (scanType 1) or as returns (any other scanType). Each decoded or typed code goes to the view
 * model. Export results arrive through the scancodeExport LiveData and return results through a
 * callback; on success both bump mCount, play a sound and resume spotting after two seconds.
 * findBoxNum seeds mCount from codes already recorded for the order, and isNext keeps the detail
 * button enabled only while mCount is above zero. EventBus events trigger a recount or close the
 * screen, and leaving after a successful export posts a FamilyFeastScancodeEvent.
 */
package com.zenvarix.terminal.app.ui.familyFeastSG;

import android.content.Context;
import android.media.SoundPool;
import android.os.Bundle;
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
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.familyFeastSG.entity.BoxcodeEntity;
import com.zenvarix.terminal.app.ui.familyFeastSG.event.FamilyFeastDetailBackEvent;
import com.zenvarix.terminal.app.ui.familyFeastSG.event.FamilyFeastScancodeEvent;
import com.zenvarix.terminal.app.ui.familyFeastSG.viewmodel.FeastScancodeViewModel;
import com.zenvarix.terminal.app.util.DialogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FamileFeastScancodeFragment extends BaseLiveDataFragment<FeastScancodeViewModel> implements QRCodeView.Delegate, FragmentBackHelper {

    private ZXingView mScandView;
    private Button btnInput;
    private CheckBox cbFlashlight;
    private Button btnDetaile;

    private SoundPool soundPool;
    private int mp3Success;
    private int mp3Exception;
    private int mp3Fail;
    /**
     * Order type read from the intent; it is only forwarded to the detail screen.
     */
    private int mOrderType = -1;
    private String mOrderNo;
    private String mProductCode;
    private String mProductName;
    private final int SCANCODE_EXPORT = 1;
    private final int REFUNDS_IMPORT = 2;
    /**
     * Boxes counted for the current mode. findBoxNum seeds it, and each successful scan increments
     * it.
     */
    private int mCount = 0;
    private TextView tvTitle;
    private TextView tvNum;
    private int scanType = -1;
    /**
     * Set once any export succeeds; onBackPressed then posts FamilyFeastScancodeEvent before
     * closing.
     */
    private boolean isExitRefresh = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(FeastScancodeViewModel.class, this.getClass().getName());
        // Registered here and unregistered in onDestroy, so events are delivered for the whole
        // span between attach and destroy, including while the fragment is stopped.
        EventBus.getDefault().register(this);
        mOrderType = getIntent().getIntExtra("KEY_ORDER_TYPE", -1);
        mOrderNo = getIntent().getStringExtra("KEY_ORDER_NO");
        mProductCode = getIntent().getStringExtra("KEY1");
        mProductName = getIntent().getStringExtra("KEY2");
        scanType = getIntent().getIntExtra("KEY_TYPE",-1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_family_feast_scancode_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // scanType 1 means box-code shipping; every other value, including the -1 default, runs
        // the return flow.
        if(scanType == 1) setTitle("箱码扫描");
        else setTitle("退货扫码");

        mScandView = findViewById(R.id.zxingview);
        btnInput = findViewById(R.id.btn_1);
        btnDetaile = findViewById(R.id.btn_2);
        cbFlashlight = findViewById(R.id.cb_flashlight);
        tvTitle = findViewById(R.id.textView1);
        tvNum = findViewById(R.id.tv_number);

        mScandView.setDelegate(this);

        initSound();

        initData();
        setListener();
    }

    private void initData() {
        // The existing count is requested before the export observer is attached. Only export
        // results use this LiveData, since returns report through a callback.
        findBoxNum();
        mViewModel.scancodeExport.observe(this, r -> {
            setProgressVisible(false);
            if (r.isOk()) {
                isExitRefresh = true;
                if (scanType == 1) ToastUtils.showShort(getBaseActivity(), "箱码扫描成功！成功出库一箱，请继续扫码出库！");
                else ToastUtils.showShort(getBaseActivity(), "箱码扫描成功！成功退货一箱，请继续扫码退货！");
                mCount++;
                tvNum.setText(mCount + "");
                playSound(mp3Success);
                isNext();
                // onScanQRCodeSuccess stopped spotting, so it is resumed here after 2000 ms. On
                // failure nothing here resumes it, and the error path has to.
                mScandView.postDelayed(() -> mScandView.startSpot(), 2000L);
            } else {
                playSound(mp3Fail);
                error(r.code, r.msg);
            }
        });
    }

    // Counts the box codes already scanned for this order (1 = shipped out, 2 = refunded)
    private void findBoxNum() {
        setProgressVisible(true);
        mViewModel.getHavedScanBoxCode(mOrderNo, data -> {
                setProgressVisible(false);
                // With no recorded codes, mCount keeps its current value, which is 0 on first
                // entry.
                if(Lists.isEmpty(data)){
                    tvNum.setText(mCount + "");
                    isNext();
                    return;
                }

                // Example: statuses 1, 1, 2 give count 2 and refundCount 1, so the shipping screen
                // shows 2 and the return screen shows 1. Any other status value is not counted.
                int count = 0;
                int refundCount= 0;
                for (BoxcodeEntity entity : data) {
                    if(entity.getOperateStatus() == 1){
                        count++;
                    }else if(entity.getOperateStatus() == 2){
                        refundCount++;
                    }
                }
                // A scanType other than 1 or 2 leaves mCount unchanged.
                if(scanType == 1) mCount = count;
                else if(scanType == 2) mCount = refundCount;

                tvNum.setText(mCount + "");
                isNext();
        });
    }

    private void setListener() {
        bindUi(RxUtil.checkBox(cbFlashlight), b -> {
            if (b) {
                mScandView.openFlashlight();
            } else {
                mScandView.closeFlashlight();
            }
        });
        bindUi(RxUtil.click(btnInput), o -> {
            showInputDialog();
        });
        bindUi(RxUtil.click(btnDetaile), o -> {
            // Passes the order fields and the view model's box-code list to the detail screen. In
            // this class, that list grows with each successful return.
            IntentBuilder.Builder()
                    .putExtra("KEY", mOrderType)
                    .putExtra("KEY_ORDER_NO", mOrderNo)
                    .putExtra("KEY1", mProductCode)
                    .putExtra("KEY2", mProductName)
                    .putStringArrayListExtra("KEY_DATA", mViewModel.getBoxCodes())
                    .startParentActivity(getActivity(), FamilyDetailFragment.class);
        });

    }

    private void isNext(){
        if(mCount >0) btnDetaile.setEnabled(true);
        else btnDetaile.setEnabled(false);
    }

    private void initSound() {
        try {
            // If SoundPool's Builder class is unavailable, the catch leaves soundPool null, and
            // playSound then skips playback.
            soundPool = new SoundPool.Builder().build();
            mp3Success = soundPool.load(getContext(), R.raw.scan_code_success, 1);
            mp3Exception = soundPool.load(getContext(), R.raw.scan_code_exceptions, 1);
            mp3Fail = soundPool.load(getContext(), R.raw.scan_code_fail, 1);
        } catch (NoClassDefFoundError ex) {

        }
    }

    private void playSound(int soundID) {
        if (soundPool != null) {
            // Plays at half volume on both channels, with priority 0, no loop and normal rate.
            soundPool.play(soundID, 0.5f, 0.5f, 0, 0, 1);
        }
    }


    private void showInputDialog() {
        // The first callback does nothing. The second submits the typed code exactly like a scan,
        // except that spotting was never stopped.
        DialogUtils.showInputDialog(getBaseActivity(),  "", code -> {
        }, code -> {
                setProgressVisible(true);
                if(scanType == 1) mViewModel.scancodeExport(code,mOrderNo);
                else scancodeRefundGoods(code);
        });
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        LogUtil.print("扫描结果：" + result);
        // Spotting stops so that no further codes are decoded while this one is being submitted.
        mScandView.stopSpot();
        setProgressVisible(true);
        if(scanType == 1) mViewModel.scancodeExport(result,mOrderNo);
        else scancodeRefundGoods(result);
    }
    private void scancodeRefundGoods(String boxCode){
        // Returns are sent with the view model's current longitude and latitude alongside the
        // order number and box code.
        mViewModel.scancodeRefund(mOrderNo, mViewModel.getLongitude(), mViewModel.getLatitude(), boxCode, r -> {
                setProgressVisible(false);
                if (r.isOk()) {
                    ToastUtils.showShort(getBaseActivity(), "退货成功！");
                    mCount++;
                    tvNum.setText(mCount + "");
                    // Only returns add the code to the view model's list here; export results do
                    // not touch it in this class.
                    mViewModel.getBoxCodes().add(boxCode);
                    playSound(mp3Success);
                    mScandView.postDelayed(() -> mScandView.startSpot(), 2000L);
                } else {
                    playSound(mp3Fail);
                    error(r.code, r.msg);
                }
                // isNext runs on both outcomes; a failure leaves mCount as it was.
                isNext();
        });
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        String tipText = mScandView.getScanBoxView().getTipText();
        String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
        if (isDark) {
            // The tip is appended only once, so repeated dark callbacks do not stack it.
            if (!tipText.contains(ambientBrightnessTip)) {
                mScandView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                // Everything from the tip onward is cut off, which restores the text that preceded
                // it.
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                mScandView.getScanBoxView().setTipText(tipText);
            }
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        LogUtil.print("打开相机出错");
    }

    @Override
    public void error(String error) {
        DialogUtil.createDialogView(getActivity(), error, (dialog, which) -> {
            // Confirming the dialog resumes spotting, which stopped when the failing code was
            // decoded.
            mScandView.startSpot();
            dialog.dismiss();
        }, R.string.text_confirm);
    }

    @Override
    public void onStart() {
        super.onStart();
        mScandView.startCamera();
        mScandView.startSpotAndShowRect();
    }

    @Override
    public void onStop() {
        // The camera is stopped before the superclass's onStop runs, and onStart reopens it with
        // spotting and the scan rectangle.
        mScandView.stopCamera();
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FamilyFeastScancodeEvent event){
        // Return mode ignores this event; any other mode recounts through findBoxNum.
        if(scanType == REFUNDS_IMPORT) return;

        findBoxNum();
        isNext();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FamilyFeastDetailBackEvent event){
        // A FamilyFeastDetailBackEvent closes this screen as well.
        finish();
    }

    @Override
    public void onDestroy() {
        // Releases the scanner view and the sound pool, then ends the EventBus registration made
        // in onAttach.
        mScandView.onDestroy();
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed here: the screen closes itself, and FamilyFeastScancodeEvent is
        // posted first only if an export succeeded.
        if(isExitRefresh) EventBus.getDefault().post(new FamilyFeastScancodeEvent());
        finish();
        return true;
    }
}
