/*
 * Holds one product row with dealer, terminal, category, logistics and pricing data; it is
 * annotated for Gson and parcelable for passing between Android components. Gson's SerializedName
 * alternates let the same fields take in responses that use different key names. The Parcel
 * constructor reads back exactly the sequence writeToParcel writes. Nested properties travel
 * through PropertiesInfo.CREATOR, and the boxed Double prices and scale are written with
 * writeValue, so a missing value stays null instead of becoming 0.
 */
package com.zenvarix.terminal.app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductInfo implements Parcelable {
    public long id;
    public long commodityId;
    /**
     * Gson fills this from dealerCode or, when the response uses it, from franchiserCode;
     * serialization writes the dealerCode key.
     */
    @SerializedName(value = "dealerCode", alternate = {"franchiserCode"})
    public String dealerCode;
    /**
     * Same aliasing as dealerCode: franchiserName is also accepted on input.
     */
    @SerializedName(value = "dealerName", alternate = {"franchiserName"})
    public String dealerName;
    public String kunnr;
    public String kunnrName;
    public String productCode;
    public String matnr;
    /**
     * Accepts either productName or name as the JSON key, so both response shapes fill the same
     * field.
     */
    @SerializedName(value = "productName", alternate = {"name"})
    public String productName;
    public String maktx;
    public String productStatus;
    // 终端等级CODE
    public String terminalLevelCode;
    // 终端等级名称
    public String terminalLevelName;
    // 终端CODE
    public String terminalCode;
    // 终端名称
    public String terminalName;
    // 建议价格（设置价格非对接系统中原数据价格）
    public Double redPrice;
    // 零售价（设置价格非对接系统中原数据价格）
    public Double price;
    // 计量单位
    public String unitCode;
    public String putWayStatus;
    public String unit;
    // 比例
    public Double scale;
    public String categoryCode;
    public String categoryName;
    public String brandCode;
    public String brandName;
    public String seriesCode;
    public String seriesName;
    public String bigCategoryCode;
    public String bigCategoryName;
    public String smallCategoryCode;
    public String smallCategoryName;
    public String specification;
    public String degrees;
    public String brief;
    public String images;
    public String introImages;
    /**
     * barCode and barcode are separate fields, each filled from its own exact key and each
     * parceled, so code reading one does not see a value delivered under the other spelling.
     */
    public String barCode;
    public String barcode;

    // 物流配送单号
    public String deliveryNumber;
    // 物流运输单号
    public String logisticsTransportationNumber;
    // 订单编号
    public String orderCode;
    // 商品状态
    public String status;

    /**
     * Filled from either logo or productlogo in the incoming JSON.
     */
    @SerializedName(value = "logo", alternate = {"productlogo"})
    public String logo;
    public List<PropertiesInfo> properties;
    /**
     * Defaults to 1. Because the class has a no-arg constructor, Gson runs this initializer, so a
     * response without the key keeps 1 rather than 0; quantity below works the same way.
     */
    public int purchaseQuantity = 1;
    // 活动选购数量
    public int quantity = 1;
    // 异常标志
    public String exceptionFlag;
    //商品类型
    public int type;

    public ProductInfo() {
    }

    /**
     * Reads fields in the same order writeToParcel emits them, with type read last. Any new field
     * must be added at matching positions in both methods.
     */
    protected ProductInfo(Parcel in) {
        id = in.readLong();
        commodityId = in.readLong();
        dealerCode = in.readString();
        dealerName = in.readString();
        kunnr = in.readString();
        kunnrName = in.readString();
        productCode = in.readString();
        matnr = in.readString();
        productName = in.readString();
        maktx = in.readString();
        productStatus = in.readString();
        terminalLevelCode = in.readString();
        terminalLevelName = in.readString();
        terminalCode = in.readString();
        terminalName = in.readString();
        // Nullable prices are restored with readValue and cast to Double, keeping null when no
        // price was sent.
        redPrice = (Double) in.readValue(Double.class.getClassLoader());
        price = (Double) in.readValue(Double.class.getClassLoader());
        unitCode = in.readString();
        putWayStatus = in.readString();
        unit = in.readString();
        scale = (Double) in.readValue(Double.class.getClassLoader());
        categoryCode = in.readString();
        categoryName = in.readString();
        brandCode = in.readString();
        brandName = in.readString();
        seriesCode = in.readString();
        seriesName = in.readString();
        bigCategoryCode = in.readString();
        bigCategoryName = in.readString();
        smallCategoryCode = in.readString();
        smallCategoryName = in.readString();
        specification = in.readString();
        degrees = in.readString();
        brief = in.readString();
        images = in.readString();
        introImages = in.readString();
        barCode = in.readString();
        barcode = in.readString();

        deliveryNumber = in.readString();
        logisticsTransportationNumber = in.readString();
        orderCode = in.readString();
        status = in.readString();
        logo = in.readString();
        properties = in.createTypedArrayList(PropertiesInfo.CREATOR);
        purchaseQuantity = in.readInt();
        quantity = in.readInt();
        exceptionFlag = in.readString();

        type = in.readInt();
    }

    /**
     * This creator is also what OrderDetailInfo uses to rebuild its items and orderItems lists.
     */
    public static final Creator<ProductInfo> CREATOR = new Creator<ProductInfo>() {
        @Override
        public ProductInfo createFromParcel(Parcel in) {
            return new ProductInfo(in);
        }

        @Override
        public ProductInfo[] newArray(int size) {
            return new ProductInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirror of the Parcel constructor. writeValue on the Double fields tags each value's type, so
     * null and numbers both round-trip, and writeTypedList stores a null properties list as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(commodityId);
        dest.writeString(dealerCode);
        dest.writeString(dealerName);
        dest.writeString(kunnr);
        dest.writeString(kunnrName);
        dest.writeString(productCode);
        dest.writeString(matnr);
        dest.writeString(productName);
        dest.writeString(maktx);
        dest.writeString(productStatus);
        dest.writeString(terminalLevelCode);
        dest.writeString(terminalLevelName);
        dest.writeString(terminalCode);
        dest.writeString(terminalName);
        dest.writeValue(redPrice);
        dest.writeValue(price);
        dest.writeString(unitCode);
        dest.writeString(putWayStatus);
        dest.writeString(unit);
        dest.writeValue(scale);
        dest.writeString(categoryCode);
        dest.writeString(categoryName);
        dest.writeString(brandCode);
        dest.writeString(brandName);
        dest.writeString(seriesCode);
        dest.writeString(seriesName);
        dest.writeString(bigCategoryCode);
        dest.writeString(bigCategoryName);
        dest.writeString(smallCategoryCode);
        dest.writeString(smallCategoryName);
        dest.writeString(specification);
        dest.writeString(degrees);
        dest.writeString(brief);
        dest.writeString(images);
        dest.writeString(introImages);
        dest.writeString(barCode);
        dest.writeString(barcode);

        dest.writeString(deliveryNumber);
        dest.writeString(logisticsTransportationNumber);
        dest.writeString(orderCode);
        dest.writeString(status);
        dest.writeString(logo);
        dest.writeTypedList(properties);
        dest.writeInt(purchaseQuantity);
        dest.writeInt(quantity);
        dest.writeString(exceptionFlag);
        dest.writeInt(type);
    }
}
