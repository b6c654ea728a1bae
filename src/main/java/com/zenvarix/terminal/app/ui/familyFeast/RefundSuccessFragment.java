/*
 * Displays a refund-success page showing the amount from the host activity's intent extra "KEY",
 * followed by "元".
 */
package com.zenvarix.terminal.app.ui.familyFeast;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;

public class RefundSuccessFragment extends BaseLiveDataFragment  {
    private TextView mTvRefund;
    private String mRefund;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The amount is read in onAttach so that it is ready when onViewCreated sets the text.
        mRefund = getIntent().getStringExtra("KEY");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refund_success_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("退货成功");
        mTvRefund = findViewById(R.id.tv_refund_account);
        // For example, "12.50" becomes "12.50元". If the extra is missing, mRefund is null and
        // string concatenation produces "null元".
        mTvRefund.setText(mRefund+"元");
        setListener();
    }

    private void setListener() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
