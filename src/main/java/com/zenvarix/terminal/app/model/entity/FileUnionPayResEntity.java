/*
 * Holds a file path, a file size, a url and three optional nested results for an ID card, a
 * business registration and a bank card, and each nested result is itself Parcelable, so the whole
 * tree can pass between Android components. Its string getters turn null or empty values into "",
 * so callers always get a non-null string, while the nested-object getters can return null.
 * writeToParcel and the Parcel constructor share one order: three strings, then the ID card,
 * business and bank card objects. The nested classes follow the same pattern with their own string
 * fields.
 */
package com.zenvarix.terminal.app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class FileUnionPayResEntity implements Parcelable {
    private String file_path;
    private String file_size;
    private String qinngUrl;
    private IDCardEntity idCardVo;
    private BusinessEntity businessVo;
    private BankCardEntity bankCardVo;

    /**
     * TextUtils.isEmpty is true for both null and "", so this getter returns "" in both cases and
     * the stored value otherwise. The field itself still holds null.
     */
    public String getFile_path() {
        if (TextUtils.isEmpty(file_path)) {
            return "";
        }
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getFile_size() {
        if (TextUtils.isEmpty(file_size)) {
            return "";
        }
        return file_size;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    /**
     * This getter and the setter below work on the qinngUrl field. Like the other string getters,
     * it returns "" for a null or empty value.
     */
    public String getQingUrl() {
        if (TextUtils.isEmpty(qinngUrl)) {
            return "";
        }
        return qinngUrl;
    }

    public void setQingUrl(String qingUrl) {
        this.qinngUrl = qingUrl;
    }

    /**
     * Unlike the string getters, this returns the nested object as stored. That is null if none
     * was set or if a null was parcelled.
     */
    public IDCardEntity getIdCardVo() {
        return idCardVo;
    }

    public void setIdCardVo(IDCardEntity idCardVo) {
        this.idCardVo = idCardVo;
    }

    public BusinessEntity getBusinessVo() {
        return businessVo;
    }

    public void setBusinessVo(BusinessEntity businessVo) {
        this.businessVo = businessVo;
    }

    public BankCardEntity getBankCardVo() {
        return bankCardVo;
    }


    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Reads the three strings and then the three nested objects in the order writeToParcel writes
     * them. A null written with writeParcelable reads back as null.
     */
    protected FileUnionPayResEntity(Parcel in) {
        file_path = in.readString();
        file_size = in.readString();
        qinngUrl = in.readString();
        // Each nested object is read with its own class's loader so that readParcelable can find
        // and call that class's CREATOR.
        idCardVo = in.readParcelable(IDCardEntity.class.getClassLoader());
        businessVo = in.readParcelable(BusinessEntity.class.getClassLoader());
        bankCardVo = in.readParcelable(BankCardEntity.class.getClassLoader());
    }

    public static final Creator<FileUnionPayResEntity> CREATOR = new Creator<FileUnionPayResEntity>() {
        @Override
        public FileUnionPayResEntity createFromParcel(Parcel in) {
            return new FileUnionPayResEntity(in);
        }

        @Override
        public FileUnionPayResEntity[] newArray(int size) {
            return new FileUnionPayResEntity[size];
        }
    };

    /**
     * This write order is the format the Parcel constructor expects, so a new field must go in at
     * the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(file_path);
        dest.writeString(file_size);
        dest.writeString(qinngUrl);
        dest.writeParcelable(idCardVo, flags);
        dest.writeParcelable(businessVo, flags);
        dest.writeParcelable(bankCardVo, flags);
    }

    /**
     * ID-card result with a full name and an ID number, parcelled as two strings in that order.
     */
    public static class IDCardEntity implements Parcelable {
        private String fullName;

        private String idCard;

        protected IDCardEntity(Parcel in) {
            fullName = in.readString();
            idCard = in.readString();
        }

        public static final Creator<IDCardEntity> CREATOR = new Creator<IDCardEntity>() {
            @Override
            public IDCardEntity createFromParcel(Parcel in) {
                return new IDCardEntity(in);
            }

            @Override
            public IDCardEntity[] newArray(int size) {
                return new IDCardEntity[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(fullName);
            dest.writeString(idCard);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Checks only for null, not for emptiness. An empty fullName comes back as "" anyway, so
         * the result matches the isEmpty-based getters.
         */
        public String getFullName() {
            if (fullName == null) {
                return "";
            }
            return fullName;
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }

        public String getIdCard() {
            if (TextUtils.isEmpty(idCard)) {
                return "";
            }
            return idCard;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }
    }

    /**
     * Business result with a unit name and a social credit code, parcelled as two strings in that
     * order. Both getters return "" for a null or empty value.
     */
    public static class BusinessEntity implements Parcelable {
        private String unitName;

        private String socialCreditCode;

        protected BusinessEntity(Parcel in) {
            unitName = in.readString();
            socialCreditCode = in.readString();
        }

        public static final Creator<BusinessEntity> CREATOR = new Creator<BusinessEntity>() {
            @Override
            public BusinessEntity createFromParcel(Parcel in) {
                return new BusinessEntity(in);
            }

            @Override
            public BusinessEntity[] newArray(int size) {
                return new BusinessEntity[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(unitName);
            dest.writeString(socialCreditCode);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getUnitName() {
            if (TextUtils.isEmpty(unitName)) {
                return "";
            }
            return unitName;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public String getSocialCreditCode() {
            if (TextUtils.isEmpty(socialCreditCode)) {
                return "";
            }
            return socialCreditCode;
        }

        public void setSocialCreditCode(String socialCreditCode) {
            this.socialCreditCode = socialCreditCode;
        }
    }

    /**
     * Bank-card result with a number, bank name, valid date and card type, parcelled as four
     * strings.
     */
    public static class BankCardEntity implements Parcelable {
        private String bank_card_number;
        private String bank_name;
        private String valid_date;
        private String bank_card_type;

        /**
         * This read order must match writeToParcel at the end of the class: number, name, valid
         * date, type.
         */
        protected BankCardEntity(Parcel in) {
            bank_card_number = in.readString();
            bank_name = in.readString();
            valid_date = in.readString();
            bank_card_type = in.readString();
        }

        public static final Creator<BankCardEntity> CREATOR = new Creator<BankCardEntity>() {
            @Override
            public BankCardEntity createFromParcel(Parcel in) {
                return new BankCardEntity(in);
            }

            @Override
            public BankCardEntity[] newArray(int size) {
                return new BankCardEntity[size];
            }
        };

        /**
         * Returns "" when the number is null or empty. The other three getters in this class
         * behave the same way.
         */
        public String getBank_card_number() {
            if (TextUtils.isEmpty(bank_card_number)) {
                return "";
            }
            return bank_card_number;
        }

        public void setBank_card_number(String bank_card_number) {
            this.bank_card_number = bank_card_number;
        }

        public String getBank_name() {
            if (TextUtils.isEmpty(bank_name)) {
                return "";
            }
            return bank_name;
        }

        public void setBank_name(String bank_name) {
            this.bank_name = bank_name;
        }

        public String getValid_date() {
            if (TextUtils.isEmpty(valid_date)) {
                return "";
            }
            return valid_date;
        }

        public void setValid_date(String valid_date) {
            this.valid_date = valid_date;
        }

        public String getBank_card_type() {
            if (TextUtils.isEmpty(bank_card_type)) {
                return "";
            }
            return bank_card_type;
        }

        public void setBank_card_type(String bank_card_type) {
            this.bank_card_type = bank_card_type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(bank_card_number);
            dest.writeString(bank_name);
            dest.writeString(valid_date);
            dest.writeString(bank_card_type);
        }
    }

}
