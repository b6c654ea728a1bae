/*
 * Holds one feast order and carries it between the list and detail screens as a Parcelable. The
 * Parcel constructor reads every field back in the order writeToParcel writes it, ending with the
 * list of sessions, which is written as a typed list and rebuilt through FeastEntity.CREATOR.
 * Lombok's @Getter supplies read access; only the no-argument constructor and the Parcel
 * constructor build instances here.
 */
package com.zenvarix.terminal.app.ui.familyFeastSG.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import lombok.Getter;

/**
 * 家宴订单 (SG list row and detail, passed as "KEY_ORDER_DATA"). saleStatus 1 = 已出库; status 2
 * and 3 are the states of a closed order.
 */
@Getter
public class FamilyFeastOrderEntity implements Parcelable {

    private String orderNo;
    private String createTime;
    private String feastTitle;
    private String productCode;
    private String productName;
    private String terminalName;
    private String dealerName;
    /**
     * status and saleStatus are separate codes: the class comment ties closed orders to status and
     * the out-of-stock state to saleStatus.
     */
    private int status;
    private int saleStatus;
    private int exportNum;
    private int returnSaleNum;
    private int buyNum;
    /**
     * companyAmount is an int, so it travels with writeInt like the counts around it.
     */
    private int companyAmount;
    private String creatorName;
    private String creatorPhone;
    private String mainPersonName;
    private String mainPersonPhone;
    private String handlePerson;
    private String handlePersonTel;
    private String pmRelation;
    private String confirmName;
    private String remark;
    /**
     * The sessions are FeastEntity objects, which must themselves be Parcelable for writeTypedList
     * and createTypedArrayList to handle them.
     */
    private List<FeastEntity> feastSessions;

    public FamilyFeastOrderEntity() {
    }

    /**
     * Field order here mirrors writeToParcel exactly; adding a field means inserting it at the
     * same position in both methods, or every later read takes the wrong value.
     */
    protected FamilyFeastOrderEntity(Parcel in) {
        orderNo = in.readString();
        createTime = in.readString();
        feastTitle = in.readString();
        productCode = in.readString();
        productName = in.readString();
        terminalName = in.readString();
        dealerName = in.readString();
        status = in.readInt();
        saleStatus = in.readInt();
        exportNum = in.readInt();
        returnSaleNum = in.readInt();
        buyNum = in.readInt();
        companyAmount = in.readInt();
        creatorName = in.readString();
        creatorPhone = in.readString();
        mainPersonName = in.readString();
        mainPersonPhone = in.readString();
        handlePerson = in.readString();
        handlePersonTel = in.readString();
        pmRelation = in.readString();
        confirmName = in.readString();
        remark = in.readString();
        // createTypedArrayList returns null when writeTypedList was given a null list, so a null
        // session list stays null after the round trip rather than becoming empty.
        feastSessions = in.createTypedArrayList(FeastEntity.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNo);
        dest.writeString(createTime);
        dest.writeString(feastTitle);
        dest.writeString(productCode);
        dest.writeString(productName);
        dest.writeString(terminalName);
        dest.writeString(dealerName);
        dest.writeInt(status);
        dest.writeInt(saleStatus);
        dest.writeInt(exportNum);
        dest.writeInt(returnSaleNum);
        dest.writeInt(buyNum);
        dest.writeInt(companyAmount);
        dest.writeString(creatorName);
        dest.writeString(creatorPhone);
        dest.writeString(mainPersonName);
        dest.writeString(mainPersonPhone);
        dest.writeString(handlePerson);
        dest.writeString(handlePersonTel);
        dest.writeString(pmRelation);
        dest.writeString(confirmName);
        dest.writeString(remark);
        // Written last so that the reader, which also reads it last, finds the list where it
        // expects it.
        dest.writeTypedList(feastSessions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this static CREATOR to rebuild the order when it is read back from an Intent
     * extra such as KEY_ORDER_DATA.
     */
    public static final Creator<FamilyFeastOrderEntity> CREATOR = new Creator<FamilyFeastOrderEntity>() {
        @Override
        public FamilyFeastOrderEntity createFromParcel(Parcel in) {
            return new FamilyFeastOrderEntity(in);
        }

        @Override
        public FamilyFeastOrderEntity[] newArray(int size) {
            return new FamilyFeastOrderEntity[size];
        }
    };
}
