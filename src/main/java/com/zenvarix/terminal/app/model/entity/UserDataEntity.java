/*
 * Parcelable holder that bundles a user's address list, salesman list, account and extended store
 * data, so the whole set can pass between Android components as one object.
 */
package com.zenvarix.terminal.app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * @Description 用户多微店家信息
 */
public class UserDataEntity implements Parcelable {
    public List<MarktingAccessAddressEntity> addrs;
    public List<TerminalSalesmanRespEntity> terminalSalesmanRespVos;
    public SmpAccountEntity smpAccount;
    public UserDataExtendEntity extend;

    public UserDataEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor: two typed lists, then
        // two parcelables. writeTypedList accepts a null list, and the reader then gets null back.
        dest.writeTypedList(this.addrs);
        dest.writeTypedList(this.terminalSalesmanRespVos);
        dest.writeParcelable(this.smpAccount, flags);
        dest.writeParcelable(this.extend, flags);
    }

    protected UserDataEntity(Parcel in) {
        // Each element type's CREATOR rebuilds the lists, and readParcelable needs the nested
        // type's class loader to find its CREATOR.
        this.addrs = in.createTypedArrayList(MarktingAccessAddressEntity.CREATOR);
        this.terminalSalesmanRespVos = in.createTypedArrayList(TerminalSalesmanRespEntity.CREATOR);
        this.smpAccount = in.readParcelable(SmpAccountEntity.class.getClassLoader());
        this.extend = in.readParcelable(UserDataExtendEntity.class.getClassLoader());
    }

    public static final Creator<UserDataEntity> CREATOR = new Creator<UserDataEntity>() {
        @Override
        public UserDataEntity createFromParcel(Parcel source) {
            return new UserDataEntity(source);
        }

        @Override
        public UserDataEntity[] newArray(int size) {
            return new UserDataEntity[size];
        }
    };
}
