/*
 * Carries one product or commodity entry used when ordering, and parcels it between Android
 * components. A few getters apply fallbacks to the raw public fields: the id falls back to
 * productId, the purchase limit falls back to 10000, and the shown quantity becomes 0 when it is
 * below the minimum. Code that reads the fields directly skips these rules, so callers that need
 * the adjusted values should go through the getters.
 */
package com.zenvarix.terminal.app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderInfo implements Parcelable {
    public long productId;
    public long commodityId;
    public long id;
    public String name;
    public String brief;
    public String logo;
    public int salesPrice;
    public int suggestPrice;
    public int marketPrice;
    public String tags;
    public List<String> salePromotion;
    public String images;
    public String introImages;
    public int minQuantity;
    public String standard;
    public int showQuantity;
    public List<PropertiesInfo> properties;
    public long profits;
    public int quantity;
    public long price;
    public int status;
    public long categoryId;
    public int preSale;
    public int purchaseQuantity;
    /**
     * 限购
     *
     */
    public Integer maxQuantity;
    public boolean canBuy;
    public long productProfit;
    public long productBusinessId;

    /**
     * Prefers id when it is positive and otherwise uses productId. For id 0 and productId 55 it
     * returns 55, and a negative id also falls through to productId.
     */
    public long getId() {
        if (id > 0) {
            return id;
        }
        return productId;
    }


    public List<String> getSalePromotion() {
        return salePromotion;
    }

    /**
     * Treats null, 0 or any negative limit as effectively unlimited by returning 10000. A limit of
     * 5 returns 5, and a limit of 0 returns 10000.
     */
    public int getMaxQuantity() {
        if (maxQuantity == null) {
            return 10000;
        } else if( maxQuantity<=0){
            return 10000;
        }
        return maxQuantity;
    }

    /**
     * Returns 0 whenever showQuantity is below minQuantity, otherwise showQuantity unchanged.
     * showQuantity 3 with minQuantity 5 gives 0, while 5 with 5 gives 5.
     */
    public int getShowQuantity() {
        if (showQuantity < minQuantity) {
            return 0;
        }
        return showQuantity;
    }

    public OrderInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed order that the Parcel constructor reads back one for one.
     * salePromotion uses the string-list helpers, and properties goes through
     * PropertiesInfo.CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.productId);
        dest.writeLong(this.commodityId);
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.brief);
        dest.writeString(this.logo);
        dest.writeInt(this.salesPrice);
        dest.writeInt(this.suggestPrice);
        dest.writeInt(this.marketPrice);
        dest.writeString(this.tags);
        dest.writeStringList(this.salePromotion);
        dest.writeString(this.images);
        dest.writeString(this.introImages);
        dest.writeInt(this.minQuantity);
        dest.writeString(this.standard);
        dest.writeInt(this.showQuantity);
        dest.writeTypedList(this.properties);
        dest.writeLong(this.profits);
        dest.writeInt(this.quantity);
        dest.writeLong(this.price);
        dest.writeInt(this.status);
        dest.writeLong(this.categoryId);
        dest.writeInt(this.preSale);
        dest.writeInt(this.purchaseQuantity);
        dest.writeValue(this.maxQuantity);
        dest.writeByte(this.canBuy ? (byte) 1 : (byte) 0);
        dest.writeLong(this.productProfit);
        dest.writeLong(this.productBusinessId);
    }

    protected OrderInfo(Parcel in) {
        this.productId = in.readLong();
        this.commodityId = in.readLong();
        this.id = in.readLong();
        this.name = in.readString();
        this.brief = in.readString();
        this.logo = in.readString();
        this.salesPrice = in.readInt();
        this.suggestPrice = in.readInt();
        this.marketPrice = in.readInt();
        this.tags = in.readString();
        this.salePromotion = in.createStringArrayList();
        this.images = in.readString();
        this.introImages = in.readString();
        this.minQuantity = in.readInt();
        this.standard = in.readString();
        this.showQuantity = in.readInt();
        this.properties = in.createTypedArrayList(PropertiesInfo.CREATOR);
        this.profits = in.readLong();
        this.quantity = in.readInt();
        this.price = in.readLong();
        this.status = in.readInt();
        this.categoryId = in.readLong();
        this.preSale = in.readInt();
        this.purchaseQuantity = in.readInt();
        // Passing Integer's class loader lets readValue restore the boxed value written by
        // writeValue, including null.
        this.maxQuantity = (Integer) in.readValue(Integer.class.getClassLoader());
        this.canBuy = in.readByte() != 0;
        this.productProfit = in.readLong();
        this.productBusinessId = in.readLong();
    }

    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel source) {
            return new OrderInfo(source);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };
}
