/*
 * A plain data holder for one scanned product line: its code, name, count, box code, scan date and
 * target type with its description. It implements Parcelable so a list of these can be put into an
 * Intent or Bundle and rebuilt on the other side. The constructor reads the fields in exactly the
 * order writeToParcel writes them.
 */
package com.zenvarix.terminal.app.ui.activity.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivityCustomerBuyEntity implements Parcelable {
    public String productCode;  //商品编码
    public String productName;   //商品名称
    public int productNum;    //该商品的数量(条数)
    public String boxCode;//大箱码
    public String scanDate;//日期
    public String targetTypeDesc; //描述
    public int targetType;// 1：常规任务 2：合作店指定商品

    /**
     * Called only through CREATOR. Any field added here must be read at the same position where
     * writeToParcel writes it, or every later field is read from the wrong bytes.
     */
    protected ActivityCustomerBuyEntity(Parcel in) {
        productCode = in.readString();
        productName = in.readString();
        productNum = in.readInt();
        boxCode = in.readString();
        scanDate = in.readString();
        targetTypeDesc = in.readString();
        targetType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productCode);
        dest.writeString(productName);
        dest.writeInt(productNum);
        dest.writeString(boxCode);
        dest.writeString(scanDate);
        dest.writeString(targetTypeDesc);
        dest.writeInt(targetType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances and typed arrays, for example when an Intent extra
     * holding these objects is read back.
     */
    public static final Creator<ActivityCustomerBuyEntity> CREATOR = new Creator<ActivityCustomerBuyEntity>() {
        @Override
        public ActivityCustomerBuyEntity createFromParcel(Parcel in) {
            return new ActivityCustomerBuyEntity(in);
        }

        @Override
        public ActivityCustomerBuyEntity[] newArray(int size) {
            return new ActivityCustomerBuyEntity[size];
        }
    };
}
