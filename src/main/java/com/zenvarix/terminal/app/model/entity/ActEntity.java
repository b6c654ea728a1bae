/*
 * Carries one record of id, status, admin id, title, timestamps, message type, content and publish
 * date, and lets Android pass it between components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the ten fields in the same order and with matching types, because a
 * Parcel stores values in sequence without field names.
 */
package com.zenvarix.terminal.app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ActEntity implements Parcelable {
    public String id;
    public int status;
    public String adminid;
    public long createtime;
    public String title;
    public long firstCreateDate;
    public long lastUpdateDate;
    public int msgtype;
    public String content;
    public String publishDate;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the format the Parcel constructor reads back, so adding or moving a
        // field means changing both places together.
        dest.writeString(this.id);
        dest.writeInt(this.status);
        dest.writeString(this.adminid);
        dest.writeLong(this.createtime);
        dest.writeString(this.title);
        dest.writeLong(this.firstCreateDate);
        dest.writeLong(this.lastUpdateDate);
        dest.writeInt(this.msgtype);
        dest.writeString(this.content);
        dest.writeString(this.publishDate);
    }

    public ActEntity() {
    }

    /**
     * CREATOR rebuilds the object through this constructor. Reading a String where a long was
     * written would shift every later field.
     */
    protected ActEntity(Parcel in) {
        this.id = in.readString();
        this.status = in.readInt();
        this.adminid = in.readString();
        this.createtime = in.readLong();
        this.title = in.readString();
        this.firstCreateDate = in.readLong();
        this.lastUpdateDate = in.readLong();
        this.msgtype = in.readInt();
        this.content = in.readString();
        this.publishDate = in.readString();
    }

    public static final Parcelable.Creator<ActEntity> CREATOR = new Parcelable.Creator<ActEntity>() {
        @Override
        public ActEntity createFromParcel(Parcel source) {
            return new ActEntity(source);
        }

        @Override
        public ActEntity[] newArray(int size) {
            return new ActEntity[size];
        }
    };
}
