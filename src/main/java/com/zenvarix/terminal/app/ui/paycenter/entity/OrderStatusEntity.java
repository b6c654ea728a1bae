/*
 * Pairs a display name with a code, and holds the string constants used for order status, pay type
 * and close source. Only name and code travel through the Parcel: name first, then code. The
 * static constants are not part of any instance's state.
 */
package com.zenvarix.terminal.app.ui.paycenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderStatusEntity implements Parcelable {
    /**
     * Written before code; the Parcel constructor must read them in that same order.
     */
    public String name;
    public String code;

    public static final String STATUS_ORDER_ALL = "";// 全部
    public static final String STATUS_ORDER_WAIT_PAY = "0";// 待支付
    public static final String STATUS_ORDER_RECEIVING = "1";// 接单的使用：1已支付 其他已关闭
    public static final String STATUS_ORDER_HAD_PAYMENT = "2";// 支付的使用：2已支付&已退款 2已关闭&已退款
    public static final String STATUS_ORDER_CLOSED = "3";// 已关闭
    /**
     *0：实时，1：离线，2：延时
     **/
    public static final String ORDER_PAY_TYPE_ONLINE = "0";
    public static final String ORDER_PAY_TYPE_OFFLINE = "1";
    public static final String ORDER_PAY_TYPE_DELAY = "2";
    /**
     * 关闭订单来源：1支付费率位空 2证书信息未填写或未审核过
     **/
    public static final String CLOSE_SOURCE_CONSUMER = "3";

    /**
     * The Parcel constructor is protected, so callers outside the package use this constructor and
     * then set name and code directly.
     */
    public OrderStatusEntity() {
    }

    protected OrderStatusEntity(Parcel in) {
        name = in.readString();
        code = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes just the two instance fields; the constants are never parcelled.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
    }

    /**
     * Android requires a public static field under this exact name to rebuild the type.
     */
    public static final Parcelable.Creator<OrderStatusEntity> CREATOR = new Parcelable.Creator<OrderStatusEntity>() {
        @Override
        public OrderStatusEntity createFromParcel(Parcel in) {
            return new OrderStatusEntity(in);
        }

        @Override
        public OrderStatusEntity[] newArray(int size) {
            return new OrderStatusEntity[size];
        }
    };
}
