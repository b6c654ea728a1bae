package com.zenvarix.terminal.app.ui.holder;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.biz.base.BaseViewHolder;
import com.biz.util.Utils;
import com.zenvarix.terminal.app.R;

/**
 * The count input dialog (dialog_cart_input_layout): minus (btn_min) and plus (btn_add) buttons
 * around the count field (edit_count), and a confirm button (btn_confirm). The cancel button
 * (btn_cancel), when the layout has one, closes the dialog.
 */
public class DialogViewHolder extends BaseViewHolder {
    public View mBtnAdd;
    public View mBtnMin;
    public View mBtnConfirm;
    public EditText mEditCount;

    public DialogViewHolder(View itemView, Dialog dialog) {
        super(itemView);
        mBtnAdd = itemView.findViewById(R.id.btn_add);
        mBtnMin = itemView.findViewById(R.id.btn_min);
        mBtnConfirm = itemView.findViewById(R.id.btn_confirm);
        mEditCount = itemView.findViewById(R.id.edit_count);
        View cancel = itemView.findViewById(R.id.btn_cancel);
        if (cancel != null && dialog != null) {
            cancel.setOnClickListener(v -> dialog.dismiss());
        }
    }

    /**
     * The count typed in the field; 0 when it is empty or not a number.
     */
    public int getCount() {
        return Utils.getInteger(mEditCount.getText().toString().trim());
    }

    public void add() {
        setCount(getCount() + 1);
    }

    public void min() {
        setCount(Math.max(0, getCount() - 1));
    }

    private void setCount(int count) {
        mEditCount.setText(String.valueOf(count));
        mEditCount.setSelection(mEditCount.getText().length());
    }
}
