/*
 * Lets the user cash out part or all of one dealer's discount balance. The DiscountEntity arrives
 * in the intent under "KEY" and the company code under "KEY_COMPANY". The views are filled from
 * the entity, and an SMS code can be requested through CommonViewModel. Submit checks the amount
 * and the code before DiscountViewModel sends the request. On success the fragment posts
 * DiscountEvent, opens ReimburseRecordFragment for the same company and finishes.
 */
package com.zenvarix.terminal.app.ui.discount;

import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.discount.entity.DiscountEntity;
import com.zenvarix.terminal.app.ui.discount.event.DiscountEvent;
import com.zenvarix.terminal.app.ui.terminal.CommonViewModel;
import com.zenvarix.terminal.app.ui.widget.CustomCountDownTimer;

import org.greenrobot.eventbus.EventBus;

public class DiscountReimburseFragment extends BaseLiveDataFragment<DiscountViewModel> {

    private TextView mTvTerminalName;
    private TextView mTvDiscountAmount;
    private EditText mEdDiscountAmount;
    private TextView mTvAllReimburse;
    private TextView mTvGetVerify;
    private TextView mTvPhone;
    private EditText mEdVerifyCode;
    private Button mBtnSubmit;
    private ConstraintLayout clVerifyPhone;
    /**
     * The "8000" default is overwritten in onAttach by the KEY_COMPANY extra, which is null when
     * that extra is absent.
     */
    private String COMPANY_CODE = "8000";


    private DiscountEntity mData;
    private CustomCountDownTimer mDownTimer;
    CommonViewModel mCommonViewModel;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(DiscountViewModel.class, getClass().getName());
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this, getClass().getCanonicalName(), true);
        // initView dereferences mData with no null check, so the KEY extra has to carry a
        // DiscountEntity.
        mData = getIntent().getParcelableExtra("KEY");
        COMPANY_CODE = getIntent().getStringExtra("KEY_COMPANY");
        EventBus.getDefault().register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discount_reimburse_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_discount_reimburse);

        // Order matters: initView reads mData and requests the phone, initData attaches the
        // observers, and setListener creates mDownTimer last, which is why the sign-code observer
        // checks the timer for null.
        initView(view);
        initData();
        setListener();
    }

    private void initView(View view) {
        mTvTerminalName = view.findViewById(R.id.tv_terminal_header);
        mTvDiscountAmount = view.findViewById(R.id.tv_discount_balance_amount);
        mEdDiscountAmount = view.findViewById(R.id.ed_amount);
        mTvAllReimburse = view.findViewById(R.id.tv_all_reimburse);
        mTvGetVerify = view.findViewById(R.id.tv_verify_code);
        mTvPhone = view.findViewById(R.id.tv_phone);
        mEdVerifyCode = view.findViewById(R.id.ed_verify_code);
        mBtnSubmit = view.findViewById(R.id.btn_submit);
        clVerifyPhone = view.findViewById(R.id.cl_verify_phone);

        mTvTerminalName.setText(mData.getDealerName() + "," + getString(R.string.text_dealer_code) + ":" + mData.getDealerCode());
        mTvDiscountAmount.setText(mData.getRealAmount() + "");
        // The result comes back through the phone LiveData observed in initData and overwrites
        // mTvPhone, including the number set just below.
        mCommonViewModel.getPhone();

        //需要验证时显示验证手机信息
        if (mData.getVerifyFlag()) {
            clVerifyPhone.setVisibility(View.VISIBLE);
            // Shows the stored phone at once; the value from mCommonViewModel.phone replaces it
            // when it arrives.
            mTvPhone.setText(UserModel.getInstance().getUserInfo().phone);
        }
    }

    private void initData() {

        // Runs after a code has been sent; it hides the progress shown by the click handler and
        // starts the countdown.
        mCommonViewModel.signCodeStatus.observe(this, mBoolean -> {
            setProgressVisible(false);
            ToastUtils.showLong(getContext(), R.string.text_sign_code_send_success);
            if (mDownTimer != null) {
                mDownTimer.start();
            }
        });

        mCommonViewModel.phone.observe(this, phone -> {
            setProgressVisible(false);
            mTvPhone.setText(phone);
        });
    }

    private void setListener() {
        // 60,000 ms in total with 1,000 ms ticks, so the resend label counts down in 60 steps.
        mDownTimer = new CustomCountDownTimer(getActivity(), mTvGetVerify, R.string.text_send_code, R.string.btn_resend_count, 1000 * 60, 1000);
        bindUi(RxUtil.click(mTvGetVerify), o -> {
            // The number is read from the TextView, so the code goes to whichever phone is
            // displayed at that moment; "DISCOUNT_APPLY" is passed as the code's purpose.
            if (TextUtils.isEmpty(mTvPhone.getText())) {
                ToastUtils.showLong(getBaseActivity(), "请输入正确的手机号！");
                return;
            }
            setProgressVisible(true);
            mCommonViewModel.getSignCode(mTvPhone.getText().toString(), "DISCOUNT_APPLY");

        });

        bindUi(RxUtil.click(mTvAllReimburse), o -> {
            // Copies the whole available balance into the amount field; a realAmount of 250.0
            // writes "250.0".
            mEdDiscountAmount.setText(mData.getRealAmount() + "");


        });

        bindUi(RxUtil.click(mBtnSubmit), o -> {
            if (TextUtils.isEmpty(mEdDiscountAmount.getText().toString())) {
                ToastUtils.showLong(getBaseActivity(), "兑现金额不能为空，请输入可兑现金额！");
                return;
            }
            double amountInput;
            try {
                // Unparsable text becomes 0, so the same check rejects it as it rejects an
                // explicit zero; for example, "abc" becomes 0 and shows the invalid-amount toast.
                amountInput = Double.parseDouble(mEdDiscountAmount.getText().toString());
            } catch (NumberFormatException e) {
                amountInput = 0;
            }
            if (amountInput == 0) {
                ToastUtils.showLong(getBaseActivity(), "请输入有效兑现金额！");
                return;
            }

            // Only amounts above the balance are refused; an input of 250.0 against a balance of
            // 250.0 passes.
            if (amountInput > mData.getRealAmount()) {
                ToastUtils.showLong(getBaseActivity(), "兑现额度不够，请输入可兑现金额！");
                return;
            }

            String verifyCode = mEdVerifyCode.getText().toString();
            // A code is required only when the entity's verify flag is set; otherwise whatever the
            // field holds, possibly an empty string, is sent.
            if (mData.getVerifyFlag() && TextUtils.isEmpty(verifyCode)) {
                ToastUtils.showLong(getBaseActivity(), "请输入有效的验证码！");
                return;
            }

            // The amount is parsed a second time here; it cannot throw, because a failed parse
            // earlier became 0 and returned. The terminal code is the user's smpCode.
            apply(
                    COMPANY_CODE,
                    verifyCode,
                    UserModel.getInstance().getUserInfo().smpCode,
                    mData.getDealerCode(),
                    Double.parseDouble(mEdDiscountAmount.getText().toString()),
                    mData.getRightsCompanyCode(),
                    mData.getDiscountType()

            );
        });
    }


    private void apply(String companyCode, String verifyCode, String terminalCode, String dealerCode, double amount, String rightsCompanyCode, int discountType) {
        setProgressVisible(true);
        // The double is turned back into text by concatenation, so 100 becomes "100.0". The
        // callback receives every response, and a failure is shown through error(r.msg).
        mViewModel.applyDiscountReimburse(companyCode, verifyCode, terminalCode, dealerCode, amount + "", rightsCompanyCode, discountType, r -> {
            setProgressVisible(false);
            if (r.isOk()) {
                ToastUtils.showShort(getBaseActivity(), r.msg);
                // DiscountEvent is posted before navigating so subscribers can refresh; then the
                // record list opens for the same company and this screen closes.
                EventBus.getDefault().post(new DiscountEvent());
                IntentBuilder.Builder().putExtra("KEY_COMPANY", COMPANY_CODE).startParentActivity(getBaseActivity(), ReimburseRecordFragment.class);
                finish();
            } else {
                error(r.msg);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onAttach.
        EventBus.getDefault().unregister(this);
        // Calls the timer's onFinish only if setListener created it.
        if (null != mDownTimer) mDownTimer.onFinish();
    }
}
