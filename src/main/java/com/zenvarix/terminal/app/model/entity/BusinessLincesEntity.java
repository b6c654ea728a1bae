/*
 * Carries the two values read from a business licence and passes them between screens as a
 * Parcelable. writeToParcel and the Parcel constructor move socialCreditCode and then legalPerson,
 * in that order. The getters and setters are plain field access.
 */
package com.zenvarix.terminal.app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 营业执照识别结果 (FileResEntity.businessLincesVo): credit code and legal person; the server
 * writes "无" for a value it could not read.
 */
public class BusinessLincesEntity implements Parcelable {

    private String socialCreditCode;
    private String legalPerson;

    public BusinessLincesEntity() {
    }

    public String getSocialCreditCode() {
        return socialCreditCode;
    }

    public void setSocialCreditCode(String socialCreditCode) {
        this.socialCreditCode = socialCreditCode;
    }

    public String getLegalPerson() {
        return legalPerson;
    }

    public void setLegalPerson(String legalPerson) {
        this.legalPerson = legalPerson;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order socialCreditCode, legalPerson; the Parcel constructor must read in the same
        // order.
        dest.writeString(this.socialCreditCode);
        dest.writeString(this.legalPerson);
    }

    /**
     * Mirrors writeToParcel. Swapping these two reads would silently exchange the credit code and
     * the legal person.
     */
    protected BusinessLincesEntity(Parcel in) {
        this.socialCreditCode = in.readString();
        this.legalPerson = in.readString();
    }

    /**
     * Lets Android rebuild this result from an Intent or Bundle.
     */
    public static final Creator<BusinessLincesEntity> CREATOR = new Creator<BusinessLincesEntity>() {
        @Override
        public BusinessLincesEntity createFromParcel(Parcel source) {
            return new BusinessLincesEntity(source);
        }

        @Override
        public BusinessLincesEntity[] newArray(int size) {
            return new BusinessLincesEntity[size];
        }
    };
}
