/*
 * Request value naming one card by its code and its type; it is filled through setters and has no
 * getters. Equality and hashing both use the two fields.
 */
package com.zenvarix.terminal.app.ui.awrardcenter.awardverify.entity;

import java.util.Objects;

public class SaveVerifyOrderEntity {
    private String cardCode;//卡券码
    private int cardType;//卡券类型，1-消费者卡券，0：终端卡券

    public SaveVerifyOrderEntity() {
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        SaveVerifyOrderEntity that = (SaveVerifyOrderEntity) o;
        // Objects.equals lets two null card codes match without throwing, so two blank entities of
        // the same type compare equal.
        return cardType == that.cardType && Objects.equals(cardCode, that.cardCode);
    }

    @Override
    public int hashCode() {
        return Objects.hash(cardCode, cardType);
    }
}
