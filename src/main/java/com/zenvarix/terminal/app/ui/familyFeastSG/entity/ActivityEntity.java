/*
 * Carries one feast activity between screens as a Parcelable: the Parcel constructor reads the
 * fields back in exactly the order writeToParcel writes them, and CREATOR rebuilds instances or
 * arrays from a Parcel. Lombok's @Getter supplies the read accessors, and getActivityTime turns
 * the stored start and end timestamps into a date-only period string for display.
 */
package com.zenvarix.terminal.app.ui.familyFeastSG.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.biz.util.TimeUtil;

import lombok.Getter;

/**
 * 宴席活动 (SG): a feast activity a feast order is created under, with its product, dealer, stall
 * (posCode) and what is left to order (itemBalance). outOfDate 1 = the activity has expired.
 */
@Getter
public class ActivityEntity implements Parcelable {

    private String title;
    private String applyNo;
    private int buyNum;
    /**
     * itemBalance is the only double field, so it travels as writeDouble/readDouble while the
     * other numbers use int.
     */
    private double itemBalance;
    private String productId;
    private String productName;
    private int productPrice;
    private String dealerId;
    private String dealerName;
    private String posCode;
    private int outOfDate;
    /**
     * sDate and eDate are expected as "yyyy-MM-dd HH:mm:ss" text, the pattern getActivityTime
     * parses them with.
     */
    private String sDate;
    private String eDate;

    public ActivityEntity() {
    }

    /**
     * The activity period as "yyyy-MM-dd至yyyy-MM-dd", cut from the "yyyy-MM-dd HH:mm:ss" start and
     * end times.
     */
    public String getActivityTime() {
        // Each side starts empty, so a missing start or end still yields the separator: with only
        // the end set the result is "至" followed by the end date.
        String sTime = "";
        String eTime = "";
        if (!TextUtils.isEmpty(sDate)) {
            // Parsing with the full pattern and formatting with the date pattern drops the time of
            // day.
            sTime = TimeUtil.format(TimeUtil.parse(sDate, "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd");
        }
        if (!TextUtils.isEmpty(eDate)) {
            eTime = TimeUtil.format(TimeUtil.parse(eDate, "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd");
        }
        return sTime + "至" + eTime;
    }

    /**
     * The read order and types must match writeToParcel field by field; inserting a field in only
     * one of them shifts every later value and misreads the rest of the Parcel.
     */
    protected ActivityEntity(Parcel in) {
        title = in.readString();
        applyNo = in.readString();
        buyNum = in.readInt();
        itemBalance = in.readDouble();
        productId = in.readString();
        productName = in.readString();
        productPrice = in.readInt();
        dealerId = in.readString();
        dealerName = in.readString();
        posCode = in.readString();
        outOfDate = in.readInt();
        sDate = in.readString();
        eDate = in.readString();
    }

    /**
     * Keep in the same order as the Parcel constructor: strings and ints interleave here, so a
     * moved line breaks every field after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(applyNo);
        dest.writeInt(buyNum);
        dest.writeDouble(itemBalance);
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeInt(productPrice);
        dest.writeString(dealerId);
        dest.writeString(dealerName);
        dest.writeString(posCode);
        dest.writeInt(outOfDate);
        dest.writeString(sDate);
        dest.writeString(eDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild the object from a Parcel, for example when
     * it is read back out of an Intent extra.
     */
    public static final Creator<ActivityEntity> CREATOR = new Creator<ActivityEntity>() {
        @Override
        public ActivityEntity createFromParcel(Parcel in) {
            return new ActivityEntity(in);
        }

        @Override
        public ActivityEntity[] newArray(int size) {
            return new ActivityEntity[size];
        }
    };
}
