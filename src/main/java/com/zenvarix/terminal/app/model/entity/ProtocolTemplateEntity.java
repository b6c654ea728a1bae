/*
 * A minimal protocol template reference, made of an id, a name, and begin and end time strings,
 * parceled as four strings in declaration order. The only constructor takes a Parcel, so code
 * outside the package and its subclasses gets instances through CREATOR.
 */
package com.zenvarix.terminal.app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ProtocolTemplateEntity implements Parcelable {

    public String protocolId;
    public String protocolName;

    public String protocolBeginTime;
    public String protocolEndTime;

    protected ProtocolTemplateEntity(Parcel in) {
        protocolId = in.readString();
        protocolName = in.readString();
        protocolBeginTime = in.readString();
        protocolEndTime = in.readString();
    }

    public static final Creator<ProtocolTemplateEntity> CREATOR = new Creator<ProtocolTemplateEntity>() {
        @Override
        public ProtocolTemplateEntity createFromParcel(Parcel in) {
            return new ProtocolTemplateEntity(in);
        }

        @Override
        public ProtocolTemplateEntity[] newArray(int size) {
            return new ProtocolTemplateEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The same order as the reads in the Parcel constructor, since all four slots are strings
        // and a swap would not fail.
        dest.writeString(protocolId);
        dest.writeString(protocolName);
        dest.writeString(protocolBeginTime);
        dest.writeString(protocolEndTime);
    }
}
