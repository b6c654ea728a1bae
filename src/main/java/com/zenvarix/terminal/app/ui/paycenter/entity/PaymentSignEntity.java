/*
 * Holds a payment sign-up record with an id, channel fields, bank account, legal name, shop name,
 * tid and review status, and moves it through a Parcel. On the wire the order is id, channel,
 * channelText, bankAcctNo, legalName, shopName, tid, enableStatus. That order differs from the
 * order in which the fields are declared, and only the wire order matters.
 */
package com.zenvarix.terminal.app.ui.paycenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentSignEntity implements Parcelable {
    /**
     * Declared first but written last. If its write moved without its read, every value would fall
     * out of step.
     */
    public int enableStatus; //tid审核状态 0待审核 1已审核 2审核拒绝 4:补充信息待审核（或未填写信息）

    public int id;// 主键id
    public String tid;// 商户编号
    public String channel;// 1银联刷卡 2钱包扫码 3银联扫码
    public String channelText;
    public String bankAcctNo;// 银行账户(入账)
    public String legalName;// 法人姓名(银联: 企业-联系人 个体-法人/业主姓名)
    public String shopName;// 商户名称

    /**
     * Reads id, then six strings and enableStatus in the same order writeToParcel writes them.
     */
    protected PaymentSignEntity(Parcel in) {
        id = in.readInt();
        channel = in.readString();
        channelText = in.readString();
        bankAcctNo = in.readString();
        legalName = in.readString();
        shopName = in.readString();
        tid = in.readString();
        enableStatus = in.readInt();
    }

    /**
     * Must stay in lockstep with the Parcel constructor above; both handle the same eight values
     * as two ints around six strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(channel);
        dest.writeString(channelText);
        dest.writeString(bankAcctNo);
        dest.writeString(legalName);
        dest.writeString(shopName);
        dest.writeString(tid);
        dest.writeInt(enableStatus);
    }

    /**
     * Zero declares that no file descriptors are included.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PaymentSignEntity> CREATOR = new Creator<PaymentSignEntity>() {
        @Override
        public PaymentSignEntity createFromParcel(Parcel in) {
            return new PaymentSignEntity(in);
        }

        @Override
        public PaymentSignEntity[] newArray(int size) {
            return new PaymentSignEntity[size];
        }
    };
}
