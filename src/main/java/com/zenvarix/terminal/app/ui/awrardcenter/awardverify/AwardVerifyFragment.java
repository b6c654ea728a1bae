/*
 * Shows award cards with check status "1" as a read-only list with paging and a count; there is no
 * selection here. VerifyEvent opens the right drawer. ConfirmVerifyEvent reloads both the
 * statistic and the first page. EventBus registration starts in onViewCreated and ends in
 * onDestroyView.
 */
package com.zenvarix.terminal.app.ui.awrardcenter.awardverify;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvarix.terminal.app.ui.awrardcenter.awardcardrecord.event.VerifyEvent;
import com.zenvarix.terminal.app.ui.awrardcenter.awardverify.event.ConfirmVerifyEvent;
import com.zenvarix.terminal.app.ui.awrardcenter.awardverify.viewmodel.AwardVerifyViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AwardVerifyFragment extends BaseVerifyCardFragment {

    private final String CHECKSTATUS = "1";//0:未核销；1:已核销

    public static AwardVerifyFragment newInstance() {
        Bundle args = new Bundle();
        AwardVerifyFragment fragment = new AwardVerifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Assigned before initViewModel so the inherited queries ask for verified cards.
        checkStatus = CHECKSTATUS;

        initViewModel(AwardVerifyViewModel.class,getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvStatisticTitle.setText("已核销奖卡数：");
        setListener();
        setData();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void setData() {
        super.setData();

        mViewModel.getCustomerOrTerminalAwards.observe(getViewLifecycleOwner(), entitys -> {
            setProgressVisible(false);

            // Page 1 replaces the list and later pages append.
            if(page == 1){

                mAdapter.setNewData(entitys);
            }else {

                mAdapter.addData(entitys);
            }
            // More pages are requested only while each response fills PAGING_LIMIT_COUNT items.
            mSuperRefreshManager.setEnableLoadMore((entitys != null && entitys.size() == PAGING_LIMIT_COUNT));
        });


        mViewModel.statisticContent.observe(getViewLifecycleOwner(), count ->
                tvStatisticContent.setText(count+""));

    }



    @Subscribe
    public void onMessageEvent(VerifyEvent event) {

        mDrawer.openDrawer(Gravity.RIGHT);
    }

    @Subscribe
    public void onMessageEvent(ConfirmVerifyEvent event) {

        // Page is reset first so search reloads from the start instead of appending. The statistic
        // is refreshed as well, since confirming changes the verified total.
        page = 1;
        getAwardStatisticData();
        search();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
