package com.zenvarix.terminal.app.ui.scancode.mzt;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * One scanned box as the server described it (BoxCodeAllEntity.codeInfo): a map with keys such as
 * boxCode, productCode, productName, dealerName, keyManFullName, keyManMobile, activity.
 */
public class CodeInfo implements Parcelable {

    public HashMap<String, Object> codeInfo;

    public CodeInfo() {
    }

    @SuppressWarnings("unchecked")
    protected CodeInfo(Parcel in) {
        codeInfo = in.readHashMap(CodeInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(codeInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CodeInfo> CREATOR = new Creator<CodeInfo>() {
        @Override
        public CodeInfo createFromParcel(Parcel in) {
            return new CodeInfo(in);
        }

        @Override
        public CodeInfo[] newArray(int size) {
            return new CodeInfo[size];
        }
    };
}
