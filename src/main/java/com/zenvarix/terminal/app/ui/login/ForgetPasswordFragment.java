/*
 * Runs the first step of password recovery: the user enters a phone number, asks for an SMS code,
 * then submits the code. Input is copied into ForgetPasswordViewModel, which checks for empty
 * values and sends the requests. Its success callbacks come back here, either to start the resend
 * countdown or to open SetPasswordFragment with the phone and code as extras. The view model is
 * created in onAttach, so it exists before onViewCreated wires the two buttons.
 */
package com.zenvarix.terminal.app.ui.login;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.widget.CustomCountDownTimer;

public class ForgetPasswordFragment extends BaseFragment {

    private EditText edTelNumber;
    private EditText edCode;
    private TextView tvOk;
    private CustomCountDownTimer countDownTimer;
    private TextView btnCode;
    private String code;
    private String telNum;
    /**
     * Created on each attach with the host activity. Both click handlers call setPhone or setCode
     * on it first, because the requests read the values it holds.
     */
    private ForgetPasswordViewModel viewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(viewModel = new ForgetPasswordViewModel(getBaseActivity()));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_password_1_layout, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.text_forgot_title));
        // On this screen the layout's username field holds the phone number and its password field
        // holds the SMS code.
        edTelNumber = findViewById(R.id.username);
        edCode = findViewById(R.id.password);
        tvOk = findViewById(R.id.btn_ok);
        btnCode = findViewById(R.id.btn_code);
        // Drives the label of btnCode using 60000L and 1000L. It is started only after the view
        // model reports that the code request succeeded.
        countDownTimer = new CustomCountDownTimer(getActivity(), btnCode, R.string.text_send_code, R.string.btn_resend_count, 60000L, 1000L);
        setListener();
    }

    @Override
    public void onDestroyView() {
        if (countDownTimer != null) {
            // Cancelling the countdown stops it from updating btnCode after the view is gone.
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }

    private void setListener() {

        bindUi(RxUtil.click(btnCode), v -> {
            telNum = edTelNumber.getText().toString();
            viewModel.setPhone(telNum);
            viewModel.sendCode(msg -> {
                // The message from the successful response is shown through error() right after
                // the countdown starts.
                countDownTimer.start();
                error(msg);
            });

        });

        bindUi(RxUtil.click(tvOk), v -> {
            // Both fields are read again on every click, so an edited phone number replaces the
            // one used to request the code.
            code = edCode.getText().toString();
            telNum = edTelNumber.getText().toString();
            setProgressVisible(true);
            viewModel.setCode(code);
            viewModel.setPhone(telNum);
            viewModel.validateCode(v1 -> {
                setProgressVisible(false);
                // Passes the phone and code on as KEY_VALUE and KEY_DATA, which
                // SetPasswordFragment reads back, then closes this screen.
                IntentBuilder
                        .Builder()
                        .putExtra("KEY_VALUE", telNum)
                        .putExtra("KEY_DATA", code)
                        .startParentActivity(getActivity(), SetPasswordFragment.class);
                finish();
            });
        });

    }
}
