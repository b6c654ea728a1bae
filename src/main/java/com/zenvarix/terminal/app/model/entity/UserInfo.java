/*
 * Login user data held as public fields: identity, store codes, role, reporting relationship,
 * token, dealer, marketing roles and company configuration. It is Parcelable, with writeToParcel
 * and the Parcel constructor mirroring each other field by field. isSwitchStores derives a yes/no
 * answer from the role code in showRole.
 */
package com.zenvarix.terminal.app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

/**
 * @Description 登录用户信息(只保存登录用户的信息)
 */
public class UserInfo implements Parcelable {
    //电话
    public String tel;
    //登录用户ID
    public String userId;
    //登录用户姓名
    public String fullname;
    //终端名称
    public String smpName;
    //终端code
    public String smpCode;
    //终端account
    public String smpAccount;
    //手机
    public String phone;
    //证件照
    public String showMdmStorePic;
    //详细地址
    public String showAddrDetail;
    //登录人角色
    public String showRole;
    //人员汇报关系
    public String showUrid;
    //登录人汇报关系：pos_code
    public String recommendPosCode;
    //登录人汇报关系：user_code
    public String recommendUserCode;
    //登录人汇报关系：full_name
    public String recommendUserName;
    //用户token
    public String token;
    //登录类型
    public String loginType;
    //营销角色列表
    public List<MarktingRoleEntity> marktingRoles;
    //终端ID
    public long id;
    //企业类型
    public String dicthType;
    //终端等级
    public String smpLevel;
    //密码
    public String password;
    //用户专属经销商编码
    public String dealerCode;
    //用户专属经销商名称
    public String dealerName;
    //公司配置服务
    public String companyCode = "8000";
    //AM工作台的条线与分类
    public List<OrganizationEntity> companyConfig;


    public UserInfo() {
    }

    protected UserInfo(Parcel in) {
        // Reads follow writeToParcel's order exactly, so any field added to one side must be added
        // at the same position on the other.
        this.userId = in.readString();
        this.fullname = in.readString();
        this.smpName = in.readString();
        this.smpCode = in.readString();
        this.smpAccount = in.readString();
        this.phone = in.readString();
        this.showMdmStorePic = in.readString();
        this.showAddrDetail = in.readString();
        this.showRole = in.readString();
        this.showUrid = in.readString();
        this.recommendPosCode = in.readString();
        this.recommendUserCode = in.readString();
        this.recommendUserName = in.readString();
        this.token = in.readString();
        this.loginType = in.readString();
        // Typed lists are rebuilt with each element type's CREATOR, and a null list written by
        // writeTypedList comes back null.
        this.marktingRoles = in.createTypedArrayList(MarktingRoleEntity.CREATOR);
        this.id = in.readLong();
        this.dicthType = in.readString();
        this.smpLevel = in.readString();
        this.password = in.readString();
        this.dealerCode = in.readString();
        this.dealerName = in.readString();
        // Replaces the field's default of "8000" with whatever was written, so a null companyCode
        // in the source object stays null after the round trip.
        this.companyCode = in.readString();
        this.companyConfig = in.createTypedArrayList(OrganizationEntity.CREATOR);
    }

    ///是否是中心空白区域切换营养代表
    public Boolean isSwitchStores() {
        // Only role codes 1002, 1001, 1012 and 1013 give true. 1006 and 1009 are checked
        // explicitly but give the same false as any other code. TextUtils.equals treats a null
        // against a string as unequal, so a null showRole gives false. Example: showRole "1012"
        // passes the third check and returns true, while "1009" reaches the sixth check and
        // returns false.
        if (TextUtils.equals("1002", showRole)) {
            return true;
        }
        if (TextUtils.equals("1001", showRole)) {
            return true;
        }
        if (TextUtils.equals("1012", showRole)) {
            return true;
        }
        if (TextUtils.equals("1013", showRole)) {
            return true;
        }
        // Removing these two checks would not change the result, since the final fallthrough also
        // returns false.
        if (TextUtils.equals("1006", showRole)) {
            return false;
        }
        if (TextUtils.equals("1009", showRole)) {
            return false;
        }
        return false;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.fullname);
        dest.writeString(this.smpName);
        dest.writeString(this.smpCode);
        dest.writeString(this.smpAccount);
        dest.writeString(this.phone);
        dest.writeString(this.showMdmStorePic);
        dest.writeString(this.showAddrDetail);
        dest.writeString(this.showRole);
        dest.writeString(this.showUrid);
        dest.writeString(this.recommendPosCode);
        dest.writeString(this.recommendUserCode);
        dest.writeString(this.recommendUserName);
        dest.writeString(this.token);
        dest.writeString(this.loginType);
        // marktingRoles sits between loginType and id in the stream, and its position must match
        // the constructor's createTypedArrayList call.
        dest.writeTypedList(this.marktingRoles);
        dest.writeLong(this.id);
        dest.writeString(this.dicthType);
        dest.writeString(this.smpLevel);
        dest.writeString(this.password);
        dest.writeString(this.dealerCode);
        dest.writeString(this.dealerName);
        dest.writeString(this.companyCode);
        dest.writeTypedList(this.companyConfig);
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
