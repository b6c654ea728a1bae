package com.zenvarix.terminal.app.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.biz.push.PushManager;
import com.google.gson.Gson;
import com.zenvarix.terminal.app.model.event.SocketRefreshEvent;
import com.zenvarix.terminal.app.ui.paycenter.entity.PayMsgEntity;
import com.zenvarix.terminal.app.util.SocketMsgUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives a payment message from the push service: keeps it in SocketMsgUtil, tells an open
 * message list to refresh and opens the list (singleTop, so a showing list is not opened again).
 */
public class SocketMsgReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PayMsgEntity msg = new Gson().fromJson(intent.getStringExtra(PushManager.EXTRA_MESSAGE), PayMsgEntity.class);
        if (msg == null) {
            return;
        }
        SocketMsgUtil.addMsg(msg);
        EventBus.getDefault().post(new SocketRefreshEvent());
        context.startActivity(new Intent(context, SocketMsgActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
