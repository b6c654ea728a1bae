/*
 * A form to add or edit one invoice entry, with a title and a tax code. If the hosting activity's
 * intent carries an InvoiceInfo under KEY_DATA, the form opens in edit mode, filled in, and
 * confirm calls editInvoice with that entry's id. Otherwise confirm calls addNewInvoice. Each text
 * change is pushed into the view model, which checks and submits the values. On success a toast
 * appears and the screen closes.
 */
package com.zenvarix.terminal.app.ui.mine.invoice;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.entity.InvoiceList;

public class AddNewInvoiceFragment extends BaseFragment {
    private EditText edTitle;
    private EditText edCode;
    private TextView tvConfirm;
    private InvoiceList.InvoiceInfo mInvoiceInfo;
    private InvoiceViewModel mViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Read in onAttach, before onViewCreated uses it to pick the mode; null means add mode.
        mInvoiceInfo = getActivity().getIntent().getParcelableExtra("KEY_DATA");
        initViewModel(mViewModel = new InvoiceViewModel(getActivity()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_new_invoice, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        edTitle = ((EditText) findViewById(R.id.edit_title));
        edCode = ((EditText) findViewById(R.id.edit_code));
        tvConfirm = ((TextView) findViewById(R.id.btn_confirm));
        if (mInvoiceInfo == null) {
            setTitle(R.string.text_invoice_add);
        } else {
            setTitle(R.string.text_invoice_edit);
            // The fields are filled in before the text-change bindings below are set up.
            edTitle.setText(mInvoiceInfo.title);
            edCode.setText(mInvoiceInfo.ticketCode);
        }
        // Each edit overwrites the view model's title and code, and those values are what
        // checkInfo checks when confirm is pressed.
        bindUi(RxUtil.textChanges(edTitle), mViewModel.setTitle());
        bindUi(RxUtil.textChanges(edCode), mViewModel.setCode());
        bindUi(RxUtil.click(tvConfirm), o -> {
            // Shown before submitting. If the check fails, the view model hides it again through
            // the activity.
            setProgressVisible(true);
            if (mInvoiceInfo == null) {
                mViewModel.addNewInvoice(() -> success());
            } else {
                mViewModel.editInvoice(mInvoiceInfo.id, () -> success());
            }
        });
    }

    private void success() {
        setProgressVisible(false);
        // The same null check that chose the request also chooses the toast text.
        if (mInvoiceInfo == null) {
            ToastUtils.showLong(getContext(), "新增发票信息成功！");
        } else {
            ToastUtils.showLong(getContext(), "编辑发票信息成功！");
        }
        // Closing returns to the manager screen, which reloads its list in onResume.
        finish();
    }
}
