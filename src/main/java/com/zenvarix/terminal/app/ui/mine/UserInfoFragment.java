/*
 * Shows the profile screen: the current store name and phone come from UserModel's UserInfo, and
 * five rows open password change, bound-phone change, address management, invoice management and
 * the dealer list, each through IntentBuilder.startParentActivity. initView does the view lookups
 * and wiring from onViewCreated, once the layout is inflated, and onResume keeps the phone number
 * current.
 */
package com.zenvarix.terminal.app.ui.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.mine.address.AddressManagerFragment;
import com.zenvarix.terminal.app.ui.mine.invoice.InvoiceManagerFragment;
import com.zenvarix.terminal.app.ui.mine.password.ChangePwdFragment;
import com.zenvarix.terminal.app.ui.mine.phone.ChangeBindPhoneFragment;

public class UserInfoFragment extends BaseFragment {

    private LinearLayout mLlChangePwd;
    private LinearLayout mLlChangeTel;
    private LinearLayout mLlAddress;
    private LinearLayout mLlInvoice;
    private LinearLayout mLlDealer;
    private TextView tvDealerName;
    private TextView tvTel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_info_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_user_info);
        initView();
    }

    /**
     * The row fields take layout ids layout1 to layout5 in this order: password, phone, address,
     * invoice, dealer. setListener is called last because it subscribes to these fields and would
     * get null views if it ran first.
     */
    private void initView() {

        mLlChangePwd = findViewById(R.id.layout1);
        mLlChangeTel = findViewById(R.id.layout2);
        mLlAddress = findViewById(R.id.layout3);
        mLlInvoice = findViewById(R.id.layout4);
        mLlDealer = findViewById(R.id.layout5);
        tvDealerName = findViewById(R.id.tv_dealer_name);
        tvTel = findViewById(R.id.tv_tel);
        tvDealerName.setText(UserModel.getInstance().getUserInfo().smpName);
        tvTel.setText(UserModel.getInstance().getUserInfo().phone);
        setListener();
    }

    /**
     * Each row only starts its target screen; nothing is passed to it and no result is read back.
     */
    private void setListener() {
        bindUi(RxUtil.click(mLlChangePwd), o -> {
            IntentBuilder.Builder().startParentActivity(getActivity(), ChangePwdFragment.class);
        });

        bindUi(RxUtil.click(mLlChangeTel), o -> {
            IntentBuilder.Builder().startParentActivity(getActivity(), ChangeBindPhoneFragment.class);
        });

        bindUi(RxUtil.click(mLlAddress), o -> {
            IntentBuilder.Builder().startParentActivity(getActivity(), AddressManagerFragment.class);
        });

        bindUi(RxUtil.click(mLlInvoice), o -> {
            IntentBuilder.Builder().startParentActivity(getActivity(), InvoiceManagerFragment.class);
        });

        bindUi(RxUtil.click(mLlDealer), o -> {
            IntentBuilder.Builder().startParentActivity(getActivity(), DealerListFragment.class);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // tvTel is assigned only in initView, hence the null check; the phone is re-read on each
        // resume so a number changed on another screen shows on return.
        if (tvTel != null) {
            tvTel.setText(UserModel.getInstance().getUserInfo().phone);
        }
    }
}
