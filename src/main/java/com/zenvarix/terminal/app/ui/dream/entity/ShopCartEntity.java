/*
 * Cart line for a product priced in points: names, codes, the terminal, quantity, price, physical
 * or virtual kind and delivery mode. The Parcel constructor and writeToParcel handle seventeen
 * values in the same order, so both must change together.
 */
package com.zenvarix.terminal.app.ui.dream.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能描述:  购物车
 */
public class ShopCartEntity implements Parcelable {


    public String productName;
    public String shopProductName;
    public String productCode;
    public String shopProductCode;
    public String terminalCode;
    public int integralAmount;
    public String unit;
    public int num;
    public String productLogo;
    public String id;
    public boolean isEditor;

    //可领取数量
    public int productNum;
    //积分价格
    public int price;
    public String productId;
    public String orderId;

    //0 实体商品，1为虚拟
    public Integer attributes = 0;
    /**
     * 实体商品传输属性
     * 1-快递发货、2-货达地
     */
    public Integer transmissionAttributes = 1;

    /**
     * Leaves strings null, ints 0 and isEditor false, with attributes 0 and transmissionAttributes
     * 1 from their initialisers.
     */
    public ShopCartEntity() {
    }


    /**
     * The boolean comes back from a byte, and readInt boxes the last two values, so attributes and
     * transmissionAttributes are never null after unparcelling.
     */
    protected ShopCartEntity(Parcel in) {
        productName = in.readString();
        shopProductName = in.readString();
        productCode = in.readString();
        shopProductCode = in.readString();
        terminalCode = in.readString();
        integralAmount = in.readInt();
        unit = in.readString();
        num = in.readInt();
        productLogo = in.readString();
        id = in.readString();
        // Any non-zero byte counts as true; writeToParcel writes only 1 or 0.
        isEditor = in.readByte() != 0;
        productNum = in.readInt();
        price = in.readInt();
        productId = in.readString();
        orderId = in.readString();
        attributes = in.readInt();
        transmissionAttributes = in.readInt();
    }

    public static final Creator<ShopCartEntity> CREATOR = new Creator<ShopCartEntity>() {
        @Override
        public ShopCartEntity createFromParcel(Parcel in) {
            return new ShopCartEntity(in);
        }

        @Override
        public ShopCartEntity[] newArray(int size) {
            return new ShopCartEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productName);
        dest.writeString(shopProductName);
        dest.writeString(productCode);
        dest.writeString(shopProductCode);
        dest.writeString(terminalCode);
        dest.writeInt(integralAmount);
        dest.writeString(unit);
        dest.writeInt(num);
        dest.writeString(productLogo);
        dest.writeString(id);
        dest.writeByte((byte) (isEditor ? 1 : 0));
        dest.writeInt(productNum);
        dest.writeInt(price);
        dest.writeString(productId);
        dest.writeString(orderId);
        // writeInt unboxes attributes and transmissionAttributes, so both must be non-null when
        // the object is parcelled.
        dest.writeInt(attributes);
        dest.writeInt(transmissionAttributes);
    }
}
