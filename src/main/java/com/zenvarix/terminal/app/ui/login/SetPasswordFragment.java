/*
 * Final step of password recovery: the user types a new password twice and submits it with the
 * account and SMS code carried over from ForgetPasswordFragment. Both password fields stream into
 * SetPasswordViewModel, whose validity flag enables the OK button. A click asks the view model to
 * reset the password; on success it shows a toast and opens LoginActivity.
 */
package com.zenvarix.terminal.app.ui.login;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.zenvarix.terminal.app.R;

public class SetPasswordFragment extends BaseFragment {

    private EditText edPwd;
    private EditText edConfirmPwd;
    private TextView tvOk;
    private EditText edAccount;
    private String account;
    private String smsCode;
    private SetPasswordViewModel mViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(mViewModel = new SetPasswordViewModel(getBaseActivity()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_password_layout, container, false);
        // The toolbar is looked up from the activity rather than from the inflated view, then
        // retitled for password recovery.
        mToolbar = ((Toolbar) getView(getActivity(), R.id.toolbar));
        mToolbar.setTitle(R.string.text_find_password);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        edPwd = findViewById(R.id.password);
        edConfirmPwd = findViewById(R.id.password_again);
        tvOk = findViewById(R.id.btn_ok);
        edAccount = findViewById(R.id.account);
        // KEY_VALUE and KEY_DATA carry the phone number and code that ForgetPasswordFragment put
        // there; either one is null if its extra is missing.
        account = getBaseActivity().getIntent().getStringExtra("KEY_VALUE");
        smsCode = getBaseActivity().getIntent().getStringExtra("KEY_DATA");
        // The text is shown for display only with an account label in front; the request sends the
        // account field, not this text.
        edAccount.setText("账号：" + account);
        tvOk.setOnClickListener(v -> {
            // The full password checks happen inside forgetPassword, so a click with mismatched
            // entries only reports an error.
            mViewModel.forgetPassword(account, smsCode, r -> {
                ToastUtils.showLong(getContext(), "密码修改成功");
                IntentBuilder.Builder(getActivity(), LoginActivity.class).startActivity();
            });
        });

        bindUi(RxUtil.textChanges(edPwd), mViewModel.setPwd());
        bindUi(RxUtil.textChanges(edConfirmPwd), mViewModel.setPwdAgain());

        bindData(mViewModel.getDataValid(),RxUtil.enabled(tvOk));
        // dataValid has no starting value, so the button is disabled here until a text change
        // reports that both fields are filled.
        tvOk.setEnabled(false);
    }


}
