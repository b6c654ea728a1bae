/*
 * Parcelable record of a user's store details: identifiers, certificate and licence image paths
 * and numbers, audit fields, and the legal representative's card data. writeToParcel emits the
 * fields as a flat sequence, and the Parcel constructor reads them back by position, so the two
 * must keep the same order and types. The CREATOR hands parcels to that constructor.
 */
package com.zenvarix.terminal.app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description 用户微店信息(要保存)
 */
public class UserDataExtendEntity implements Parcelable {

    public String id;
    public String smpCode;
    public String fullname;
    public String storePic;
    public String certificatePic;
    public String orgPic;
    public String stegPic;
    public String certificateNum;
    public String stegNum;
    public String createId;
    public String createName;
    public String modifyId;
    public String modifyName;
    public long createTime;
    public long modifyTime;
    public String creditPic;
    public String orgNum;
    public String creditNum;
    public int tianyanStatus;
    public String tianyanName;

    public String addrDetail;

    public String frontCard;//法定代表人身份证正面照
    public String backCard;//法定代表人身份证反面照
    public String trustLetter;//法定代表人手持证件照
    public String legalPerson;//法定代表人
    public String idCard;//法定代表人身份证

    public UserDataExtendEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written by position only, so inserting or reordering one here without the
        // same change in the constructor shifts every later read.
        dest.writeString(this.id);
        dest.writeString(this.smpCode);
        dest.writeString(this.fullname);
        dest.writeString(this.storePic);
        dest.writeString(this.certificatePic);
        dest.writeString(this.orgPic);
        dest.writeString(this.stegPic);
        dest.writeString(this.certificateNum);
        dest.writeString(this.stegNum);
        dest.writeString(this.createId);
        dest.writeString(this.createName);
        dest.writeString(this.modifyId);
        dest.writeString(this.modifyName);
        // The two times and tianyanStatus are primitives, so a default object writes 0 for them
        // rather than null.
        dest.writeLong(this.createTime);
        dest.writeLong(this.modifyTime);
        dest.writeString(this.creditPic);
        dest.writeString(this.orgNum);
        dest.writeString(this.creditNum);
        dest.writeInt(this.tianyanStatus);
        dest.writeString(this.tianyanName);
        dest.writeString(this.addrDetail);


        // certificateNum, orgNum and stegNum appear a second time in the stream, after addrDetail.
        // The constructor reads them again at the same positions, so the second reads overwrite
        // the first with the same values.
        dest.writeString(this.certificateNum);
        dest.writeString(this.orgNum);
        dest.writeString(this.stegNum);
        dest.writeString(this.frontCard);
        dest.writeString(this.backCard);
        dest.writeString(this.trustLetter);
        dest.writeString(this.legalPerson);
        dest.writeString(this.idCard);
    }

    /**
     * Reads follow exactly the write order of writeToParcel. readString returns null wherever null
     * was written.
     */
    protected UserDataExtendEntity(Parcel in) {
        this.id = in.readString();
        this.smpCode = in.readString();
        this.fullname = in.readString();
        this.storePic = in.readString();
        this.certificatePic = in.readString();
        this.orgPic = in.readString();
        this.stegPic = in.readString();
        this.certificateNum = in.readString();
        this.stegNum = in.readString();
        this.createId = in.readString();
        this.createName = in.readString();
        this.modifyId = in.readString();
        this.modifyName = in.readString();
        this.createTime = in.readLong();
        this.modifyTime = in.readLong();
        this.creditPic = in.readString();
        this.orgNum = in.readString();
        this.creditNum = in.readString();
        this.tianyanStatus = in.readInt();
        this.tianyanName = in.readString();
        this.addrDetail = in.readString();

        // These second reads consume the repeated values. Dropping them would make frontCard
        // receive the certificateNum value and misalign every field after it.
        this.certificateNum = in.readString();
        this.orgNum = in.readString();
        this.stegNum = in.readString();
        this.frontCard = in.readString();
        this.backCard = in.readString();
        this.trustLetter = in.readString();
        this.legalPerson = in.readString();
        this.idCard = in.readString();
    }

    /**
     * CREATOR is the static field that the Android Parcel machinery looks up to rebuild instances,
     * including through readParcelable in UserDataEntity.
     */
    public static final Creator<UserDataExtendEntity> CREATOR = new Creator<UserDataExtendEntity>() {
        @Override
        public UserDataExtendEntity createFromParcel(Parcel source) {
            return new UserDataExtendEntity(source);
        }

        @Override
        public UserDataExtendEntity[] newArray(int size) {
            return new UserDataExtendEntity[size];
        }
    };
}
