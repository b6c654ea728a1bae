/*
 * Parcelable data holder for one protocol record, filled by the view model's detail request and
 * read by the detail screens for its name and HTML text. getStatusStr turns the numeric status
 * into a coloured HTML label. writeToParcel and the Parcel constructor must walk the fields in the
 * same order, since the parcel carries no field names.
 */
package com.biz.base;

import android.os.Parcel;
import android.os.Parcelable;

public class ProtocolEntity implements Parcelable {
    // status:0 (未申请)
    //status : 10  (审批中)
    //status :15  (审批通过)
    //status :35  (待签署)
    //status :45   (已驳回)
    public String templateId;
    public String protocolId;
    public String textArea;
    public String formNo;
    public String protocolName;
    public String terminalCode;
    public String protocolType;
    public String protocolTypeName;
    /**
     * Only 0, 10, 15, 35 and 45 have labels; an unset status stays 0 and shows as not applied.
     */
    public int status;
    public String protocolBeginTime;
    public String protocolEndTime;
    public String dealerName;
    public String activityQuota;
    public String remark;
    public String fullName;




    /**
     * Returns a font tag meant for Html.fromHtml; e.g. status 15 gives the green label and status
     * 20 gives an empty string. Statuses 35 and 45 share one colour.
     */
    public String getStatusStr() {
        if (status == 0) {
            return "<font color=\"#33b5e5\">未申请</font>";
        } else if (status == 10) {
            return "<font color=\"#3A56AC\">审批中</font>";
        } else if (status == 15) {
            return "<font color=\"#216821\">审批通过</font>";
        } else if (status == 35) {
            return "<font color=\"#E3CD91\">待签署</font>";
        } else if (status == 45) {
            return "<font color=\"#E3CD91\">已驳回</font>";
        } else {
            return "";
        }
    }

    public ProtocolEntity() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and an int, no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract for the constructor below; status is the single int
        // and goes ninth, between protocolTypeName and protocolBeginTime.
        dest.writeString(this.templateId);
        dest.writeString(this.protocolId);
        dest.writeString(this.textArea);
        dest.writeString(this.formNo);
        dest.writeString(this.protocolName);
        dest.writeString(this.terminalCode);
        dest.writeString(this.protocolType);
        dest.writeString(this.protocolTypeName);
        dest.writeInt(this.status);
        dest.writeString(this.protocolBeginTime);
        dest.writeString(this.protocolEndTime);
        dest.writeString(this.dealerName);
        dest.writeString(this.activityQuota);
        dest.writeString(this.remark);
        dest.writeString(this.fullName);
    }

    /**
     * Reads must match writeToParcel position by position; a field added to one but not the other
     * shifts every later value, for example putting a date string into dealerName.
     */
    protected ProtocolEntity(Parcel in) {
        this.templateId = in.readString();
        this.protocolId = in.readString();
        this.textArea = in.readString();
        this.formNo = in.readString();
        this.protocolName = in.readString();
        this.terminalCode = in.readString();
        this.protocolType = in.readString();
        this.protocolTypeName = in.readString();
        this.status = in.readInt();
        this.protocolBeginTime = in.readString();
        this.protocolEndTime = in.readString();
        this.dealerName = in.readString();
        this.activityQuota = in.readString();
        this.remark = in.readString();
        this.fullName = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances when a ProtocolEntity is read
     * back from a Parcel or a Bundle.
     */
    public static final Parcelable.Creator<ProtocolEntity> CREATOR = new Parcelable.Creator<ProtocolEntity>() {
        @Override
        public ProtocolEntity createFromParcel(Parcel source) {
            return new ProtocolEntity(source);
        }

        @Override
        public ProtocolEntity[] newArray(int size) {
            // Creates an empty array of the requested size for typed array unparcelling.
            return new ProtocolEntity[size];
        }
    };
}
