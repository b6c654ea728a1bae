/*
 * Groups product box lists with the totals for amount, integral and terminal discount, reward card
 * descriptions, price-mismatch tips, order number, remark, a special-product marker and super
 * reward cards. writeToParcel writes the first typed list, then six strings, the second typed list
 * and three more strings. The constructor reads them back in the same positions.
 */
package com.zenvarix.terminal.app.ui.paycenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BoxCodeListEntity implements Parcelable {
    public List<ProductBoxListEntity> productBoxList;
    /** 总金额 */
    public String totalAmount;
    /** 积分值 */
    public String totalIntegral;
    /** 终端优惠总额 */
    public String totalTerminalDiscount;
    /** 总正码描述 */
    public String totalCustomerRewardCard;
    /** 总副码描述 */
    public String totalSuperRewardCard;
    /** 卡券描述 */
    public String totalRewardDesc;
    /** 价格不一致描述 */
    public String priceErrorTips;
    /** 订单备注 */
    public String remark;
    /** 订单编号 */
    public String orderNo;
    /** 特殊商品标识 */
    public String specialProduct;

    public List<SuperRewardCardEntity> superRewardCards;

    public BoxCodeListEntity() {
    }

    protected BoxCodeListEntity(Parcel in) {
        // Each element is rebuilt through ProductBoxListEntity.CREATOR. A null list written by
        // writeTypedList comes back as null rather than empty.
        productBoxList = in.createTypedArrayList(ProductBoxListEntity.CREATOR);
        totalAmount = in.readString();
        // totalTerminalDiscount comes before totalIntegral in the Parcel, the opposite of their
        // declaration order. Both are strings, so a swap would pass silently and exchange the two
        // totals.
        totalTerminalDiscount = in.readString();
        totalIntegral = in.readString();
        totalCustomerRewardCard = in.readString();
        totalSuperRewardCard = in.readString();
        totalRewardDesc = in.readString();
        priceErrorTips = in.readString();
        // This list sits between priceErrorTips and orderNo in the stream; moving it on only one
        // side would misread every later string.
        superRewardCards = in.createTypedArrayList(SuperRewardCardEntity.CREATOR);
        orderNo = in.readString();
        remark = in.readString();
        specialProduct = in.readString();
    }

    public static final Creator<BoxCodeListEntity> CREATOR = new Creator<BoxCodeListEntity>() {
        @Override
        public BoxCodeListEntity createFromParcel(Parcel in) {
            return new BoxCodeListEntity(in);
        }

        @Override
        public BoxCodeListEntity[] newArray(int size) {
            return new BoxCodeListEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(productBoxList);
        dest.writeString(totalAmount);
        dest.writeString(totalTerminalDiscount);
        dest.writeString(totalIntegral);
        dest.writeString(totalCustomerRewardCard);
        dest.writeString(totalSuperRewardCard);
        dest.writeString(totalRewardDesc);
        dest.writeString(priceErrorTips);
        dest.writeTypedList(superRewardCards);
        dest.writeString(orderNo);
        dest.writeString(remark);
        dest.writeString(specialProduct);
    }
}
