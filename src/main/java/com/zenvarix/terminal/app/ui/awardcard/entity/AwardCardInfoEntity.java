/*
 * Holds one prize card record as received from the prize card queries and turns several raw codes
 * into display text for the list. The Parcel constructor and writeToParcel read and write the same
 * twenty-three fields in the same order, so the object can travel between Android components. Any
 * field added, removed or reordered in one of them must be changed the same way in the other. The
 * derived getters choose labels from the numeric codes cardType, checkStatus and xz.
 * getAwardContent builds on the shortened name from getPrizeName.
 */
package com.zenvarix.terminal.app.ui.awardcard.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class AwardCardInfoEntity implements Parcelable {

    private String id;
    private String cardCode;
    private String exchangeTime;
    private int status;
    private String createTime;
    private String modifyTime;
    private String phone;
    private String prizeCode;
    private String prizeName;
    private String productCode;
    private String productName;
    private int prizeNum;
    private String prizeUnit;
    private int terminalNum;
    private String barcode;
    private String botcode;
    private int cardType;
    private String generateTime;
    private String dealerName;
    private String prizeType;

    private int checkStatus;
    private String checkTime;
    private Integer xz; //本店兑付 1，否则代为兑付

    /**
     * Reads fields in exactly the order writeToParcel writes them; a mismatch would shift every
     * later value into the wrong field. The last readInt always boxes into a non-null xz.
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
        xz = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel and to
     * allocate typed arrays of them.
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

    @Override
    public int describeContents() {
        return 0;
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
        // A null xz is written as 0 and comes back as 0, which getAwardProperty maps to the same
        // label as null.
        dest.writeInt(xz == null ? 0 : xz);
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

    public String getPrizeName() {
        // Names longer than 16 characters keep their first 15 and gain three dots, so a
        // 20-character name becomes 18 characters, while a 16-character name is returned whole.
        if (!TextUtils.isEmpty(prizeName) && prizeName.length() > 16) {
            return prizeName.substring(0, 15) + "...";
        }
        return prizeName;
    }

    public String getAwardContent() {
        String awardCardName = getPrizeName();
        // A null or empty name gives the fixed no-prize text. Otherwise the result is the
        // shortened name, an asterisk, the count and the unit: with prizeNum 2 and prizeUnit "瓶"
        // it ends in "*2瓶".
        if (TextUtils.isEmpty(awardCardName)) {
            return "无奖品";
        }
        return awardCardName + "*" + getPrizeNum() + getPrizeUnit();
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
        // Only code 1 gives the consumer label; every other value, including the default 0, gives
        // the terminal label.
        if (this.cardType == 1) {
            return "消费者奖品";
        }
        return "终端奖品";
    }

    public String getRedeemAwardTime() {
        // Uses the same cardType rule as getCardTypeContent: consumer cards report exchangeTime,
        // and all others report generateTime.
        if (cardType == 1) {
            return exchangeTime;
        } else {
            return generateTime;
        }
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

    public String getVerifyState() {
        // Only checkStatus 1 counts as verified; any other value reads as not verified.
        if (this.checkStatus == 1) {
            return "已核销";
        }
        return "未核销";
    }

    public String getCheckTime() {
        return checkTime;
    }

    public String getAwardProperty() {
        // The null check comes first so that unboxing xz for the comparison cannot throw when xz
        // was never set.
        if (xz != null && xz == 1) {
            return "本店兑付";
        } else {
            return "代为兑付";
        }
    }
}
