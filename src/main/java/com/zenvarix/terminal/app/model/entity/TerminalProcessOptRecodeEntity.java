/*
 * Holds one entry of a process operation record, made up of the operator's user and position,
 * process and task ids and names, the operation text and a creation time string, all stored as
 * strings. writeToParcel writes the fourteen strings in declaration order and the Parcel
 * constructor reads them back in the same order. Because every slot is a String, an order mismatch
 * would not throw but would silently put values into the wrong fields.
 */
package com.zenvarix.terminal.app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TerminalProcessOptRecodeEntity implements Parcelable {
    public String content;
    /**
     * The time comes in as already formatted text and is not parsed here.
     */
    public String createTimeStr;
    public String fullName;
    public String id;
    public String operationStr;
    public String positionCode;
    public String positionName;
    public String processDefId;
    public String processInstId;
    public String processName;
    public String taskDefKey;
    public String taskId;

    public String taskName;
    public String userName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be written at the same position that the Parcel constructor reads it.
        dest.writeString(this.content);
        dest.writeString(this.createTimeStr);
        dest.writeString(this.fullName);
        dest.writeString(this.id);
        dest.writeString(this.operationStr);
        dest.writeString(this.positionCode);
        dest.writeString(this.positionName);
        dest.writeString(this.processDefId);
        dest.writeString(this.processInstId);
        dest.writeString(this.processName);
        dest.writeString(this.taskDefKey);
        dest.writeString(this.taskId);
        dest.writeString(this.taskName);
        dest.writeString(this.userName);
    }

    /**
     * A no-arg constructor for callers that fill the public fields directly.
     */
    public TerminalProcessOptRecodeEntity() {
    }

    protected TerminalProcessOptRecodeEntity(Parcel in) {
        // This read order mirrors writeToParcel one to one.
        this.content = in.readString();
        this.createTimeStr = in.readString();
        this.fullName = in.readString();
        this.id = in.readString();
        this.operationStr = in.readString();
        this.positionCode = in.readString();
        this.positionName = in.readString();
        this.processDefId = in.readString();
        this.processInstId = in.readString();
        this.processName = in.readString();
        this.taskDefKey = in.readString();
        this.taskId = in.readString();
        this.taskName = in.readString();
        this.userName = in.readString();
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel and to size arrays.
     */
    public static final Creator<TerminalProcessOptRecodeEntity> CREATOR = new Creator<TerminalProcessOptRecodeEntity>() {
        @Override
        public TerminalProcessOptRecodeEntity createFromParcel(Parcel source) {
            return new TerminalProcessOptRecodeEntity(source);
        }

        @Override
        public TerminalProcessOptRecodeEntity[] newArray(int size) {
            return new TerminalProcessOptRecodeEntity[size];
        }
    };
}
