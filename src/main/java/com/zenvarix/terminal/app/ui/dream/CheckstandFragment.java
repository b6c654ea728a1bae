/*
 * Payment screen for one or more orders, passed in through the intent as a list of CheckstandInfo.
 * It sums their points and shows a payment countdown, the payment method, the available points and
 * a notice. Submit opens a dialog where the user asks for an SMS code sent to the master phone and
 * then enters it. Confirming collects every order number and calls orderPay with the first entry's
 * payWay. Results arrive through two observers: a successful payment opens PayResultFragment, and
 * a sent code starts the resend timer. When the countdown ends, an OrderEvent carrying orderType
 * is posted and submit is disabled. DreamFinshEvent, or confirming the back dialog, closes the
 * screen.
 */
package com.zenvarix.terminal.app.ui.dream;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.biz.base.FragmentBackHelper;
import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.dream.entity.CheckstandInfo;
import com.zenvarix.terminal.app.ui.dream.event.DreamFinshEvent;
import com.zenvarix.terminal.app.ui.dream.event.OrderEvent;
import com.zenvarix.terminal.app.ui.dream.viewmodel.ShopOrderViewModel;
import com.zenvarix.terminal.app.ui.group.viewholder.TextTwoViewHolder;
import com.zenvarix.terminal.app.ui.widget.CustomCountDownTimer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单支付界面
 */
public class CheckstandFragment extends BaseLiveDataFragment<ShopOrderViewModel> implements FragmentBackHelper {

    private LinearLayout mLayout;
    private Button btnSubmit;
    private TextView tvIntegral;
    private CountdownView mCountdownView;
    /**
     * onAttach replaces this list with the intent extra, which can be null, so each reader checks
     * it first.
     */
    private ArrayList<CheckstandInfo> mCheckstand = Lists.newArrayList();
    private CustomCountDownTimer mDownTimer;
    /**
     * Stays -1 when the intent has no KEY_ORDER_TYPE extra.
     */
    private int orderType = -1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(ShopOrderViewModel.class);
        mCheckstand = getIntent().getParcelableArrayListExtra("KEY_INFO");
        orderType = getIntent().getIntExtra("KEY_ORDER_TYPE", -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_checkstand, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("收银台");
        mLayout = findViewById(R.id.ll_content);
        btnSubmit = findViewById(R.id.btnSubmit);
        tvIntegral = findViewById(R.id.tv_integral);
        mCountdownView = findViewById(R.id.count_down);

        initOrderHolder();
        initClick();

        mViewModel.getOrderPay.observe(this, responseJson -> {
            setProgressVisible(false);
            if (responseJson.isOk()) {
                // This branch runs only on success, so KEY_TAG is always true here.
                IntentBuilder.Builder().putExtra("KEY_TAG", responseJson.isOk()).startParentActivity(getActivity(), PayResultFragment.class);
            } else {
                error(responseJson.msg);
            }
        });

        mViewModel.signCodeStatus.observe(this, bool -> {
            setProgressVisible(false);
            ToastUtils.showLong(getContext(), "验证码发送成功");
            // The timer exists only after the code button has been tapped in the dialog, and it
            // starts only once the server confirms the code was sent.
            if (mDownTimer != null) {
                mDownTimer.start();
            }
        });

    }

    private void initOrderHolder() {
        // With a null or empty list, the total, countdown and detail rows are never filled in.
        if (Lists.isEmpty(mCheckstand)) {
            return;
        }

        int total = 0;

        for (CheckstandInfo checkstandInfo : mCheckstand) {
            // payIntegral is a string, and a non-numeric value throws NumberFormatException.
            // Entries of "120" and "80" add up to "200积分".
            int payIntegral = Integer.parseInt(checkstandInfo.payIntegral);
            total += payIntegral;
        }

        tvIntegral.setText(total + "积分");
        // The time limit, payment method and available points come from the first entry only. A
        // limitSeconds of 900 becomes 900000 ms.
        mCountdownView.start(mCheckstand.get(0).limitSeconds * 1000);
        TextTwoViewHolder.createView(mLayout, "支付方式", mCheckstand.get(0).payWayDesc)
                .setGravity(R.id.textView2, Gravity.RIGHT)
                .setTextColor(R.id.textView2, getColor(R.color.color_333333))
                .setMarginsWithDP(0f, 15f, 0f, 0f);

        TextTwoViewHolder.createView(mLayout, "可用积分", mCheckstand.get(0).integral + "积分")
                .setGravity(R.id.textView2, Gravity.RIGHT)
                .setTextColor(R.id.textView2, getColor(R.color.color_333333))
                .setMarginsWithDP(0f, 15f, 0f, 0f);

        TextTwoViewHolder.createView(mLayout, "温馨提示", getString(R.string.text_order_address))
                .setTextColor(R.id.textView2, getColor(R.color.color_f43b32))
                .setMarginsWithDP(0f, 15f, 0f, 0f);
    }

    private void initClick() {
        bindUi(RxUtil.click(btnSubmit), o -> {
            String phone = UserModel.getInstance().getModelInfo().masterPhone;
            showSubmitOrderDialog(phone);
        });

        mCountdownView.setOnCountdownEndListener(countdownView -> {
            // When time runs out, subscribers are told the payment window closed for this
            // orderType, and submit is disabled so payment cannot go through.
            EventBus.getDefault().post(new OrderEvent(orderType));
            btnSubmit.setEnabled(false);
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinshEvent(final DreamFinshEvent event) {
        // The MAIN thread mode makes finish run on the UI thread whichever thread posts the event.
        finish();
    }

    @Override
    public boolean onBackPressed() {
        // Back always returns true, which keeps the default back action from running. Cancel does
        // nothing, and only confirming closes the screen.
        DialogUtil.createDialogView(getActivity(), "是否要离开收银台？", (dialog, which) -> {
        }, R.string.text_cancel,
                (dialog, which) -> {
                    finish();
                }, R.string.text_confirm_ok);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mDownTimer != null) {
            // The timer's onFinish is called directly when the view goes away.
            mDownTimer.onFinish();
        }
    }

    /**
     * 订单支付提交对话框
     */
    private void showSubmitOrderDialog(String phone) {
        // Tapping outside does not close the dialog, so it closes only through its cancel or
        // confirm buttons.
        new TDialog.Builder(getFragmentManager())
                .setLayoutRes(R.layout.dialog_order_layout)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(getActivity(), 0.85f)
                .setCancelableOutside(false)
                .setOnBindViewListener((BindViewHolder viewHolder) -> {
                    //绑定数据
                    viewHolder.setText(R.id.tv_phone, phone)
                            .setText(R.id.tvTitle, "确认支付")
                            .setText(R.id.textView1, "取消")
                            .setText(R.id.textView2, "确认")
                            .setGone(R.id.radioGroup, false);
                })
                .addOnClickListener(R.id.textView1, R.id.textView2, R.id.tv_code, R.id.radioButton1, R.id.radioButton2, R.id.radioButton3)
                .setOnViewClickListener((viewHolder, view, tDialog) -> {
                    switch (view.getId()) {
                        case R.id.textView1:
                            tDialog.dismiss();
                            break;
                        case R.id.textView2:
                            String code = ((TextView) viewHolder.getView(R.id.editText1)).getText().toString().trim();
                            // An empty or whitespace-only code shows a toast and leaves the dialog
                            // open.
                            if (TextUtils.isEmpty(code)) {
                                ToastUtils.showLong(getContext(), "请输入验证码");
                                return;
                            }
                            //发送支付请求
                            List<String> orderNos = Lists.newArrayList();
                            // Order numbers from every entry are flattened into one request.
                            // Entries holding [A] and [B, C] send [A, B, C].
                            for (CheckstandInfo item : mCheckstand) {
                                orderNos.addAll(item.orderNos);
                            }
                            setProgressVisible(true);
                            mViewModel.orderPay(mCheckstand.get(0).payWay, code, orderNos);
                            // The dialog closes before the result comes back, and the outcome
                            // arrives through the getOrderPay observer.
                            tDialog.dismiss();
                            break;
                        case R.id.tv_code:
                            setProgressVisible(true);
                            // Requests an ORDER_PAY sign code for the master phone.
                            mViewModel.getSignCode(phone, "ORDER_PAY");
                            // Each tap builds a new timer that runs 60 seconds in 1 second ticks
                            // on the code button. The signCodeStatus observer starts it only after
                            // the send succeeds.
                            mDownTimer = new CustomCountDownTimer(getActivity(), viewHolder.getView(R.id.tv_code), R.string.text_send_code,
                                    R.string.btn_resend_count,
                                    60 * 1000, 1000);
                            break;
                    }
                })
                .create()
                .show();
    }
}
