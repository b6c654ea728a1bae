/*
 * A read-only bottle scan record that also carries a validity marker and a case code; apart from
 * parceling, it exposes only getters. It keeps two separate other-place flags, isOtherPlace and
 * otherPlace, and each has its own byte in the parcel and its own getter.
 */
package com.zenvarix.terminal.app.ui.familyFeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OpenBottleRecordEntity implements Parcelable {

    private String barCode;
    private String boxCode;

    private boolean isOtherPlace;

    private boolean otherPlace;

    private String scanDate;
    private int codeType;

    private String validOpenBot;
    private String caseCode;

    /**
     * The field order mirrors writeToParcel: the isOtherPlace byte comes third and the otherPlace
     * byte comes last. Adding a field means inserting it at the same position in both methods.
     */
    protected OpenBottleRecordEntity(Parcel in) {
        barCode = in.readString();
        boxCode = in.readString();
        byte tmpIsOtherPlace = in.readByte();
        isOtherPlace = tmpIsOtherPlace == 1;
        scanDate = in.readString();
        codeType = in.readInt();
        validOpenBot = in.readString();
        caseCode = in.readString();
        byte tmpOtherPlace = in.readByte();
        otherPlace = tmpOtherPlace == 1;
    }

    public static final Creator<OpenBottleRecordEntity> CREATOR = new Creator<OpenBottleRecordEntity>() {
        @Override
        public OpenBottleRecordEntity createFromParcel(Parcel in) {
            return new OpenBottleRecordEntity(in);
        }

        @Override
        public OpenBottleRecordEntity[] newArray(int size) {
            return new OpenBottleRecordEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(barCode);
        dest.writeString(boxCode);
        dest.writeByte((byte) (isOtherPlace ? 1 : 0));
        dest.writeString(scanDate);
        dest.writeInt(codeType);
        dest.writeString(validOpenBot);
        dest.writeString(caseCode);
        dest.writeByte((byte) (otherPlace ? 1 : 0));
    }


    public String getBarCode() {
        return barCode;
    }

    public String getBoxCode() {
        return boxCode;
    }

    public boolean isOtherPlace() {
        return isOtherPlace;
    }

    public String getScanDate() {
        return scanDate;
    }

    public int getCodeType() {
        return codeType;
    }

    /**
     * Returns true only when validOpenBot equals "1" exactly, so "0", "01" or " 1" all give false.
     */
    public boolean getValidOpenBot() {
        return validOpenBot.equals("1") ? true : false;
    }

    public String getCaseCode() {
        return caseCode;
    }

    /**
     * Returns the otherPlace field, while isOtherPlace() returns the separate isOtherPlace field,
     * so the two results can differ.
     */
    public boolean otherPlace() {
        return otherPlace;
    }
}
