/*
 * Holds the outcome of a code payment: the amount paid, integral, discount, reward-card
 * description and a status flag, parcelled as five strings in declaration order.
 */
package com.zenvarix.terminal.app.ui.paycenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CodePayResultEntity implements Parcelable{

    /**
     * String codes to compare against successFlag with equals. A flag outside these three values
     * matches none of them.
     */
    public static final String ACCESS_STATU_SUC = "0";
    public static final String ACCESS_STATU_FAIL = "1";
    public static final String ACCESS_STATU_PAYING = "2";

    /** 消费成功金额 */
    public String totalAmount;
    /** 积分 */
    public String integral;
    /** 优惠金额 */
    public String discount;
    /** 卡券描述 */
    public String totalRewardDesc;
    /** 接口响应状态值:0 成功， 1 错误，2 正在付款 */
    public String successFlag;

    /**
     * This is the only constructor. Instances come from a Parcel through CREATOR, which reads the
     * five strings in the order writeToParcel wrote them.
     */
    protected CodePayResultEntity(Parcel in) {
        totalAmount = in.readString();
        integral = in.readString();
        discount = in.readString();
        totalRewardDesc = in.readString();
        successFlag = in.readString();
    }

    public static final Creator<CodePayResultEntity> CREATOR = new Creator<CodePayResultEntity>() {
        @Override
        public CodePayResultEntity createFromParcel(Parcel in) {
            return new CodePayResultEntity(in);
        }

        @Override
        public CodePayResultEntity[] newArray(int size) {
            return new CodePayResultEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(totalAmount);
        dest.writeString(integral);
        dest.writeString(discount);
        dest.writeString(totalRewardDesc);
        dest.writeString(successFlag);
    }
}
