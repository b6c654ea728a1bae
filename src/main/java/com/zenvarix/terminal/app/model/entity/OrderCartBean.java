/*
 * Stores one cart line as a greenDAO row, keyed by id and holding product, owning user, quantity,
 * selection flag and a timestamp. The two constructors and the plain accessors are all that read
 * or write it.
 */
package com.zenvarix.terminal.app.model.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One product in the local cart of one user (greenDAO table ORDER_CART_BEAN).
 */
@Entity
public class OrderCartBean {

    /**
     * Boxed Long, so a new row can be inserted with a null id and get its key from SQLite.
     */
    @Id
    private Long id;
    private long productId;
    /**
     * Separates the carts of different users kept in the same table.
     */
    private long userId;
    /**
     * The quantity of this product in the cart.
     */
    private int count;
    /**
     * The accessors are named getIsChoice/setIsChoice after the field name.
     */
    private boolean isChoice;
    /**
     * Time the row was written.
     */
    private long ts;

    public OrderCartBean(Long id, long productId, long userId, int count, boolean isChoice, long ts) {
        this.id = id;
        this.productId = productId;
        this.userId = userId;
        this.count = count;
        this.isChoice = isChoice;
        this.ts = ts;
    }

    public OrderCartBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getProductId() {
        return this.productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public long getUserId() {
        return this.userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean getIsChoice() {
        return this.isChoice;
    }

    public void setIsChoice(boolean isChoice) {
        this.isChoice = isChoice;
    }

    public long getTs() {
        return this.ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
