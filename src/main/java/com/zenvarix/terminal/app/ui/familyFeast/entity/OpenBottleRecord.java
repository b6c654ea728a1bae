/*
 * Carries one scanned bottle (its bar code, box code, scan date, an integer code type and whether
 * it was scanned elsewhere) and moves it through a Parcel. Values are read and written in the same
 * order: barCode, boxCode, the flag byte, scanDate, codeType.
 */
package com.zenvarix.terminal.app.ui.familyFeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OpenBottleRecord implements Parcelable {

    private String barCode;
    private String boxCode;
    private boolean isOtherPlace;
    private String scanDate;
    private int codeType;

    /**
     * The flag is restored as true only when the byte equals 1. writeToParcel writes only 1 or 0,
     * so both values round-trip.
     */
    protected OpenBottleRecord(Parcel in) {
        barCode = in.readString();
        boxCode = in.readString();
        byte tmpIsOtherPlace = in.readByte();
        isOtherPlace = tmpIsOtherPlace == 1;
        scanDate = in.readString();
        codeType = in.readInt();
    }

    public static final Creator<OpenBottleRecord> CREATOR = new Creator<OpenBottleRecord>() {
        @Override
        public OpenBottleRecord createFromParcel(Parcel in) {
            return new OpenBottleRecord(in);
        }

        @Override
        public OpenBottleRecord[] newArray(int size) {
            return new OpenBottleRecord[size];
        }
    };

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String getBoxCode() {
        return boxCode;
    }

    public void setBoxCode(String boxCode) {
        this.boxCode = boxCode;
    }

    /**
     * Returns the primitive field boxed as a Boolean; the setter unboxes its argument back into
     * the primitive.
     */
    public Boolean getOtherPlace() {
        return isOtherPlace;
    }

    public void setOtherPlace(Boolean otherPlace) {
        isOtherPlace = otherPlace;
    }

    public String getScanDate() {
        return scanDate;
    }

    public void setScanDate(String scanDate) {
        this.scanDate = scanDate;
    }

    /**
     * getType and setType read and write the codeType field under a shorter name.
     */
    public int getType() {
        return codeType;
    }

    public void setType(int type) {
        this.codeType = type;
    }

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
    }
}
