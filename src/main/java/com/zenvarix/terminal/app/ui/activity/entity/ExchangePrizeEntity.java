/*
 * Holds one prize exchange record: the activity name and code, amount, prize name, member nickname
 * and update time. It can travel between Android components as a Parcelable. The constructor and
 * writeToParcel are apart in the file, but they must list the fields in the same order and with
 * the same types.
 */
package com.zenvarix.terminal.app.ui.activity.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ExchangePrizeEntity implements Parcelable {

    private String activityName; // 活动名称
    /**
     * Has no getter here and is only carried through the parcel.
     */
    private String activityCode; // 活动code
    private int amount; // 数量
    private String prizeName; // 奖品名称
    private String memberNickname;  // 会员昵称
    private String updateTime; // 更新时间

    /**
     * Called through CREATOR. The reads follow the same order as writeToParcel further down, with
     * amount as the only int.
     */
    protected ExchangePrizeEntity(Parcel in) {
        activityName = in.readString();
        activityCode = in.readString();
        amount = in.readInt();
        prizeName = in.readString();
        memberNickname = in.readString();
        updateTime = in.readString();
    }


    public String getActivityName() {
        return activityName;
    }

    public int getAmount() {
        return amount;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public String getMemberNickname() {
        return memberNickname;
    }

    public String getUpdateTime() {
        return updateTime;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * If you change this write order, change the constructor's reads to match, or the values will
     * land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(activityName);
        dest.writeString(activityCode);
        dest.writeInt(amount);
        dest.writeString(prizeName);
        dest.writeString(memberNickname);
        dest.writeString(updateTime);
    }


    public static final Creator<ExchangePrizeEntity> CREATOR = new Creator<ExchangePrizeEntity>() {
        @Override
        public ExchangePrizeEntity createFromParcel(Parcel in) {
            return new ExchangePrizeEntity(in);
        }

        @Override
        public ExchangePrizeEntity[] newArray(int size) {
            return new ExchangePrizeEntity[size];
        }
    };
}
