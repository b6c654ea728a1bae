/*
 * Holds one order's detail as flat public fields, moves it between Android components as a
 * Parcelable, and also acts as a multi-type list entity. writeToParcel and the Parcel constructor
 * walk the same fields in the same order, so the stream only decodes correctly while both stay
 * aligned. The nested product and promotion lists are handed to their element types' CREATORs.
 * getItemType chooses between two view-type constants from the size of items, so a multi-type
 * adapter from the BaseRecyclerViewAdapterHelper library can lay out single-product and
 * multi-product orders differently.
 */
package com.zenvarix.terminal.app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class OrderDetailInfo implements Parcelable, MultiItemEntity {
    public long userId;
    public long id;
    public long createTime;
    public long payAmount;
    public long freeAmount;
    public long payLimitTime;
    public int paymentType;
    public String orderCode;
    public String paymentTypeName;
    public long voucherOffsetAmount;
    public long voucherTypeId;
    public int voucherCount;
    public long buyId;
    public boolean isPayable;
    public boolean isCancelable;
    public boolean isContact;
    public boolean isBuyAgain;
    public String statusName;
    public String description;
    public String hint;
    public long orderAmount;
    public String rejectReason;
    public long buyerId;
    public String buyerAddress;
    public String buyerMobile;
    public String buyerName;
    public int source;
    public String appId;
    public String sellerNote;
    public String ticket;
    public String ticketcode;
    /**
     * Line items of the order. Its size alone decides getItemType, and it is parceled through
     * ProductInfo.CREATOR, so ProductInfo's own write and read order must stay consistent too.
     */
    public List<ProductInfo> items;
    /**
     * A second ProductInfo list, parceled separately right after items; getItemType does not look
     * at it.
     */
    public List<ProductInfo> orderItems;
    public String statusDesc;
    public String statusMsg;
    public boolean isCanApplyRefund;
    public String chargeRate;
    public long loanDate;
    /**
     * Parceled through CartPromoteInfo.CREATOR, so that type's creator must read what its
     * writeToParcel writes.
     */
    public List<CartPromoteInfo> promotionItems;
    public String voucherTypeName;
    public int deliveryStatus;
    public String dealerCode;
    public String dealerName;
    /**
     * 已收货数量
     */
    public int hasRecivedNum;
    /**
     * 可收货数量
     */
    public int acceptableNum;
    /**
     * 已经扫码数量
     */
    public int hasSweepNum;
    /**
     * 可以扫码数量
     */
    public int sweepableNum;

    /**
     * Returns TYPE_LIST only when items holds two or more entries; a null list, an empty list or a
     * single item all give TYPE_ONE. For example, 3 items yield 1002 and 1 item yields 1001.
     */
    @Override
    public int getItemType() {
        if (items != null && items.size() > 1) {
            return TYPE_LIST;
        }

        return TYPE_ONE;
    }

    /**
     * View-type keys returned by getItemType; any adapter that registers layouts per type has to
     * use these same values.
     */
    public static final int TYPE_ONE = 1001;
    public static final int TYPE_LIST = 1002;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Serializes every field in declaration order. A field added here must be read at the same
     * position in the Parcel constructor, or every later field is decoded from the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.userId);
        dest.writeLong(this.id);
        dest.writeLong(this.createTime);
        dest.writeLong(this.payAmount);
        dest.writeLong(this.freeAmount);
        dest.writeLong(this.payLimitTime);
        dest.writeInt(this.paymentType);
        dest.writeString(this.orderCode);
        dest.writeString(this.paymentTypeName);
        dest.writeLong(this.voucherOffsetAmount);
        dest.writeLong(this.voucherTypeId);
        dest.writeInt(this.voucherCount);
        dest.writeLong(this.buyId);
        // Booleans go out as one byte, 1 or 0, and come back as true for any non-zero byte.
        dest.writeByte(this.isPayable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCancelable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isContact ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isBuyAgain ? (byte) 1 : (byte) 0);
        dest.writeString(this.statusName);
        dest.writeString(this.description);
        dest.writeString(this.hint);
        dest.writeLong(this.orderAmount);
        dest.writeString(this.rejectReason);
        dest.writeLong(this.buyerId);
        dest.writeString(this.buyerAddress);
        dest.writeString(this.buyerMobile);
        dest.writeString(this.buyerName);
        dest.writeInt(this.source);
        dest.writeString(this.appId);
        dest.writeString(this.sellerNote);
        dest.writeString(this.ticket);
        dest.writeString(this.ticketcode);
        // writeTypedList records a null list as a -1 length, which createTypedArrayList turns back
        // into null, so a missing list stays null instead of becoming empty.
        dest.writeTypedList(this.items);
        dest.writeTypedList(this.orderItems);
        dest.writeString(this.statusDesc);
        dest.writeString(this.statusMsg);
        dest.writeByte(this.isCanApplyRefund ? (byte) 1 : (byte) 0);
        dest.writeString(this.chargeRate);
        dest.writeLong(this.loanDate);
        dest.writeTypedList(this.promotionItems);
        dest.writeString(this.voucherTypeName);
        dest.writeInt(this.deliveryStatus);
        dest.writeString(this.dealerCode);
        dest.writeString(this.dealerName);
        dest.writeInt(this.hasRecivedNum);
        dest.writeInt(this.acceptableNum);
        dest.writeInt(this.hasSweepNum);
        dest.writeInt(this.sweepableNum);
    }

    /**
     * Leaves numbers at 0, booleans false and references null until the fields are assigned.
     */
    public OrderDetailInfo() {
    }

    /**
     * Rebuilds an instance by reading fields in exactly the order writeToParcel wrote them.
     */
    protected OrderDetailInfo(Parcel in) {
        this.userId = in.readLong();
        this.id = in.readLong();
        this.createTime = in.readLong();
        this.payAmount = in.readLong();
        this.freeAmount = in.readLong();
        this.payLimitTime = in.readLong();
        this.paymentType = in.readInt();
        this.orderCode = in.readString();
        this.paymentTypeName = in.readString();
        this.voucherOffsetAmount = in.readLong();
        this.voucherTypeId = in.readLong();
        this.voucherCount = in.readInt();
        this.buyId = in.readLong();
        this.isPayable = in.readByte() != 0;
        this.isCancelable = in.readByte() != 0;
        this.isContact = in.readByte() != 0;
        this.isBuyAgain = in.readByte() != 0;
        this.statusName = in.readString();
        this.description = in.readString();
        this.hint = in.readString();
        this.orderAmount = in.readLong();
        this.rejectReason = in.readString();
        this.buyerId = in.readLong();
        this.buyerAddress = in.readString();
        this.buyerMobile = in.readString();
        this.buyerName = in.readString();
        this.source = in.readInt();
        this.appId = in.readString();
        this.sellerNote = in.readString();
        this.ticket = in.readString();
        this.ticketcode = in.readString();
        this.items = in.createTypedArrayList(ProductInfo.CREATOR);
        this.orderItems = in.createTypedArrayList(ProductInfo.CREATOR);
        this.statusDesc = in.readString();
        this.statusMsg = in.readString();
        this.isCanApplyRefund = in.readByte() != 0;
        this.chargeRate = in.readString();
        this.loanDate = in.readLong();
        this.promotionItems = in.createTypedArrayList(CartPromoteInfo.CREATOR);
        this.voucherTypeName = in.readString();
        this.deliveryStatus = in.readInt();
        this.dealerCode = in.readString();
        this.dealerName = in.readString();
        this.hasRecivedNum = in.readInt();
        this.acceptableNum = in.readInt();
        this.hasSweepNum = in.readInt();
        this.sweepableNum = in.readInt();
    }

    /**
     * Android calls createFromParcel when unmarshalling one instance and newArray when it needs a
     * typed array of this class.
     */
    public static final Creator<OrderDetailInfo> CREATOR = new Creator<OrderDetailInfo>() {
        @Override
        public OrderDetailInfo createFromParcel(Parcel source) {
            return new OrderDetailInfo(source);
        }

        @Override
        public OrderDetailInfo[] newArray(int size) {
            return new OrderDetailInfo[size];
        }
    };
}
