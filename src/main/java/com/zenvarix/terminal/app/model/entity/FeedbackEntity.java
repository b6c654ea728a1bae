/*
 * Holds one feedback item with its title, content, creation date, urls, id and status. It turns
 * the status string into a display label and is Parcelable.
 */
package com.zenvarix.terminal.app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class FeedbackEntity implements Parcelable {

    public String id;
    public String status;
    public String feedbackTitle;
    public String createDate;
    public String feedbackContent;
    public List<String> urls;

    /**
     * Uses TextUtils.equals, which accepts null, so only the exact string "0" gives the processed
     * label. A null, "1" or "" status gives the unprocessed label.
     */
    public String getStatusStr() {
        String str;
        if (TextUtils.equals(status, "0")) {
            str = "已处理";
        } else {
            str = "未处理";
        }
        return str;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Title, date, content, urls, id and status are parcelled, so a copy read back keeps them all.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.feedbackTitle);
        dest.writeString(this.createDate);
        dest.writeString(this.feedbackContent);
        dest.writeStringList(this.urls);
        dest.writeString(this.id);
        dest.writeString(this.status);
    }

    public FeedbackEntity() {
    }

    /**
     * Reads the fields in writeToParcel's order, which starts with the title, not the id.
     * createStringArrayList pairs with writeStringList and returns null for a list that was
     * written as null.
     */
    protected FeedbackEntity(Parcel in) {
        this.feedbackTitle = in.readString();
        this.createDate = in.readString();
        this.feedbackContent = in.readString();
        this.urls = in.createStringArrayList();
        this.id = in.readString();
        this.status = in.readString();
    }

    public static final Parcelable.Creator<FeedbackEntity> CREATOR = new Parcelable.Creator<FeedbackEntity>() {
        @Override
        public FeedbackEntity createFromParcel(Parcel source) {
            return new FeedbackEntity(source);
        }

        @Override
        public FeedbackEntity[] newArray(int size) {
            return new FeedbackEntity[size];
        }
    };
}
