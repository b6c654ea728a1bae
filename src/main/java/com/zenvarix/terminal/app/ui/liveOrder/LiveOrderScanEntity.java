/*
 * Holds an order code and the barcode lines scanned for it, in a form that can travel through a
 * `Parcel`, and supplies the order code and lines sent by the scan-saving request. Both this class
 * and the nested `ScanEntity` write their fields in a fixed order. Their parcel constructor and
 * `readFromParcel` read those fields back in exactly that order, so any field change must be made
 * in all three places. The outer list is rebuilt through `ScanEntity.CREATOR`.
 */
package com.zenvarix.terminal.app.ui.liveOrder;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class LiveOrderScanEntity implements Parcelable {

    private String orderCode;
    /**
     * One entry per scanned barcode, each tied to an order line by its line code.
     */
    private ArrayList<ScanEntity> orderLineBarcodeVos;

    public LiveOrderScanEntity() {
    }

    /**
     * The list is stored as given, not copied, so later changes made through the caller's
     * reference show up here.
     */
    public LiveOrderScanEntity(String orderCode, ArrayList<ScanEntity> orderLineBarcodeVos) {
        this.orderCode = orderCode;
        this.orderLineBarcodeVos = orderLineBarcodeVos;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public ArrayList<ScanEntity> getOrderLineBarcodeVos() {
        return orderLineBarcodeVos;
    }

    public void setOrderLineBarcodeVos(ArrayList<ScanEntity> orderLineBarcodeVos) {
        this.orderLineBarcodeVos = orderLineBarcodeVos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a length of -1 by `writeTypedList`, and `createTypedArrayList`
        // turns that back into null rather than an empty list.
        dest.writeString(this.orderCode);
        dest.writeTypedList(this.orderLineBarcodeVos);
    }

    /**
     * Refills an existing instance from a parcel in the same field order as the constructor below,
     * replacing the current list with a newly created one.
     */
    public void readFromParcel(Parcel source) {
        this.orderCode = source.readString();
        this.orderLineBarcodeVos = source.createTypedArrayList(ScanEntity.CREATOR);
    }

    protected LiveOrderScanEntity(Parcel in) {
        this.orderCode = in.readString();
        this.orderLineBarcodeVos = in.createTypedArrayList(ScanEntity.CREATOR);
    }

    /**
     * Android uses this creator to rebuild the entity when it is read from a `Parcel`, for example
     * after passing through an Intent or Bundle.
     */
    public static final Parcelable.Creator<LiveOrderScanEntity> CREATOR = new Parcelable.Creator<LiveOrderScanEntity>() {
        @Override
        public LiveOrderScanEntity createFromParcel(Parcel source) {
            return new LiveOrderScanEntity(source);
        }

        @Override
        public LiveOrderScanEntity[] newArray(int size) {
            return new LiveOrderScanEntity[size];
        }
    };


    /**
     * 订单包含的产品数据
     */
    static class ScanEntity implements Parcelable {
        /**
         * barcode : 扫码之后的条形码
         * inputType : 输入方式
         * lineCode : 行项
         */
        private String barcode;
        private String lineCode;
        private int inputType;

        public ScanEntity() {
        }

        /**
         * The input type is a plain code for how the barcode was entered; it is sent as-is and
         * never checked here.
         */
        public ScanEntity(String barcode, String lineCode, int inputType) {
            this.barcode = barcode;
            this.lineCode = lineCode;
            this.inputType = inputType;
        }

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public String getLineCode() {
            return lineCode;
        }

        public void setLineCode(String lineCode) {
            this.lineCode = lineCode;
        }

        public int getInputType() {
            return inputType;
        }

        public void setInputType(int inputType) {
            this.inputType = inputType;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order is barcode, line code, input type; `readFromParcel` and the parcel
            // constructor must read in the same sequence, or the fields shift into each other.
            dest.writeString(this.barcode);
            dest.writeString(this.lineCode);
            dest.writeInt(this.inputType);
        }

        public void readFromParcel(Parcel source) {
            this.barcode = source.readString();
            this.lineCode = source.readString();
            this.inputType = source.readInt();
        }

        protected ScanEntity(Parcel in) {
            this.barcode = in.readString();
            this.lineCode = in.readString();
            this.inputType = in.readInt();
        }

        /**
         * The outer class passes this creator to `createTypedArrayList`, so each list element is
         * rebuilt through `createFromParcel`.
         */
        public static final Parcelable.Creator<ScanEntity> CREATOR = new Parcelable.Creator<ScanEntity>() {
            @Override
            public ScanEntity createFromParcel(Parcel source) {
                return new ScanEntity(source);
            }

            @Override
            public ScanEntity[] newArray(int size) {
                return new ScanEntity[size];
            }
        };
    }

}
