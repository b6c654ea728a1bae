/*
 * Bundles an order code with the barcodes captured for its lines, each barcode tied to a line code
 * and an input type, and carries the bundle through Android Parcels. The outer entity writes
 * orderCode and then the list, and each ScanEntity writes its own three fields inside that list,
 * so both levels must read back in the order they write.
 */
package com.zenvarix.terminal.app.ui.integrateSale.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 集成销售扫码实体类
 */
public class IntegrateOrderScanEntity implements Parcelable {
    private String orderCode;
    /**
     * Declared as ArrayList, matching what createTypedArrayList returns; a null list is written as
     * -1 and read back as null.
     */
    private ArrayList<ScanEntity> orderLineBarcodeVos;

    /**
     * One captured barcode and the order line it belongs to; inputType is a raw int with no range
     * check here.
     */
    public static class ScanEntity implements Parcelable {

        private String barcode;
        private String lineCode;
        private int inputType;

        public ScanEntity() {
        }

        /**
         * Stores the values as given; none of them is validated or trimmed.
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

        /**
         * Sequence is barcode, lineCode, inputType; readFromParcel and the Parcel constructor read
         * the same three in the same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.barcode);
            dest.writeString(this.lineCode);
            dest.writeInt(this.inputType);
        }

        /**
         * Overwrites this instance's three fields from a Parcel.
         */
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
         * Used by the outer entity's createTypedArrayList to rebuild each scan entry.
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


    public IntegrateOrderScanEntity() {
    }

    /**
     * Keeps the caller's list itself, so later changes to that list are seen here.
     */
    public IntegrateOrderScanEntity(String orderCode, ArrayList<ScanEntity> orderLineBarcodeVos) {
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

    /**
     * The typed list follows the order code; each entry is written by ScanEntity.writeToParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderCode);
        dest.writeTypedList(this.orderLineBarcodeVos);
    }

    /**
     * Replaces both fields; the list becomes a new ArrayList built from the Parcel.
     */
    public void readFromParcel(Parcel source) {
        this.orderCode = source.readString();
        this.orderLineBarcodeVos = source.createTypedArrayList(ScanEntity.CREATOR);
    }

    protected IntegrateOrderScanEntity(Parcel in) {
        this.orderCode = in.readString();
        this.orderLineBarcodeVos = in.createTypedArrayList(ScanEntity.CREATOR);
    }

    /**
     * Looked up by Android to rebuild the whole scan bundle, including its nested entries.
     */
    public static final Parcelable.Creator<IntegrateOrderScanEntity> CREATOR = new Parcelable.Creator<IntegrateOrderScanEntity>() {
        @Override
        public IntegrateOrderScanEntity createFromParcel(Parcel source) {
            return new IntegrateOrderScanEntity(source);
        }

        @Override
        public IntegrateOrderScanEntity[] newArray(int size) {
            return new IntegrateOrderScanEntity[size];
        }
    };
}
