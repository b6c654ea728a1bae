/*
 * Holds one dealer delivery order as parsed by Gson from the keys named in its annotations, and
 * lets it travel between Android components as a Parcelable. Lombok @Data supplies the accessors.
 * writeToParcel and the Parcel constructor must handle fields in the same order, and they nest
 * ProductEntity and DealerDeliveryRightsEntity through those classes' own parcel logic. Two helper
 * methods turn the rights summary into display text.
 */
package com.zenvarix.terminal.app.ui.oneKeyStorage.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class DealerOrderEntity implements Parcelable {

    @SerializedName("deliveryNo")

    private String deliveryNo;
    @SerializedName("consigneeCode")
    private String consigneeCode;
    @SerializedName("consigneeName")
    private String consigneeName;
    @SerializedName("dealerCode")
    private String dealerCode;
    @SerializedName("dealerName")
    private String dealerName;
    @SerializedName("status")
    private Integer status;
    @SerializedName("createTime")
    private String createTime;
    @SerializedName("productVos")
    private List<ProductEntity> productVos;
    @SerializedName("dealerDeliveryProductRightSummaryVo")
    private DealerDeliveryRightsEntity dealerDeliveryProductRightSummaryVo;

    public DealerOrderEntity() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field on
     * one side without the other shifts every later read.
     */
    protected DealerOrderEntity(Parcel in) {
        deliveryNo = in.readString();
        consigneeCode = in.readString();
        consigneeName = in.readString();
        dealerCode = in.readString();
        dealerName = in.readString();
        // A leading byte flags whether status was present: 0 restores null, and any other value is
        // followed by the int itself.
        if (in.readByte() == 0) {
            status = null;
        } else {
            status = in.readInt();
        }
        createTime = in.readString();
        productVos = in.createTypedArrayList(ProductEntity.CREATOR);
        dealerDeliveryProductRightSummaryVo = in.readParcelable(DealerDeliveryRightsEntity.class.getClassLoader());
    }

    public static final Creator<DealerOrderEntity> CREATOR = new Creator<DealerOrderEntity>() {
        @Override
        public DealerOrderEntity createFromParcel(Parcel in) {
            return new DealerOrderEntity(in);
        }

        @Override
        public DealerOrderEntity[] newArray(int size) {
            return new DealerOrderEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deliveryNo);
        dest.writeString(consigneeCode);
        dest.writeString(consigneeName);
        dest.writeString(dealerCode);
        dest.writeString(dealerName);
        if (status == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(status);
        }
        dest.writeString(createTime);
        dest.writeTypedList(productVos);
        dest.writeParcelable(dealerDeliveryProductRightSummaryVo, flags);
    }

    /**
     * Builds one label per count in the rights summary and skips any count that is zero or below.
     * For activity 3, ordinary 0 and can-not 2 the result is "活动入库3箱 不可入库2箱", and all zero counts
     * give an empty string.
     */
    public String getActivityStorageDsc() {
        String str = "";

        if (dealerDeliveryProductRightSummaryVo.getActivityCount() > 0) {
            str = str + "活动入库" + dealerDeliveryProductRightSummaryVo.getActivityCount() + "箱 ";
        }

        if (dealerDeliveryProductRightSummaryVo.getOrdinaryCount() > 0) {
            str = str + "普通入库" + dealerDeliveryProductRightSummaryVo.getOrdinaryCount() + "箱 ";
        }

        if (dealerDeliveryProductRightSummaryVo.getCanNotCount() > 0) {
            str = str + "不可入库" + dealerDeliveryProductRightSummaryVo.getCanNotCount() + "箱";
        }

        return str;
    }

    /**
     * Returns an empty string when the rights description is null or empty; otherwise returns the
     * description with the fixed prefix in front.
     */
    public String getActivityRightsDsc() {
        String str = "产生";

        if (TextUtils.isEmpty(dealerDeliveryProductRightSummaryVo.getRightsDesc())) {
            return "";
        } else {
            str += dealerDeliveryProductRightSummaryVo.getRightsDesc();
        }

        return str;
    }
}
