/*
 * Holds one pushed message with its order number, terminal code, time text and an integer type,
 * and copies it through a Parcel. The four strings are written first and type last, and the
 * constructor reads them back in that same sequence.
 */
package com.zenvarix.terminal.app.ui.paycenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PayMsgEntity implements Parcelable {


    /**
     * message : 消息推送数据1
     * orderNo : 1
     * terminalCode : 1
     * time : 1-1
     * type : 0 0:消费提现 1:红包提现 2:订单超时 3: 坏账 4: 跟踪成功
     */

    public String message;
    public String orderNo;
    public String terminalCode;
    public String time;
    /**
     * An int, unlike the string codes in the other entities, so checks against it compare numbers
     * rather than strings.
     */
    public int type;

    /**
     * The only constructor shown; it mirrors writeToParcel field for field.
     */
    protected PayMsgEntity(Parcel in) {
        message = in.readString();
        orderNo = in.readString();
        terminalCode = in.readString();
        time = in.readString();
        type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeString(orderNo);
        dest.writeString(terminalCode);
        dest.writeString(time);
        dest.writeInt(type);
    }

    public static final Parcelable.Creator<PayMsgEntity> CREATOR = new Parcelable.Creator<PayMsgEntity>() {
        @Override
        public PayMsgEntity createFromParcel(Parcel in) {
            return new PayMsgEntity(in);
        }

        @Override
        public PayMsgEntity[] newArray(int size) {
            return new PayMsgEntity[size];
        }
    };
}
