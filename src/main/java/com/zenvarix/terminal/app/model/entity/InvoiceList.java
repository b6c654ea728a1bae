/*
 * Wraps the invoice-title reply: detailedInvoiceVos holds the rows, and each InvoiceInfo can
 * travel between screens as a Parcelable. Its writeToParcel and Parcel constructor move three
 * strings and then the default flag, in the same order.
 */
package com.zenvarix.terminal.app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 发票抬头列表
 */
public class InvoiceList {

    /**
     * Rows as the server returns them.
     */
    public List<InvoiceInfo> detailedInvoiceVos;

    /**
     * 发票抬头: title, ticket code (税号) and the default flag (1 = default).
     */
    public static class InvoiceInfo implements Parcelable {

        public String id;
        public String title;
        public String ticketCode;
        public int defaultDetail;

        public InvoiceInfo() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order is id, title, ticketCode, then defaultDetail; the constructor below reads in
            // that order.
            dest.writeString(this.id);
            dest.writeString(this.title);
            dest.writeString(this.ticketCode);
            dest.writeInt(this.defaultDetail);
        }

        /**
         * Reads the three strings and then the int, exactly as writeToParcel wrote them.
         */
        protected InvoiceInfo(Parcel in) {
            this.id = in.readString();
            this.title = in.readString();
            this.ticketCode = in.readString();
            this.defaultDetail = in.readInt();
        }

        public static final Creator<InvoiceInfo> CREATOR = new Creator<InvoiceInfo>() {
            @Override
            public InvoiceInfo createFromParcel(Parcel source) {
                return new InvoiceInfo(source);
            }

            @Override
            public InvoiceInfo[] newArray(int size) {
                return new InvoiceInfo[size];
            }
        };
    }
}
