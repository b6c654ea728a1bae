/*
 * Describes one scan record for a terminal: target type, box and product codes, date, size, count,
 * and the lottery code with its status text. It can travel between Android components as a
 * Parcelable, and it is the element type of ActivityQuotaEntity's scanInfoVos list. Reads and
 * writes follow one fixed field order. The public fields can be read directly. The single getter
 * returns a shortened lottery code for display.
 */
package com.zenvarix.terminal.app.ui.activity.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivityScanInfoEntity implements Parcelable {
    public int targetType; // 类型：1：常规任务，2：合作店指定商品
    public String targetTypeDesc; // 类型描述
    public String boxCode; //箱码
    public String productCode; //商品编码
    public String productName; //商品名称
    public String scanDate; //日期
    public int productSize; //规格
    /**
     * Kept as a String, unlike the int productSize, so it is parcelled with writeString and read
     * back with readString.
     */
    public String num;  //条数
    public String lotteryCode; //抽奖码
    public String statusDesc;  //抽奖码状态描述


    /**
     * The field order here must stay the same as in writeToParcel. Both the single creator and the
     * typed-list read in ActivityQuotaEntity depend on it.
     */
    protected ActivityScanInfoEntity(Parcel in) {
        targetType = in.readInt();
        targetTypeDesc = in.readString();
        boxCode = in.readString();
        productCode = in.readString();
        productName = in.readString();
        scanDate = in.readString();
        productSize = in.readInt();
        num = in.readString();
        lotteryCode = in.readString();
        statusDesc = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(targetType);
        dest.writeString(targetTypeDesc);
        dest.writeString(boxCode);
        dest.writeString(productCode);
        dest.writeString(productName);
        dest.writeString(scanDate);
        dest.writeInt(productSize);
        dest.writeString(num);
        dest.writeString(lotteryCode);
        dest.writeString(statusDesc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ActivityScanInfoEntity> CREATOR = new Creator<ActivityScanInfoEntity>() {
        @Override
        public ActivityScanInfoEntity createFromParcel(Parcel in) {
            return new ActivityScanInfoEntity(in);
        }

        @Override
        public ActivityScanInfoEntity[] newArray(int size) {
            return new ActivityScanInfoEntity[size];
        }
    };

    /**
     * Codes longer than 20 characters are cut to their first 20 characters followed by "...". A
     * 25-character code shows as 23 characters, while a code of exactly 20 is returned whole. The
     * field keeps the full code, so reading lotteryCode directly bypasses this shortening.
     */
    public String getLotteryCode() {
        if (lotteryCode != null && lotteryCode.length() > 20) {
            return lotteryCode.substring(0, 20) + "...";
        }
        return lotteryCode;
    }
}
