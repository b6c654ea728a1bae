/*
 * Holds an access application record and passes it between Android components as a Parcelable. The
 * record covers applicant, operator and station details, numbered documents with matching picture
 * fields, and status codes. writeToParcel writes all twenty-seven fields in declaration order and
 * the protected Parcel constructor reads them back the same way. Three fields are ints and the
 * rest are strings. CREATOR connects that constructor to the platform.
 */
package com.zenvarix.terminal.app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MarktingAccessApplyEntity implements Parcelable {

    /**
     * state : 10
     * stegPic :
     * certificateNum :
     * applyNote :
     * creditNum :
     * mobile :
     * creditPic :
     * orgNum :
     * tianyanStatus : 0
     * operaterCode :
     * operaterName :
     * smpCode :
     * operaterPosCode :
     * addrDetail :
     * fullname :
     * applyType : null
     * stegNum :
     * orgPic :
     * certificatePic :
     * storePic :
     * stationName :
     * signCode :
     * frontCard :
     * backCard :
     * idCard :
     * trustLetter :
     * legalPerson :
     */

    public int state;
    public String stegPic;
    public String certificateNum;
    public String applyNote;
    public String creditNum;
    public String mobile;
    public String creditPic;
    public String orgNum;
    /**
     * An int status field that is 0 on a new object and is parceled with writeInt, not
     * writeString.
     */
    public int tianyanStatus;
    public String operaterCode;
    public String operaterName;
    public String smpCode;
    public String operaterPosCode;
    public String addrDetail;
    public String fullname;
    /**
     * A primitive int, so it holds 0 when unset rather than null.
     */
    public int applyType;
    public String stegNum;
    public String orgPic;
    public String certificatePic;
    public String storePic;
    public String stationName;
    public String signCode;
    public String frontCard;
    public String backCard;
    public String idCard;
    public String trustLetter;
    public String legalPerson;

    /**
     * Leaves the strings null and the three int fields at 0.
     */
    public MarktingAccessApplyEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.state);
        dest.writeString(this.stegPic);
        dest.writeString(this.certificateNum);
        dest.writeString(this.applyNote);
        dest.writeString(this.creditNum);
        dest.writeString(this.mobile);
        dest.writeString(this.creditPic);
        dest.writeString(this.orgNum);
        dest.writeInt(this.tianyanStatus);
        dest.writeString(this.operaterCode);
        dest.writeString(this.operaterName);
        dest.writeString(this.smpCode);
        dest.writeString(this.operaterPosCode);
        dest.writeString(this.addrDetail);
        dest.writeString(this.fullname);
        dest.writeInt(this.applyType);
        dest.writeString(this.stegNum);
        dest.writeString(this.orgPic);
        dest.writeString(this.certificatePic);
        dest.writeString(this.storePic);
        dest.writeString(this.stationName);
        dest.writeString(this.signCode);
        dest.writeString(this.frontCard);
        dest.writeString(this.backCard);
        dest.writeString(this.idCard);
        dest.writeString(this.trustLetter);
        dest.writeString(this.legalPerson);
    }

    /**
     * Mirrors writeToParcel with one call per field; keep both lists in lockstep when adding or
     * removing a field.
     */
    protected MarktingAccessApplyEntity(Parcel in) {
        this.state = in.readInt();
        this.stegPic = in.readString();
        this.certificateNum = in.readString();
        this.applyNote = in.readString();
        this.creditNum = in.readString();
        this.mobile = in.readString();
        this.creditPic = in.readString();
        this.orgNum = in.readString();
        this.tianyanStatus = in.readInt();
        this.operaterCode = in.readString();
        this.operaterName = in.readString();
        this.smpCode = in.readString();
        this.operaterPosCode = in.readString();
        this.addrDetail = in.readString();
        this.fullname = in.readString();
        this.applyType = in.readInt();
        this.stegNum = in.readString();
        this.orgPic = in.readString();
        this.certificatePic = in.readString();
        this.storePic = in.readString();
        this.stationName = in.readString();
        this.signCode = in.readString();
        this.frontCard = in.readString();
        this.backCard = in.readString();
        this.idCard = in.readString();
        this.trustLetter = in.readString();
        this.legalPerson = in.readString();
    }

    /**
     * createFromParcel delegates to the Parcel constructor; newArray returns an array of nulls
     * sized for the platform.
     */
    public static final Creator<MarktingAccessApplyEntity> CREATOR = new Creator<MarktingAccessApplyEntity>() {
        @Override
        public MarktingAccessApplyEntity createFromParcel(Parcel source) {
            return new MarktingAccessApplyEntity(source);
        }

        @Override
        public MarktingAccessApplyEntity[] newArray(int size) {
            return new MarktingAccessApplyEntity[size];
        }
    };
}
