/*
 * Shows the payment-center home screen: three amounts fetched through PayCenterViewModel, plus tap
 * targets that open order lists, the bill screen, bank certification and payment accounts, or
 * start creating an order. onViewCreated wires the views, binds the click streams, reads extras
 * from the hosting activity's intent and requests the amounts. Pull-to-refresh repeats that
 * request. Creating an order runs through a location fix and then a server-side position check,
 * and it opens the scan-code screen only when that check passes. An EventBus subscription closes
 * the screen when a certification save-and-close event arrives, and onDestroy removes the
 * subscription and stops location.
 */
package com.zenvarix.terminal.app.ui.paycenter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.bankcertification.BankAccessFragment;
import com.zenvarix.terminal.app.ui.bankcertification.entity.ICBCCertificationInfoEntity;
import com.zenvarix.terminal.app.ui.bankcertification.event.UnionOrICBCCertSaveCloseEvent;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.paycenter.entity.TotalAmountEntity;
import com.zenvarix.terminal.app.ui.paycenter.viewmodel.PayCenterViewModel;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;
import com.zenvarix.terminal.app.util.LocationHelper;
import com.zenvarix.terminal.app.util.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 支付中心
 */
public class PayCenterFragment extends BaseLiveDataFragment<PayCenterViewModel> {

    /**
     * Wraps the refresh layout and its list; its refresh callback, set in initView, is what
     * re-runs getData.
     */
    private SuperRefreshManager mSuperRefreshManager;
    private LinearLayout mAllPaymentLl;
    private LinearLayout mPendingPaymentLl;
    private LinearLayout mReceivingPaymentLl;
    private LinearLayout mHadPaymentLl;
    private LinearLayout mClosePaymentLl;
    private LinearLayout mStatementOfAccountLl;
    private LinearLayout mPaymentCertificationLl;
    private LinearLayout mLlPaymentAccount;
    private TextView mHistoryAmountMoneyTv;
    private TextView mCurrentMonthMoneyTv;
    private TextView mCurrentDayMoneyTv;
    /**
     * These three hold the KEY_ID, KEY_INFO and KEY_TYPE extras of the hosting activity's intent,
     * read once in getIntentData.
     */
    private String mSerialNum;
    private ICBCCertificationInfoEntity mICBCCertEntity;
    private String mAccessCertiStatus;
    private TextView mCreateSaleOrderTv;
    /**
     * Created anew on each create-order tap in initLocation and kept as a field so that both the
     * fix callback and onDestroy can stop it.
     */
    private LocationHelper mLocationHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is set up in onAttach, before onViewCreated, so mViewModel already exists
        // when getData and the create-order flow use it.
        initViewModel(PayCenterViewModel.class, getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_center, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: views must be found before setListener binds clicks to them and before
        // getData's callback writes into the TextViews.
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_payment_center);
        initView(view);
        setListener();
        getIntentData();
        getData();
        // Registered here and unregistered in onDestroy, so onMessageEvent receives events only
        // between those two points.
        EventBus.getDefault().register(this);
    }

    private void initView(View view) {
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSuperRefreshManager.setOnRefreshListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // This screen has no paging, so a load-more gesture is closed at once.
                refreshlayout.finishLoadmore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getData();
                // finishRefresh runs right after the request is issued, so the spinner closes
                // without waiting for the amounts to arrive.
                refreshlayout.finishRefresh();
            }
        });
        mHistoryAmountMoneyTv = view.findViewById(R.id.tv_history_amount_money);
        mCurrentMonthMoneyTv = view.findViewById(R.id.tv_current_month_money);
        mCurrentDayMoneyTv = view.findViewById(R.id.tv_current_day_money);
        mCreateSaleOrderTv = view.findViewById(R.id.tv_create_sale_order);
        mAllPaymentLl = view.findViewById(R.id.ll_all_order);
        mPendingPaymentLl = view.findViewById(R.id.ll_pending_payment);
        mReceivingPaymentLl = view.findViewById(R.id.ll_receiving_payment);
        mHadPaymentLl = view.findViewById(R.id.ll_had_payment);
        mClosePaymentLl = view.findViewById(R.id.ll_close_payment);
        mStatementOfAccountLl = view.findViewById(R.id.ll_statement_of_account);
        mPaymentCertificationLl = view.findViewById(R.id.ll_payment_certification);
        mLlPaymentAccount = view.findViewById(R.id.ll_payment_account);
        // With a null or empty showRole the certification entry stays visible. When showRole
        // equals any of the three listed codes, the entry becomes INVISIBLE, which hides it but
        // keeps its layout space. getUserInfo() must be non-null here, because it is dereferenced
        // without a check.
        if (!TextUtils.isEmpty(UserModel.getInstance().getUserInfo().showRole)) {
            if (TextUtils.equals(UserModel.getInstance().getUserInfo().showRole, "1002") || TextUtils.equals(UserModel.getInstance().getUserInfo().showRole, "1013") || TextUtils.equals(UserModel.getInstance().getUserInfo().showRole, "1014")) {
                mPaymentCertificationLl.setVisibility(View.INVISIBLE);
            }
        }

    }

    private void setListener() {
        //全部订单
        bindData(RxUtil.click(mAllPaymentLl), aVoid -> {
            // Each order entry opens MyOrdersFragment with a KEY_TYPE filter: an empty string
            // here, then "0" to "3" below, the same values that getOrderList's comment lists for
            // its status parameter.
            IntentBuilder.Builder().putExtra("KEY_TYPE", "")
                    .startParentActivity(getActivity(), MyOrdersFragment.class);
        });
        //待支付订单
        bindData(RxUtil.click(mPendingPaymentLl), aVoid -> {
            IntentBuilder.Builder().putExtra("KEY_TYPE", "0")
                    .startParentActivity(getActivity(), MyOrdersFragment.class);
        });
        //待收款订单
        bindData(RxUtil.click(mReceivingPaymentLl), aVoid -> {
            IntentBuilder.Builder().putExtra("KEY_TYPE", "1")
                    .startParentActivity(getActivity(), MyOrdersFragment.class);
        });
        //已收款订单
        bindData(RxUtil.click(mHadPaymentLl), aVoid -> {
            IntentBuilder.Builder().putExtra("KEY_TYPE", "2")
                    .startParentActivity(getActivity(), MyOrdersFragment.class);
        });
        //已关闭的订单
        bindData(RxUtil.click(mClosePaymentLl), aVoid -> {
            IntentBuilder.Builder().putExtra("KEY_TYPE", "3")
                    .startParentActivity(getActivity(), MyOrdersFragment.class);
        });
        //对账单
        bindData(RxUtil.click(mStatementOfAccountLl), aVoid -> {
            IntentBuilder.Builder()
                    .startParentActivity(getActivity(), MyBillFragment.class);
        });

        //账户认证
        bindData(RxUtil.click(mPaymentCertificationLl), aVoid -> {
            IntentBuilder.Builder()
                    .startParentActivity(getActivity(), BankAccessFragment.class);
        });

        // 创建支付订单
        bindData(RxUtil.click(mCreateSaleOrderTv), aVoid -> {
            // Opens no screen directly; it starts the location, then position check, then scan
            // screen chain.
            initLocation();
        });

        //支付账户
        bindUi(RxUtil.click(mLlPaymentAccount), avoid -> {
            IntentBuilder.Builder().startParentActivity(getBaseActivity(), ShroffAccountFragment.class);
        });
    }

    private void getIntentData() {
        // Reads the activity's intent, not the fragment arguments; getActivity() is non-null at
        // this point because the fragment is attached.
        mSerialNum = getActivity().getIntent().getStringExtra("KEY_ID");
        mAccessCertiStatus = getActivity().getIntent().getStringExtra("KEY_TYPE");
        mICBCCertEntity = getActivity().getIntent().getParcelableExtra("KEY_INFO");
    }

    private void getData() {
        // Only success updates the UI; the error callback is empty, so on failure the previous
        // amounts stay on screen.
        mViewModel.getTotalAmountEntity(totalAmountEntity -> {
            setData(totalAmountEntity);
        }, error -> {

        });
    }

    private void checkTerminalPosition(String latitude, String longitude) {
        // Progress is shown from initLocation through this request and hidden in the result
        // callback on both outcomes.
        setProgressVisible(true);
        mViewModel.checkTerminalPosition(latitude, longitude, (result, msg) -> {
            setProgressVisible(false);
            // On success the scan screen opens with KEY_TAG "create". Otherwise the server's msg
            // is shown in a dialog whose one confirm button only dismisses it.
            if (result) {
                IntentBuilder.Builder()
                        .putExtra("KEY_TAG", "create")
                        .startParentActivity(getActivity(), CreateOrderScanCodeFragment.class);
            } else {
                DialogUtil.createDialogView(getActivity(), msg, (v, which) -> {
                    v.dismiss();
                }, R.string.text_confirm);
            }
        });
    }

    private void initLocation() {
        setProgressVisible(true);
        // The callback turns the coordinates into strings by concatenation, so 31.2 becomes
        // "31.2". It stops the helper after passing on the fix it received.
        mLocationHelper = new LocationHelper(getActivity(), location -> {
            checkTerminalPosition(location.getLatitude() + "", location.getLongitude() + "");
            mLocationHelper.stop();
        });
        mLocationHelper.start();
    }

    private void setData(TotalAmountEntity totalAmountEntity) {
        // totalAmountEntity must be non-null; each of its three fields goes through
        // StringUtils.getValue before display.
        mHistoryAmountMoneyTv.setText(StringUtils.getValue(totalAmountEntity.totalAmount));
        mCurrentMonthMoneyTv.setText(StringUtils.getValue(totalAmountEntity.currentMonthAmount));
        mCurrentDayMoneyTv.setText(StringUtils.getValue(totalAmountEntity.todayAmount));
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, where finish() closes the hosting
     * screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UnionOrICBCCertSaveCloseEvent event) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onViewCreated; without it the bus would keep a reference
        // to this destroyed fragment.
        EventBus.getDefault().unregister(this);
        // mLocationHelper stays null unless the create-order button was tapped, hence the check.
        // Stopping it here covers a fix that never arrived before the screen closed.
        if (mLocationHelper != null) {
            mLocationHelper.stop();
        }
    }
}
