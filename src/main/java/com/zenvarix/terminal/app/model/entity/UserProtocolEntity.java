package com.zenvarix.terminal.app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable record of a protocol or message item holding an id, status, admin id, title, content,
 * a message type and three long timestamps. writeToParcel writes the fields by position and the
 * Parcel constructor reads them back in the same order.
 */
public class UserProtocolEntity implements Parcelable {
    public String id;
    public String status;
    public String adminid;
    public long createtime;
    public String title;
    public long firstCreateDate;
    public long lastUpdateDate;
    public int msgtype;
    public String content;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (string, string, string, long, string, long, long, int, string) is
        // exactly the order the Parcel constructor reads, and a mismatch in type or position
        // corrupts every later field.
        dest.writeString(this.id);
        dest.writeString(this.status);
        dest.writeString(this.adminid);
        dest.writeLong(this.createtime);
        dest.writeString(this.title);
        dest.writeLong(this.firstCreateDate);
        dest.writeLong(this.lastUpdateDate);
        dest.writeInt(this.msgtype);
        dest.writeString(this.content);
    }

    public UserProtocolEntity() {
    }

    protected UserProtocolEntity(Parcel in) {
        this.id = in.readString();
        this.status = in.readString();
        this.adminid = in.readString();
        this.createtime = in.readLong();
        this.title = in.readString();
        this.firstCreateDate = in.readLong();
        this.lastUpdateDate = in.readLong();
        this.msgtype = in.readInt();
        this.content = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild instances from a Parcel and to allocate typed arrays.
     */
    public static final Creator<UserProtocolEntity> CREATOR = new Creator<UserProtocolEntity>() {
        @Override
        public UserProtocolEntity createFromParcel(Parcel source) {
            return new UserProtocolEntity(source);
        }

        @Override
        public UserProtocolEntity[] newArray(int size) {
            return new UserProtocolEntity[size];
        }
    };
}
