/*
 * Carries the details of one feast: type, time, date, table count, hotel name, hotel address,
 * hotel phone, feast address, an int id and the linked order number. Every field except id is a
 * String. It implements Parcelable so it can travel between Android components. writeToParcel and
 * the Parcel constructor must handle the fields in exactly the same order, because a Parcel stores
 * values by position and not by name.
 */
package com.zenvarix.terminal.app.ui.familyFeastSG.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class FeastEntity implements Parcelable {

    private String feastTime;

    /**
     * 宴席类型 百日宴
     */
    private String feastType;

    /**
     * 宴席酒店地址
     */
    private String feastHotelAddress;

    /**
     * 宴席桌数
     */
    private String tableNum;

    /**
     * 宴席酒店
     */
    private String feastHotel;

    /**
     * 宴席地址
     */
    private String feastAddress;

    /**
     * 宴席联系电话
     */
    private String feastHotelPhone;

    /**
     * 宴席时间
     */
    private String feastDate;

    /**
     * The only primitive field. It is written first and read first, and it defaults to 0 when
     * never set.
     */
    private int id;

    private String orderNo;

    public String getFeastDate() {
        return feastDate;
    }

    public void setFeastDate(String feastDate) {
        this.feastDate = feastDate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }



    public String getTableNum() {
        return tableNum;
    }

    public void setTableNum(String tableNum) {
        this.tableNum = tableNum;
    }

    public String getFeastHotelAddress() {
        return feastHotelAddress;
    }

    public void setFeastHotelAddress(String feastHotelAddress) {
        this.feastHotelAddress = feastHotelAddress;
    }

    public String getFeastHotelPhone() {
        return feastHotelPhone;
    }

    public void setFeastHotelPhone(String feastHotelPhone) {
        this.feastHotelPhone = feastHotelPhone;
    }
    public String getFeastTime() {
        return feastTime;
    }

    public void setFeastTime(String feastTime) {
        this.feastTime = feastTime;
    }

    public String getFeastType() {
        return feastType;
    }

    public void setFeastType(String feastType) {
        this.feastType = feastType;
    }

    public String getFeastHotel() {
        return feastHotel;
    }

    public void setFeastHotel(String feastHotel) {
        this.feastHotel = feastHotel;
    }

    public String getFeastAddress() {
        return feastAddress;
    }

    public void setFeastAddress(String feastAddress) {
        this.feastAddress = feastAddress;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the id, then nine strings from orderNo to feastAddress. A new field must
        // be added at the same position here and in the Parcel constructor, or every later field
        // would read the wrong value.
        dest.writeInt(this.id);
        dest.writeString(this.orderNo);
        dest.writeString(this.tableNum);
        dest.writeString(this.feastHotelAddress);
        dest.writeString(this.feastHotelPhone);
        dest.writeString(this.feastTime);
        dest.writeString(this.feastType);
        dest.writeString(this.feastDate);
        dest.writeString(this.feastHotel);
        dest.writeString(this.feastAddress);
    }

    /**
     * Leaves every String null and id at 0 until the setters are called.
     */
    public FeastEntity() {
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them.
     */
    protected FeastEntity(Parcel in) {
        this.id = in.readInt();
        this.orderNo = in.readString();
        this.tableNum = in.readString();
        this.feastHotelAddress = in.readString();
        this.feastHotelPhone = in.readString();
        this.feastTime = in.readString();
        this.feastType = in.readString();
        this.feastDate = in.readString();
        this.feastHotel = in.readString();
        this.feastAddress = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild a FeastEntity from a Parcel or to
     * allocate an array of them.
     */
    public static final Parcelable.Creator<FeastEntity> CREATOR = new Parcelable.Creator<FeastEntity>() {
        @Override
        public FeastEntity createFromParcel(Parcel source) {
            return new FeastEntity(source);
        }

        @Override
        public FeastEntity[] newArray(int size) {
            return new FeastEntity[size];
        }
    };

}
