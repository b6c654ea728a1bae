/*
 * Describes an order: date, number, total, reward cards, description, QR code string and product
 * names. writeToParcel writes orderNo before orderDate, then five more strings and the name list,
 * and the Parcel constructor reads the same sequence.
 */
package com.zenvarix.terminal.app.ui.paycenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderDetailEntity implements Parcelable {

    /** 订单时间 */
    public String orderDate;
    /** 订单编号 */
    public String orderNo;
    /** 订单价格 */
    public String totalAmount;
    /** 订单正码 */
    public String customerRewardCard;
    /** 订单副码 */
    public String superRewardCard;
    /** 描述 */
    public String totalRewardDesc;
    /** 二维码 */
    public String orderQrCode;
    /** 商品列表 */
    public List<String> productNames;
    public String remark;

    protected OrderDetailEntity(Parcel in) {
        // orderNo leads the stream even though orderDate is declared first. Both are strings, so
        // swapping only one side would exchange them without any error.
        orderNo = in.readString();
        orderDate = in.readString();
        totalAmount = in.readString();
        customerRewardCard = in.readString();
        superRewardCard = in.readString();
        totalRewardDesc = in.readString();
        orderQrCode = in.readString();
        // createStringArrayList rebuilds the list written by writeStringList and returns null when
        // a null list was written.
        productNames = in.createStringArrayList();
    }

    public static final Creator<OrderDetailEntity> CREATOR = new Creator<OrderDetailEntity>() {
        @Override
        public OrderDetailEntity createFromParcel(Parcel in) {
            return new OrderDetailEntity(in);
        }

        @Override
        public OrderDetailEntity[] newArray(int size) {
            return new OrderDetailEntity[size];
        }
    };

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
        dest.writeStringList(productNames);
    }
}
