/*
 * Binds invoice entries into address-style rows that have delete, edit and set-default controls.
 * The adapter does not track positions. Instead, each control tags the clicked view with the row's
 * InvoiceInfo and forwards the click to a listener set by the owning fragment, which reads the
 * entry back with getTag. If a listener has not been set, clicking that control does nothing.
 */
package com.zenvarix.terminal.app.ui.mine.invoice;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.entity.InvoiceList;

public class InvoiceAdapter extends BaseQuickAdapter<InvoiceList.InvoiceInfo, BaseViewHolder> {
    /**
     * These listeners stay null until the fragment sets them; each click handler checks for null
     * first.
     */
    private View.OnClickListener mOnEditClickListener;
    private View.OnClickListener mOnDeleteClickListener;
    private View.OnClickListener mOnCheckBoxClickListener;

    InvoiceAdapter() {
        // Reuses item_address_layout: tv_name shows the title and tv_address shows the tax code.
        super(R.layout.item_address_layout);
    }

    void setOnEditClickListener(View.OnClickListener onEditClickListener) {
        mOnEditClickListener = onEditClickListener;
    }

    void setOnDeleteClickListener(View.OnClickListener onDeleteClickListener) {
        mOnDeleteClickListener = onDeleteClickListener;
    }

    void setOnCheckBoxClickListener(View.OnClickListener onCheckBoxClickListener) {
        mOnCheckBoxClickListener = onCheckBoxClickListener;
    }

    @Override
    protected void convert(BaseViewHolder holder, InvoiceList.InvoiceInfo detailedInvoice) {
        // A label string and then the value; for example, a title of ABC shows as the title label
        // followed by ABC.
        holder.setText(R.id.tv_name, holder.getString(R.string.text_invoice_title_) + detailedInvoice.title);
        holder.setText(R.id.tv_address, holder.getString(R.string.text_invoice_code_) + detailedInvoice.ticketCode);

        TextView btnDelete = holder.findViewById(R.id.tv_delete);
        // The handler is set again on every bind, so a recycled row always forwards the entry it
        // currently shows.
        btnDelete.setOnClickListener(v -> {
            if (mOnDeleteClickListener != null) {
                // The tag is set just before forwarding, so the listener reads this row's entry
                // and not one left over from an earlier bind.
                v.setTag(detailedInvoice);
                mOnDeleteClickListener.onClick(v);
            }
        });

        TextView btnEdit = holder.findViewById(R.id.tv_edit);
        btnEdit.setOnClickListener(v -> {
            if (mOnEditClickListener != null) {
                v.setTag(detailedInvoice);
                mOnEditClickListener.onClick(v);
            }
        });

        CheckBox checkBox = ((CheckBox) holder.getView(R.id.cb_default));
        // Only a defaultDetail of 1 counts as the default; any other value shows the box unchecked
        // with the set-as-default text.
        if (detailedInvoice.defaultDetail == 1) {
            checkBox.setText("默认发票");
            checkBox.setChecked(true);
        } else {
            checkBox.setText("设为默认");
            checkBox.setChecked(false);
        }

        // Clicking also flips the box on screen straight away; the manager then reloads the list
        // after changeDefault, and the rebind shows the state the server reports.
        checkBox.setOnClickListener(v -> {
            if (mOnCheckBoxClickListener != null) {
                v.setTag(detailedInvoice);
                mOnCheckBoxClickListener.onClick(v);
            }
        });
    }
}
