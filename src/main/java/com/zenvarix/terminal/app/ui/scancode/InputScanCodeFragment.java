/*
 * Runs a camera box-code scanning screen. Each decoded or typed code goes to the view model for
 * validation, and the LiveData observer adds accepted boxes to an in-memory list; the screen shows
 * the list's size, and a detail screen can open it. Two launch extras change the flow: fragmentKey
 * 1977 returns the raw scan text to the caller and finishes, while the redeem flag only sets the
 * title and hides the list controls. Separately, a decoded code starting with "jk" goes through
 * award-card validation and a redeem call. Recognition stops on every decode and is restarted by
 * startSpot or an error dialog. EventBus events replace the list or close the screen.
 */
package com.zenvarix.terminal.app.ui.scancode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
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
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.event.RefreshEvent;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.bottomsheet.BottomSheetBuilder;
import com.zenvarix.terminal.app.ui.scancode.entity.RightsInfoEntity;
import com.zenvarix.terminal.app.ui.scancode.event.ScandCodeEvent;
import com.zenvarix.terminal.app.ui.scancode.model.BoxCodeEntity;
import com.zenvarix.terminal.app.ui.scancode.model.InputScanCodeViewModel;
import com.zenvarix.terminal.app.util.DialogUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InputScanCodeFragment extends BaseLiveDataFragment<InputScanCodeViewModel> implements QRCodeView.Delegate, FragmentBackHelper {

    private ZXingView mScandView;
    private CheckBox cbFlashlight;
    private Button btnInput, btnDetaile;
    private TextView tvTitle, tvNum;
    /**
     * Accepted boxes, in scan order. A box is rejected as a duplicate by isContains, the whole
     * list is replaced by ScandCodeEvent, and the list is handed to the detail screen as a
     * parcelable list.
     */
    private ArrayList<BoxCodeEntity> scanLists = Lists.newArrayList();
    /**
     * Read from the "KEY" extra in onAttach, with -1 when the extra is absent; only the value 1977
     * changes behaviour here.
     */
    private int fragmentKey = -1;
    /**
     * 0 for a camera decode and 1 for manual input. The single-product branch of the observer
     * stamps this value onto each accepted entity, so it must still hold the value from the
     * request that produced the response.
     */
    private int inputType = 0;
    private SoundPool soundPool;
    /**
     * Sound IDs returned by SoundPool.load. They are meaningful only when initSound succeeded;
     * otherwise soundPool is null and playSound ignores them.
     */
    private int mp3Exception, mp3Fail, mp3Success;
    private BottomSheetDialog bottomSheetDialog;//选择要输入的产品
    private boolean isRedeemPrize = false;//是否是 兑奖活动的扫码
    private TDialog rightsDialog;//权益数据

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(InputScanCodeViewModel.class, getClass().getName());
        // Registered here and unregistered in onDestroy, so events reach the fragment for its
        // whole attached lifetime.
        EventBus.getDefault().register(this);
        // The extras are read before onViewCreated, which needs both to pick the title and the
        // visible controls.
        fragmentKey = getIntent().getIntExtra("KEY", -1);
        isRedeemPrize = getIntent().getBooleanExtra("KEY1", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_input_scancode_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("箱码扫描");
        if (fragmentKey == 1977) {
            setTitle("扫码查询");
        }
        // This runs after the 1977 check, so when both apply the redeem title is the one that
        // stays.
        if (isRedeemPrize) {
            setTitle("兑奖活动");
        }
        mScandView = findViewById(R.id.zxingview);
        btnInput = findViewById(R.id.btn_1);
        btnDetaile = findViewById(R.id.btn_2);
        cbFlashlight = findViewById(R.id.cb_flashlight);
        tvTitle = findViewById(R.id.textView1);
        tvNum = findViewById(R.id.tv_number);
        mScandView.setDelegate(this);
        initSound();
        // The input button, detail button and counter are shown only in plain box-scanning mode.
        // tvTitle below uses the negated condition, so it follows the same rule.
        btnInput.setVisibility(fragmentKey != 1977 && !isRedeemPrize ? View.VISIBLE : View.GONE);
        btnDetaile.setVisibility(fragmentKey != 1977 && !isRedeemPrize ? View.VISIBLE : View.GONE);
        tvNum.setVisibility(fragmentKey != 1977 && !isRedeemPrize ? View.VISIBLE : View.GONE);
        tvTitle.setVisibility(fragmentKey == 1977 || isRedeemPrize ? View.GONE : View.VISIBLE);
        // The observer is registered first; setListener then wires the controls that can trigger
        // validation.
        initData();
        setListener();
    }

    /**
     * Lets the user type a code. The first callback does nothing. The second rejects codes that
     * start with "jk" in any case (for example "JK12" lowercases to "jk12") and validates
     * everything else as manual input, with no product details and missFlag -1.
     */
    private void showInputDialog() {
        DialogUtils.showInputDialog(
                getBaseActivity(),
                "",
                s -> {
                },
                s -> {
                    if (s.toLowerCase().startsWith("jk")) {
                        ToastUtils.showLong(getBaseActivity(), "");
                        return;
                    }
                    setProgressVisible(true);
                    inputType = 1;
                    mViewModel.validateCode(inputType, s, null, null, null, -1);
                }
        );
    }

    /**
     * SoundPool.Builder is not present on older Android versions. The NoClassDefFoundError is
     * swallowed and soundPool stays null, so the screen works silently.
     */
    private void initSound() {
        try {
            soundPool = new SoundPool.Builder().build();
            mp3Success = soundPool.load(getContext(), R.raw.scan_code_success, 1);
            mp3Exception = soundPool.load(getContext(), R.raw.scan_code_exceptions, 1);
            mp3Fail = soundPool.load(getContext(), R.raw.scan_code_fail, 1);
        } catch (NoClassDefFoundError e) {
        }
    }

    private void playSound(int soundID) {
        if (soundPool != null) {
            // Half volume on both channels, priority 0, no loop, normal rate.
            soundPool.play(soundID, 0.5f, 0.5f, 0, 0, 1);
        }
    }

    private void initData() {
        // Handles every validateCode response, from a camera decode, from manual input, or from
        // the product picker's second request.
        mViewModel.getValidateCode.observe(this, boxCodeAllEntityResultModel -> {
            setProgressVisible(false);
            if (boxCodeAllEntityResultModel.isOk()) {
                // When the code matches several products, the user picks one and the code is
                // validated again with that product's details and its own input type. The list is
                // added to only after that second response. Cancelling the picker resumes scanning.
                if (boxCodeAllEntityResultModel.data.products.size() > 1) {
                    // Each row shows a product name. A click dismisses the sheet, shows progress
                    // and revalidates with that product's box code, product code, dealer, name and
                    // missFlag.
                    bottomSheetDialog = BottomSheetBuilder.createBottomSheet(
                            getActivity(),
                            "选择产品",
                            new CommonAdapter<BoxCodeEntity>(
                                    R.layout.item_single_text_layout,
                                    boxCodeAllEntityResultModel.data.products,
                                    (helper, item) -> {
                                        helper.setText(R.id.title, item.getProductName());
                                        RxUtil.click(helper.itemView)
                                                .subscribe(o -> {
                                                    bottomSheetDialog.dismiss();
                                                    setProgressVisible(true);
                                                    mViewModel.validateCode(
                                                            item.getInputType(),
                                                            item.getBoxCode(),
                                                            item.getProductCode(),
                                                            item.getProductDealer(),
                                                            item.getProductName(),
                                                            item.getMissFlag());
                                                });
                                    })
                    );
                    bottomSheetDialog.setOnCancelListener(dialog -> startSpot());
                } else {
                    // A box already in the list is refused. The error dialog's confirm restarts
                    // recognition at once, without startSpot's delay.
                    if (isContains(boxCodeAllEntityResultModel.data.products.get(0))) {
                        playSound(mp3Fail);
                        error(getString(R.string.text_no_repeat));
                        return;
                    }
                    playSound(mp3Success);
                    ToastUtils.showLong(getContext(), "已成功扫码一箱" + boxCodeAllEntityResultModel.data.products.get(0).getProductName());
                    BoxCodeEntity boxCodeEntity = boxCodeAllEntityResultModel.data.products.get(0);
                    // The entity comes from the response, so the input type and the response-level
                    // boxCodeType are copied onto it before it is stored.
                    boxCodeEntity.setInputType(inputType);
                    boxCodeEntity.setBoxCodeType(boxCodeAllEntityResultModel.data.boxCodeType);
                    scanLists.add(boxCodeEntity);
                    tvNum.setText(scanLists.size() + "");
                    // The detail button is refreshed after the add, and recognition resumes 2
                    // seconds later.
                    isNext();
                    startSpot();
                }
            } else {
                playSound(mp3Fail);
                // A failure that carries rightsInfo shows that data instead of an error;
                // dismissing that dialog restarts scanning through its own listener.
                if (boxCodeAllEntityResultModel.data != null && boxCodeAllEntityResultModel.data.rightsInfo != null) {
                    showRightsInfoDialog(boxCodeAllEntityResultModel.data.rightsInfo);
                } else {
                    error(boxCodeAllEntityResultModel.code, boxCodeAllEntityResultModel.msg);
                    startSpot();
                }
            }
        });
    }

    /**
     * Linear search in which a match needs both the box code and the product code to be equal.
     * TextUtils.equals treats two nulls as equal. For example, the same box code with a different
     * product code is not a duplicate.
     */
    private Boolean isContains(BoxCodeEntity item) {
        boolean isContains = false;
        for (BoxCodeEntity entity : scanLists) {
            if (TextUtils.equals(entity.getBoxCode(), item.getBoxCode()) && TextUtils.equals(entity.getProductCode(), item.getProductCode())) {
                isContains = true;
            }
        }
        return isContains;
    }

    /**
     * The detail screen can be opened only when at least one box has been scanned.
     */
    private void isNext() {
        if (scanLists.size() > 0) {
            btnDetaile.setEnabled(true);
        } else {
            btnDetaile.setEnabled(false);
        }
    }

    private void setListener() {
        // The checkbox state drives the torch directly: checked opens it and unchecked closes it.
        bindUi(RxUtil.checkBox(cbFlashlight), aBoolean -> {
            if (aBoolean) {
                mScandView.openFlashlight();
            } else {
                mScandView.closeFlashlight();
            }
        });
        bindUi(RxUtil.click(btnInput), o -> showInputDialog());
        bindUi(RxUtil.click(btnDetaile), o -> {
            // The current scanLists is passed as the "KEY_DATA" parcelable list extra when the
            // detail fragment is opened in a parent activity.
            IntentBuilder.Builder()
                    .putParcelableArrayListExtra("KEY_DATA", scanLists)
                    .startParentActivity(getActivity(), InputScanDetaileFragment.class);
        });
    }

    /**
     * Replaces the contents of the same list instance with the event's boxes, then refreshes the
     * counter and the detail button. Delivery on the main thread allows the view updates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void scanCodeEvent(ScandCodeEvent event) {
        scanLists.clear();
        scanLists.addAll(event.getBoxCodes());
        tvNum.setText(scanLists.size() + "");
        isNext();
    }

    /**
     * Any RefreshEvent closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishEvent(RefreshEvent event) {
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        // 打开后置摄像头开始预览，但是并未开始识别
        mScandView.startCamera();
        // Recognition starts here, so every return to the foreground resumes scanning.
        mScandView.startSpotAndShowRect();
    }

    @Override
    public void onStop() {
        // 关闭摄像头预览，并且隐藏扫描框
        mScandView.stopCamera();
        // The camera is stopped before super.onStop runs.
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The scan view is torn down first. The sound pool is then released and nulled, so any
        // later playSound call does nothing.
        mScandView.onDestroy();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }


    @Override
    public void onScanQRCodeSuccess(String result) {
        LogUtil.print("扫描结果：" + result);
        // Each camera decode resets the input type to 0, even after a manual entry.
        inputType = 0;
        // Recognition stops so that no further decodes arrive while this result is handled; every
        // branch restarts it or finishes the screen.
        mScandView.stopSpot();
        if (fragmentKey == 1977) {
            // In this mode no validation happens: the raw text goes back as "KEY_DATA" with
            // RESULT_OK and the screen closes.
            Intent intent = new Intent();
            intent.putExtra("KEY_DATA", result);
            getActivity().setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            setProgressVisible(true);
            if (result.toLowerCase().startsWith("jk")) {
                validateRedeemPrizeCard(result);
            } else {
                mViewModel.validateCode(inputType, result, null, null, null, -1);
            }
        }
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // Appends the dark-environment hint once while dark and cuts it off when light returns.
        // For example, "Scan" becomes "Scan" plus the hint, and then "Scan" again. Any text after
        // the hint is cut with it.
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
     * Shows the message with a confirm button that restarts recognition immediately.
     */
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

    @Override
    public boolean onBackPressed() {
        // Returning false lets the host handle back normally when nothing has been scanned.
        if (scanLists.size() == 0) {
            return false;
        }
        // The scanned count is formatted into the prompt. Cancel only closes the dialog, confirm
        // closes the screen, and returning true consumes the back press.
        DialogUtil.createDialogView(getContext(), R.string.text_prompt, String.format(getString(R.string.text_is_back), scanLists.size()),
                (dialog, which) -> dialog.dismiss(), R.string.text_cancel,
                (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                }, R.string.text_confirm_ok);
        return true;
    }

    /**
     * 验证兑奖卡条码
     */
    private void validateRedeemPrizeCard(String result) {
        // Checks a "jk" code against the logged-in user's smpCode. Only status "2" (compared
        // ignoring case) counts as valid and leads to the award dialog. Any other status shows the
        // message, and confirming it restarts recognition.
        mViewModel.validateAwardCardCode(
                UserModel.getInstance().getUserInfo().smpCode,
                result,
                validateAwardEntityResultModel -> {
                    setProgressVisible(false);
                    if (validateAwardEntityResultModel.getStatus().equalsIgnoreCase("2")) {
                        playSound(mp3Success);
                        showAwardDialog(validateAwardEntityResultModel.getValidateMsg(), result);
                    } else {
                        playSound(mp3Fail);
                        DialogUtil.createDialogView(
                                getContext(),
                                validateAwardEntityResultModel.getValidateMsg(),
                                (dialog, which) -> {
                                    dialog.dismiss();
                                    mScandView.startSpot();
                                },
                                R.string.btn_confirm);
                    }
                });
    }

    /**
     * The message is parsed as HTML. The left button resumes scanning at once, and the right
     * button redeems the same code that was validated.
     */
    private void showAwardDialog(String msg, String awardCode) {
        DialogUtils.showCustomDialog(
                getBaseActivity(),
                null,
                Html.fromHtml(msg),
                null,
                null,
                left -> mScandView.startSpot(),
                right -> redeemPrize(awardCode));
    }

    /**
     * Redeems with the terminal code and name from the current user.
     */
    private void redeemPrize(String awardCode) {
        setProgressVisible(true);
        String terminalName = UserModel.getInstance().getUserInfo().smpName;
        String terminalCode = UserModel.getInstance().getUserInfo().smpCode;
        mViewModel.redeemPrize(
                terminalCode,
                terminalName,
                awardCode,
                redeemPrizeEntityResultModel -> {
                    setProgressVisible(false);
                    if (redeemPrizeEntityResultModel.isOk()) {
                        String title = null;
                        String msg = redeemPrizeEntityResultModel.msg;
                        // Line breaks in the server message become <br/> inside a coloured font
                        // tag before HTML parsing. For example, "A\r\nB" renders as two blue
                        // lines.
                        Spanned dialogMsg = Html.fromHtml("<font color=\"#3F9FEF\">" + msg.replace("\r\n", "<br/>") + "</font>");
                        // Back closes the screen; continue resumes scanning after the delay.
                        DialogUtils.showCustomDialog(
                                getBaseActivity(),
                                title,
                                dialogMsg,
                                getString(R.string.text_btn_back),
                                getString(R.string.text_goon_redeem),
                                left -> finish(),
                                right -> startSpot());
                    }
                });
    }

    //延时
    private void startSpot() {
        // Posted on the scan view, so it runs on the main thread 2000 ms later. Recognition stays
        // stopped until then, so no decode callbacks arrive in that window.
        mScandView.postDelayed(() -> mScandView.startSpot(), 2000);
    }

    private void showRightsInfoDialog(RightsInfoEntity rightsInfoEntity) {
        // Only one rights dialog is kept. Any earlier one is dismissed, even after state has been
        // saved, before it is replaced.
        if (rightsDialog != null) {
            rightsDialog.dismissAllowingStateLoss();
        }
        // A new dialog is built for each call, so its fields show the entity passed now.
        // Dismissing it resumes scanning after the delay.
        rightsDialog = new TDialog.Builder(getActivity().getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_rights_info_layout)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(getBaseActivity(), 0.85f)
                .setCancelableOutside(true)
                .setOnBindViewListener(bindView -> {
                    // The terminal name label and value are both toggled by whether a name is
                    // present. Empty scan or open rights and dates show a fixed placeholder
                    // instead of a blank.
                    bindView.setGone(R.id.tv_terminal_name_, !TextUtils.isEmpty(rightsInfoEntity.getTerminalName()))
                            .setGone(R.id.tv_terminal_name, !TextUtils.isEmpty(rightsInfoEntity.getTerminalName()))
                            .setText(R.id.tv_dealer_name, rightsInfoEntity.getDealerName())
                            .setText(R.id.tv_product_name, rightsInfoEntity.getProductName())
                            .setText(R.id.tv_terminal_name, rightsInfoEntity.getTerminalName())
                            .setText(R.id.tv_box_code, rightsInfoEntity.getBoxCode())
                            .setText(R.id.tv_rights_info, rightsInfoEntity.getScanRights())
                            .setText(R.id.tv_rights_time, TextUtils.isEmpty(rightsInfoEntity.getScanDate()) ? "无" : rightsInfoEntity.getScanDate())
                            .setText(R.id.tv_reverse_rights_info, TextUtils.isEmpty(rightsInfoEntity.getOpenRights()) ? "无" : rightsInfoEntity.getOpenRights())
                            .setText(R.id.tv_reverse_rights_time, TextUtils.isEmpty(rightsInfoEntity.getOpenDate()) ? "无" : rightsInfoEntity.getOpenDate());
                }).setOnDismissListener(dialog -> startSpot()).create().show();
    }
}
