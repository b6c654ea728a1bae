/*
 * Pairs an activity code with a reward card string and copies both through a Parcel, activity code
 * first.
 */
package com.zenvarix.terminal.app.ui.paycenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SuperRewardCardEntity implements Parcelable {
    public String activityCode;
    public String superRewardCard;

    /**
     * The only constructor shown; it reads the two strings in the same order writeToParcel writes
     * them.
     */
    protected SuperRewardCardEntity(Parcel in) {
        activityCode = in.readString();
        superRewardCard = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(activityCode);
        dest.writeString(superRewardCard);
    }

    /**
     * Android looks this field up by name to rebuild instances and arrays of this type.
     */
    public static final Parcelable.Creator<SuperRewardCardEntity> CREATOR = new Parcelable.Creator<SuperRewardCardEntity>() {
        @Override
        public SuperRewardCardEntity createFromParcel(Parcel in) {
            return new SuperRewardCardEntity(in);
        }

        @Override
        public SuperRewardCardEntity[] newArray(int size) {
            return new SuperRewardCardEntity[size];
        }
    };
}
