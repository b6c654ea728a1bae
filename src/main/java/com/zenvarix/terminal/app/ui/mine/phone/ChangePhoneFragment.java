/*
 * Handles changing the bound phone number through an approval process that runs on the server. On
 * attach it reads the cached user info and registers with EventBus. Once the view is created it
 * shows the store avatar, the names and the current phone, then asks the view model whether a
 * change request already exists. If the request has status 15 and a new number different from the
 * cached one, the change is treated as finished. Any other status locks the form and loads the
 * process history through the formNo LiveData. Without an existing request, the user enters a new
 * number, requests a code, picks a salesman and confirms. onDestroy posts a ReloginEvent when a
 * finished change was detected.
 */
package com.zenvarix.terminal.app.ui.mine.phone;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.ReloginEvent;
import com.biz.util.DialogUtil;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.widget.CustomDraweeView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.TerminalProcessOptRecodeEntity;
import com.zenvarix.terminal.app.model.entity.TerminalSalesmanRespEntity;
import com.zenvarix.terminal.app.model.entity.UserInfo;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.bottomsheet.BottomSheetBuilder;
import com.zenvarix.terminal.app.ui.terminal.viewholder.OneTextTipViewHolder;
import com.zenvarix.terminal.app.ui.terminal.viewholder.TerminalStepViewHolder;
import com.zenvarix.terminal.app.ui.widget.CustomCountDownTimer;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 更改绑定手机号
 */
public class ChangePhoneFragment extends BaseLiveDataFragment<ChangePhoneViewModel> {

    private LinearLayout mLlProcess;//流程详情
    private BottomSheetDialog bottomSheetDialog;
    private LinearLayout mLlCheckCode;//验证码布局
    private TextView mTvShopName;
    private TextView mTvName;
    private TextView mTvOldPhone;
    private AppCompatImageView mIvDel;//手机删除
    private EditText mEdModifyPhone;//手机号编辑
    private EditText mEdVerifyCode;//编辑验证码编辑
    private TextView mTvVerycode;//验证码获取
    private TextView mTvConfirmModify;//确认修改
    private CustomCountDownTimer countDownTimer;
    private TextView mTvOldPhoneTitle;//原手机号
    private CustomDraweeView avatar;//头像
    private UserInfo mUserInfo;
    /**
     * This is set only in initData, when a finished request carries a number that differs from the
     * cached phone. onDestroy reads it.
     */
    private Boolean isPostEvent = false;//是否发送重新登录事件

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(ChangePhoneViewModel.class);
        mUserInfo = UserModel.getInstance().getUserInfo();
        // This registration is matched by the unregister call at the end of onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_phone_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_change_bind_phone_num);
        initView(view);
        initData();
    }

    private void initView(View view) {
        mLlProcess = view.findViewById(R.id.llProcess);
        avatar = view.findViewById(R.id.avatar);
        mTvShopName = view.findViewById(R.id.tv_header_name);
        mTvName = view.findViewById(R.id.tv_name);
        mTvOldPhone = view.findViewById(R.id.tv_phone);
        mTvOldPhoneTitle = view.findViewById(R.id.tv_title_phone);
        mIvDel = view.findViewById(R.id.del);
        mEdModifyPhone = view.findViewById(R.id.editPhone);
        mLlCheckCode = view.findViewById(R.id.linearLayout1);
        mEdVerifyCode = view.findViewById(R.id.editPassword);
        mTvVerycode = view.findViewById(R.id.verificationCode);
        mTvConfirmModify = view.findViewById(R.id.btnLogin);

        // The store picture is loaded circle-cropped. If loading fails, the default circle icon is
        // shown instead.
        Glide.with(getActivity()).load(mUserInfo.showMdmStorePic)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()).error(R.mipmap.ic_default_circle))
                .into(avatar);
        mTvShopName.setText(mUserInfo.smpName);
        mTvName.setText(mUserInfo.fullname);
        mTvOldPhone.setText(mUserInfo.phone);

        // The lambda passed last sets a blue filled background and white text on the code button
        // whenever CustomCountDownTimer invokes it.
        countDownTimer = new CustomCountDownTimer(getActivity(), mTvVerycode, R.string.text_send_code, R.string.btn_resend_count,
                60 * 1000, 1000, () -> {
            mTvVerycode.setBackground(getResources().getDrawable(R.drawable.shape_radius_4dp_blue_fill_background));
            mTvVerycode.setTextColor(getColor(R.color.white));
        });

        setListener();
    }

    private void initData() {
        setProgressVisible(true);
        //检查是否存在修改绑定手机号流程
        mViewModel.findEditPhoneInfo(data -> {
            setProgressVisible(false);
            // A null result means there is no existing request, and the form stays editable.
            if (data != null) {
                if (data.getStatus() == 15) {//判断手机号是否修改成功
                    // The comparison ignores case. For example, a cached number 13800000000 and a
                    // new number 13900000000 differ, so the label shows the new number and the
                    // relogin flag is set.
                    if (!data.getNewPhone().equalsIgnoreCase(mUserInfo.phone)) {
                        mTvOldPhone.setText(data.getNewPhone());
                        isPostEvent = true;
                    }
                } else {
                    // postValue delivers the value later on the main thread, so the formNo
                    // observer registered below still receives it and loads the process history.
                    mViewModel.formNo.postValue(data.getFormNo());
                    mEdModifyPhone.setText(data.getNewPhone());
                    // The number from the pending request is shown read-only, and the label
                    // switches to "original phone".
                    mEdModifyPhone.setEnabled(false);
                    mTvOldPhoneTitle.setText("原手机：");
                    setVisible();
                }
            }
        });

        // Each new form number triggers a fresh fetch of the approval history.
        mViewModel.formNo.observe(this, formNo -> {
            getProcess(formNo);
        });

        //获取短信验证码
        mViewModel.signCodeStatus.observe(this, mBoolean -> {
            // This runs when the view model reports that a code was sent. It hides the progress
            // indicator that the click handler showed, then starts the resend countdown.
            setProgressVisible(false);
            ToastUtils.showLong(getContext(), R.string.text_send_code_success);
            if (countDownTimer != null) {
                countDownTimer.start();
            }
        });

    }


    private void setListener() {
        //获取短信验证码
        bindUi(RxUtil.click(mTvVerycode), o -> {
            setProgressVisible(true);
            // The phone number is taken from the view model, which the text-change binding below
            // keeps updated. The string "APPLY_SIGN" is passed through unchanged.
            mViewModel.getSignCode(mViewModel.getPhone(), "APPLY_SIGN");
        });

        //确认修改
        bindUi(RxUtil.click(mTvConfirmModify), o -> {
            setProgressVisible(true);
            mViewModel.findPositionInfo(mUserInfo.smpCode, (data) -> {
                setProgressVisible(false);
                // Only a non-empty salesman list for the store moves on to selection and
                // confirmation.
                if (Lists.isNotEmpty(data)) {
                    chooseSalesManAndSubmit(data);
                }
            });
        });

        //删除手机号
        bindUi(RxUtil.click(mIvDel), o -> {
            mEdModifyPhone.setText("");
        });

        bindUi(RxUtil.textChanges(mEdModifyPhone), s -> {
            if (TextUtils.isEmpty(s)) {
                mIvDel.setVisibility(View.GONE);
            } else {
                // The delete icon reappears only while no form number is set, so the locked number
                // of an existing request cannot be cleared.
                if (TextUtils.isEmpty(mViewModel.formNo.getValue()))
                    mIvDel.setVisibility(View.VISIBLE);
            }
        });

        bindUi(RxUtil.textChanges(mEdVerifyCode), mViewModel.setCode());
        bindUi(RxUtil.textChanges(mEdModifyPhone), mViewModel.setPhone());
        // The code button follows the view model's phone check through the view model's own
        // enabled binder. The confirm button follows the combined phone-and-code flag.
        bindData(mViewModel.getIsPhone(), mViewModel.enabled(mTvVerycode));
        bindData(mViewModel.getDataValid(), RxUtil.enabled(mTvConfirmModify));
        // Both buttons start disabled until their streams report valid input.
        mTvConfirmModify.setEnabled(false);
        mTvVerycode.setEnabled(false);
    }

    private void setVisible() {
        // Hides the confirm button, the code row and the delete icon, so an existing request
        // cannot be submitted a second time.
        mTvConfirmModify.setVisibility(View.GONE);
        mLlCheckCode.setVisibility(View.GONE);
        mIvDel.setVisibility(View.GONE);
    }

    //手机修改提交
    private void applyChangePhone(TerminalSalesmanRespEntity entity) {
        // Both values are read directly from the fields and trimmed.
        String newPhone = mEdModifyPhone.getText().toString().trim();
        String checkCode = mEdVerifyCode.getText().toString().trim();
        setProgressVisible(true);
        // The request sends the cached old phone, the new number, the code and the chosen
        // salesman's user name, full name and position code. The callback finishes the screen
        // whatever the result, and shows the success toast only when r is true.
        mViewModel.applyChangePhone(mUserInfo.phone, newPhone, checkCode, entity.userName,
                entity.fullName, entity.relPositionCode, r -> {
                    setProgressVisible(false);
                    finish();
                    if (r) {
                        ToastUtils.showShort(getBaseActivity(), "更改绑定手机号流程发起成功！");
                    }
                });
    }

    //流程信息查询
    private void getProcess(String formNo) {
        setProgressVisible(true);
        mViewModel.findActivityInfo(formNo, (r) -> {
            setProgressVisible(false);
            // An empty result only shows a "no process information" toast and leaves the panel
            // unchanged.
            if (Lists.isEmpty(r)) {
                ToastUtils.showShort(getBaseActivity(), "暂无流程处理信息");
                return;
            }
            createProcessInfo(r);
        });
    }

    private void createProcessInfo(List<TerminalProcessOptRecodeEntity> entityList) {
        mLlProcess.setVisibility(View.VISIBLE);
        // Old rows are cleared before the centered title and one step row per record are added, so
        // repeated calls do not stack duplicate rows.
        mLlProcess.removeAllViews();
        OneTextTipViewHolder.createTitleView(mLlProcess).setText("流程信息").setGravity(Gravity.CENTER)
                .setMarginsWithDP(0f, 0f, 0f, 0f);
        if (entityList.isEmpty())
            return;
        for (TerminalProcessOptRecodeEntity optRecodeVo : entityList) {
            // Every row starts at step 0. The user line falls back to "无" when the position name
            // is empty, and the approval comment is appended on a new line only when present.
            TerminalStepViewHolder holder1 = TerminalStepViewHolder.createView(mLlProcess)
                    .setStep(0)
                    .setUser(TextUtils.isEmpty(optRecodeVo.positionName) ? "无" : optRecodeVo.positionName)
                    .setTime(optRecodeVo.createTimeStr)
                    .setContent(optRecodeVo.fullName
                            + optRecodeVo.operationStr
                            + (TextUtils.isEmpty(optRecodeVo.content) ? "" : "\n审批意见：" + optRecodeVo.content));

            // The first record is marked step 2 and loses its top connector, and the last record
            // loses its bottom connector. A single record matches both checks.
            if (entityList.indexOf(optRecodeVo) == 0) {
                holder1.setStep(2);
                holder1.hiddenTop();
            }
            if (entityList.indexOf(optRecodeVo) == (entityList.size() - 1)) {
                holder1.hiddenBottom();
            }

        }
    }

    /**
     * 选择业务员并提交
     */

    private void chooseSalesManAndSubmit(List<TerminalSalesmanRespEntity> salesmanRespVos) {
        if (Lists.isNotEmpty(salesmanRespVos)) {
            // With more than one salesman, a bottom sheet lists them. Tapping one dismisses the
            // sheet and opens the confirm dialog. With exactly one salesman, the dialog opens
            // directly. Confirm submits the request and cancel does nothing.
            if (salesmanRespVos.size() > 1) {
                bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(), "选择人员",
                        new CommonAdapter<>(R.layout.item_single_text_layout, salesmanRespVos, (helper2, entity) -> {
                            helper2.setText(R.id.title, entity.fullName);
                            RxUtil.click(helper2.itemView).subscribe(mO1 -> {
                                bottomSheetDialog.dismiss();
                                DialogUtil.createDialogView(getActivity(), "提示",
                                        "确认更改绑定手机号？", (dialog, which) -> {
                                        }, R.string.btn_cancel, (dialog, which) -> {
                                            applyChangePhone(entity);
                                        }, R.string.btn_confirm);
                            });
                        }));
            } else {
                DialogUtil.createDialogView(getActivity(), "提示",
                        "确认更改绑定手机号？", (dialog, which) -> {
                        }, R.string.btn_cancel, (dialog, which) -> {
                            TerminalSalesmanRespEntity entity = salesmanRespVos.get(0);
                            applyChangePhone(entity);
                        }, R.string.btn_confirm);
            }
        } else {
            ToastUtils.showLong(getBaseActivity().getApplicationContext(), "暂无可选业务员，请联系业务员重新认领该终端");
        }
    }


    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            // The countdown is cancelled before teardown so it stops updating the code button.
            countDownTimer.cancel();
        }
        super.onDestroy();
        // If a finished change was detected, a success toast is shown and a ReloginEvent is posted
        // on the default bus.
        if (isPostEvent) {
            ToastUtils.showShort(getBaseActivity(), "更改绑定手机号成功！");
            EventBus.getDefault().post(new ReloginEvent());
        }
        // The fragment unregisters last, after the event above has been posted.
        EventBus.getDefault().unregister(this);
    }
}
