/*
 * Holds one message and serves two roles: it is a greenDAO row and also a Parcelable passed
 * between screens. The all-args constructor fills every column, and the getters and setters expose
 * them. writeToParcel and the Parcel constructor move id, title, content, createTime and userId in
 * that order.
 */
package com.zenvarix.terminal.app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * An announcement or message from the server (message list), cached in greenDAO
 * (table MESSAGE_BEAN) under the account ({@code userId}) that loaded it.
 */
@Entity
public class MessageBean implements Parcelable {

    /**
     * The message id is the table's primary key, so two rows can never share an id, even under
     * different userId values.
     */
    @Id
    public long id;
    public String title;
    public String content;
    public long createTime;
    /**
     * Ties the cached row to the account that loaded it, so one account's rows can be told apart
     * from another's.
     */
    public String userId;

    /**
     * Fills every column at once, for example when building a row from stored values.
     */
    public MessageBean(long id, String title, String content, long createTime, String userId) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.createTime = createTime;
        this.userId = userId;
    }

    public MessageBean() {
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Two longs and three strings, interleaved; the Parcel constructor must read them in
        // exactly this order.
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeLong(this.createTime);
        dest.writeString(this.userId);
    }

    /**
     * Mirrors writeToParcel. Reading createTime before content, for example, would mix up a string
     * and a long and corrupt the rest.
     */
    protected MessageBean(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.content = in.readString();
        this.createTime = in.readLong();
        this.userId = in.readString();
    }

    /**
     * Lets Android rebuild a message from an Intent or Bundle.
     */
    public static final Creator<MessageBean> CREATOR = new Creator<MessageBean>() {
        @Override
        public MessageBean createFromParcel(Parcel source) {
            return new MessageBean(source);
        }

        @Override
        public MessageBean[] newArray(int size) {
            return new MessageBean[size];
        }
    };
}
