package com.zenvarix.terminal.app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A protocol handed to the protocol screens (extra "KEY"): which protocol, its template and the
 * application form it belongs to.
 */
public class ProtocolActivityMsg implements Parcelable {

    private String activityMsg;
    private String protocolId;
    private String protocolName;
    private String templateId;
    private String formNo;

    public ProtocolActivityMsg() {
    }

    public String getActivityMsg() {
        return activityMsg;
    }

    public void setActivityMsg(String activityMsg) {
        this.activityMsg = activityMsg;
    }

    public String getProtocolId() {
        return protocolId;
    }

    public void setProtocolId(String protocolId) {
        this.protocolId = protocolId;
    }

    public String getProtocolName() {
        return protocolName;
    }

    public void setProtocolName(String protocolName) {
        this.protocolName = protocolName;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getFormNo() {
        return formNo;
    }

    public void setFormNo(String formNo) {
        this.formNo = formNo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.activityMsg);
        dest.writeString(this.protocolId);
        dest.writeString(this.protocolName);
        dest.writeString(this.templateId);
        dest.writeString(this.formNo);
    }

    protected ProtocolActivityMsg(Parcel in) {
        this.activityMsg = in.readString();
        this.protocolId = in.readString();
        this.protocolName = in.readString();
        this.templateId = in.readString();
        this.formNo = in.readString();
    }

    public static final Creator<ProtocolActivityMsg> CREATOR = new Creator<ProtocolActivityMsg>() {
        @Override
        public ProtocolActivityMsg createFromParcel(Parcel source) {
            return new ProtocolActivityMsg(source);
        }

        @Override
        public ProtocolActivityMsg[] newArray(int size) {
            return new ProtocolActivityMsg[size];
        }
    };
}
