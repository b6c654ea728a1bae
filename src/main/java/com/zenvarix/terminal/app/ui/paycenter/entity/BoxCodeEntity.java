/*
 * Represents one box code line with its product, dealer, activity, amount, bounds, terminal
 * discount, integral, reward cards, product type and price code, all kept as strings. The Parcel
 * layout is its own fixed sequence of sixteen strings: upperValue and lowerValue follow amount
 * directly, although they are declared last. writeToParcel and the constructor must keep that
 * exact sequence. OrderProductBoxListEntity carries lists of these.
 */
package com.zenvarix.terminal.app.ui.paycenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BoxCodeEntity implements Parcelable {
    /** 箱码 */
    public String boxCode;
    /** 产品编号 */
    public String productCode;
    /** 商品名称 */
    public String productName;
    /** 经销商编码 */
    public String dealerCode;
    /** 经销商名称 */
    public String dealerName;
    /** 活动编码 */
    public String activityCode;
    /** 活动名称 */
    public String activityName;
    /** 金额 */
    public String amount;
    /** 终端优惠 */
    public String terminalDiscount;
    /** 积分 */
    public String integral;
    /** 正码 */
    public String customerRewardCard;
    /** 副码 */
    public String superRewardCard;
    /** 商品类型 */
    public String productType;
    /** 价格编码 */
    public String priceCode;
    /** 上限值 */
    public String upperValue;
    /** 下限值 */
    public String lowerValue;

    /**
     * Lets a line be built field by field; every field starts as null.
     */
    public BoxCodeEntity() {

    }

    protected BoxCodeEntity(Parcel in) {
        boxCode = in.readString();
        productCode = in.readString();
        productName = in.readString();
        dealerCode = in.readString();
        dealerName = in.readString();
        activityCode = in.readString();
        activityName = in.readString();
        // Every value is a string, so a swapped pair (for example amount and upperValue) would
        // still read without error, each silently holding the other's text. Keep these positions
        // in step with writeToParcel.
        amount = in.readString();
        upperValue = in.readString();
        lowerValue = in.readString();
        terminalDiscount = in.readString();
        integral = in.readString();
        customerRewardCard = in.readString();
        superRewardCard = in.readString();
        productType = in.readString();
        priceCode = in.readString();
    }

    public static final Creator<BoxCodeEntity> CREATOR = new Creator<BoxCodeEntity>() {
        @Override
        public BoxCodeEntity createFromParcel(Parcel in) {
            return new BoxCodeEntity(in);
        }

        @Override
        public BoxCodeEntity[] newArray(int size) {
            return new BoxCodeEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(boxCode);
        dest.writeString(productCode);
        dest.writeString(productName);
        dest.writeString(dealerCode);
        dest.writeString(dealerName);
        dest.writeString(activityCode);
        dest.writeString(activityName);
        dest.writeString(amount);
        dest.writeString(upperValue);
        dest.writeString(lowerValue);
        dest.writeString(terminalDiscount);
        dest.writeString(integral);
        dest.writeString(customerRewardCard);
        dest.writeString(superRewardCard);
        dest.writeString(productType);
        dest.writeString(priceCode);
    }
}
