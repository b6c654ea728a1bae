/*
 * Describes one purchase unit in detail, with its key people in keyManVos and its products in
 * productVos, and can be passed through an Android Parcel. The getters and setters only store and
 * return values. The list getters hand back the stored list itself, so adding to it changes this
 * object. writeToParcel and the Parcel constructor must handle the sixteen fields in the same
 * order. The two lists use the CREATOR of GroupKeymanEntity and GroupProductEntity, so each
 * element travels in its own parceled form nested inside this one.
 */
package com.zenvarix.terminal.app.ui.group.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GroupUnitInfo implements Parcelable {

    private String purchaseUnitCode;

    private String purchaseUnit;

    private String purchaseUnitAddr;

    private String createId;

    private String createName;

    /**
     * createTime and modifyTime are longs parceled with writeLong and readLong. Changing either
     * type means changing both parcel methods.
     */
    private long createTime;

    private long modifyTime;

    private String username;

    private String isTyc;

    private String unitTycId;

    private List<GroupKeymanEntity> keyManVos;

    private List<GroupProductEntity> productVos;

    private String latitude;

    private String longitude;

    private String purchaseUnitType;

    /**
     * Defaults to "1", but the only declared constructor reads a parceled value into it right
     * after this default is set. An unparceled instance therefore keeps whatever was written, even
     * null.
     */
    private String isSignProduct = "1";

    /**
     * Protected and the only declared constructor, and it takes a Parcel. It reads in the order
     * writeToParcel writes; for example, createTime and then modifyTime are read as two
     * consecutive longs, so swapping them would silently exchange the two timestamps.
     */
    protected GroupUnitInfo(Parcel in) {
        purchaseUnitCode = in.readString();
        purchaseUnit = in.readString();
        purchaseUnitAddr = in.readString();
        createId = in.readString();
        createName = in.readString();
        createTime = in.readLong();
        modifyTime = in.readLong();
        username = in.readString();
        isTyc = in.readString();
        unitTycId = in.readString();
        // A null list written by writeTypedList is read back as null, so keyManVos and productVos
        // can be null after unparceling.
        keyManVos = in.createTypedArrayList(GroupKeymanEntity.CREATOR);
        productVos = in.createTypedArrayList(GroupProductEntity.CREATOR);
        latitude = in.readString();
        longitude = in.readString();
        purchaseUnitType = in.readString();
        isSignProduct = in.readString();
    }

    public static final Creator<GroupUnitInfo> CREATOR = new Creator<GroupUnitInfo>() {
        @Override
        public GroupUnitInfo createFromParcel(Parcel in) {
            return new GroupUnitInfo(in);
        }

        @Override
        public GroupUnitInfo[] newArray(int size) {
            return new GroupUnitInfo[size];
        }
    };

    public String getPurchaseUnitCode() {
        return purchaseUnitCode;
    }

    public void setPurchaseUnitCode(String purchaseUnitCode) {
        this.purchaseUnitCode = purchaseUnitCode;
    }

    public String getPurchaseUnit() {
        return purchaseUnit;
    }

    public void setPurchaseUnit(String purchaseUnit) {
        this.purchaseUnit = purchaseUnit;
    }

    public String getPurchaseUnitAddr() {
        return purchaseUnitAddr;
    }

    public void setPurchaseUnitAddr(String purchaseUnitAddr) {
        this.purchaseUnitAddr = purchaseUnitAddr;
    }

    public String getCreateId() {
        return createId;
    }

    public void setCreateId(String createId) {
        this.createId = createId;
    }

    public String getCreateName() {
        return createName;
    }

    public void setCreateName(String createName) {
        this.createName = createName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIsTyc() {
        return isTyc;
    }

    public void setIsTyc(String isTyc) {
        this.isTyc = isTyc;
    }

    public String getUnitTycId() {
        return unitTycId;
    }

    public void setUnitTycId(String unitTycId) {
        this.unitTycId = unitTycId;
    }

    public List<GroupKeymanEntity> getKeyManVos() {
        return keyManVos;
    }

    public void setKeyManVos(List<GroupKeymanEntity> keyManVos) {
        this.keyManVos = keyManVos;
    }

    public List<GroupProductEntity> getProductVos() {
        return productVos;
    }

    public void setProductVos(List<GroupProductEntity> productVos) {
        this.productVos = productVos;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getPurchaseUnitType() {
        return purchaseUnitType;
    }

    public void setPurchaseUnitType(String purchaseUnitType) {
        this.purchaseUnitType = purchaseUnitType;
    }

    public String getIsSignProduct() {
        return isSignProduct;
    }

    public void setIsSignProduct(String isSignProduct) {
        this.isSignProduct = isSignProduct;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(purchaseUnitCode);
        dest.writeString(purchaseUnit);
        dest.writeString(purchaseUnitAddr);
        dest.writeString(createId);
        dest.writeString(createName);
        dest.writeLong(createTime);
        dest.writeLong(modifyTime);
        dest.writeString(username);
        dest.writeString(isTyc);
        dest.writeString(unitTycId);
        // Each list element is written through its own writeToParcel, so changing the parcel
        // layout of GroupProductEntity also changes what this object writes.
        dest.writeTypedList(keyManVos);
        dest.writeTypedList(productVos);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(purchaseUnitType);
        dest.writeString(isSignProduct);
    }
}
