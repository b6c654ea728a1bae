/*
 * Carries the data for a bank signing step: a serial number, an outlet id, a bank account and a
 * page URL. It is parcelable so it can be passed between Android components. Only the serial
 * number has a setter. The other values arrive through the Parcel constructor and are read through
 * getters.
 */
package com.zenvarix.terminal.app.ui.bankcertification.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BankSignEntity implements Parcelable{
    /**
     * 事务流水号
     */
    private String serialNum;
    /**
     * 网点id
     */
    private String umsRegId;
    /**
     * 银行账号
     */
    private String companyAccount;
    /**
     * H5跳转URL
     */
    private String h5Url;
    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public String getUmsRegId() {
        return umsRegId;
    }

    public String getCompanyAccount() {
        return companyAccount;
    }

    public String getH5Url() {
        return h5Url;
    }


    /**
     * The only constructor. It reads the four strings in the order writeToParcel writes them, so
     * both must change together.
     */
    protected BankSignEntity(Parcel in) {
        serialNum = in.readString();
        umsRegId = in.readString();
        companyAccount = in.readString();
        h5Url = in.readString();
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serialNum);
        dest.writeString(umsRegId);
        dest.writeString(companyAccount);
        dest.writeString(h5Url);
    }

    /**
     * Used by Android to recreate instances. It delegates to the protected Parcel constructor.
     */
    public static final Creator<BankSignEntity> CREATOR =new Creator<BankSignEntity>() {
        @Override
        public BankSignEntity createFromParcel(Parcel in) {
            return new BankSignEntity(in);
        }

        @Override
        public BankSignEntity[] newArray(int size) {
            return new BankSignEntity[size];
        }
    };

}
