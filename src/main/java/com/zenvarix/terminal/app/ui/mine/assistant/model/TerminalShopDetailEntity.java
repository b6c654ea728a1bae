/*
 * Parcelable holder for a terminal shop's details: the codes and names of the shop and its master,
 * the address and a list of process operation records. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them. Adding or reordering a field means changing both
 * together; otherwise every later value shifts into the wrong field.
 */
package com.zenvarix.terminal.app.ui.mine.assistant.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenvarix.terminal.app.model.entity.TerminalProcessOptRecodeEntity;

import java.util.List;

public class TerminalShopDetailEntity implements Parcelable {
    private String createTime;
    private String code;
    private String masterSmpCode;
    private String masterSmpName;
    private String shopCode;
    private String shopName;
    private String address;

    /**
     * Returns masterSmpCode, even though the getter's name differs from the field's.
     */
    public String getMasterShopCode() {
        return masterSmpCode;
    }

    public String getMasterShopName() {
        return masterSmpName;
    }

    public String getShopCode() {
        return shopCode;
    }

    public String getShopName() {
        return shopName;
    }

    /**
     * getShopAddress and getAddress both return the same address field.
     */
    public String getShopAddress(){
        return address;
    }

     public String getCode() {
        return code;
    }

    public String getAddress() {
        return address;
    }

    public List<TerminalProcessOptRecodeEntity> getProcessOptRecodeVos() {
        return processOptRecodeVos;
    }

    /**
     * Public as well as exposed through getProcessOptRecodeVos; a null list is written by
     * writeTypedList and read back as null by createTypedArrayList.
     */
    public List<TerminalProcessOptRecodeEntity> processOptRecodeVos;

    protected TerminalShopDetailEntity(Parcel in) {
        code = in.readString();
        masterSmpCode = in.readString();
        masterSmpName = in.readString();
        shopCode = in.readString();
        shopName = in.readString();
        address = in.readString();
        processOptRecodeVos = in.createTypedArrayList(TerminalProcessOptRecodeEntity.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(masterSmpCode);
        dest.writeString(masterSmpName);
        dest.writeString(shopCode);
        dest.writeString(shopName);
        dest.writeString(address);
        dest.writeTypedList(processOptRecodeVos);
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so no special content flags are reported.
        return 0;
    }

    public static final Creator<TerminalShopDetailEntity> CREATOR = new Creator<TerminalShopDetailEntity>() {
        @Override
        public TerminalShopDetailEntity createFromParcel(Parcel in) {
            return new TerminalShopDetailEntity(in);
        }

        @Override
        public TerminalShopDetailEntity[] newArray(int size) {
            return new TerminalShopDetailEntity[size];
        }
    };
}
