/*
 * Holds one prize card: its code, status and timestamps, the consumer (first prize) and terminal
 * (second prize) product details with their counts and units, and the dealer name. It is a
 * Parcelable, so it can pass between Android components. Reads and writes follow one shared field
 * order. Several getters prepare text for display instead of returning raw values. They shorten
 * long codes and names, add a "*" before counts, and turn the exchange time into a date string.
 * The two award getters build one label from the shortened name, the count and the unit.
 */
package com.zenvarix.terminal.app.ui.activity.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.biz.util.TimeUtil;

public class AwardCardEntity implements Parcelable {

    private String id; // id
    private String cardCode; // 兑奖码
    private String exchangeTime; // 兑奖时间
    private int status;   //兑奖状态
    private String createTime;  //  创建时间
    private String modifyTime;   //  最后修改时间
    private String phone;   //  消费者手机号
    private String consumerProductCode; // 消费者奖品商品编码
    private String consumerProductName;  //  消费者奖品商品名称
    private String productCode;
    private String productName;
    private int consumerNum;     // 一等奖数量
    private int terminalNum;    //  二等奖数量
    private String barcode;
    private String botcode;
    private String terminalProductCode;
    private String terminalProductName;
    private String terminalProductUnit; // 二等奖奖品数量单位
    private String consumerProductUnit; // 一等奖奖品数量单位
    private String dealerName; // 经销商名称

    /**
     * Reached through CREATOR. Its reads must keep the same order and types as writeToParcel,
     * where consumerNum and terminalNum are the only ints after status.
     */
    protected AwardCardEntity(Parcel in) {
        id = in.readString();
        cardCode = in.readString();
        exchangeTime = in.readString();
        status = in.readInt();
        createTime = in.readString();
        modifyTime = in.readString();
        phone = in.readString();
        consumerProductCode = in.readString();
        consumerProductName = in.readString();
        productCode = in.readString();
        productName = in.readString();
        consumerNum = in.readInt();
        terminalNum = in.readInt();
        barcode = in.readString();
        botcode = in.readString();
        terminalProductCode = in.readString();
        terminalProductName = in.readString();
        terminalProductUnit = in.readString();
        consumerProductUnit = in.readString();
        dealerName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(cardCode);
        dest.writeString(exchangeTime);
        dest.writeInt(status);
        dest.writeString(createTime);
        dest.writeString(modifyTime);
        dest.writeString(phone);
        dest.writeString(consumerProductCode);
        dest.writeString(consumerProductName);
        dest.writeString(productCode);
        dest.writeString(productName);
        dest.writeInt(consumerNum);
        dest.writeInt(terminalNum);
        dest.writeString(barcode);
        dest.writeString(botcode);
        dest.writeString(terminalProductCode);
        dest.writeString(terminalProductName);
        dest.writeString(terminalProductUnit);
        dest.writeString(consumerProductUnit);
        dest.writeString(dealerName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AwardCardEntity> CREATOR = new Creator<AwardCardEntity>() {
        @Override
        public AwardCardEntity createFromParcel(Parcel in) {
            return new AwardCardEntity(in);
        }

        @Override
        public AwardCardEntity[] newArray(int size) {
            return new AwardCardEntity[size];
        }
    };

    /**
     * Codes longer than 26 characters keep their first 26 characters plus "...", so a 30-character
     * code shows as 29 characters. The stored code stays full length.
     */
    public String getCardCode() {
        if (cardCode != null && cardCode.length() > 26) {
            return cardCode.substring(0, 26) + "...";
        }

        return cardCode;
    }

    /**
     * exchangeTime must hold a decimal integer, which is passed to TimeUtil.format with a
     * year-to-second pattern. If it is null or not a number, Long.parseLong throws
     * NumberFormatException.
     */
    public String getExchangeTime() {
        return TimeUtil.format(Long.parseLong(exchangeTime),"yyyy-MM-dd HH:mm:ss");
    }

    public int getStatus() {
        return status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public String getPhone() {
        return phone;
    }

    public String getConsumerProductCode() {
        return consumerProductCode;
    }

    /**
     * Names longer than 16 characters are cut to 15 characters plus "...". A 17-character name
     * becomes 18 characters, while a 16-character name is returned whole.
     */
    public String getConsumerProductName() {
        if (!TextUtils.isEmpty(consumerProductName) && consumerProductName.length() > 16) {
            return consumerProductName.substring(0, 15)+"...";
        }
        return consumerProductName;
    }

    /**
     * Uses the shortened name from the getter above. For example, the name "Tea" with consumerNum
     * 2 and unit "box" gives "Tea*2box". An empty or null name gives the no-prize text instead.
     */
    public String getConsumerAward() {  // 一等奖信息
        String consumerName = getConsumerProductName();
        if (TextUtils.isEmpty(consumerName)){
            return "无奖品";
        }else {
            return consumerName + getConsumerNum()+getConsumerProductUnit();
        }
    }

    /**
     * Builds the label the same way for the terminal prize, with getTerminalProductName,
     * getTerminalNum and the terminal unit.
     */
    public String getTerminalAward() { // 二等奖信息

        String termnalName = getTerminalProductName();
        if (TextUtils.isEmpty(termnalName)){
            return "无奖品";
        }else {
            return termnalName + getTerminalNum()+getTerminalProductUnit();
        }
    }

    public String getProductCode() {
        return productCode;
    }

    /**
     * Names longer than 20 characters keep 19 characters plus "...", so the result is 22
     * characters long.
     */
    public String getProductName() {
        if (productName != null && productName.length() > 20) {
            return productName.substring(0, 19) + "...";
        }
        return productName;
    }

    /**
     * Returns text, not a number. A count of 3 becomes "*3", ready to place between the name and
     * the unit.
     */
    public String getConsumerNum() { //一等奖数量
        return "*" + consumerNum;
    }

    public String getTerminalNum() { //二等奖数量
        return "*" + terminalNum;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getBotcode() {
        return botcode;
    }

    /**
     * Uses the same 16/15 shortening rule as getConsumerProductName.
     */
    public String getTerminalProductName() {
        if (!TextUtils.isEmpty(terminalProductName) && terminalProductName.length() > 16) {
            return terminalProductName.substring(0, 15)+"...";
        }
        return terminalProductName;
    }

    public String getTerminalProductCode() {
        return terminalProductCode;
    }

    public String getTerminalProductUnit() {
        return terminalProductUnit;
    }

    public String getConsumerProductUnit() {
        return consumerProductUnit;
    }

    public String getDealerName() {
        return dealerName;
    }
}
