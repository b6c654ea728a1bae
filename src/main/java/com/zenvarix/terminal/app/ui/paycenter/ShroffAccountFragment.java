/*
 * Lists the merchant's payment sign records in a pull-to-refresh list and lets the user switch
 * which one is enabled. initData loads the records through PayCenterViewModel.paymentSign and
 * replaces the adapter's data. Each row's status icon reflects enableStatus; tapping it sends
 * updateSignEnableStatus for that record, and on success the whole list is reloaded so every row's
 * icon matches the server. Pull-to-refresh runs the same load.
 */
package com.zenvarix.terminal.app.ui.paycenter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.paycenter.entity.PaymentSignEntity;
import com.zenvarix.terminal.app.ui.paycenter.viewmodel.PayCenterViewModel;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

public class ShroffAccountFragment extends BaseLiveDataFragment<PayCenterViewModel> {

    protected SuperRefreshManager mSuperRefreshManager;
    private CommonAdapter<PaymentSignEntity> mAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(PayCenterViewModel.class,getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        setTitle(R.string.text_payment_account);
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setLayoutManager(new LinearLayoutManager(getContext()));
        mSuperRefreshManager.addItemDecoration(new VerticalDividerItemDecoration.Builder(getContext()).margin(Utils.dip2px(10)).build());
        // Load-more is off because one paymentSign call returns the whole list.
        mSuperRefreshManager.setEnableLoadMore(false);
        initView();
        initData();
        setListener();
    }

    private void initView(){
        // Each row shows legal name, shop name, account number, channel text and tid from one
        // PaymentSignEntity.
        mAdapter = new CommonAdapter<PaymentSignEntity>(R.layout.item_bank_access_info_layout,(helper, item) -> {
            helper.setText(R.id.tv_01_content, item.legalName)
                  .setText(R.id.tv_02_content, item.shopName)
                  .setText(R.id.tv_03_content, item.bankAcctNo)
                  .setText(R.id.tv_04_content, item.channelText)
                  .setText(R.id.tv_05_content, item.tid);

            // Only an enableStatus of exactly 1 shows the in-use icon; any other value shows the
            // not-in-use icon.
            if (item.enableStatus == 1){
                ((ImageView)helper.getView(R.id.check_01)).setImageResource(R.drawable.ic_bank_account_used);
            }else {
                ((ImageView)helper.getView(R.id.check_01)).setImageResource(R.drawable.ic_bank_account_not_used);
            }

            // The click subscription is made each time a row is bound and sends the status change
            // for that row's record id.
            RxUtil.click(helper.getView(R.id.check_01)).subscribe(o -> {
                setProgressVisible(true);
                mViewModel.updateSignEnableStatus(item.id, isSuccess -> {
                    setProgressVisible(false);
                    if (isSuccess){
                        ToastUtils.showShort(getActivity(),"修改成功！");
                        // The list is reloaded instead of patching one row, because enabling one
                        // record can change the status shown on others.
                        initData();
                    } else {
                        ToastUtils.showShort(getActivity(),"修改失败！");
                    }
                });
            });
        });
        mSuperRefreshManager.setAdapter(mAdapter);
        // The empty view is shown by the adapter when the loaded list has no items.
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
    }

    private void initData(){
        setProgressVisible(true);
        // Progress is shown until the callback delivers the list, which then replaces the adapter
        // data in full.
        mViewModel.paymentSign(null, list -> {
            setProgressVisible(false);
            mAdapter.setNewData(list);
        });
    }

    private void setListener(){
        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {
            initData();
            // The refresh indicator is closed right after the load is requested, without waiting
            // for the data; the progress view from initData covers the wait.
            refreshlayout.finishRefresh();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
