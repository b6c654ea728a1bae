package com.zenvarix.terminal.app.util;

import com.zenvarix.terminal.app.ui.paycenter.entity.PayMsgEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The pending payment messages shown by SocketMsgActivity. getList always returns the same list
 * object, so an adapter given it sees removals after notifyDataSetChanged.
 */
public class SocketMsgUtil {
    private static final List<PayMsgEntity> MESSAGES = new ArrayList<>();

    public static synchronized List<PayMsgEntity> getList() {
        return MESSAGES;
    }

    public static synchronized void addMsg(PayMsgEntity msg) {
        MESSAGES.add(msg);
    }

    /**
     * Removes the message at the position; out-of-range positions are ignored.
     */
    public static synchronized void removeMsg(int position) {
        if (position >= 0 && position < MESSAGES.size()) {
            MESSAGES.remove(position);
        }
    }
}
