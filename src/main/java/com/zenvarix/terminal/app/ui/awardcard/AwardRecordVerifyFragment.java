/*
 * Shows the award cards that are already verified, using the shared award-card base fragment.
 * onAttach sets check status "1" before creating the view model. While the view exists, the
 * fragment listens on EventBus for VerifyEvent, and on that event it opens the right-hand filter
 * drawer.
 */
package com.zenvarix.terminal.app.ui.awardcard;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.zenvarix.terminal.app.ui.awardcard.viewmodel.AwardViewModel;
import com.zenvarix.terminal.app.ui.awardcard.event.VerifyEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Award cards already verified (check status "1"); the host's filter button opens its drawer.
 */
public class AwardRecordVerifyFragment extends BaseAwardCardFragment {

    private final String CHECKSTATUS = "1";//0:未核销；1:已核销

    public static AwardRecordVerifyFragment newInstance() {
        Bundle args = new Bundle();
        AwardRecordVerifyFragment fragment = new AwardRecordVerifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set before initViewModel, so the status is already in place when the view model is set
        // up.
        checkStatus = CHECKSTATUS;
        // The class name is passed as the second argument, giving this fragment a value distinct
        // from its not-verified sibling.
        initViewModel(AwardViewModel.class, getClass().getName());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Unregistered in onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onMessageEvent(VerifyEvent event) {
        // mDrawer belongs to the view, which is why the subscription spans only onViewCreated to
        // onDestroyView.
        mDrawer.openDrawer(Gravity.RIGHT);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, a later VerifyEvent would reach a fragment whose view and drawer are gone,
        // and a second register after the view is recreated would throw.
        EventBus.getDefault().unregister(this);
    }
}
