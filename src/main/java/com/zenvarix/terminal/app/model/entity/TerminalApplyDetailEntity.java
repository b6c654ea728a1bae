/*
 * Gathers one access application, including its status flag, addresses, main apply record, process
 * records, activity list, membership flag and template data, and parcels them in a fixed order.
 * The boolean travels as a byte, nested objects as typed lists or a Parcelable, and the list of
 * string maps as a generic list. templateInfoList is declared before templateId but is written
 * last, and the constructor also reads it last.
 */
package com.zenvarix.terminal.app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Map;

public class TerminalApplyDetailEntity implements Parcelable {
    public boolean applyStatus;
    public List<MarktingAccessAddressEntity> addrs;
    public MarktingAccessApplyEntity marktingAccessApply;
    /**
     * Each entry is parceled with TerminalProcessOptRecodeEntity.CREATOR, so that type's field
     * order decides how these records read back.
     */
    public List<TerminalProcessOptRecodeEntity> processOptRecodeVos;

    public List<ProtocolActivityMsg> protoclActivityVoList;
    // 1表示会员店,0表示非会员店
    public int isMemberTerminal;
    // 实体表模板id集合(标记符,模板id)
    public List<Map<String, String>> templateInfoList;

    public String templateId;
    public String templateName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Stored as byte 1 for true and 0 for false, and the constructor turns any non-zero byte
        // back into true.
        dest.writeByte(this.applyStatus ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.addrs);
        dest.writeParcelable(this.marktingAccessApply, flags);
        dest.writeTypedList(this.processOptRecodeVos);
        dest.writeTypedList(this.protoclActivityVoList);
        dest.writeInt(this.isMemberTerminal);
        dest.writeString(this.templateId);
        dest.writeString(this.templateName);
        // writeList stores each map with type tags through Parcel's generic value writing, so the
        // String keys and values round-trip.
        dest.writeList(this.templateInfoList);
    }

    public TerminalApplyDetailEntity() {
    }

    protected TerminalApplyDetailEntity(Parcel in) {
        // The reads follow the write order exactly, including the membership flag and template
        // strings that come before the map list.
        this.applyStatus = in.readByte() != 0;
        this.addrs = in.createTypedArrayList(MarktingAccessAddressEntity.CREATOR);
        this.marktingAccessApply = in.readParcelable(MarktingAccessApplyEntity.class.getClassLoader());
        this.processOptRecodeVos = in.createTypedArrayList(TerminalProcessOptRecodeEntity.CREATOR);
        this.protoclActivityVoList = in.createTypedArrayList(ProtocolActivityMsg.CREATOR);

        this.isMemberTerminal = in.readInt();
        this.templateId = in.readString();
        this.templateName = in.readString();
        // Read last to match writeToParcel. readArrayList rebuilds the maps with the Map class
        // loader and gives an unchecked list.
        this.templateInfoList = in.readArrayList(Map.class.getClassLoader());
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel and to size arrays.
     */
    public static final Creator<TerminalApplyDetailEntity> CREATOR = new Creator<TerminalApplyDetailEntity>() {
        @Override
        public TerminalApplyDetailEntity createFromParcel(Parcel source) {
            return new TerminalApplyDetailEntity(source);
        }

        @Override
        public TerminalApplyDetailEntity[] newArray(int size) {
            return new TerminalApplyDetailEntity[size];
        }
    };
}
