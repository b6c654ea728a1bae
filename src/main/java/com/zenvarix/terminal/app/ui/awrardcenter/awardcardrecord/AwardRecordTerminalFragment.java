/*
 * Award-card list fragment for card type "2": onAttach stores that type in the inherited cardType
 * before fetching an AwardViewModel under this class's name. It listens on the default EventBus
 * only while its view exists, and a VerifyEvent opens the base fragment's drawer from the right
 * edge.
 */
package com.zenvarix.terminal.app.ui.awrardcenter.awardcardrecord;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.zenvarix.terminal.app.ui.awrardcenter.awardcardrecord.viewmodel.AwardViewModel;
import com.zenvarix.terminal.app.ui.awrardcenter.awardcardrecord.event.VerifyEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Terminal award cards (card type "2"); the host's filter button opens its drawer.
 */
public class AwardRecordTerminalFragment extends BaseAwardCardFragment {

    private final String CARD_TYPE = "2";//1:消费者奖卡；2:终端奖卡

    public static AwardRecordTerminalFragment newInstance() {
        Bundle args = new Bundle();
        AwardRecordTerminalFragment fragment = new AwardRecordTerminalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        cardType = CARD_TYPE;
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
        mDrawer.openDrawer(Gravity.RIGHT);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onViewCreated; EventBus throws when the same subscriber
        // registers twice, so a recreated view depends on this unregister.
        EventBus.getDefault().unregister(this);
    }
}
