/*
 * Carries one order record, with its amounts, payment details, an optional substitute product and
 * a list of products, across Android Parcel boundaries. The Parcel constructor reads values in
 * exactly the sequence writeToParcel writes them, so the two must always change together. Nested
 * values are handed to OtherProductEntity and OrderRecordProductEntity, so their layouts are part
 * of this parcel too. The only constructor shown takes a Parcel.
 */
package com.zenvarix.terminal.app.ui.paycenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderRecordEntity implements Parcelable {
    public int id;// 主键id
    public String orderNo;// 订单唯一标识
    public String terminalCode;// 终端编号
    public String terminalName;// 终端名称
    /**
     * Amounts here are doubles, unlike the text amounts in the product entities, and writeDouble
     * and readDouble copy them bit for bit, with no rounding in transit.
     */
    public double totalAmount;// 订单最初应付金额
    public double payAmount;// 比如用户手动修改应付价格，打折后应付
    public String payWay;// 1微信 2支付宝 3银联
    public String payWayDesc;// 1微信 2支付宝 3银联
    public String status;// 0待支付 1已支付 2已取消 3已失效
    public String statusDesc;// 0待支付 1已支付 2已取消 3已失效
    public String orderTime;// 下单时间
    public String orderType;// 0：实时支付，1：离线支付（同线下支付）
    public String expireTime;// 订单失效时间
    public String payStatus;// 微信支付状态 0处理中(默认) 1成功 2失败 3失败（支付已取消）
    public String payNo;// 微信支付的订单号  或 银联支付的订单号 或 支付宝支付的订单号
    public String remark;// 订单备注（扫码备注）
    public String payUserType;// 付款用户类型 0.消费者 1.米士通会员
    public String payUserCode;// 消费者openId或用户id
    public String rewardNum;// 当前订单获取奖励次数
    public String payAccountId;// 绑定的支付通道的账户id
    public String integral;// 积分
    public String discount;// 折扣
    public String orderQrCode;// 在线下单二维码内容
    public String closeSource;// 小程序直接关闭原因: 1支付费率位空 2证书信息未填写或未审核过
    public double productAmount;// 订单产品金额
    public String payTime;// 支付时间
    /**
     * Written with its class name by writeParcelable, so a null value survives the round trip as
     * null.
     */
    public OtherProductEntity otherProduct;
    /**
     * A null list also survives: writeTypedList records it with a -1 count, and
     * createTypedArrayList then returns null.
     */
    public List<OrderRecordProductEntity> productVos;

    /**
     * A Parcel has no field tags, so each read must sit where its write sits. For example,
     * swapping the reads of payWay and payWayDesc would silently exchange their contents, and
     * dropping one read would shift every later value.
     */
    protected OrderRecordEntity(Parcel in) {
        id = in.readInt();
        orderNo = in.readString();
        terminalCode = in.readString();
        terminalName = in.readString();
        totalAmount = in.readDouble();
        payAmount = in.readDouble();
        payWay = in.readString();
        payWayDesc = in.readString();
        status = in.readString();
        statusDesc = in.readString();
        orderTime = in.readString();
        orderType = in.readString();
        expireTime = in.readString();
        payStatus = in.readString();
        payNo = in.readString();
        remark = in.readString();
        payUserType = in.readString();
        payUserCode = in.readString();
        rewardNum = in.readString();
        payAccountId = in.readString();
        integral = in.readString();
        discount = in.readString();
        orderQrCode = in.readString();
        closeSource = in.readString();
        productAmount = in.readDouble();
        payTime = in.readString();
        // Passes this class's loader so the class name stored by writeParcelable can be resolved
        // to OtherProductEntity and its CREATOR.
        otherProduct = in.readParcelable(OtherProductEntity.class.getClassLoader());
        // Each element is rebuilt through OrderRecordProductEntity.CREATOR; a list of three
        // products comes back as an ArrayList of three.
        productVos = in.createTypedArrayList(OrderRecordProductEntity.CREATOR);
    }

    /**
     * Zero declares that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(orderNo);
        dest.writeString(terminalCode);
        dest.writeString(terminalName);
        dest.writeDouble(totalAmount);
        dest.writeDouble(payAmount);
        dest.writeString(payWay);
        dest.writeString(payWayDesc);
        dest.writeString(status);
        dest.writeString(statusDesc);
        dest.writeString(orderTime);
        dest.writeString(orderType);
        dest.writeString(expireTime);
        dest.writeString(payStatus);
        dest.writeString(payNo);
        dest.writeString(remark);
        dest.writeString(payUserType);
        dest.writeString(payUserCode);
        dest.writeString(rewardNum);
        dest.writeString(payAccountId);
        dest.writeString(integral);
        dest.writeString(discount);
        dest.writeString(orderQrCode);
        dest.writeString(closeSource);
        dest.writeDouble(productAmount);
        dest.writeString(payTime);
        // Passes the caller's flags on, so the nested write sees the same context as this one.
        dest.writeParcelable(otherProduct, flags);
        dest.writeTypedList(productVos);
    }

    /**
     * Android looks up this public static field by name when unmarshalling, so it must keep this
     * name and type.
     */
    public static final Parcelable.Creator<OrderRecordEntity> CREATOR = new Parcelable.Creator<OrderRecordEntity>() {
        @Override
        public OrderRecordEntity createFromParcel(Parcel in) {
            return new OrderRecordEntity(in);
        }

        @Override
        public OrderRecordEntity[] newArray(int size) {
            return new OrderRecordEntity[size];
        }
    };
}
