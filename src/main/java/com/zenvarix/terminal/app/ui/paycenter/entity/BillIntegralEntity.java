/*
 * Carries one integral-payment bill (order and serial numbers, card, payable, waived service and
 * cleared amounts, rate and payment way) between Android components as a Parcelable. writeToParcel
 * flattens the nine fields in a fixed sequence, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same sequence. The two must stay in step, because a Parcel
 * holds no field names and a mismatch shifts every later value.
 */
package com.zenvarix.terminal.app.ui.paycenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BillIntegralEntity implements Parcelable {
    /** 订单编号 */
    public String orderNo;
    /** 业务流水号 */
    public String serialNo;
    /** 卡号 */
    public String cardNo;
    /** 应付款 */
    public double paymentAmount;
    /** 减免（服务费） */
    public double serviceAmount;
    /** 实收款 */
    public double clearingAmount;
    /** 兑换比例 */
    public String rate;
    /** 支付方式编号 */
    public int payWayCode;
    /** 支付方式 */
    public String payWay;

    /**
     * This is the only constructor. It expects exactly what writeToParcel produced: three strings,
     * three doubles, a string, an int, then a string.
     */
    protected BillIntegralEntity(Parcel in) {
        orderNo = in.readString();
        serialNo = in.readString();
        cardNo = in.readString();
        paymentAmount = in.readDouble();
        serviceAmount = in.readDouble();
        clearingAmount = in.readDouble();
        rate = in.readString();
        payWayCode = in.readInt();
        payWay = in.readString();
    }

    public static final Creator<BillIntegralEntity> CREATOR = new Creator<BillIntegralEntity>() {
        @Override
        public BillIntegralEntity createFromParcel(Parcel in) {
            return new BillIntegralEntity(in);
        }

        @Override
        public BillIntegralEntity[] newArray(int size) {
            return new BillIntegralEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNo);
        dest.writeString(serialNo);
        dest.writeString(cardNo);
        dest.writeDouble(paymentAmount);
        dest.writeDouble(serviceAmount);
        dest.writeDouble(clearingAmount);
        dest.writeString(rate);
        dest.writeInt(payWayCode);
        dest.writeString(payWay);
    }
}
