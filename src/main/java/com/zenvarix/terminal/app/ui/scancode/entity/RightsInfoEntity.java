/*
 * Holds the rights-code details of one scanned box as eleven strings: dealer, product, terminal,
 * box, and scan and open records. Gson fills the fields from JSON keys of the same names, and
 * Lombok's @Data generates the accessors. The Parcelable support lets the object travel in an
 * Intent or Bundle. The Parcel constructor and writeToParcel must handle the fields in the same
 * order, because values are read back by position.
 */
package com.zenvarix.terminal.app.ui.scancode.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * @description: 权益码信息
 */

@Data
public class RightsInfoEntity implements Parcelable {

    @SerializedName("dealerCode")
    private String dealerCode;
    @SerializedName("dealerName")
    private String dealerName;
    @SerializedName("productCode")
    private String productCode;
    @SerializedName("productName")
    private String productName;
    @SerializedName("terminalCode")
    private String terminalCode;
    @SerializedName("terminalName")
    private String terminalName;
    @SerializedName("boxCode")
    private String boxCode;
    @SerializedName("scanRights")
    private String scanRights;
    @SerializedName("scanDate")
    private String scanDate;
    @SerializedName("openRights")
    private String openRights;
    @SerializedName("openDate")
    private String openDate;


    /**
     * Android uses CREATOR to rebuild instances and arrays from a Parcel; createFromParcel
     * delegates to the protected constructor.
     */
    public static final Creator<RightsInfoEntity> CREATOR = new Creator<RightsInfoEntity>() {
        @Override
        public RightsInfoEntity createFromParcel(Parcel in) {
            return new RightsInfoEntity(in);
        }

        @Override
        public RightsInfoEntity[] newArray(int size) {
            return new RightsInfoEntity[size];
        }
    };

    /**
     * Gives JSON mapping and other callers a way to create an empty instance, since the Parcel
     * constructor is not public.
     */
    public RightsInfoEntity() {
    }

    /**
     * The fields are read in exactly the order writeToParcel writes them; adding or reordering a
     * field in only one place shifts every later value.
     */
    protected RightsInfoEntity(Parcel in) {
        dealerCode = in.readString();
        dealerName = in.readString();
        productCode = in.readString();
        productName = in.readString();
        terminalCode = in.readString();
        terminalName = in.readString();
        boxCode = in.readString();
        scanRights = in.readString();
        scanDate = in.readString();
        openRights = in.readString();
        openDate = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order mirrors the Parcel constructor; null strings are written as null and
        // read back as null.
        dest.writeString(dealerCode);
        dest.writeString(dealerName);
        dest.writeString(productCode);
        dest.writeString(productName);
        dest.writeString(terminalCode);
        dest.writeString(terminalName);
        dest.writeString(boxCode);
        dest.writeString(scanRights);
        dest.writeString(scanDate);
        dest.writeString(openRights);
        dest.writeString(openDate);
    }
}
