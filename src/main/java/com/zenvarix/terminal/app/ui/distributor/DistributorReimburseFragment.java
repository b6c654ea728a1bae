/*
 * Cash-out form for one dealer's fund balance. The screen reads the DiscountEntity passed in the
 * intent under KEY and shows the dealer and available amount. It loads the user's phone, sends a
 * sign code with a 60-second resend countdown, checks the typed amount and code, then submits the
 * application. On success it posts a DistributorEvent, opens the record screen and closes itself.
 * onAttach must run before onViewCreated, because initView reads mData and mCommonViewModel.
 */
package com.zenvarix.terminal.app.ui.distributor;

import android.content.Context;
import android.os.Bundle;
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
import com.zenvarix.terminal.app.ui.distributor.event.DistributorEvent;
import com.zenvarix.terminal.app.ui.terminal.CommonViewModel;
import com.zenvarix.terminal.app.ui.widget.CustomCountDownTimer;

import org.greenrobot.eventbus.EventBus;

/*
 *    简述：分销商权益-扫码基金兑现
 */
public class DistributorReimburseFragment extends BaseLiveDataFragment<DistributorViewModel> {

    /**
     * Shared view model used for the phone lookup and for sending the sign code; its LiveData
     * drive the observers set up in initData.
     */
    CommonViewModel mCommonViewModel;

    private Button mBtnSubmit;
    private EditText mEdDiscountAmount;
    private EditText mEdVerifyCode;
    private TextView mTvAllReimburse;
    private TextView mTvGetVerify;
    private TextView mTvTerminalName;
    private TextView mTvDiscountAmount;
    private TextView mTvPhone;
    private CustomCountDownTimer mDownTimer;
    /**
     * Filled in onAttach from the intent. initView, the fill-all button and the submit checks all
     * dereference it with no null check.
     */
    private DiscountEntity mData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(DistributorViewModel.class, getClass().getName());
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this, getClass().getCanonicalName(), true);
        mData = getIntent().getParcelableExtra("KEY");
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discount_reimburse_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("基金兑现");
        initView(view);
        // getPhone() in initView runs before these observers attach. LiveData hands its latest
        // value to a new observer, so a phone that arrives early still reaches mTvPhone.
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
        // Every cash-out here asks for the code, so its row shows.
        view.findViewById(R.id.cl_verify_phone).setVisibility(View.VISIBLE);

        mTvTerminalName.setText(mData.getDealerName() + "," + getString(R.string.text_dealer_code) + ":" + mData.getDealerCode());
        mTvDiscountAmount.setText("" + mData.getRealAmount());

        mCommonViewModel.getPhone();
    }

    private void initData() {
        // Any value counts as success; the Boolean itself is never read. The null check covers a
        // value that arrives before setListener creates the timer.
        mCommonViewModel.signCodeStatus.observe(this, mBoolean -> {
            setProgressVisible(false);
            ToastUtils.showLong(getContext(), R.string.text_sign_code_send_success);
            if (mDownTimer != null)
                mDownTimer.start();
        });
        mCommonViewModel.phone.observe(this, phone -> {
            setProgressVisible(false);
            mTvPhone.setText(phone);
        });
    }

    private void setListener() {
        // 60000 ms total with 1000 ms ticks gives 60 one-second steps on mTvGetVerify.
        mDownTimer = new CustomCountDownTimer(getActivity(), mTvGetVerify,
                R.string.text_send_code, R.string.btn_resend_count, 60000, 1000);

        bindUi(RxUtil.click(mTvGetVerify), o -> {
            // Checks the displayed phone, which stays empty until the phone observer fills it.
            if (TextUtils.isEmpty(mTvPhone.getText())) {
                ToastUtils.showLong(getBaseActivity(), "请输入正确的手机号！");
                return;
            }
            setProgressVisible(true);
            mCommonViewModel.getSignCode(mTvPhone.getText().toString(), "DISCOUNT_APPLY");
        });
        bindUi(RxUtil.click(mTvAllReimburse), o -> {
            // Fills the field with the full available amount, which then passes the greater-than
            // check below.
            mEdDiscountAmount.setText("" + mData.getRealAmount());
        });
        bindUi(RxUtil.click(mBtnSubmit), o -> {
            if (TextUtils.isEmpty(mEdDiscountAmount.getText().toString())) {
                ToastUtils.showLong(getBaseActivity(), "兑现金额不能为空，请输入可兑现金额！");
                return;
            }
            double amount;
            // Text that does not parse becomes 0 and falls into the same invalid-amount toast. For
            // example "abc" gives 0 and is rejected.
            try {
                amount = Double.parseDouble(mEdDiscountAmount.getText().toString());
            } catch (NumberFormatException e) {
                amount = 0;
            }
            if (amount == 0) {
                ToastUtils.showLong(getBaseActivity(), "请输入有效兑现金额！");
                return;
            }
            // For example, with realAmount 100, a typed 150.5 is rejected here, while 100 passes.
            if (amount > mData.getRealAmount()) {
                ToastUtils.showLong(getBaseActivity(), "兑现额度不够，请输入可兑现金额！");
                return;
            }
            String verfiyCode = mEdVerifyCode.getText().toString();
            if (TextUtils.isEmpty(verfiyCode)) {
                ToastUtils.showLong(getBaseActivity(), "请输入有效的验证码！");
                return;
            }
            // The terminal code is the user's own smpCode. The amount is parsed again, which
            // cannot throw here because the same text already parsed above.
            apply(verfiyCode, UserModel.getInstance().getUserInfo().smpCode,
                    mData.getDealerCode(), Double.parseDouble(mEdDiscountAmount.getText().toString()),
                    mData.getRightsCompanyCode());

        });
    }

    private void apply(String verifyCode, String terminalCode, String dealerCode,
                       double amount, String rightsCompanyCode) {
        setProgressVisible(true);
        // The double goes back to text through string concatenation, so a typed 50 is sent as
        // "50.0".
        mViewModel.applyRefundReimburse(verifyCode, terminalCode, dealerCode, "" + amount,
                rightsCompanyCode, r -> {
                    setProgressVisible(false);
                    if (r.isOk()) {
                        ToastUtils.showShort(getBaseActivity(), r.msg);
                        // Lets other EventBus subscribers know a new application exists before
                        // this screen closes.
                        EventBus.getDefault().post(new DistributorEvent());
                        IntentBuilder.Builder().startParentActivity(getBaseActivity(),
                                DistributorReimburseRFragment.class);
                        finish();
                    } else error(r.msg);
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Calls the timer's own onFinish when the fragment is destroyed.
        if (mDownTimer != null)
            mDownTimer.onFinish();
    }
}
