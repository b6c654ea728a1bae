/*
 * Parcelable holder for five identifier strings. The public constructor fills only the
 * organisation code and name, and the other three are assigned directly through the public fields.
 */
package com.zenvarix.terminal.app.ui.group.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DealerInfo implements Parcelable {

    /**
     * 登陆者的所属组织编码
     */
    public String franchiserCode;

    /**
     * 登陆者的所属组织名称
     */
    public String franchiserName;

    /**
     * 终端编号
     */
    public String terminalCode;

    /**
     * 登陆经销商编号
     */
    public String dealerCode;

    /**
     * 登陆经销商名称
     */
    public String dealerName;

    /**
     * terminalCode, dealerCode and dealerName stay null here. Parcel writes and reads null
     * strings, so a copy made by createFromParcel keeps them null.
     */
    public DealerInfo(String franchiserCode, String franchiserName) {
        this.franchiserCode = franchiserCode;
        this.franchiserName = franchiserName;
    }

    /**
     * Reads the five strings in exactly the order writeToParcel writes them. Reordering one side
     * without the other would shift values into the wrong fields.
     */
    protected DealerInfo(Parcel in) {
        franchiserCode = in.readString();
        franchiserName = in.readString();
        terminalCode = in.readString();
        dealerCode = in.readString();
        dealerName = in.readString();
    }

    public static final Creator<DealerInfo> CREATOR = new Creator<DealerInfo>() {
        @Override
        public DealerInfo createFromParcel(Parcel in) {
            return new DealerInfo(in);
        }

        @Override
        public DealerInfo[] newArray(int size) {
            return new DealerInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(franchiserCode);
        dest.writeString(franchiserName);
        dest.writeString(terminalCode);
        dest.writeString(dealerCode);
        dest.writeString(dealerName);
    }
}
