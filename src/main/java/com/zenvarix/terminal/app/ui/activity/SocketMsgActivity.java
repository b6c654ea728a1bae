/*
 * Shows the payment messages held by SocketMsgUtil and, when one is tapped, opens the matching
 * order tab. The activity registers with EventBus in onCreate and unregisters in onDestroy. Each
 * SocketRefreshEvent, delivered on the main thread, re-reads the message list and redraws. A
 * tapped message is also removed from SocketMsgUtil, and the local list is re-read afterwards.
 */
package com.zenvarix.terminal.app.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.biz.base.BaseActivity;
import com.biz.util.IntentBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.event.SocketRefreshEvent;
import com.zenvarix.terminal.app.ui.paycenter.MyOrdersFragment;
import com.zenvarix.terminal.app.ui.paycenter.entity.PayMsgEntity;
import com.zenvarix.terminal.app.util.SocketMsgUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SocketMsgActivity extends BaseActivity {

    RecyclerView recyclerView;
    SocketMsgAdapter adapter;
    /**
     * Local snapshot that the click handler uses to map a position to a message type; it is
     * re-read after each removal and each refresh event.
     */
    List<PayMsgEntity> list = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_socket_msg);
        EventBus.getDefault().register(this);
        setTitle("消息列表");

        recyclerView = findViewById(R.id.socket_msg_recycle);
        adapter = new SocketMsgAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        adapter.setEmptyView(R.layout.empty_list_layout, recyclerView);
        // The click handler reads types from the list kept in this field, while the adapter
        // receives the result of a separate getList() call.
        list = SocketMsgUtil.getList();
        adapter.setNewData(SocketMsgUtil.getList());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores a position beyond the current snapshot, for example a tap that lands
                // after the list has shrunk.
                if (list != null && list.size() > position) {
                    //根据消息类型跳转不同订单页签
                    switch (list.get(position).type) {
                        case 1:
                            IntentBuilder.Builder().putExtra("KEY_TYPE","0").
                                    startParentActivity(getActivity(), MyOrdersFragment.class);
                            break;
                        case 2:
                        case 3:
                        case 4:
                            IntentBuilder.Builder().putExtra("KEY_TYPE","1").
                                    startParentActivity(getActivity(), MyOrdersFragment.class);
                            break;
                        case 5:
                            IntentBuilder.Builder().putExtra("KEY_TYPE","2").
                                    startParentActivity(getActivity(), MyOrdersFragment.class);
                            break;
                        default:
                            IntentBuilder.Builder().putExtra("KEY_TYPE","3").
                                    startParentActivity(getActivity(), MyOrdersFragment.class);
                            break;
                    }
                    // The message is removed only after the order screen has been started, using
                    // the same position, and then the snapshot is re-read.
                    SocketMsgUtil.removeMsg(position);
                    list = SocketMsgUtil.getList();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResum = false;
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching an activity that is
        // being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEvent(SocketRefreshEvent event) {
        list = SocketMsgUtil.getList();
        adapter.notifyDataSetChanged();
    }
}
