/*
 * Holds one order's detail, filled by Gson from the JSON keys named in each @SerializedName, and
 * passed between Android components as a Parcelable. Lombok @Data generates the accessors, equals,
 * hashCode and toString for the fields. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, and each nullable Integer or Double goes through a presence byte.
 * getStateColor and getOrderTotalPrice derive display values from orderStatus and
 * totalOrderAmount.
 */
package com.zenvarix.terminal.app.ui.integrateSale.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zenvarix.terminal.app.R;

import java.util.List;

import lombok.Data;

@Data
public class OrderDetailInfo implements Parcelable {
    /**
     * Boxed Integer rather than int, so a key absent from the JSON stays null; the parcel code
     * keeps that null through its presence byte.
     */
    @SerializedName("actualAmountPaid")
    private Integer actualAmountPaid;
    @SerializedName("actualAmountPaidDeduction")
    private Integer actualAmountPaidDeduction;
    @SerializedName("amountOfReward")
    private Integer amountOfReward;
    @SerializedName("deliveryCode")
    private String deliveryCode;
    @SerializedName("id")
    private Integer id;
    @SerializedName("logisticsPlatform")
    private String logisticsPlatform;
    @SerializedName("logisticsSync")
    private String logisticsSync;
    @SerializedName("methodOfPayment")
    private String methodOfPayment;
    @SerializedName("openInvoiced")
    private String openInvoiced;
    @SerializedName("orderNumber")
    private String orderNumber;
    @SerializedName("orderStatus")
    private String orderStatus;
    @SerializedName("orderStatusDesc")
    private String orderStatusDesc;
    @SerializedName("orderType")
    private String orderType;
    @SerializedName("payCode")
    private String payCode;
    @SerializedName("personnelCode")
    private String personnelCode;
    @SerializedName("personnelCompany")
    private String personnelCompany;
    @SerializedName("personnelName")
    private String personnelName;
    @SerializedName("personnelPhone")
    private String personnelPhone;
    @SerializedName("pushed")
    private String pushed;
    @SerializedName("receiverCityCode")
    private String receiverCityCode;
    @SerializedName("receiverCityName")
    private String receiverCityName;
    @SerializedName("receiverDetailedAddress")
    private String receiverDetailedAddress;
    @SerializedName("receiverDistrictCode")
    private String receiverDistrictCode;
    @SerializedName("receiverDistrictName")
    private String receiverDistrictName;
    @SerializedName("receiverName")
    private String receiverName;
    @SerializedName("receiverPhone")
    private String receiverPhone;
    @SerializedName("receiverProvinceCode")
    private String receiverProvinceCode;
    @SerializedName("receiverProvinceName")
    private String receiverProvinceName;
    /**
     * Double, so getOrderTotalPrice prints it with a decimal point, for example 100.0 rather than
     * 100.
     */
    @SerializedName("totalOrderAmount")
    private Double totalOrderAmount;
    @SerializedName("totalOrderAmoutDeduction")
    private Double totalOrderAmoutDeduction;

    /**
     * Parcelled with OrderInfoVO.CREATOR, so OrderInfoVO must itself be Parcelable.
     */
    @SerializedName("infoVos")
    private List<OrderInfoVO> infoVos;
    @SerializedName("activityCodes")
    private List<String> activityCodes;

    @SerializedName("dealerCode")
    private String dealerCode;
    @SerializedName("dealerName")
    private String dealerName;

    /**
     * Declaring the protected Parcel constructor removes Java's implicit no-arg constructor, so
     * this one is written out for callers and for Gson to use.
     */
    public OrderDetailInfo() {}

    //    waitDeliverGoods-待发货、waitReceiveGoods-待收货、completed-已完成、cancelled-已取消
    public int getStateColor() {
        // Holds an R.color resource id, not an ARGB value; a caller must resolve it, for example
        // through ContextCompat.getColor, before painting.
        int color;
        // A switch on a String throws NullPointerException when orderStatus is null, and any
        // status outside the four cases reaches the default and throws IllegalStateException; for
        // example "completed" yields R.color.green_light.
        switch (orderStatus) {
            case "waitDeliverGoods":
                color = R.color.colorPrimary;
                break;
            case "waitReceiveGoods":
                color = R.color.color_6BB3B3;
                break;
            case "completed":
                color = R.color.green_light;
                break;
            case "cancelled":
                color = R.color.color_f43b32;
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + orderStatus);
        }
        return color;
    }

    public String getOrderTotalPrice() {
        // Plain string concatenation of the Double: a total of 12.5 gives "总额：12.5元", and 100.0
        // keeps its trailing ".0".
        return "总额：" + totalOrderAmount + "元";
    }

    /**
     * Must read the same fields, with the same types, in the same order as writeToParcel writes
     * them; adding a field means adding it at the matching position in both, or every later field
     * is read from the wrong bytes.
     */
    protected OrderDetailInfo(Parcel in) {
        // A presence byte of 0 marks a null that writeToParcel wrote for this field; any other
        // value means an int follows.
        if (in.readByte() == 0) {
            actualAmountPaid = null;
        } else {
            actualAmountPaid = in.readInt();
        }
        if (in.readByte() == 0) {
            actualAmountPaidDeduction = null;
        } else {
            actualAmountPaidDeduction = in.readInt();
        }
        if (in.readByte() == 0) {
            amountOfReward = null;
        } else {
            amountOfReward = in.readInt();
        }
        deliveryCode = in.readString();
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        logisticsPlatform = in.readString();
        logisticsSync = in.readString();
        methodOfPayment = in.readString();
        openInvoiced = in.readString();
        orderNumber = in.readString();
        orderStatus = in.readString();
        orderStatusDesc = in.readString();
        orderType = in.readString();
        payCode = in.readString();
        personnelCode = in.readString();
        personnelCompany = in.readString();
        personnelName = in.readString();
        personnelPhone = in.readString();
        pushed = in.readString();
        receiverCityCode = in.readString();
        receiverCityName = in.readString();
        receiverDetailedAddress = in.readString();
        receiverDistrictCode = in.readString();
        receiverDistrictName = in.readString();
        receiverName = in.readString();
        receiverPhone = in.readString();
        receiverProvinceCode = in.readString();
        receiverProvinceName = in.readString();
        // Same presence-byte scheme as the Integer fields, but the payload after the byte is read
        // as a double.
        if (in.readByte() == 0) {
            totalOrderAmount = null;
        } else {
            totalOrderAmount = in.readDouble();
        }
        if (in.readByte() == 0) {
            totalOrderAmoutDeduction = null;
        } else {
            totalOrderAmoutDeduction = in.readDouble();
        }
        // Rebuilds each element through OrderInfoVO.CREATOR; a null list written by writeTypedList
        // comes back as null rather than empty.
        infoVos = in.createTypedArrayList(OrderInfoVO.CREATOR);
        activityCodes = in.createStringArrayList();
        dealerCode = in.readString();
        dealerName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeInt cannot carry null, and unboxing a null Integer would throw, so a 0 or 1 byte
        // first records whether a value follows.
        if (actualAmountPaid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(actualAmountPaid);
        }
        if (actualAmountPaidDeduction == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(actualAmountPaidDeduction);
        }
        if (amountOfReward == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(amountOfReward);
        }
        // Strings need no presence byte because writeString and readString already round-trip
        // null.
        dest.writeString(deliveryCode);
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
        dest.writeString(logisticsPlatform);
        dest.writeString(logisticsSync);
        dest.writeString(methodOfPayment);
        dest.writeString(openInvoiced);
        dest.writeString(orderNumber);
        dest.writeString(orderStatus);
        dest.writeString(orderStatusDesc);
        dest.writeString(orderType);
        dest.writeString(payCode);
        dest.writeString(personnelCode);
        dest.writeString(personnelCompany);
        dest.writeString(personnelName);
        dest.writeString(personnelPhone);
        dest.writeString(pushed);
        dest.writeString(receiverCityCode);
        dest.writeString(receiverCityName);
        dest.writeString(receiverDetailedAddress);
        dest.writeString(receiverDistrictCode);
        dest.writeString(receiverDistrictName);
        dest.writeString(receiverName);
        dest.writeString(receiverPhone);
        dest.writeString(receiverProvinceCode);
        dest.writeString(receiverProvinceName);
        // The two Double amounts follow the receiver fields here and in the constructor; moving
        // them in only one place misaligns the read.
        if (totalOrderAmount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(totalOrderAmount);
        }
        if (totalOrderAmoutDeduction == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(totalOrderAmoutDeduction);
        }
        // Writes a length prefix and then each element's own writeToParcel output, which
        // createTypedArrayList reads back.
        dest.writeTypedList(infoVos);
        dest.writeStringList(activityCodes);
        dest.writeString(dealerCode);
        dest.writeString(dealerName);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances;
     * createFromParcel delegates to the protected constructor, and newArray supplies typed arrays
     * when arrays of this class are unparcelled.
     */
    public static final Creator<OrderDetailInfo> CREATOR = new Creator<OrderDetailInfo>() {
        @Override
        public OrderDetailInfo createFromParcel(Parcel in) {
            return new OrderDetailInfo(in);
        }

        @Override
        public OrderDetailInfo[] newArray(int size) {
            return new OrderDetailInfo[size];
        }
    };
}
