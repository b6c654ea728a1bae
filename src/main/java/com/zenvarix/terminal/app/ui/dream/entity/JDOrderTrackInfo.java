/*
 * Read-only, parcelable tracking data for one order: an order id, a list of ExpressInfo waybill
 * entries and a list of OrderTrackInfo events, exposed through getters only. Both lists are
 * parcelled as typed lists, so each element type's own CREATOR and writeToParcel decide its byte
 * layout.
 */
package com.zenvarix.terminal.app.ui.dream.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class JDOrderTrackInfo implements Parcelable {

    private String jdOrderId;
    private List<ExpressInfo> waybillCode;
    private List<OrderTrackInfo> orderTrack;

    public String getJdOrderId() {
        return jdOrderId;
    }

    public List<ExpressInfo> getWaybillCode() {
        return waybillCode;
    }

    public List<OrderTrackInfo> getOrderTrack() {
        return orderTrack;
    }

    /**
     * Reads the id first, then the waybills, then the track events, matching writeToParcel; a
     * change on one side alone would misread every later field.
     */
    protected JDOrderTrackInfo(Parcel in) {
        jdOrderId = in.readString();
        // createTypedArrayList gives null when a null list was written, so either list getter may
        // return null.
        waybillCode = in.createTypedArrayList(ExpressInfo.CREATOR);
        orderTrack = in.createTypedArrayList(OrderTrackInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jdOrderId);
        dest.writeTypedList(waybillCode);
        dest.writeTypedList(orderTrack);
    }

    public static final Creator<JDOrderTrackInfo> CREATOR = new Creator<JDOrderTrackInfo>() {
        @Override
        public JDOrderTrackInfo createFromParcel(Parcel in) {
            return new JDOrderTrackInfo(in);
        }

        @Override
        public JDOrderTrackInfo[] newArray(int size) {
            return new JDOrderTrackInfo[size];
        }
    };

}
