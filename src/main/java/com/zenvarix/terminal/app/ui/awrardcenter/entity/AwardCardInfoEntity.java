/*
 * Parcelable card record for the award screens. It carries the server's card, prize and verify
 * fields plus a local selected flag, and it derives the display text the views show. writeToParcel
 * and the Parcel constructor must handle the same fields in the same order. selected is outside
 * that sequence, so a copy rebuilt from a Parcel starts unselected. Equality and hashing rest on
 * id, cardCode and cardType alone, so two records of one card that differ in status or selection
 * compare equal.
 */
package com.zenvarix.terminal.app.ui.awrardcenter.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Objects;

public class AwardCardInfoEntity implements Parcelable {
    private String id;
    //卡券码
    private String cardCode;
    //兑换时间
    private String exchangeTime;
    //卡券状态
    private int status;
    //创建时间
    private String createTime;
    //更新时间
    private String modifyTime;
    //手机号
    private String phone;
    //奖品编码
    private String prizeCode;
    //奖品名称
    private String prizeName;
    //产品编码
    private String productCode;
    //产品名称
    private String productName;
    //数量
    private int prizeNum;
    //数量单位
    private String prizeUnit;
    //终端数量
    private int terminalNum;
    //消费者端瓶码
    private String barcode;
    //终端端瓶码
    private String botcode;
    //卡券类型 1：消费者兑奖卡；0：终端领取卡。
    private int cardType;
    //生成时间
    private String generateTime;
    //经销商
    private String dealerName;
    //奖品类型
    private String prizeType;
    //核销状态
    private int checkStatus;
    //核销时间
    private String checkTime;
    //奖品属性。 0：代为兑付；1：本店兑付
    private Integer xz;
    //核销码组
    private String writeOffCode;
    /**
     * 以下为非接口内属性，自定义属性
     */
    //卡券列表-自定义选中状态, 0：未选中；1：选中
    private int selected = 0;//默认未选中

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field in only one of the two methods shifts every later value.
     */
    protected AwardCardInfoEntity(Parcel in) {
        id = in.readString();
        cardCode = in.readString();
        exchangeTime = in.readString();
        status = in.readInt();
        createTime = in.readString();
        modifyTime = in.readString();
        phone = in.readString();
        prizeCode = in.readString();
        prizeName = in.readString();
        productCode = in.readString();
        productName = in.readString();
        prizeNum = in.readInt();
        prizeUnit = in.readString();
        terminalNum = in.readInt();
        barcode = in.readString();
        botcode = in.readString();
        cardType = in.readInt();
        generateTime = in.readString();
        dealerName = in.readString();
        prizeType = in.readString();
        checkStatus = in.readInt();
        checkTime = in.readString();
        // xz is read back as a boxed value, so a missing property stays null after unparcelling.
        xz = (Integer) in.readValue(Integer.class.getClassLoader());
        writeOffCode = in.readString();
    }

    /**
     * CREATOR is the static field the Parcelable mechanism looks up to rebuild single instances
     * and arrays from a Parcel.
     */
    public static final Creator<AwardCardInfoEntity> CREATOR = new Creator<AwardCardInfoEntity>() {
        @Override
        public AwardCardInfoEntity createFromParcel(Parcel in) {
            return new AwardCardInfoEntity(in);
        }

        @Override
        public AwardCardInfoEntity[] newArray(int size) {
            return new AwardCardInfoEntity[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written to the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * xz goes through writeValue so a null survives, pairing with readValue in the constructor;
     * the int fields use writeInt and can never carry null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(cardCode);
        dest.writeString(exchangeTime);
        dest.writeInt(status);
        dest.writeString(createTime);
        dest.writeString(modifyTime);
        dest.writeString(phone);
        dest.writeString(prizeCode);
        dest.writeString(prizeName);
        dest.writeString(productCode);
        dest.writeString(productName);
        dest.writeInt(prizeNum);
        dest.writeString(prizeUnit);
        dest.writeInt(terminalNum);
        dest.writeString(barcode);
        dest.writeString(botcode);
        dest.writeInt(cardType);
        dest.writeString(generateTime);
        dest.writeString(dealerName);
        dest.writeString(prizeType);
        dest.writeInt(checkStatus);
        dest.writeString(checkTime);
        dest.writeValue(xz);
        dest.writeString(writeOffCode);
    }

    public String getId() {
        return id;
    }

    public String getCardCode() {
        return cardCode;
    }

    public String getExchangeTime() {
        return exchangeTime;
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

    public String getPrizeCode() {
        return prizeCode;
    }

    //奖品列表-展示文字，超过16个字显示省略文字
    public String getPrizeName() {
        // Names longer than 16 characters are cut to their first 15 plus "...". A 20-character
        // name becomes 18 characters in all, a name of exactly 16 is returned whole, and null or
        // empty names come back unchanged.
        if (!TextUtils.isEmpty(prizeName) && prizeName.length() > 16) {
            return prizeName.substring(0, 15) + "...";
        } else {
            return prizeName;
        }
    }

    //奖品核销页面/卡券包订单明细-展示奖品文字，超过16个字显示省略文字
    public String getAwardName() {
        // Applies the same cut as getPrizeName, but to productName, which the verify screens show
        // in place of prizeName.
        if (!TextUtils.isEmpty(productName) && productName.length() > 16) {
            return productName.substring(0, 15) + "...";
        } else {
            return productName;
        }
    }

    //奖品核销页面-展示奖品名称及数量
    public String getAwardContent() {
        String awardCardName = getPrizeName();
        // Builds name*count followed by the unit from the shortened prize name: prizeName "Gift",
        // prizeNum 2 and prizeUnit "box" give "Gift*2box". An empty or null name yields the
        // no-prize text, and a null unit is appended as the text null.
        return TextUtils.isEmpty(awardCardName) ? "无奖品" : awardCardName + "*" + getPrizeNum() + getPrizeUnit();
    }

    //核销记录/卡券包明细-展示奖品名称及数量
    public String getVerifyOrderDetailAwardContent() {
        String awardCardName = getAwardName();
        // Differs from getAwardContent in two ways: it starts from the shortened productName and
        // puts a space after the asterisk, so the same values give "Gift* 2box".
        return TextUtils.isEmpty(awardCardName) ? "无奖品" : awardCardName + "* " + getPrizeNum() + getPrizeUnit();
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductName() {
        return productName;
    }

    public int getPrizeNum() {
        return prizeNum;
    }

    public String getPrizeUnit() {
        return prizeUnit;
    }

    public int getTerminalNum() {
        return terminalNum;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getBotcode() {
        return botcode;
    }

    public int getCardType() {
        return cardType;
    }

    public String getCardTypeContent() {
        // Only cardType 1 gets the consumer label; 0 and any other value get the terminal label.
        return cardType == 1 ? "消费者奖品" : "终端奖品";
    }

    //奖品兑付记录-根据奖品分类确定兑付时间
    public String getRedeemAwardTime() {
        // Consumer cards (type 1) take exchangeTime; every other type falls back to generateTime.
        return cardType == 1 ? exchangeTime : generateTime;
    }

    public String getGenerateTime() {
        return generateTime;
    }

    public String getDealerName() {
        return dealerName;
    }

    public String getPrizeType() {
        return prizeType;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    //核销状态 0未核销，1已核销
    public String getVerifyState() {
        // Only checkStatus 1 reads as verified; any other value, including codes beyond 0 and 1,
        // shows as not verified.
        return checkStatus == 1 ? "已核销" : "未核销";
    }

    public String getCheckTime() {
        return checkTime;
    }

    //奖品属性。 0：代为兑付；1：本店兑付
    public String getAwardProperty() {
        // xz is checked for null before the comparison because comparing a null Integer with 1
        // would throw; null and any value other than 1 get the on-behalf label.
        return xz != null && xz == 1 ? "本店兑付" : "代为兑付";
    }

    //卡券列表-自定义选中状态
    public int getSelected() {
        return selected;
    }

    //卡券列表-自定义选中状态
    public void setSelected(int selected) {
        // Only changes this instance, since selected is left out of both equals and the Parcel.
        this.selected = selected;
    }

    public String getWriteOffCode() {
        return writeOffCode;
    }

    public void setWriteOffCode(String writeOffCode) {
        this.writeOffCode = writeOffCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        AwardCardInfoEntity that = (AwardCardInfoEntity) o;
        // cardType is compared alongside id and cardCode, so a consumer card and a terminal card
        // sharing an id and code stay separate in a HashSet.
        return cardType == that.cardType && Objects.equals(id, that.id) && Objects.equals(cardCode, that.cardCode);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so objects that are equal always
        // produce equal hash codes.
        return Objects.hash(id, cardCode, cardType);
    }
}
