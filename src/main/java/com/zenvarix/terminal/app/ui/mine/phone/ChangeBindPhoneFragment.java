/*
 * Lets the user bind a new phone number by entering it, requesting an SMS code and submitting
 * both. The fragment creates its own BindPhoneViewModel on attach and feeds both text fields into
 * it. The OK button's enabled state follows the view model's validity stream. Sending a code shows
 * a toast and starts a 60-second resend countdown on the code button. A successful change writes
 * the new number into the cached user info and closes the screen.
 */
package com.zenvarix.terminal.app.ui.mine.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.biz.base.BaseFragment;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.widget.CustomCountDownTimer;

public class ChangeBindPhoneFragment extends BaseFragment {
    private EditText etPhoneNum;//手机号码
    private EditText etCode;//验证码
    private TextView btnOk;//下一步
    private TextView btnCode;//获取验证码
    private CustomCountDownTimer countDownTimer;
    /**
     * When a result arrives with this request code and RESULT_OK, the screen finishes.
     */
    private final static int REQUEST_CODE_FINISH = 101;
    private BindPhoneViewModel mViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is built in onAttach so it exists before onViewCreated wires the
        // listeners to it.
        mViewModel = new BindPhoneViewModel(getActivity());
        initViewModel(mViewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_password_1_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_change_bind_phone_num);
        initView();
    }

    private void initView() {
        // The inflated layout's username and password fields are reused here. The username field
        // takes the new phone number and the password field takes the SMS code.
        etPhoneNum = findViewById(R.id.username);
        etPhoneNum.setHint(R.string.text_new_phone_num);
        etCode = findViewById(R.id.password);
        btnOk = findViewById(R.id.btn_ok);
        btnCode = findViewById(R.id.btn_code);

        // The timer runs for 60 * 1000 ms and ticks every 1000 ms, which gives 60 updates of the
        // resend label.
        countDownTimer = new CustomCountDownTimer(getActivity(), btnCode, R.string.text_send_code, R.string.btn_resend_count,
                60 * 1000, 1000);
        setListener();
    }

    private void setListener() {
        bindUi(RxUtil.click(btnCode), o -> {
            setProgressVisible(true);
            // The view model calls this only after an OK response, so the toast, hiding the
            // progress indicator and starting the countdown all depend on a code having been sent.
            mViewModel.sendCode((b) -> {
                if (b) {
                    ToastUtils.showLong(getContext(), getString(R.string.text_send_code_success));
                }
                setProgressVisible(false);
                countDownTimer.start();
            });
        });

        bindUi(RxUtil.click(btnOk), o -> {
            setProgressVisible(true);
            mViewModel.changeMobile((r) -> {
                setProgressVisible(false);
                Toast.makeText(getActivity(), getString(R.string.text_binding_mobile_phone_verification_successful), Toast.LENGTH_LONG).show();
                // Updates the cached user info in place, so later reads of it return the number
                // that was just bound.
                UserModel.getInstance().getUserInfo().phone = mViewModel.getPhone();
                finish();
            }, o1 -> setProgressVisible(false));
        });

        bindUi(RxUtil.textChanges(etCode), mViewModel.setCode());
        bindUi(RxUtil.textChanges(etPhoneNum), mViewModel.setPhone());
        bindData(mViewModel.getDataValid(), RxUtil.enabled(btnOk));
        // The button starts disabled and is only enabled by the validity stream once both fields
        // have text.
        btnOk.setEnabled(false);
    }

    @Override
    public void onDestroyView() {
        if (countDownTimer != null) {
            // Cancelling stops the timer from updating btnCode after the view has been destroyed.
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FINISH && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }
}
