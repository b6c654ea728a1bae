/*
 * Describes one order for list screens and carries it across Android Parcels: amounts, parties,
 * receiver details, status codes, paging counters and a nested list of order lines. Three places
 * share one field sequence: writeToParcel, readFromParcel and the protected Parcel constructor,
 * which CREATOR calls when a Parcel is unpacked. Each nested OrderDetailVOS line is written inside
 * the order's Parcel by its own writeToParcel and rebuilt by its own CREATOR, so the same ordering
 * rule holds at both levels. getOrderStatusText turns the numeric orderStatus into a display
 * label.
 */
package com.zenvarix.terminal.app.ui.integrateSale.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 订单列表实体类
 */
public class IntegrateOrderListEntity implements Parcelable {

    /**
     * amount, discountAmount and realAmount are stored as given; no code in this class derives one
     * from the others.
     */
    private double amount;
    private String consumerPhone;
    private String createTime;
    /**
     * current and size travel with each order as plain ints; this class does not check or combine
     * them.
     */
    private int current;
    private String dealerCode;
    private String dealerName;
    /**
     * deliveryStatus, payStatus, receivingStatus and returnStatus are raw int codes; only
     * orderStatus gets a text label, through getOrderStatusText.
     */
    private int deliveryStatus;
    private double discountAmount;
    private int num;
    private String orderCode;
    private int orderStatus;
    private int payStatus;
    private double realAmount;
    private int receivingStatus;
    private String recvAddress;
    private String recvName;
    private String recvPhone;
    private int returnStatus;
    private int size;
    private String terminalCode;
    private String terminalName;
    /**
     * Order lines; may be null, in which case it is written to a Parcel and read back as null
     * rather than as an empty list.
     */
    private List<OrderDetailVOS> orderDetailVOS;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getConsumerPhone() {
        return consumerPhone;
    }

    public void setConsumerPhone(String consumerPhone) {
        this.consumerPhone = consumerPhone;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public String getDealerCode() {
        return dealerCode;
    }

    public void setDealerCode(String dealerCode) {
        this.dealerCode = dealerCode;
    }

    public String getDealerName() {
        return dealerName;
    }

    public void setDealerName(String dealerName) {
        this.dealerName = dealerName;
    }

    public int getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(int deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this entity.
     */
    public List<OrderDetailVOS> getOrderDetailVOS() {
        return orderDetailVOS;
    }

    public void setOrderDetailVOS(List<OrderDetailVOS> orderDetailVOS) {
        this.orderDetailVOS = orderDetailVOS;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    /**
     * Maps orderStatus codes 0 to 5 to fixed Chinese labels: 0 awaiting payment, 1 awaiting
     * shipment, 2 awaiting receipt, 3 completed, 4 refund in progress, 5 refunded. For example
     * orderStatus 3 returns 已完成, while any other value, such as -1 or 6, falls through to the
     * empty string, so callers never get null.
     */
    public String getOrderStatusText(){
        if(orderStatus == 0){
            return "待付款";
        }else if(orderStatus == 1){
            return "待发货";
        }else if(orderStatus == 2){
            return "待收货";
        }else if(orderStatus == 3){
            return "已完成";
        }else if(orderStatus == 4){
            return "退款中";
        }else if(orderStatus == 5){
            return "已退款";
        }else {
            return "";
        }
    }

    /**
     * Accepts any int; values outside 0 to 5 are kept as they are and only show up as an empty
     * label.
     */
    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public double getRealAmount() {
        return realAmount;
    }

    public void setRealAmount(double realAmount) {
        this.realAmount = realAmount;
    }

    public int getReceivingStatus() {
        return receivingStatus;
    }

    public void setReceivingStatus(int receivingStatus) {
        this.receivingStatus = receivingStatus;
    }

    public String getRecvAddress() {
        return recvAddress;
    }

    public void setRecvAddress(String recvAddress) {
        this.recvAddress = recvAddress;
    }

    public String getRecvName() {
        return recvName;
    }

    public void setRecvName(String recvName) {
        this.recvName = recvName;
    }

    public String getRecvPhone() {
        return recvPhone;
    }

    public void setRecvPhone(String recvPhone) {
        this.recvPhone = recvPhone;
    }

    public int getReturnStatus() {
        return returnStatus;
    }

    public void setReturnStatus(int returnStatus) {
        this.returnStatus = returnStatus;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getTerminalCode() {
        return terminalCode;
    }

    public void setTerminalCode(String terminalCode) {
        this.terminalCode = terminalCode;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed sequence that readFromParcel and the Parcel constructor must repeat
     * exactly; adding, removing or swapping one write without the same change in both readers
     * shifts every later value, for example reading a double's bytes as an int. flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.amount);
        dest.writeString(this.consumerPhone);
        dest.writeString(this.createTime);
        dest.writeInt(this.current);
        dest.writeString(this.dealerCode);
        dest.writeString(this.dealerName);
        dest.writeInt(this.deliveryStatus);
        dest.writeDouble(this.discountAmount);
        dest.writeInt(this.num);
        dest.writeString(this.orderCode);
        // The order-line list sits between orderCode and orderStatus, not at the end;
        // writeTypedList records the count, or -1 for null, and then each line through
        // OrderDetailVOS.writeToParcel.
        dest.writeTypedList(this.orderDetailVOS);
        dest.writeInt(this.orderStatus);
        dest.writeInt(this.payStatus);
        dest.writeDouble(this.realAmount);
        dest.writeInt(this.receivingStatus);
        dest.writeString(this.recvAddress);
        dest.writeString(this.recvName);
        dest.writeString(this.recvPhone);
        dest.writeInt(this.returnStatus);
        dest.writeInt(this.size);
        dest.writeString(this.terminalCode);
        dest.writeString(this.terminalName);
    }

    /**
     * Refills this existing object from a Parcel in the same sequence as the constructor below,
     * overwriting every field and replacing the order-line list with a newly built one.
     */
    public void readFromParcel(Parcel source) {
        this.amount = source.readDouble();
        this.consumerPhone = source.readString();
        this.createTime = source.readString();
        this.current = source.readInt();
        this.dealerCode = source.readString();
        this.dealerName = source.readString();
        this.deliveryStatus = source.readInt();
        this.discountAmount = source.readDouble();
        this.num = source.readInt();
        this.orderCode = source.readString();
        // Reads the list at the same position writeToParcel wrote it, building each line with
        // OrderDetailVOS.CREATOR.
        this.orderDetailVOS = source.createTypedArrayList(OrderDetailVOS.CREATOR);
        this.orderStatus = source.readInt();
        this.payStatus = source.readInt();
        this.realAmount = source.readDouble();
        this.receivingStatus = source.readInt();
        this.recvAddress = source.readString();
        this.recvName = source.readString();
        this.recvPhone = source.readString();
        this.returnStatus = source.readInt();
        this.size = source.readInt();
        this.terminalCode = source.readString();
        this.terminalName = source.readString();
    }

    /**
     * Leaves numbers at 0 and references at null, so getOrderStatusText returns the label for code
     * 0 until orderStatus is set.
     */
    public IntegrateOrderListEntity() {
    }

    /**
     * Called by CREATOR; repeats readFromParcel step for step, so any change to the field sequence
     * has to be made here, in readFromParcel and in writeToParcel together.
     */
    protected IntegrateOrderListEntity(Parcel in) {
        this.amount = in.readDouble();
        this.consumerPhone = in.readString();
        this.createTime = in.readString();
        this.current = in.readInt();
        this.dealerCode = in.readString();
        this.dealerName = in.readString();
        this.deliveryStatus = in.readInt();
        this.discountAmount = in.readDouble();
        this.num = in.readInt();
        this.orderCode = in.readString();
        this.orderDetailVOS = in.createTypedArrayList(OrderDetailVOS.CREATOR);
        this.orderStatus = in.readInt();
        this.payStatus = in.readInt();
        this.realAmount = in.readDouble();
        this.receivingStatus = in.readInt();
        this.recvAddress = in.readString();
        this.recvName = in.readString();
        this.recvPhone = in.readString();
        this.returnStatus = in.readInt();
        this.size = in.readInt();
        this.terminalCode = in.readString();
        this.terminalName = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild the entity from a Parcel and
     * to allocate arrays of it.
     */
    public static final Parcelable.Creator<IntegrateOrderListEntity> CREATOR = new Parcelable.Creator<IntegrateOrderListEntity>() {
        @Override
        public IntegrateOrderListEntity createFromParcel(Parcel source) {
            return new IntegrateOrderListEntity(source);
        }

        @Override
        public IntegrateOrderListEntity[] newArray(int size) {
            return new IntegrateOrderListEntity[size];
        }
    };

    /**
     * One order line with barcodes, unit, item type, line code, product data, quantity and price,
     * serialized inside the parent's Parcel; its format starts with the barcode list, then the
     * remaining fields in the order they are declared below.
     */
    public static class OrderDetailVOS implements Parcelable {
        /**
         * Barcode strings for this line; written with writeStringList, so a null list reads back
         * as null.
         */
        private List<String> barcodes;

        public List<String> getBarcodes() {
            return barcodes;
        }

        public void setBarcodes(List<String> barcodes) {
            this.barcodes = barcodes;
        }

        public String getBasicUnitCode() {
            return basicUnitCode;
        }

        public void setBasicUnitCode(String basicUnitCode) {
            this.basicUnitCode = basicUnitCode;
        }

        public String getBasicUnitName() {
            return basicUnitName;
        }

        public void setBasicUnitName(String basicUnitName) {
            this.basicUnitName = basicUnitName;
        }

        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public String getOrderLineCode() {
            return orderLineCode;
        }

        public void setOrderLineCode(String orderLineCode) {
            this.orderLineCode = orderLineCode;
        }

        public String getProductCode() {
            return productCode;
        }

        public void setProductCode(String productCode) {
            this.productCode = productCode;
        }

        public String getProductImgUrl() {
            return productImgUrl;
        }

        public void setProductImgUrl(String productImgUrl) {
            this.productImgUrl = productImgUrl;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public int getProductNum() {
            return productNum;
        }

        public void setProductNum(int productNum) {
            this.productNum = productNum;
        }

        public double getProductPrice() {
            return productPrice;
        }

        public void setProductPrice(double productPrice) {
            this.productPrice = productPrice;
        }

        private String basicUnitCode;
        private String basicUnitName;
        private int itemType;
        private String orderLineCode;
        private String productCode;
        private String productImgUrl;
        private String productName;
        /**
         * Quantity and unit price are stored separately; no line total is computed here.
         */
        private int productNum;
        private double productPrice;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes barcodes first, then the other nine fields; readFromParcel and the Parcel
         * constructor must follow the same sequence or the parent's later fields will be misread
         * too.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeStringList(this.barcodes);
            dest.writeString(this.basicUnitCode);
            dest.writeString(this.basicUnitName);
            dest.writeInt(this.itemType);
            dest.writeString(this.orderLineCode);
            dest.writeString(this.productCode);
            dest.writeString(this.productImgUrl);
            dest.writeString(this.productName);
            dest.writeInt(this.productNum);
            dest.writeDouble(this.productPrice);
        }

        /**
         * Overwrites every field of this instance in write order; barcodes becomes a new ArrayList
         * built from the Parcel.
         */
        public void readFromParcel(Parcel source) {
            this.barcodes = source.createStringArrayList();
            this.basicUnitCode = source.readString();
            this.basicUnitName = source.readString();
            this.itemType = source.readInt();
            this.orderLineCode = source.readString();
            this.productCode = source.readString();
            this.productImgUrl = source.readString();
            this.productName = source.readString();
            this.productNum = source.readInt();
            this.productPrice = source.readDouble();
        }

        /**
         * Leaves barcodes and all strings null and numbers 0 until setters are called.
         */
        public OrderDetailVOS() {
        }

        /**
         * Reached through CREATOR when the parent reads its list with createTypedArrayList.
         */
        protected OrderDetailVOS(Parcel in) {
            this.barcodes = in.createStringArrayList();
            this.basicUnitCode = in.readString();
            this.basicUnitName = in.readString();
            this.itemType = in.readInt();
            this.orderLineCode = in.readString();
            this.productCode = in.readString();
            this.productImgUrl = in.readString();
            this.productName = in.readString();
            this.productNum = in.readInt();
            this.productPrice = in.readDouble();
        }

        /**
         * Passed to createTypedArrayList by the parent so each line is rebuilt from its slice of
         * the Parcel.
         */
        public static final Parcelable.Creator<OrderDetailVOS> CREATOR = new Parcelable.Creator<OrderDetailVOS>() {
            @Override
            public OrderDetailVOS createFromParcel(Parcel source) {
                return new OrderDetailVOS(source);
            }

            @Override
            public OrderDetailVOS[] newArray(int size) {
                return new OrderDetailVOS[size];
            }
        };
    }
}
