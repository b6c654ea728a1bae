/*
 * Holds one activity's product, dealer, sales counts and date range, and carries it between
 * Android components as a Parcelable. The Parcel constructor reads fields in the same order that
 * writeToParcel writes them, and CREATOR calls that constructor, so the two must change together.
 * getActivityTime turns the stored start and end timestamps into a date-only span for display.
 */
package com.zenvarix.terminal.app.ui.familyFeast.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.biz.util.TimeUtil;

public class ActivityEntity implements Parcelable {
    /**
     * posCode and status are not part of the parcel format, so an instance rebuilt through CREATOR
     * has posCode null and status 0.
     */
    private String posCode;
    private int status;
    private String applyNo;
    private int buyNum;
    private String dealerId;
    private String dealerName;
    private String eDate;
    private String productId;
    private String productName;
    private int quantitySold;
    private String sDate;
    private int surplus;
    private String title;
    /**
     * Exposed through getIsJoined and setIsJoined, and this value is what fills the flag slot in
     * the parcel.
     */
    private int flag;
    private int productPrice;
    private double itemBalance;

    /**
     * Reads must mirror writeToParcel one for one, because a Parcel keeps no field names;
     * inserting or reordering a field on one side shifts every value after it.
     */
    protected ActivityEntity(Parcel in) {
        applyNo = in.readString();
        buyNum = in.readInt();
        dealerId = in.readString();
        dealerName = in.readString();
        eDate = in.readString();
        productId = in.readString();
        productName = in.readString();
        quantitySold = in.readInt();
        sDate = in.readString();
        surplus = in.readInt();
        title = in.readString();
        flag = in.readInt();
        productPrice = in.readInt();
        itemBalance = in.readDouble();
    }

    /**
     * Parcelable requires this static creator, and newArray only allocates an empty array of the
     * given length.
     */
    public static final Creator<ActivityEntity> CREATOR = new Creator<ActivityEntity>() {
        @Override
        public ActivityEntity createFromParcel(Parcel in) {
            return new ActivityEntity(in);
        }

        @Override
        public ActivityEntity[] newArray(int size) {
            return new ActivityEntity[size];
        }
    };

    public String getApplyNo() {
        return applyNo;
    }

    public void setApplyNo(String applyNo) {
        this.applyNo = applyNo;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public String getDealerId() {
        return dealerId;
    }

    public void setDealerId(String dealerId) {
        this.dealerId = dealerId;
    }

    public String getDealerName() {
        return dealerName;
    }

    public void setDealerName(String dealerName) {
        this.dealerName = dealerName;
    }

    public String geteDate() {
        return eDate;
    }

    public void seteDate(String eDate) {
        this.eDate = eDate;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getQuantitySold() {
        return quantitySold;
    }

    public void setQuantitySold(int quantitySold) {
        this.quantitySold = quantitySold;
    }

    public String getsDate() {
        return sDate;
    }

    public void setsDate(String sDate) {
        this.sDate = sDate;
    }

    public int getSurplus() {
        return surplus;
    }

    public void setSurplus(int surplus) {
        this.surplus = surplus;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIsJoined() {
        return flag;
    }

    public void setIsJoined(int isJoined) {
        this.flag = isJoined;
    }

    public int getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(int productPrice) {
        this.productPrice = productPrice;
    }

    public double getItemBalance() {
        return itemBalance;
    }

    public void setItemBalance(double itemBalance) {
        this.itemBalance = itemBalance;
    }

    /**
     * Each non-empty timestamp is parsed with the full date-time pattern and reformatted as
     * year-month-day, which drops the time. An empty or null side becomes the empty string. With
     * only sDate set, the result ends in the separator, and with neither set it is the separator
     * alone.
     */
    public String getActivityTime(){
        String sTime="";
        String eTime="";
        if (!TextUtils.isEmpty(sDate)){
            sTime= TimeUtil.format(TimeUtil.parse(sDate,"yyyy-MM-dd HH:mm:ss"),"yyyy-MM-dd");
        }
        if (!TextUtils.isEmpty(eDate)){
            eTime=TimeUtil.format(TimeUtil.parse(eDate,"yyyy-MM-dd HH:mm:ss"),"yyyy-MM-dd");
        }
        return sTime+"至"+eTime;
    }
    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the layout that the Parcel constructor reads back, and any of the
        // strings may be null.
        dest.writeString(applyNo);
        dest.writeInt(buyNum);
        dest.writeString(dealerId);
        dest.writeString(dealerName);
        dest.writeString(eDate);
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeInt(quantitySold);
        dest.writeString(sDate);
        dest.writeInt(surplus);
        dest.writeString(title);
        dest.writeInt(flag);
        dest.writeInt(productPrice);
        dest.writeDouble(itemBalance);
    }
}
