/*
 * Carries one notice between Android components as a Parcelable: ids, status, dates, type, title
 * and body text. Every value is stored as a string.
 */
package com.zenvarix.terminal.app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class InfoNoticeEntity implements Parcelable {

    /**
     * Declared first but written and read last; its place in the Parcel follows writeToParcel, not
     * the declaration order.
     */
    public String textArea;
    public String id;
    public String status;
    public String adminid;
    public String createtime;
    public String title;
    public String firstCreateDate;
    public String lastUpdateDate;
    public String msgtype;
    public String content;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.status);
        dest.writeString(this.adminid);
        dest.writeString(this.createtime);
        dest.writeString(this.title);
        dest.writeString(this.firstCreateDate);
        dest.writeString(this.lastUpdateDate);
        dest.writeString(this.msgtype);
        dest.writeString(this.content);
        dest.writeString(this.textArea);
    }

    /**
     * Leaves every field null.
     */
    public InfoNoticeEntity() {
    }

    protected InfoNoticeEntity(Parcel in) {
        this.id = in.readString();
        this.status = in.readString();
        this.adminid = in.readString();
        this.createtime = in.readString();
        this.title = in.readString();
        this.firstCreateDate = in.readString();
        this.lastUpdateDate = in.readString();
        this.msgtype = in.readString();
        this.content = in.readString();
        this.textArea = in.readString();
    }

    public static final Creator<InfoNoticeEntity> CREATOR = new Creator<InfoNoticeEntity>() {
        @Override
        public InfoNoticeEntity createFromParcel(Parcel source) {
            return new InfoNoticeEntity(source);
        }

        @Override
        public InfoNoticeEntity[] newArray(int size) {
            return new InfoNoticeEntity[size];
        }
    };
}
