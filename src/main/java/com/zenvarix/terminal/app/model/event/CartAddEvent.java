package com.zenvarix.terminal.app.model.event;

/**
 * @Description 购物车数量变化 (productId -1: the whole cart changed; count: the new count)
 */
public class CartAddEvent {

    public long productId;
    public int count;

    public CartAddEvent(long productId, int count) {
        this.productId = productId;
        this.count = count;
    }
}
