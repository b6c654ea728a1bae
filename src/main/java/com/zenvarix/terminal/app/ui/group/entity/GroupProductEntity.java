/*
 * Carries one product entry of a group agreement, which can be passed between Android components
 * as a Parcelable or duplicated with copyObject. The Parcel constructor and writeToParcel must
 * read and write the same fields in the same order, because a Parcel carries no field names. A new
 * field has to be added at the same position in both methods, and also in copyObject. The other
 * constructors preset isEdit or the dealer and agreement names for new rows.
 */
package com.zenvarix.terminal.app.ui.group.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupProductEntity implements Parcelable {

    public String id;

    /**
     * Defaults to 0. The int-taking constructors set it, and the Parcel constructor replaces it
     * with the parceled value.
     */
    public int isEdit = 0;

    public String purchaseUnitCode;

    public String phone;

    public String protocolId;

    public String ideaLeader;

    public String productId;

    public String productName;

    public String dealerCode;

    public String protocolName;

    public String dealerName;

    public String createId;

    public String keyManFullName;

    public String keyManMobile;

    public String applyCode;

    public String scanNumber;
    public String protocolBeginTime;
    public String protocolEndTime;
    /**
     * Starts as the string "1" for instances built by the non-Parcel constructors. The Parcel
     * constructor overwrites it with whatever was written, possibly null.
     */
    public String isSignProduct = "1";
    public long createTime;

    public String createName;

    public int delStatus;

    public GroupProductEntity() {

    }

    /**
     * Stores protocolName both as protocolName and as keyManFullName, so a new entity shows the
     * same text in both fields, and isEdit stays 0.
     */
    public GroupProductEntity(String protocolName,String dealerCode,String dealerName) {
        this.protocolName = protocolName;
        this.dealerCode = dealerCode;
        this.dealerName = dealerName;
        this.keyManFullName = protocolName;
    }

    public GroupProductEntity(int isEdit, String protocolName,String dealerCode,String dealerName) {
        this.isEdit = isEdit;
        this.protocolName = protocolName;
        this.dealerCode = dealerCode;
        this.dealerName = dealerName;

        this.keyManFullName = protocolName;
    }

    public GroupProductEntity(int isEdit) {
        this.isEdit = isEdit;
    }


    /**
     * Reads 22 values in exactly the order writeToParcel writes them; for example, createTime is
     * read as a long after createName and before applyCode. Reordering either side shifts every
     * later value into the wrong field.
     */
    protected GroupProductEntity(Parcel in) {
        id = in.readString();
        purchaseUnitCode = in.readString();
        phone = in.readString();
        protocolId = in.readString();
        ideaLeader = in.readString();
        productId = in.readString();
        productName = in.readString();
        dealerCode = in.readString();
        protocolName = in.readString();
        dealerName = in.readString();
        createId = in.readString();
        createName = in.readString();
        createTime = in.readLong();
        applyCode = in.readString();
        keyManFullName = in.readString();
        keyManMobile = in.readString();
        scanNumber = in.readString();
        protocolBeginTime = in.readString();
        protocolEndTime = in.readString();
        delStatus = in.readInt();
        isEdit = in.readInt();
        isSignProduct = in.readString();
    }

    public static final Creator<GroupProductEntity> CREATOR = new Creator<GroupProductEntity>() {
        @Override
        public GroupProductEntity createFromParcel(Parcel in) {
            return new GroupProductEntity(in);
        }

        @Override
        public GroupProductEntity[] newArray(int size) {
            return new GroupProductEntity[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor or other special object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(purchaseUnitCode);
        parcel.writeString(phone);
        parcel.writeString(protocolId);
        parcel.writeString(ideaLeader);
        parcel.writeString(productId);
        parcel.writeString(productName);
        parcel.writeString(dealerCode);
        parcel.writeString(protocolName);
        parcel.writeString(dealerName);
        parcel.writeString(createId);
        parcel.writeString(createName);
        parcel.writeLong(createTime);
        parcel.writeString(applyCode);
        parcel.writeString(keyManFullName);
        parcel.writeString(keyManMobile);
        parcel.writeString(scanNumber);
        parcel.writeString(protocolBeginTime);
        parcel.writeString(protocolEndTime);
        // delStatus and isEdit are written as ints, matching the readInt calls in the Parcel
        // constructor.
        parcel.writeInt(delStatus);
        parcel.writeInt(isEdit);
        parcel.writeString(isSignProduct);
    }

    /**
     * Builds a new instance and assigns all 22 fields one by one. Because the fields are strings,
     * ints and a long, later assignments on the copy leave this object unchanged.
     */
    public GroupProductEntity copyObject(){

        GroupProductEntity newEntity = new GroupProductEntity();
        newEntity.id = this.id;
        newEntity.productId = this.productId;
        newEntity.productName = this.productName;
        newEntity.protocolId = this.protocolId;
        newEntity.protocolName = this.protocolName;
        newEntity.protocolBeginTime = this.protocolBeginTime;
        newEntity.protocolEndTime = this.protocolEndTime;
        newEntity.keyManFullName = this.keyManFullName;
        newEntity.keyManMobile = this.keyManMobile;
        newEntity.applyCode = this.applyCode;
        newEntity.createId = this.createId;
        newEntity.createName = this.createName;
        newEntity.createTime = this.createTime;
        newEntity.dealerCode = this.dealerCode;
        newEntity.dealerName = this.dealerName;
        newEntity.delStatus = this.delStatus;
        newEntity.ideaLeader = this.ideaLeader;
        newEntity.purchaseUnitCode = this.purchaseUnitCode;

        newEntity.scanNumber = this.scanNumber;
        newEntity.phone = this.phone;
        newEntity.isEdit = this.isEdit;
        newEntity.isSignProduct = this.isSignProduct;

        return newEntity;
    }
}
