/*
 * Holds one live order and carries it between screens as a Parcelable, with its detail lines held
 * in the nested OrderDetailVOS type. writeToParcel writes every field in a fixed sequence, and
 * both the Parcel constructor and readFromParcel read them back in that same sequence. Detail
 * lines are nested through writeTypedList on write and createTypedArrayList with
 * OrderDetailVOS.CREATOR on read, so each line goes through its own positional read and write.
 * getOrderStatusText turns the numeric status into a display label. The detail fragment reads the
 * order code, status text, receiver fields, amounts, dealer fields and the first detail line.
 */
package com.zenvarix.terminal.app.ui.liveOrder;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/** 订单列表实体类 */
class LiveOrderListEntity implements Parcelable {

    /** 订单金额 */
    private double amount;

    /** 购买人手机号码 */
    private String consumerPhone;

    /** 订单创建时间 */
    private String createTime;

    /** 当前页 */
    private int current;

    /** 经销商编号 */
    private String dealerCode;

    /** 经销商名称 */
    private String dealerName;

    /** 发货状态 */
    private int deliveryStatus;

    /** 优惠金额 */
    private double discountAmount;

    /** 订单总数量 */
    private int num;

    /** 订单编号 */
    private String orderCode;

    /** 订单详情集合 */
    private List<OrderDetailVOS> orderDetailVOS;

    /** 订单状态 0-待付款 1-待发货 2-待收货 3-已完成 4-退款中 5-已退款 */
    private int orderStatus;

    /** 支付状态 */
    private int payStatus;

    /** 实际金额 */
    private double realAmount;

    /** 收货状态 */
    private int receivingStatus;

    /** 收货人详细地址 */
    private String recvAddress;

    /** 收货人姓名 */
    private String recvName;

    /** 收货人电话 */
    private String recvPhone;

    /** 返单状态 */
    private int returnStatus;

    /** 每页总数 */
    private int size;

    /** 终端编号 */
    private String terminalCode;

    /** 终端名称 */
    private String terminalName;

    /**
     * Shown on the detail screen with a ¥ prefix; realAmount is a separate field that this screen
     * does not display.
     */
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

    /**
     * current and size are paging values carried with each order and parceled with it, though the
     * detail screen does not read them.
     */
    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    /**
     * The detail screen tests this code for emptiness to decide whether to show dealerName.
     */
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

    /**
     * Shown on the detail screen followed by 元.
     */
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

    /**
     * Shown on the detail screen and passed into LiveOrderScanEntity when the scans are submitted.
     */
    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    /**
     * Returns the stored list as is, which is null when a null list was parceled; the fragment
     * checks for null and empty before taking element 0.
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
     * Maps codes 0 to 5 to their labels through a chain of comparisons. For example, orderStatus 3
     * returns 已完成, while any other value, such as -1 or 6, falls through to an empty string, which
     * leaves the status view blank.
     */
    public String getOrderStatusText() {
        /** 订单状态 0-待付款 1-待发货 2-待收货 3-已完成 4-退款中 5-已退款 */
        if (orderStatus == 0) {
            return "待付款";
        } else if (orderStatus == 1) {
            return "待发货";
        } else if (orderStatus == 2) {
            return "待收货";
        } else if (orderStatus == 3) {
            return "已完成";
        } else if (orderStatus == 4) {
            return "退款中";
        } else if (orderStatus == 5) {
            return "已退款";
        }
        return "";
    }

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
     * Required by the Parcelable contract. createFromParcel delegates to the Parcel constructor,
     * and newArray allocates an array of the requested length with every slot null.
     */
    public static final Creator<LiveOrderListEntity> CREATOR = new Creator<LiveOrderListEntity>() {
        @Override
        public LiveOrderListEntity createFromParcel(Parcel source) {
            return new LiveOrderListEntity(source);
        }

        @Override
        public LiveOrderListEntity[] newArray(int size) {
            return new LiveOrderListEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that the parcel contains no file descriptors.
        return 0;
    }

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
        // Writes the line count and then each line through OrderDetailVOS.writeToParcel; a null
        // list is written as a marker that reads back as null.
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
     * Repeats the Parcel constructor's reads on an existing instance, overwriting all 22 fields;
     * any change to writeToParcel has to be mirrored here as well.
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
        // Needs OrderDetailVOS.CREATOR to rebuild each line, matching the writeTypedList call in
        // writeToParcel.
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
     * Leaves every field at its Java default, 0 or null, until setters fill it.
     */
    public LiveOrderListEntity() {
    }

    /**
     * Called by CREATOR; its reads follow writeToParcel field for field, including the typed list
     * of detail lines in eleventh position.
     */
    protected LiveOrderListEntity(Parcel in) {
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

    /** 订单详情集合 */
    static class OrderDetailVOS implements Parcelable {

        /** 条形码集合 */
        private List<String> barcodes;

        /** sku单位编号 */
        private String basicUnitCode;

        /** sku单位名称 */
        private String basicUnitName;

        /** 商品种类类型 */
        private int itemType;

        /** 订单行编号 */
        private String orderLineCode;

        /** 产品编号 */
        private String productCode;

        /** 产品图片地址 */
        private String productImgUrl;

        /** 产品名称 */
        private String productName;

        /** 产品数 */
        private int productNum;

        /** 产品价 */
        private double productPrice;

        /**
         * In preview mode the detail screen lists these strings for the first detail line.
         */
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

        /**
         * Appended directly after productNum on the detail screen, with no separator.
         */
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

        /**
         * Shown on the detail screen joined to basicUnitName.
         */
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

        /**
         * 0 declares that the parcel contains no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Paired with createStringArrayList on the read side; a null list reads back as null
            // and an empty list reads back as empty.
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
         * Repeats the Parcel constructor's reads on an existing instance; it must be kept in step
         * with writeToParcel.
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
         * Leaves every field at its Java default, 0 or null, until setters fill it.
         */
        public OrderDetailVOS() {
        }

        /**
         * Reached through CREATOR when the outer class's createTypedArrayList rebuilds each line;
         * it reads fields in writeToParcel's sequence.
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
         * Passed explicitly to createTypedArrayList by the outer class; the field must be public,
         * static and named CREATOR to meet the Parcelable contract.
         */
        public static final Creator<OrderDetailVOS> CREATOR = new Creator<OrderDetailVOS>() {
            @Override
            public OrderDetailVOS createFromParcel(Parcel source) {
                return new OrderDetailVOS(source);
            }

            @Override
            public OrderDetailVOS[] newArray(int size) {
                // Allocates an array of the requested length with every slot null, as the Creator
                // contract expects.
                return new OrderDetailVOS[size];
            }
        };
    }
}
