/*
 * Event holding an int orderType; the no-argument constructor leaves it at 0.
 */
package com.zenvarix.terminal.app.ui.dream.event;

public class OrderEvent {
    private int orderType;

    public OrderEvent() {
    }

    public int getOrderType() {
        return orderType;
    }

    public OrderEvent(int orderType) {
        this.orderType = orderType;
    }
}
