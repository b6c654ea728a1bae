/*
 * A Gson-mapped, Parcelable record pairing a box code with descriptive text and a nullable integer
 * sign status. Because a Parcel cannot carry a null int directly, writeToParcel puts a presence
 * byte before the status and the parcel constructor reads that byte to decide whether an int
 * follows. Both methods must keep the same field order.
 */
package com.zenvarix.terminal.app.ui.oneKeyStorage.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class SignedProductEntity implements Parcelable {

    public static final Creator<SignedProductEntity> CREATOR = new Creator<SignedProductEntity>() {
        @Override
        public SignedProductEntity createFromParcel(Parcel in) {
            return new SignedProductEntity(in);
        }

        @Override
        public SignedProductEntity[] newArray(int size) {
            return new SignedProductEntity[size];
        }
    };
    @SerializedName("boxCode")
    private String boxCode;
    @SerializedName("actDesc")
    private String actDesc;
    @SerializedName("signStatus")
    private Integer signStatus;
    @SerializedName("signMsg")
    private String signMsg;
    @SerializedName("rightDesc")
    private String rightDesc;

    public SignedProductEntity() {
    }

    protected SignedProductEntity(Parcel in) {
        boxCode = in.readString();
        actDesc = in.readString();
        // A presence byte of 0 means no int was written, so readInt must be skipped; reading it
        // anyway would shift signMsg and rightDesc onto the wrong data.
        if (in.readByte() == 0) {
            signStatus = null;
        } else {
            signStatus = in.readInt();
        }
        signMsg = in.readString();
        rightDesc = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(boxCode);
        dest.writeString(actDesc);
        // For example, a null status writes only the byte 0 and a status of 2 writes the byte 1
        // followed by the int 2; the constructor mirrors both cases.
        if (signStatus == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(signStatus);
        }
        dest.writeString(signMsg);
        dest.writeString(rightDesc);
    }
}
