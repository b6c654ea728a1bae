/*
 * Holds a success flag, a picture url and two nested Parcelable results, one for a business
 * licence and one for an ID card. writeToParcel and the Parcel constructor handle them in a single
 * shared order.
 */
package com.zenvarix.terminal.app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class FileResEntity implements Parcelable {
    public boolean state;
    public String picUrl;
    public BusinessLincesEntity businessLincesVo;
    public IdCardRespEntity baiduIdCardResp;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag travels as a byte, 1 for true and 0 for false. The reader treats any nonzero
        // byte as true.
        dest.writeByte(this.state ? (byte) 1 : (byte) 0);
        dest.writeString(this.picUrl);
        dest.writeParcelable(this.businessLincesVo, flags);
        dest.writeParcelable(this.baiduIdCardResp, flags);
    }

    public FileResEntity() {
    }

    protected FileResEntity(Parcel in) {
        this.state = in.readByte() != 0;
        this.picUrl = in.readString();
        // readParcelable uses the nested class's class loader to find that class and rebuild the
        // object.
        this.businessLincesVo = in.readParcelable(BusinessLincesEntity.class.getClassLoader());
        this.baiduIdCardResp = in.readParcelable(IdCardRespEntity.class.getClassLoader());
    }

    public static final Creator<FileResEntity> CREATOR = new Creator<FileResEntity>() {
        @Override
        public FileResEntity createFromParcel(Parcel source) {
            return new FileResEntity(source);
        }

        @Override
        public FileResEntity[] newArray(int size) {
            return new FileResEntity[size];
        }
    };
}
