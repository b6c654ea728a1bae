/*
 * Bundles an order's number, date, amount, reward card texts, claim QR code, remark and product
 * names into public fields that can be passed through a Parcel. Every scalar value is a String,
 * and the product names travel as a string list.
 */
package com.zenvarix.terminal.app.ui.familyFeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderInfoEntity implements Parcelable {
    public static final Creator<OrderInfoEntity> CREATOR = new Creator<OrderInfoEntity>() {
        @Override
        public OrderInfoEntity createFromParcel(Parcel in) {
            return new OrderInfoEntity(in);
        }

        @Override
        public OrderInfoEntity[] newArray(int size) {
            return new OrderInfoEntity[size];
        }
    };
    /**
     * 订单号
     */
    public String orderNo;
    /**
     * 订单日期
     */
    public String orderDate;
    /**
     * 订单金额
     */
    public String totalAmount;
    /**
     * 普通消费者领取的奖励卡
     */
    public String customerRewardCard;
    /**
     * 超级消费者领取的奖励卡
     */
    public String superRewardCard;
    /**
     * 总奖励卡描述信息
     */
    public String totalRewardDesc;
    /**
     * 订单领取二维码
     */
    public String orderQrCode;
    /**
     * 订单说明奖励
     */
    public String remark;

    /**
     * This field is public and mutable. It is written with writeStringList and rebuilt with
     * createStringArrayList, so the receiving side gets its own ArrayList, and null stays null.
     */
    public List<String> productNames;


    /**
     * Reads the eight strings and then the list, in the same order writeToParcel writes them.
     */
    protected OrderInfoEntity(Parcel in) {
        orderNo = in.readString();
        orderDate = in.readString();
        totalAmount = in.readString();
        customerRewardCard = in.readString();
        superRewardCard = in.readString();
        totalRewardDesc = in.readString();
        orderQrCode = in.readString();
        remark = in.readString();
        productNames = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNo);
        dest.writeString(orderDate);
        dest.writeString(totalAmount);
        dest.writeString(customerRewardCard);
        dest.writeString(superRewardCard);
        dest.writeString(totalRewardDesc);
        dest.writeString(orderQrCode);
        dest.writeString(remark);
        dest.writeStringList(productNames);
    }
}
