/*
 * Carries a terminal's quota counts, the page of scan records behind them, and the page and date
 * range of the query. It can be passed between Android components as a Parcelable. The nested scan
 * records are written as a typed list and rebuilt through ActivityScanInfoEntity.CREATOR. For that
 * reason, the order of reads in the constructor must match the order of writes in writeToParcel
 * field for field.
 */
package com.zenvarix.terminal.app.ui.activity.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ActivityQuotaEntity implements Parcelable {

    public int terminalOpenNum;//终端开启次数
    public int totalLastQuota;//总名额剩余次数
    public List<ActivityScanInfoEntity> scanInfoVos;//终端出库记录
    public int page;//页码
    public int rows; // 每一页的数量
    public String startDate; // 开始时间
    public String endDate; // 结束时间
    public int inOrderQuota; // 交易订单获取的次数

    /**
     * Reached only through CREATOR, and the reads follow the same order as the writes below.
     */
    protected ActivityQuotaEntity(Parcel in) {
        terminalOpenNum = in.readInt();
        totalLastQuota = in.readInt();
        // Pairs with writeTypedList below. If the list was null when written, Android writes a
        // marker that makes this call return null, so scanInfoVos can be null after unparcelling.
        scanInfoVos = in.createTypedArrayList(ActivityScanInfoEntity.CREATOR);
        page = in.readInt();
        rows = in.readInt();
        startDate = in.readString();
        endDate = in.readString();
        inOrderQuota = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(terminalOpenNum);
        dest.writeInt(totalLastQuota);
        dest.writeTypedList(scanInfoVos);
        dest.writeInt(page);
        dest.writeInt(rows);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeInt(inOrderQuota);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ActivityQuotaEntity> CREATOR = new Creator<ActivityQuotaEntity>() {
        @Override
        public ActivityQuotaEntity createFromParcel(Parcel in) {
            return new ActivityQuotaEntity(in);
        }

        @Override
        public ActivityQuotaEntity[] newArray(int size) {
            return new ActivityQuotaEntity[size];
        }
    };

}
