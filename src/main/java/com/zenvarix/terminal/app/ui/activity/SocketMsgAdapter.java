/*
 * Binds each PayMsgEntity to an item_socket_msg row, showing its order number, time and message
 * text in three text views.
 */
package com.zenvarix.terminal.app.ui.activity;

import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.paycenter.entity.PayMsgEntity;

public class SocketMsgAdapter extends BaseQuickAdapter<PayMsgEntity, BaseViewHolder> {

    public SocketMsgAdapter() {
        super(R.layout.item_socket_msg);
    }

    @Override
    protected void convert(BaseViewHolder holder, PayMsgEntity item) {
        holder.setTextView(R.id.item_socket_no, item.orderNo);
        holder.setTextView(R.id.item_socket_time, item.time);
        holder.setTextView(R.id.item_socket_desc, item.message);
    }

}
