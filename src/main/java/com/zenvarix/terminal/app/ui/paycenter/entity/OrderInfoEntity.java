/*
 * Carries order information (date, number, total, reward cards, description, QR code string and
 * product names) across a Parcel. The stream begins with orderNo and orderDate, continues with
 * five strings and ends with the product-name list, and the constructor consumes it in that order.
 */
package com.zenvarix.terminal.app.ui.paycenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderInfoEntity implements Parcelable {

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

    protected OrderInfoEntity(Parcel in) {
        // The first two reads are orderNo then orderDate, the reverse of declaration order,
        // matching writeToParcel. A one-sided swap would silently exchange them.
        orderNo = in.readString();
        orderDate = in.readString();
        totalAmount = in.readString();
        customerRewardCard = in.readString();
        superRewardCard = in.readString();
        totalRewardDesc = in.readString();
        orderQrCode = in.readString();
        productNames = in.createStringArrayList();
    }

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
        // writeStringList writes the count and then each name, or a marker for null, which
        // createStringArrayList in the constructor turns back into a list or null.
        dest.writeStringList(productNames);
    }
}
