/*
 * Carries the name and ID number read from an ID card and passes them between screens as a
 * Parcelable. writeToParcel and the Parcel constructor move fullName and then idCard, in that
 * order. The accessors are plain field access.
 */
package com.zenvarix.terminal.app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 身份证识别结果 (FileResEntity.baiduIdCardResp): name and ID number; the server writes "无" for
 * a value it could not read.
 */
public class IdCardRespEntity implements Parcelable {

    private String fullName;
    private String idCard;

    public IdCardRespEntity() {
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // fullName is written first, then idCard, and the constructor below reads them in that
        // order.
        dest.writeString(this.fullName);
        dest.writeString(this.idCard);
    }

    /**
     * Mirrors writeToParcel. Reading out of order would swap the name and the ID number.
     */
    protected IdCardRespEntity(Parcel in) {
        this.fullName = in.readString();
        this.idCard = in.readString();
    }

    /**
     * Lets Android rebuild this result from an Intent or Bundle.
     */
    public static final Creator<IdCardRespEntity> CREATOR = new Creator<IdCardRespEntity>() {
        @Override
        public IdCardRespEntity createFromParcel(Parcel source) {
            return new IdCardRespEntity(source);
        }

        @Override
        public IdCardRespEntity[] newArray(int size) {
            return new IdCardRespEntity[size];
        }
    };
}
