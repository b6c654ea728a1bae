/*
 * Change-password screen. The three password fields feed ChangePwdViewModel as the user types, the
 * view model's validity stream enables the confirm button, and tapping that button submits the
 * change. Each field has an eye checkbox that switches it between masked and visible input. On
 * success the screen shows a toast and closes.
 */
package com.zenvarix.terminal.app.ui.mine.password;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.zenvarix.terminal.app.R;

//修改密码
public class ChangePwdFragment extends BaseFragment {

    private EditText oldPassword;
    private EditText newPassword;
    private EditText newPasswordAgain;
    private TextView btnOk;
    private CheckBox eye1;
    private CheckBox eye2;
    private CheckBox eye3;
    private ChangePwdViewModel viewModel;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is created with the activity as its lifecycle owner and registered
        // through initViewModel before any view exists.
        viewModel = new ChangePwdViewModel(getActivity());
        initViewModel(viewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar is looked up in the activity rather than in this fragment's view.
        mToolbar = getView(getActivity(), R.id.toolbar);
        setTitle(getString(R.string.text_change_password));
        eye1 = findViewById(R.id.eyes1);
        eye2 = findViewById(R.id.eyes2);
        eye3 = findViewById(R.id.eyes3);


        oldPassword = findViewById(R.id.et_old_password);
        newPassword = findViewById(R.id.et_new_password);
        newPasswordAgain = findViewById(R.id.et_new_password_again);
        btnOk = findViewById(R.id.btn_ok);
        // Progress is shown before submitting. The callback, which runs only when the server
        // accepts the change, hides the progress, shows the success toast and finishes.
        bindUi(RxUtil.click(btnOk), o -> {
            setProgressVisible(true);
            viewModel.changePwd(call -> {
                setProgressVisible(false);
                ToastUtils.showLong(getContext(),
                        getString(R.string.dialog_change_password_success));
                finish();
            });

        });
        initCheckBoxListener();
        // Each text change is copied into the view model, which recomputes validity after every
        // one.
        bindUi(RxUtil.textChanges(oldPassword), viewModel.setOldPassword());
        bindUi(RxUtil.textChanges(newPassword), viewModel.setNewPassword());
        bindUi(RxUtil.textChanges(newPasswordAgain), viewModel.setNewPassWordAgain());
        // The button follows the validity stream and is enabled only while all three fields are
        // non-empty.
        bindData(viewModel.getDataValid(), RxUtil.enabled(btnOk));
        // Starts disabled, and later values from getDataValid turn it on.
        btnOk.setEnabled(false);
    }

    /**
     * Checked shows the password text using the visible-password variation, and unchecked restores
     * the masked text class; each field has its own checkbox.
     */
    private void initCheckBoxListener() {
        eye1.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                oldPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                oldPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });
        eye2.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                newPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });
        eye3.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                newPasswordAgain.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                newPasswordAgain.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });
    }

}
