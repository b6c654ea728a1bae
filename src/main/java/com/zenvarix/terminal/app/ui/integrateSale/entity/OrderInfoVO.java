/*
 * Holds one order line item, read from JSON through Gson's serialized field names and passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor walk the
 * fields in the same fixed order, so the two must change together. Each nullable boxed number is
 * preceded by a presence byte, and booleans travel as single bytes. Three helpers build display
 * strings for price, specification and quantity, and clone returns a shallow copy.
 */
package com.zenvarix.terminal.app.ui.integrateSale.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import lombok.EqualsAndHashCode;
import lombok.Setter;
import lombok.ToString;

/**
 * Lombok generates a setter for every field and equals/hashCode over all of them; the getters
 * below are written by hand.
 */
@Setter
@ToString
@EqualsAndHashCode
public class OrderInfoVO implements Parcelable,Cloneable{

    @SerializedName("basicUnitCode")private String basicUnitCode;
    @SerializedName("basicUnitName")private String basicUnitName;
    @SerializedName("brandCode")private String brandCode;
    @SerializedName("brandName")private String brandName;
    @SerializedName("id")private Integer id;
    @SerializedName("orderDetailsNumber")private String orderDetailsNumber;
    @SerializedName("orderNumber")private String orderNumber;
    @SerializedName("productCode")private String productCode;
    @SerializedName("productMainImage")private String productMainImage;
    @SerializedName("productName")private String productName;
    @SerializedName("productTypeCode")private String productTypeCode;
    @SerializedName("productTypeName")private String productTypeName;
    @SerializedName("quantity")private Integer quantity;
    @SerializedName("salePrice")private Double salePrice;
    @SerializedName("saleSpecificationsCode")private String saleSpecificationsCode;
    @SerializedName("saleSpecificationsName")private String saleSpecificationsName;
    /**
     * A primitive, unlike the other fields, so it can never be null and is parcelled as one byte
     * with no presence flag.
     */
    @SerializedName("stockLimited")public boolean stockLimited;
    @SerializedName("stockNum")private Integer stockNum;
    @SerializedName("totalAmount")private Integer totalAmount;
    @SerializedName("volume")private String volume;
    @SerializedName("productAttribute")public boolean productAttribute;

    /**
     * Concatenation uses Double's string form, so a salePrice of 12.5 gives "￥12.5元", 12 gives
     * "￥12.0元" and null gives "￥null元".
     */
    public String getPrice(){
        return "￥"+salePrice+"元";
    }

    public String getSpecification(){
        return "规格："+volume;
    }

    /**
     * A quantity of 3 yields "x 3"; a null quantity prints as "x null".
     */
    public String getShopNum(){
        return "x "+quantity;
    }

    @Override
    public OrderInfoVO clone() throws CloneNotSupportedException {
        return (OrderInfoVO) super.clone();
    }

    public OrderInfoVO() {
    }

    /**
     * Reads must follow exactly the order used in writeToParcel; reading a single field out of
     * order shifts every later read onto the wrong bytes.
     */
    protected OrderInfoVO(Parcel in) {
        basicUnitCode = in.readString();
        basicUnitName = in.readString();
        brandCode = in.readString();
        brandName = in.readString();
        // A 0 flag means writeToParcel saw null and wrote no int after it, so nothing more is
        // consumed for this field.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        orderDetailsNumber = in.readString();
        orderNumber = in.readString();
        productCode = in.readString();
        productMainImage = in.readString();
        productName = in.readString();
        productTypeCode = in.readString();
        productTypeName = in.readString();
        if (in.readByte() == 0) {
            quantity = null;
        } else {
            quantity = in.readInt();
        }
        if (in.readByte() == 0) {
            salePrice = null;
        } else {
            salePrice = in.readDouble();
        }
        saleSpecificationsCode = in.readString();
        saleSpecificationsName = in.readString();
        // Any nonzero byte counts as true, matching the 1 or 0 written for this flag.
        stockLimited = in.readByte() != 0;
        if (in.readByte() == 0) {
            stockNum = null;
        } else {
            stockNum = in.readInt();
        }
        if (in.readByte() == 0) {
            totalAmount = null;
        } else {
            totalAmount = in.readInt();
        }
        volume = in.readString();
        productAttribute = in.readByte() != 0;
    }

    /**
     * The Android framework looks up this static CREATOR to rebuild instances, and uses newArray
     * for typed arrays of them.
     */
    public static final Creator<OrderInfoVO> CREATOR = new Creator<OrderInfoVO>() {
        @Override
        public OrderInfoVO createFromParcel(Parcel in) {
            return new OrderInfoVO(in);
        }

        @Override
        public OrderInfoVO[] newArray(int size) {
            return new OrderInfoVO[size];
        }
    };

    public String getBasicUnitCode() {
        return basicUnitCode;
    }

    public String getBasicUnitName() {
        return basicUnitName;
    }

    public String getBrandCode() {
        return brandCode;
    }

    public String getBrandName() {
        return brandName;
    }

    public Integer getId() {
        return id;
    }

    public String getOrderDetailsNumber() {
        return orderDetailsNumber;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductMainImage() {
        return productMainImage;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductTypeCode() {
        return productTypeCode;
    }

    public String getProductTypeName() {
        return productTypeName;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public Double getSalePrice() {
        return salePrice;
    }

    public String getSaleSpecificationsCode() {
        return saleSpecificationsCode;
    }

    public String getSaleSpecificationsName() {
        return saleSpecificationsName;
    }

    public boolean isStockLimited() {
        return stockLimited;
    }

    public Integer getStockNum() {
        return stockNum;
    }

    public Integer getTotalAmount() {
        return totalAmount;
    }

    public String getVolume() {
        return volume;
    }

    public boolean isProductAttribute() {
        return productAttribute;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(basicUnitCode);
        dest.writeString(basicUnitName);
        dest.writeString(brandCode);
        dest.writeString(brandName);
        // Writes a flag byte, then the int only when present: an id of 7 becomes bytes 1 then 7,
        // while null becomes a lone 0.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
        dest.writeString(orderDetailsNumber);
        dest.writeString(orderNumber);
        dest.writeString(productCode);
        dest.writeString(productMainImage);
        dest.writeString(productName);
        dest.writeString(productTypeCode);
        dest.writeString(productTypeName);
        if (quantity == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(quantity);
        }
        // Same flag-then-value scheme as the integer fields, but with an 8-byte double payload
        // that the constructor reads back with readDouble.
        if (salePrice == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(salePrice);
        }
        dest.writeString(saleSpecificationsCode);
        dest.writeString(saleSpecificationsName);
        // Stored as 1 or 0 with no presence flag, since a primitive boolean has no null state.
        dest.writeByte((byte) (stockLimited ? 1 : 0));
        if (stockNum == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(stockNum);
        }
        if (totalAmount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(totalAmount);
        }
        dest.writeString(volume);
        // The last field written, and it must also stay the last one read in the constructor.
        dest.writeByte((byte) (productAttribute ? 1 : 0));
    }
}
