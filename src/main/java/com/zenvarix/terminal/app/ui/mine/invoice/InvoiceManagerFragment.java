/*
 * Manages the user's invoice entries: it lists them, opens the add and edit form, deletes after a
 * confirm dialog and sets the default. When opened with KEY_BOOLEAN true, tapping a row makes that
 * entry the default and returns it to the caller as the activity result under KEY_VALUE. The list
 * loads in onViewCreated and again in every onResume, so changes made in the form show on return.
 * Server calls go through InvoiceViewModel, and its success callbacks replace the adapter's data.
 */
package com.zenvarix.terminal.app.ui.mine.invoice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.entity.InvoiceList;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.widget.XRecyclerView;

public class InvoiceManagerFragment extends BaseFragment {
    private XRecyclerView mXRecyclerView;
    private InvoiceAdapter mAdapter;
    private TextView tvAddNew;
    private InvoiceViewModel mViewModel;
    /**
     * True when the screen is used to pick an invoice, read from KEY_BOOLEAN, which defaults to
     * false.
     */
    private boolean isFormOrder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(mViewModel = new InvoiceViewModel(getActivity()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manager_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_invoice_manager);
        isFormOrder = getActivity().getIntent().getBooleanExtra("KEY_BOOLEAN", false);
        mXRecyclerView = view.findViewById(R.id.list);
        tvAddNew = view.findViewById(R.id.tv_add_new);
        tvAddNew.setText(getString(R.string.text_invoice_add));

        mAdapter = new InvoiceAdapter();
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mXRecyclerView.setAdapter(mAdapter);

        // First load, with no progress indicator. onResume follows on first display and loads
        // again with the indicator.
        mViewModel.initInvoice(list -> mAdapter.setNewData(list));

        tvAddNew.setOnClickListener(v -> {
            IntentBuilder.Builder().startParentActivity(getActivity(), AddNewInvoiceFragment.class);
        });

        // Row taps do nothing unless the screen was opened in picker mode.
        mAdapter.setOnItemClickListener((adapter, view1, position) -> {
            if (isFormOrder) {
                InvoiceList.InvoiceInfo invoiceInfo = mAdapter.getItem(position);
                setProgressVisible(true);
                // The chosen entry is made the default on the server before the result is
                // returned.
                mViewModel.changeDefault(invoiceInfo.id, () -> {
                    setProgressVisible(false);
                    // The result is set before finish so the calling screen receives it.
                    getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("KEY_VALUE", invoiceInfo));
                    finish();
                });
            }
        });

        mAdapter.setOnEditClickListener(v -> {
            if (v.getTag() instanceof InvoiceList.InvoiceInfo) {
                InvoiceList.InvoiceInfo invoiceInfo = ((InvoiceList.InvoiceInfo) v.getTag());
                // Passing the entry under KEY_DATA is what puts the form into edit mode.
                IntentBuilder.Builder().putExtra("KEY_DATA", invoiceInfo).startParentActivity(getActivity(), AddNewInvoiceFragment.class);
            }
        });

        mAdapter.setOnDeleteClickListener(v -> {
            if (v.getTag() instanceof InvoiceList.InvoiceInfo) {
                final InvoiceList.InvoiceInfo invoiceInfo = ((InvoiceList.InvoiceInfo) v.getTag());
                showDeleteDialog(invoiceInfo);
            }
        });

        mAdapter.setOnCheckBoxClickListener(v -> {
            if (v.getTag() instanceof InvoiceList.InvoiceInfo) {
                InvoiceList.InvoiceInfo invoiceInfo = ((InvoiceList.InvoiceInfo) v.getTag());
                // After the default changes, the full list is fetched again so every checkbox
                // shows the server's state.
                mViewModel.changeDefault(invoiceInfo.id, () -> {
                    mViewModel.initInvoice(list -> {
                        setProgressVisible(false);
                        mAdapter.setNewData(list);
                    });
                });
            }
        });

        // This empty view shows a prompt to add a new invoice whenever the adapter has no entries.
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mXRecyclerView, getString(R.string.text_add_new_invoice)));
    }

    @Override
    public void onResume() {
        super.onResume();
        setProgressVisible(true);
        // Runs on every return to the screen, picking up entries added or edited in the form.
        mViewModel.initInvoice(list -> {
            setProgressVisible(false);
            mAdapter.setNewData(list);
        });
    }

    /**
     * The dialog takes a handler and a label for cancel, then for confirm. Cancel only dismisses.
     * Confirm dismisses and deletes, and the delete response's list replaces the rows.
     */
    private void showDeleteDialog(final InvoiceList.InvoiceInfo invoiceInfo) {
        DialogUtil.createDialogView(getActivity(), R.string.title_confirm_delete_invoice, (dialog, which) -> {
            dialog.dismiss();
        }, R.string.btn_cancel, (dialog, which) -> {
            dialog.dismiss();
            mViewModel.deleteInvoice(invoiceInfo.id, list -> mAdapter.setNewData(list));
        }, R.string.btn_confirm);
    }

}
