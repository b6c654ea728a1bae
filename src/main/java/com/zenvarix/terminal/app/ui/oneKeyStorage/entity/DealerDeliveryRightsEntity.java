/*
 * Describes the rights of one delivery number: three Integer box counts, three count strings and a
 * rights description, mapped from JSON by Gson and parceled by hand. Lombok's @Data adds the
 * accessors, and getActivityDsc turns the three box counts into a one-line summary.
 */
package com.zenvarix.terminal.app.ui.oneKeyStorage.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class DealerDeliveryRightsEntity implements Parcelable {
    @SerializedName("deliveryNo")
    private String deliveryNo;

    @SerializedName("activityCount")
    private Integer activityCount;

    @SerializedName("ordinaryCount")
    private Integer ordinaryCount;

    @SerializedName("canNotCount")
    private Integer canNotCount;

    @SerializedName("readPacageCount")
    private String readPacageCount;

    @SerializedName("discountCount")
    private String discountCount;

    @SerializedName("integralCount")
    private String integralCount;

    @SerializedName("rightsDesc")
    private String rightsDesc;

    public DealerDeliveryRightsEntity() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them. The Integer counts are restored
     * through readInt, so they always come back non-null.
     */
    protected DealerDeliveryRightsEntity(Parcel in) {
        deliveryNo = in.readString();
        activityCount = in.readInt();
        ordinaryCount = in.readInt();
        canNotCount = in.readInt();
        readPacageCount = in.readString();
        discountCount = in.readString();
        integralCount = in.readString();
        rightsDesc = in.readString();
    }

    public static final Creator<DealerDeliveryRightsEntity> CREATOR = new Creator<DealerDeliveryRightsEntity>() {
        @Override
        public DealerDeliveryRightsEntity createFromParcel(Parcel in) {
            return new DealerDeliveryRightsEntity(in);
        }

        @Override
        public DealerDeliveryRightsEntity[] newArray(int size) {
            return new DealerDeliveryRightsEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deliveryNo);
        // writeInt takes a primitive int, so each Integer count is unboxed here and must be
        // non-null before parceling.
        dest.writeInt(activityCount);
        dest.writeInt(ordinaryCount);
        dest.writeInt(canNotCount);
        dest.writeString(readPacageCount);
        dest.writeString(discountCount);
        dest.writeString(integralCount);
        dest.writeString(rightsDesc);
    }

    /**
     * Appends a part for each count above zero, and each part except the unfinished canNot part
     * ends in a space. For activityCount 3, ordinaryCount 0 and canNotCount 2, it returns "活动入库3箱
     * 不可入库2箱". With all three counts zero, it returns an empty string. The comparisons unbox the
     * counts, so all three must be set before calling.
     */
    public String getActivityDsc() {
        String activityStorageDsc = "";
        if (activityCount > 0) {
            activityStorageDsc += "活动入库" + activityCount + "箱 ";
        }

        if (ordinaryCount > 0) {
            activityStorageDsc += "普通入库" + ordinaryCount + "箱 ";
        }

        if (canNotCount > 0) {
            activityStorageDsc += "不可入库" + canNotCount + "箱";
        }

        return activityStorageDsc;
    }
}
