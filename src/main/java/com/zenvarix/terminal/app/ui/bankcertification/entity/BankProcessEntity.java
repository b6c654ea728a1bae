/*
 * Parcelable holder for one step-bar entry: a name, an int state and a last-step flag. The parcel
 * carries them in one fixed order (string, int, byte), and the boolean travels as a byte of 1 or
 * 0.
 */
package com.zenvarix.terminal.app.ui.bankcertification.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One step of the bank-certification wizard's step bar: its name, its state (step 2 = the current
 * step, 0 = not reached) and whether it is the last step shown as reached.
 */
public class BankProcessEntity implements Parcelable {

    private String name;
    private int step;
    private boolean lastStep;

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * would misalign every field read after it.
     */
    public BankProcessEntity(Parcel in) {
        name = in.readString();
        step = in.readInt();
        // Any non-zero byte reads back as true, though writeToParcel only ever writes 1 or 0.
        lastStep = in.readByte() != 0;
    }

    public static final Creator<BankProcessEntity> CREATOR = new Creator<BankProcessEntity>() {
        @Override
        public BankProcessEntity createFromParcel(Parcel in) {
            return new BankProcessEntity(in);
        }

        @Override
        public BankProcessEntity[] newArray(int size) {
            return new BankProcessEntity[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public boolean isLastStep() {
        return lastStep;
    }

    public void setLastStep(boolean lastStep) {
        this.lastStep = lastStep;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(step);
        dest.writeByte((byte) (lastStep ? 1 : 0));
    }
}
