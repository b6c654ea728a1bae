/*
 * Shows the bank access certification records of one payment channel, read from the host intent,
 * and lets the user open a record or start a new one. The channel set in onAttach decides which of
 * the two adapters initView creates, which list request initData and refreshUnionOrICBC send
 * through BankAccessViewModel, and which certification screen the add button and item clicks open.
 * Data flows from the view model callbacks into the adapter's setNewData, and a progress indicator
 * is shown while each load is pending. Event bus messages from the save screens trigger a reload,
 * and isClick throttles every navigation tap through the shared mCurrentTime.
 */
package com.zenvarix.terminal.app.ui.bankcertification;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.biz.util.SysTimeUtil;
import com.biz.util.Utils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.bankcertification.event.BankInfoSavedEvent;
import com.zenvarix.terminal.app.ui.bankcertification.event.UnionOrICBCCertSaveCloseEvent;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.paycenter.adapter.ICBCAccessCertiAdapter;
import com.zenvarix.terminal.app.ui.paycenter.adapter.UnionpayAccessCertiAdapter;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BankAccessListInfoFragment extends BaseLiveDataFragment<BankAccessViewModel> {

    private Button mBtnAdd;

    /**
     * Label for the add button, taken from the intent's KEY_VALUE extra.
     */
    private String mBtnText;

    /**
     * Channel name from the KEY_ID extra; "UNION_PAY" selects the UnionPay adapter and screens and
     * any other value the ICBC ones, except in initData, which matches exact names.
     */
    private String mChannel;

    protected com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager mSuperRefreshManager;

    /**
     * Only the adapter for the current channel is created and the other stays null, so any code
     * that touches an adapter has to branch on mChannel in the same way.
     */
    private UnionpayAccessCertiAdapter mUnionAdapter;
    private ICBCAccessCertiAdapter mICBCAdapter;

    /**
     * Time of the last accepted tap; 0 means no tap yet, so the first tap passes the 2000 check in
     * isClick.
     */
    private long mCurrentTime = 0;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The extras are read here, before onViewCreated, because initView, initData and the
        // listeners all depend on mChannel.
        mBtnText = getIntent().getStringExtra("KEY_VALUE");
        mChannel= getIntent().getStringExtra("KEY_ID");
        initViewModel(BankAccessViewModel.class, getClass().getName());
        // Registered in onAttach and unregistered in onDetach, so save events arrive for as long
        // as the fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bank_access_list_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_bank_access_certification);

        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSuperRefreshManager.addItemDecoration(new VerticalDividerItemDecoration.Builder(getContext())
                .margin(Utils.dip2px(10)).build());
        // The list requests take no page arguments, so load-more is turned off and only
        // pull-to-refresh is offered.
        mSuperRefreshManager.setEnableLoadMore(false);


        // initView must run before initData and setListener, because both use the adapter it
        // creates.
        initView(view);
        initData();
        setListener();
    }

    private void initView(View view) {
        mBtnAdd = view.findViewById(R.id.btn_add);
        mBtnAdd.setText(mBtnText);

        // The match ignores case, so "union_pay" also selects the UnionPay adapter.
        if (mChannel.equalsIgnoreCase("UNION_PAY")) {
            mUnionAdapter = new UnionpayAccessCertiAdapter();
            mUnionAdapter.setContext(getContext());
            mSuperRefreshManager.setAdapter(mUnionAdapter);
            mUnionAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
        }else {
            mICBCAdapter = new ICBCAccessCertiAdapter();
            mICBCAdapter.setContext(getContext());
            mSuperRefreshManager.setAdapter(mICBCAdapter);
            mICBCAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
        }

    }


    private void initData() {
        setProgressVisible(true);
        // The switch compares case-sensitively against the two channel names, so a channel value
        // that matches neither starts no request.
        switch (mChannel) {
            case "UNION_PAY":
                mViewModel.getUnionpaySignList(unionCertificationList -> {
                    setProgressVisible(false);
                    mUnionAdapter.setNewData(unionCertificationList);
                });
                break;
            case "ICBC_PAY":
                mViewModel.getIcbcpaySignList(entities -> {
                    setProgressVisible(false);
                    mICBCAdapter.setNewData(entities);
                });
                break;
        }

    }

    private void setListener() {

        mSuperRefreshManager.setOnRefreshListener(refreshLayout -> {
            initData();
            // finishRefresh runs at once rather than when the data arrives; the progress indicator
            // set by initData covers the pending request.
            refreshLayout.finishRefresh();
        });
        bindUi(RxUtil.click(mBtnAdd), o -> {
            // The add button and item clicks share one throttle, so a tap within 2000 of any
            // accepted tap is dropped.
            if (!isClick()) return;
            if (mChannel.equalsIgnoreCase("UNION_PAY")) {
                // An empty KEY_ID with the tag payCenterAdd opens the UnionPay form for a new
                // record.
                IntentBuilder.Builder()
                        .putExtra("KEY_ID", "")
                        .putExtra("KEY_TAG", "payCenterAdd")
                        .startParentActivity(getBaseActivity(), CertificationFragment.class);
            }else{
                // KEY_TYPE "2" with payCenterAdd opens the ICBC form for a new record, while item
                // clicks send "1" with payCenterView.
                IntentBuilder.Builder()
                        .putExtra("KEY_TYPE", "2")
                        .putExtra("KEY_TAG", "payCenterAdd")
                        .startParentActivity(getBaseActivity(), ICBCCertificationFragment.class);
            }

        });
        if (mChannel.equalsIgnoreCase("UNION_PAY")) {
            mUnionAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
                if (!isClick()) return;
                // A UnionPay item is passed on by its serialNum alone, whereas an ICBC item is
                // passed as the whole entity in KEY_INFO.
                IntentBuilder.Builder()
                        .putExtra("KEY_ID", mUnionAdapter.getItem(position).serialNum)
                        .putExtra("KEY_TAG", "payCenterView")
                        .startParentActivity(getBaseActivity(), CertificationFragment.class);
            });
        }else{
            mICBCAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
                if (!isClick()) return;
                IntentBuilder.Builder()
                        .putExtra("KEY_TYPE", "1")
                        .putExtra("KEY_TAG", "payCenterView")
                        .putExtra("KEY_INFO", mICBCAdapter.getItem(position))
                        .startParentActivity(getActivity(), ICBCCertificationFragment.class);
            });
        }

    }

    /**
     * Runs the same loads as initData, but any channel other than a case-insensitive "UNION_PAY"
     * goes to the ICBC list.
     */
    private void refreshUnionOrICBC(){
        setProgressVisible(true);
        if (mChannel.equalsIgnoreCase("UNION_PAY")) {
            mViewModel.getUnionpaySignList(unionCertificationList -> {
                    setProgressVisible(false);
                    mUnionAdapter.setNewData(unionCertificationList);
                });
        }else{
            mViewModel.getIcbcpaySignList(icbcCertificationInfoEntities -> {
                setProgressVisible(false);
                mICBCAdapter.setNewData(icbcCertificationInfoEntities);
            });
        }
    }

    // Ignores clicks that come within 2 seconds of the last accepted one.
    private boolean isClick() {
        // Example: if the last tap was accepted at 10000, a tap at 11500 gives 1500 < 2000 and is
        // rejected, while a tap at 12000 gives 2000, is accepted and resets mCurrentTime.
        if (SysTimeUtil.getSysTime(getContext()) - mCurrentTime < 2000) {
            return false;
        }
        mCurrentTime = SysTimeUtil.getSysTime(getContext());
        return true;
    }


    /**
     * Delivered on the main thread, so the reload's callbacks can update the adapter directly;
     * both save events lead to the same reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BankInfoSavedEvent event) {
        refreshUnionOrICBC();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UnionOrICBCCertSaveCloseEvent event){
        refreshUnionOrICBC();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Mirrors the register call in onAttach; otherwise the bus would keep holding this
        // fragment after it is detached.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }
}
