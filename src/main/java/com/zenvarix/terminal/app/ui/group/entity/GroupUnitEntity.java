/*
 * Groups a role string with two lists, purchase unit entries in vos and key-value pairs in out,
 * and moves them through an Android Parcel. Each class here declares only a protected Parcel
 * constructor. Nested lists are written with writeTypedList and rebuilt with createTypedArrayList
 * through each nested class's CREATOR. For that reason the order role, vos, out must match on both
 * sides.
 */
package com.zenvarix.terminal.app.ui.group.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GroupUnitEntity implements Parcelable {

    public String role;

    public List<VosBean> vos;

    public List<OutBean> out;




    protected GroupUnitEntity(Parcel in) {
        role = in.readString();
        // A list that was null when written comes back as null, not as an empty list, so readers
        // should check it before iterating.
        vos = in.createTypedArrayList(VosBean.CREATOR);
        out = in.createTypedArrayList(OutBean.CREATOR);
    }

    public static final Creator<GroupUnitEntity> CREATOR = new Creator<GroupUnitEntity>() {
        @Override
        public GroupUnitEntity createFromParcel(Parcel in) {
            return new GroupUnitEntity(in);
        }

        @Override
        public GroupUnitEntity[] newArray(int size) {
            return new GroupUnitEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes role first, then vos, then out, and the Parcel constructor relies on this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(role);
        dest.writeTypedList(vos);
        dest.writeTypedList(out);
    }


    /**
     * Describes one purchase unit with its address, its coordinates kept as strings, and the
     * isCover and isDealerCreate int flags. Its seven fields are parceled in declaration order.
     */
    public static class VosBean implements Parcelable{

        public String purchaseUnitCode;

        public String purchaseUnit;

        public String purchaseUnitAddr;

        public int isCover;

        public String longitude;

        public String latitude;

        public int isDealerCreate;

        protected VosBean(Parcel in) {
            purchaseUnitCode = in.readString();
            purchaseUnit = in.readString();
            purchaseUnitAddr = in.readString();
            isCover = in.readInt();
            longitude = in.readString();
            latitude = in.readString();
            isDealerCreate = in.readInt();
        }

        public static final Creator<VosBean> CREATOR = new Creator<VosBean>() {
            @Override
            public VosBean createFromParcel(Parcel in) {
                return new VosBean(in);
            }

            @Override
            public VosBean[] newArray(int size) {
                return new VosBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(purchaseUnitCode);
            dest.writeString(purchaseUnit);
            dest.writeString(purchaseUnitAddr);
            dest.writeInt(isCover);
            dest.writeString(longitude);
            dest.writeString(latitude);
            dest.writeInt(isDealerCreate);
        }
    }

    /**
     * Holds an int key with a string value, written key first and read back in the same order.
     */
    public static class OutBean implements Parcelable {

        public int key;

        public String value;

        protected OutBean(Parcel in) {
            key = in.readInt();
            value = in.readString();
        }

        public static final Creator<OutBean> CREATOR = new Creator<OutBean>() {
            @Override
            public OutBean createFromParcel(Parcel in) {
                return new OutBean(in);
            }

            @Override
            public OutBean[] newArray(int size) {
                return new OutBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(key);
            dest.writeString(value);
        }
    }
}
