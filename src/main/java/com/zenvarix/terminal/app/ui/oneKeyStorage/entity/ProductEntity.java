/*
 * Holds one product line of a dealer order, filled by Gson from the annotated keys, plus a locally
 * kept haveValidateNum counter. It is parcelled as part of DealerOrderEntity's product list, so
 * writeToParcel and the Parcel constructor must agree field by field, including haveValidateNum
 * last.
 */
package com.zenvarix.terminal.app.ui.oneKeyStorage.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class ProductEntity implements Parcelable {

    @SerializedName("productCode")
    private String productCode;
    @SerializedName("productName")
    private String productName;
    @SerializedName("amount")
    private String amount;
    @SerializedName("checkFlag")
    private Boolean checkFlag;
    @SerializedName("checkNumber")
    private String checkNumber;
    @SerializedName("configId")
    private String configId;
    @SerializedName("norms")
    private String norms;

    /**
     * Has no SerializedName key. It starts at 0 and is written last to the parcel, so a count set
     * here survives passing between components.
     */
    private int haveValidateNum = 0;

    public ProductEntity() {
    }

    public int getHaveValidateNum() {
        return haveValidateNum;
    }

    public void setHaveValidateNum(int haveValidateNum) {
        this.haveValidateNum = haveValidateNum;
    }

    protected ProductEntity(Parcel in) {
        productCode = in.readString();
        productName = in.readString();
        amount = in.readString();
        // checkFlag is stored as one byte, with 0 for null, 1 for true and 2 for false, so
        // Boolean's three states round-trip; any nonzero byte other than 1 reads back as false.
        byte tmpCheckFlag = in.readByte();
        checkFlag = tmpCheckFlag == 0 ? null : tmpCheckFlag == 1;
        checkNumber = in.readString();
        configId = in.readString();
        norms = in.readString();
        haveValidateNum = in.readInt();
    }

    public static final Creator<ProductEntity> CREATOR = new Creator<ProductEntity>() {
        @Override
        public ProductEntity createFromParcel(Parcel in) {
            return new ProductEntity(in);
        }

        @Override
        public ProductEntity[] newArray(int size) {
            return new ProductEntity[size];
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
        dest.writeString(amount);
        dest.writeByte((byte) (checkFlag == null ? 0 : checkFlag ? 1 : 2));
        dest.writeString(checkNumber);
        dest.writeString(configId);
        dest.writeString(norms);
        dest.writeInt(haveValidateNum);
    }
}
