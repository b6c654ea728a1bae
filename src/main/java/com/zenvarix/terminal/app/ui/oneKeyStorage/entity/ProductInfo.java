/*
 * A Gson-mapped product record holding a code, a name, a count and a list of validation-code
 * entries, with Lombok generating the accessors. It can be passed through an Android Parcel: the
 * parcel constructor reads the fields back in the same order that writeToParcel writes them.
 */
package com.zenvarix.terminal.app.ui.oneKeyStorage.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class ProductInfo implements Parcelable {

    @SerializedName("productCode")
    private String productCode;
    @SerializedName("productName")
    private String productName;
    @SerializedName("productNum")
    private int productNum;
    @SerializedName("validList")
    private List<ValidateCodeEntity> validList;

    public ProductInfo() {
    }

    /**
     * The fields must be read in exactly the order writeToParcel writes them (code, name, count,
     * list), because a Parcel has no field names and reordering would mix values up.
     */
    protected ProductInfo(Parcel in) {
        productCode = in.readString();
        productName = in.readString();
        productNum = in.readInt();
        // The list is rebuilt with ValidateCodeEntity's CREATOR, so that type must be Parcelable
        // too; a null list written by writeTypedList comes back as null here.
        validList = in.createTypedArrayList(ValidateCodeEntity.CREATOR);
    }

    public static final Creator<ProductInfo> CREATOR = new Creator<ProductInfo>() {
        @Override
        public ProductInfo createFromParcel(Parcel in) {
            return new ProductInfo(in);
        }

        @Override
        public ProductInfo[] newArray(int size) {
            return new ProductInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productCode);
        dest.writeString(productName);
        dest.writeInt(productNum);
        dest.writeTypedList(validList);
    }
}
