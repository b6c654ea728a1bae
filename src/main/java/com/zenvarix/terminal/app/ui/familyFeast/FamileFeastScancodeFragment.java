/*
 * Android fragment that scans box codes for one order with a ZXing camera view, sends each code to
 * the view model for validation, and shows running box and case counts. On attach it reads the
 * order type, order number, product code and operate type from the host intent. An operate type of
 * 1 selects outbound scanning; any other value selects return scanning, and the same 1-or-0 flag
 * goes to both the detail lookup and the validate calls. LiveData observers drive the screen: the
 * order detail seeds the counters and sale list, and each validate result updates the counts,
 * plays a sound and resumes scanning. A location fix is stored on the view model, and EventBus
 * events from payment, refund or detail screens close the fragment.
 */
package com.zenvarix.terminal.app.ui.familyFeast;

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
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.familyFeast.entity.FeastOrderDetailEntity;
import com.zenvarix.terminal.app.ui.familyFeast.entity.FeastSaleEntity;
import com.zenvarix.terminal.app.ui.familyFeast.entity.ValidateCodeEntity;
import com.zenvarix.terminal.app.ui.familyFeast.event.FamilyFeastDetailBackEvent;
import com.zenvarix.terminal.app.ui.familyFeast.event.FamilyFeastScancodeEvent;
import com.zenvarix.terminal.app.ui.familyFeast.event.OffPaySuccessEvent;
import com.zenvarix.terminal.app.ui.familyFeast.event.OnlinePayEvent;
import com.zenvarix.terminal.app.ui.familyFeast.event.RefundSuccessEvent;
import com.zenvarix.terminal.app.ui.familyFeast.viewmodel.FeastScancodeViewModel;
import com.zenvarix.terminal.app.util.DialogUtils;
import com.zenvarix.terminal.app.util.LocationHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

public class FamileFeastScancodeFragment extends BaseLiveDataFragment<FeastScancodeViewModel>
        implements QRCodeView.Delegate, FragmentBackHelper {
    private ZXingView mScandView;
    private Button btnDetaile;
    private Button btnInput;
    private CheckBox cbFlashlight;
    private TextView tvTitle;
    private TextView tvNum;
    private LocationHelper mLocationHelper;
    private SoundPool soundPool;
    private int mp3Success;
    private int mp3Exception;
    private int mp3Fail;
    /**
     * Stays -1 when the intent has no order type; it is passed to the detail screen and picks the
     * 1-or-0 type when box codes are deleted.
     */
    private int mOrdetType = -1;
    private String mOrderNo;
    private final int SCANCODE_EXPORT = 1;
    private final int REFUNDS_IMPORT = 2;
    private String mProductCode;
    /**
     * Seeded from the detail's box number and raised by one per successful validation; the detail
     * button is enabled only while it is above zero.
     */
    private int mCount = 0;
    private List<FeastSaleEntity> mFeastSaleList;
    /**
     * Set by the first successful validation so that back navigation posts a
     * FamilyFeastScancodeEvent.
     */
    private boolean isExitRefresh = false;
    private final int OFFLINE_PAY = 1;
    /**
     * Value 1 means outbound box scanning; every other value, including the -1 default, takes the
     * return path.
     */
    private int operateType = -1;
    /**
     * Shown with the case count as "N箱M盒", so 3 boxes and 2 cases read "3箱2盒".
     */
    private int mBoxCodeCount = 0;
    private int mCaseCodeCount = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is created here so it exists before onViewCreated registers observers and
        // sends the first request.
        initViewModel(FeastScancodeViewModel.class, getClass().getName());
        // Paired with the unregister in onDestroy; registration enables the four @Subscribe
        // handlers below.
        EventBus.getDefault().register(this);
        mOrdetType = getIntent().getIntExtra("KEY_ORDER_TYPE", -1);
        mOrderNo = getIntent().getStringExtra("KEY_ORDER_NO");
        mProductCode = getIntent().getStringExtra("KEY1");
        operateType = getIntent().getIntExtra("KEY_TYPE", -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_family_feast_scancode_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (operateType == 1) {
            setTitle("箱码扫描");
        } else {
            setTitle("退货扫码");
        }
        mScandView = findViewById(R.id.zxingview);
        btnInput = findViewById(R.id.btn_1);
        btnDetaile = findViewById(R.id.btn_2);
        cbFlashlight = findViewById(R.id.cb_flashlight);
        tvTitle = findViewById(R.id.textView1);
        tvNum = findViewById(R.id.tv_number);
        // Routes recognition results and camera callbacks to this fragment's QRCodeView.Delegate
        // methods.
        mScandView.setDelegate(this);
        initSound();
        initLocation();
        initData();
        setListener();
    }

    private void initData() {
        findBoxNum();
        mViewModel.feastOrderDetail.
                observe(this, response -> {
                    setProgressVisible(false);
                    mCount = response.getBoxNum();
                    tvNum.setText(mCount + "");
                    // Outbound mode reads the out-box and out-case counts, return mode the return
                    // counts; the text set below replaces the plain box number shown just above.
                    if (operateType == 1) {
                        mBoxCodeCount = response.getOutBoxNum();
                        mCaseCodeCount = response.getOutCaseNum();
                        tvTitle.setText("累计已出库扫码数量");
                    } else {
                        mBoxCodeCount = response.getReturnBoxNum();
                        mCaseCodeCount = response.getReturnCaseNum();
                        tvTitle.setText("累计已退货扫码数量");
                    }
                    tvNum.setText(mBoxCodeCount + "箱" + mCaseCodeCount + "盒");
                    // Kept so deleteBoxcodes can collect each entry's box code.
                    mFeastSaleList = response.getFeastSaleList();
                    isNext();
                });
        mViewModel.validateCode.observe(this, resource -> {
            setProgressVisible(false);
            if (resource.isOk()) {
                isExitRefresh = true;
                ToastUtils.showShort(getBaseActivity(), "箱码扫描成功！请继续扫码！");
                ValidateCodeEntity response = (ValidateCodeEntity) resource.data;
                // Box and case counts are taken from the server response, while mCount is only
                // incremented locally.
                mBoxCodeCount = response.getSaleCount();
                mCaseCodeCount = response.getSaleCaseCount();
                tvNum.setText(mBoxCodeCount + "箱" + mCaseCodeCount + "盒");
                mCount++;
                playSound(mp3Success);
                isNext();
                // Recognition was stopped in onScanQRCodeSuccess; it restarts 2000 ms after a
                // success.
                mScandView.postDelayed(() -> mScandView.startSpot(), 2000);
            } else {
                playSound(mp3Fail);
                error(resource.code, resource.msg);
            }
        });
    }

    /**
     * 获取箱码数量
     */
    private void findBoxNum() {
        setProgressVisible(true);
        // Sends 1 for outbound and 0 for any other operate type.
        mViewModel.findFamilyFeastDetail(mOrderNo, operateType == 1 ? 1 : 0);

    }

    private void setListener() {
        // A checked box opens the flashlight and an unchecked one closes it.
        bindUi(RxUtil.checkBox(cbFlashlight), (Action1<Boolean>) isOpen -> {
            if (isOpen) {
                mScandView.openFlashlight();
            } else {
                mScandView.closeFlashlight();
            }
        });
        bindUi(RxUtil.click(btnInput), aVoid -> {
            //手动输入箱码
            showInputDialog();
        });
        // The detail screen gets the order type under "KEY" and the order number under
        // "KEY_ORDER_NO".
        bindUi(RxUtil.click(btnDetaile), aVoid -> {
            (IntentBuilder.Builder())
                    .putExtra("KEY", mOrdetType)
                    .putExtra("KEY_ORDER_NO", mOrderNo)
                    .startParentActivity(getActivity(), FamilyFeastScancodeDetailFragment.class);
        });
    }

    private void initLocation() {
        // Stores latitude and longitude as strings on the view model, then stops the helper, so
        // later fixes are not recorded.
        mLocationHelper = new LocationHelper(getActivity(), location -> {
            //保存经纬度
            mViewModel.setLatitude(location.getLatitude() + "");
            mViewModel.setLongitude(location.getLongitude() + "");
            mLocationHelper.stop();
        });
        mLocationHelper.start();
    }

    private void isNext() {
        if (mCount > 0) {
            btnDetaile.setEnabled(true);
        } else {
            btnDetaile.setEnabled(false);
        }
    }

    private void initSound() {
        // If SoundPool classes are missing, the error is swallowed and soundPool stays null, which
        // turns playSound into a no-op.
        try {
            soundPool = new SoundPool.Builder().build();
            mp3Success = soundPool.load(getContext(), R.raw.scan_code_success, 1);
            mp3Exception = soundPool.load(getContext(), R.raw.scan_code_exceptions, 1);
            mp3Fail = soundPool.load(getContext(), R.raw.scan_code_fail, 1);
        } catch (NoClassDefFoundError e) {

        }
    }


    private void playSound(int soundID) {
        if (null != soundPool) {
            // Plays at half volume on both channels with priority 0, no looping and normal rate.
            soundPool.play(soundID, 0.5f, 0.5f, 0, 0, 1);
        }

    }

    private void showInputDialog() {
        // The left button does nothing. The right one gets the typed code and validates it through
        // the same view model call as a camera scan.
        DialogUtils.showInputDialog(getBaseActivity(), "", left -> {

        }, right -> {
            setProgressVisible(true);
            mViewModel.validateCode(right, mOrderNo, mProductCode, operateType == 1 ? 1 : 0);
        });
    }

    @Override
    public boolean onBackPressed() {
        // Listeners are notified only if at least one code validated. Returning true marks the
        // back press as handled after finishing.
        if (isExitRefresh) {
            EventBus.getDefault().post(new FamilyFeastScancodeEvent());
        }
        finish();
        return true;
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        LogUtil.print("扫描结果：" + result);
        // Recognition pauses while the validate request is pending, so one scanned code sends one
        // request.
        mScandView.stopSpot();
        setProgressVisible(true);
        mViewModel.validateCode(result, mOrderNo, mProductCode, operateType == 1 ? 1 : 0);
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // Appends the dark-scene hint once and, when light returns, cuts it and anything after it.
        // For example, "Scan" becomes "Scan\n环境过暗，请打开闪光灯" and then "Scan" again.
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
    public void onScanQRCodeOpenCameraError() {
        // The camera error is only logged; no message is shown to the user.
        LogUtil.print("打开相机出错");
    }

    @Override
    public void error(String error) {
        // Confirming the dialog restarts recognition before dismissing it.
        DialogUtil.createDialogView(getActivity(), error, (dialog, which) -> {
            mScandView.startSpot();
            dialog.dismiss();
        }, R.string.text_confirm);
    }

    /**
     * The callback gets true when the view model returns a non-empty message, which is also shown
     * as a toast, and false when the message is empty.
     */
    private void deleteBoxCodes(String saleOrderNo, List<String> boxCodes, int type, Action1<Boolean> action1) {
        setProgressVisible(true);
        mViewModel.deleteBoxCodes(saleOrderNo, boxCodes, type, msg -> {
            setProgressVisible(false);
            if (TextUtils.isEmpty(msg)) {
                action1.call(false);
            } else {
                ToastUtils.showShort(getBaseActivity(), msg);
                action1.call(true);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The camera starts on each onStart and is stopped again in onStop.
        mScandView.startCamera();
        mScandView.startSpotAndShowRect();
    }

    @Override
    public void onStop() {
        // Called before super.onStop so the camera is released while the view still exists.
        mScandView.stopCamera();
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OffPaySuccessEvent event) {
        // Any of these four events finishes the fragment on the main thread.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnlinePayEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefundSuccessEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FamilyFeastDetailBackEvent event) {
        finish();
    }

    @Override
    public void onDestroy() {
        // Releases the scanner, location helper and sound pool; soundPool is nulled so a late
        // playSound does nothing.
        mScandView.onDestroy();
        if (mLocationHelper != null) {
            mLocationHelper.stop();
        }
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void deleteBoxcodes(){
        // With no scanned sales there is nothing to delete, so the screen closes without a prompt.
        if (Lists.isEmpty(mFeastSaleList)) {
            finish();
            return;
        }
        DialogUtil.createDialogView(getBaseActivity(), "温馨提示",
                "您已经成功扫码，是否确定取消本次扫码？", (dialog, which) -> {
                    dialog.dismiss();
                },R.string.btn_cancel,
                (dialog, which) -> {
                    List<String> boxCodes = Lists.newArrayList();
                    for (FeastSaleEntity feastSaleEntity : mFeastSaleList) {
                        boxCodes.add(feastSaleEntity.getBoxCode());
                    }
                    // The delete type comes from mOrdetType, not operateType. Only a true result
                    // posts RefundSuccessEvent and finishes.
                    deleteBoxCodes(mOrderNo, boxCodes, mOrdetType == 1 ? 1 : 0, isSuccess -> {
                        if (isSuccess) {
                            EventBus.getDefault().post(new RefundSuccessEvent());
                            finish();
                        }
                    });
                },R.string.btn_confirm);
    }

    /**
     * 线下支付
     */
    private void offlinePayment() {
        // Copies the stored location onto the order detail before saving. The pay type is "1"
        // (OFFLINE_PAY) and the account id is null.
        mViewModel.getOrderDetail().setLatitude(mViewModel.getLatitude());
        mViewModel.getOrderDetail().setLongitude(mViewModel.getLongitude());
        saveFeastOrder(mViewModel.getOrderDetail(), null, OFFLINE_PAY + "");
    }

    /**
     * 确认收款
     */
    private void saveFeastOrder(FeastOrderDetailEntity orderDetail, String payAccountId, String payType) {
        setProgressVisible(true);
        mViewModel.saveFeastOrder(mOrderNo, payType, payAccountId,
                orderDetail.getLongitude(),
                orderDetail.getLatitude(),
                orderDetail.getRemark(), orderNo -> {
                    setProgressVisible(false);
                    // An empty account id takes the offline path and just finishes. Otherwise
                    // OrderCodeFragment opens with the order number returned by the save, then
                    // this screen finishes.
                    if (TextUtils.isEmpty(payAccountId)) {//线下
                        //订单完成
                        finish();
                    } else {//线上
                        (IntentBuilder.Builder())
                                .putExtra("KEY", orderNo)
                                .startParentActivity(getBaseActivity(), OrderCodeFragment.class);
                        finish();
                    }
                });
    }
}
