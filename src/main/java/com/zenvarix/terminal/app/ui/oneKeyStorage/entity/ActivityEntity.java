/*
 * Holds one activity record mapped from JSON by Gson, together with its list of rights rules, and
 * carries it between Android components as a Parcelable. Lombok's @Data supplies the accessors,
 * equals, hashCode and toString, so only the parcel code is written by hand. Both classes write
 * their fields in one fixed order, and each Parcel constructor reads them back in that same order.
 * The rule list travels through the nested class's own CREATOR.
 */
package com.zenvarix.terminal.app.ui.oneKeyStorage.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class ActivityEntity implements Parcelable {
    @SerializedName("activityCode")
    private String activityCode;//活动编码

    @SerializedName("activityName")
    private String activityName;//活动名称

    @SerializedName("activityType")
    private String activityType;

    @SerializedName("activityTypeName")
    private String activityTypeName;

    @SerializedName("costType")
    private String costType;

    @SerializedName("costTypeName")
    private String costTypeName;

    @SerializedName("createDate")
    private String createDate;

    @SerializedName("hotStartDate")
    private String hotStartDate;

    @SerializedName("hotEndDate")
    private String hotEndDate;

    @SerializedName("rightsRules")
    private List<RightRuleEntity> rightsRules;//权益规则

    public ActivityEntity() {
    }

    /**
     * Each rule pairs a role code and name with an int flag and a list of rights type codes. It is
     * package-private and nested, so only code in this package can name it.
     */
    @Data
    static class RightRuleEntity implements Parcelable {

        @SerializedName("benefitRoleCode")
        private String benefitRoleCode;//业务角色编码

        @SerializedName("benefitRoleName")
        private String benefitRoleName;//业务角色名称

        @SerializedName("isNecessary")
        private int isNecessary;

        @SerializedName("rightsTypeCodes")
        private List<String> rightsTypeCodes;

        public RightRuleEntity() {
        }

        /**
         * Reads two strings, an int and then a string list, in exactly the order writeToParcel
         * writes them. Swapping any step would shift every later field.
         */
        protected RightRuleEntity(Parcel in) {
            benefitRoleCode = in.readString();
            benefitRoleName = in.readString();
            isNecessary = in.readInt();
            // Returns null when a null list was written, so rightsTypeCodes may be null after
            // unparceling.
            rightsTypeCodes = in.createStringArrayList();
        }

        public static final Creator<RightRuleEntity> CREATOR = new Creator<RightRuleEntity>() {
            @Override
            public RightRuleEntity createFromParcel(Parcel in) {
                return new RightRuleEntity(in);
            }

            @Override
            public RightRuleEntity[] newArray(int size) {
                return new RightRuleEntity[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(benefitRoleCode);
            dest.writeString(benefitRoleName);
            dest.writeInt(isNecessary);
            dest.writeStringList(rightsTypeCodes);
        }
    }

    /**
     * Mirrors writeToParcel field for field: nine strings, then the rule list. Adding a field
     * means adding it at the same position in both methods.
     */
    protected ActivityEntity(Parcel in) {
        activityCode = in.readString();
        activityName = in.readString();
        activityType = in.readString();
        activityTypeName = in.readString();
        costType = in.readString();
        costTypeName = in.readString();
        createDate = in.readString();
        hotStartDate = in.readString();
        hotEndDate = in.readString();
        // Passing the nested CREATOR rebuilds each rule through RightRuleEntity's Parcel
        // constructor.
        rightsRules = in.createTypedArrayList(RightRuleEntity.CREATOR);
    }

    public static final Creator<ActivityEntity> CREATOR = new Creator<ActivityEntity>() {
        @Override
        public ActivityEntity createFromParcel(Parcel in) {
            return new ActivityEntity(in);
        }

        @Override
        public ActivityEntity[] newArray(int size) {
            return new ActivityEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(activityCode);
        dest.writeString(activityName);
        dest.writeString(activityType);
        dest.writeString(activityTypeName);
        dest.writeString(costType);
        dest.writeString(costTypeName);
        dest.writeString(createDate);
        dest.writeString(hotStartDate);
        dest.writeString(hotEndDate);
        dest.writeTypedList(rightsRules);
    }
}
