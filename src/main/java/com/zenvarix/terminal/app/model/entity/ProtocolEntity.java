/*
 * Holds one protocol record with its products, notice, salesmen and status codes, and turns the
 * status into a colored HTML label. It travels between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the twenty fields in the same order with
 * matching read and write kinds, because a Parcel carries no field names. Two instances are equal
 * when both protocolId and templateId match, so a set keyed by this type merges records that share
 * that pair even if the other fields differ.
 */
package com.zenvarix.terminal.app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Objects;

public class ProtocolEntity implements Parcelable {
    public String templateId;
    public String protocolId;
    public String textArea;
    public String formNo;
    public String protocolName;
    public String terminalCode;
    public String protocolType;
    public String protocolTypeName;
    /**
     * getStatusStr reads this code, and only 0, 10, 15, 35 and 45 give a label.
     */
    public int status;
    public String protocolBeginTime;
    public String protocolEndTime;
    public List<ProductEntity> vos;

    public String dealerName;
    public String activityQuota;
    public InfoNoticeEntity infoNotice;

    public String remark;
    public List<TerminalSalesmanRespEntity> terminalSalesmanRespVos;

    public String fullName;

    /**
     * isShowSignProtocol compares this with 1, so any other value hides the sign button.
     */
    public int isRenew;
    /**
     * Used only when status is 15, where the value 5 marks the approved label as a renewal.
     */
    public int state;

    public String getStatusStr() {
        // Each branch returns an HTML font fragment with a fixed color, so the caller must render
        // the result as HTML, not as plain text.
        if (status == 0) {
            return "<font color=\"#33b5e5\">未申请</font>";
        } else if (status == 10) {
            return "<font color=\"#3A56AC\">审批中</font>";
        } else if (status == 15) {
            String name = "审批通过";
            // Example: status 15 with state 5 gives the label 审批通过(续), while status 15 with state
            // 0 gives plain 审批通过.
            if (state == 5) {
                name += "(续)";
            }
            return "<font color=\"#216821\">" + name + "</font>";
        } else if (status == 35) {
            return "<font color=\"#E75F0C\">待签署</font>";
        } else if (status == 45) {
            return "<font color=\"#E3CD91\">已驳回</font>";
        }
        // Any status not listed above, such as 20, gives an empty string, not null.
        return "";
    }


    /**
     * 是否显示协议签署按钮
     */
    public boolean isShowSignProtocol() {
        // Only the exact value 1 shows the button; 0, 2 or any other value hides it.
        return isRenew == 1;
    }

    public ProtocolEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire format, so a new field needs its read at the same
        // position in the Parcel constructor.
        dest.writeString(this.templateId);
        dest.writeString(this.protocolId);
        dest.writeString(this.textArea);
        dest.writeString(this.formNo);
        dest.writeString(this.protocolName);
        dest.writeString(this.terminalCode);
        dest.writeString(this.protocolType);
        dest.writeString(this.protocolTypeName);
        dest.writeInt(this.status);
        dest.writeString(this.protocolBeginTime);
        dest.writeString(this.protocolEndTime);
        // writeTypedList accepts a null list, and the matching createTypedArrayList then returns
        // null, so vos may come back null rather than empty.
        dest.writeTypedList(this.vos);
        dest.writeString(this.dealerName);
        dest.writeString(this.activityQuota);
        // A null notice is written as null and read back as null by readParcelable.
        dest.writeParcelable(this.infoNotice, flags);
        dest.writeString(this.remark);
        dest.writeTypedList(this.terminalSalesmanRespVos);
        dest.writeString(this.fullName);
        dest.writeInt(this.isRenew);
        dest.writeInt(this.state);
    }

    protected ProtocolEntity(Parcel in) {
        this.templateId = in.readString();
        this.protocolId = in.readString();
        this.textArea = in.readString();
        this.formNo = in.readString();
        this.protocolName = in.readString();
        this.terminalCode = in.readString();
        this.protocolType = in.readString();
        this.protocolTypeName = in.readString();
        this.status = in.readInt();
        this.protocolBeginTime = in.readString();
        this.protocolEndTime = in.readString();
        this.vos = in.createTypedArrayList(ProductEntity.CREATOR);
        this.dealerName = in.readString();
        this.activityQuota = in.readString();
        // The InfoNoticeEntity class loader is passed so that readParcelable can resolve the class
        // name that writeParcelable stored.
        this.infoNotice = in.readParcelable(InfoNoticeEntity.class.getClassLoader());
        this.remark = in.readString();
        this.terminalSalesmanRespVos = in.createTypedArrayList(TerminalSalesmanRespEntity.CREATOR);
        this.fullName = in.readString();
        this.isRenew = in.readInt();
        this.state = in.readInt();
    }

    /**
     * Android finds this static field by name to rebuild instances from a Parcel, and newArray
     * sizes typed arrays.
     */
    public static final Parcelable.Creator<ProtocolEntity> CREATOR = new Parcelable.Creator<ProtocolEntity>() {
        @Override
        public ProtocolEntity createFromParcel(Parcel source) {
            return new ProtocolEntity(source);
        }

        @Override
        public ProtocolEntity[] newArray(int size) {
            return new ProtocolEntity[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ProtocolEntity)) return false;
        ProtocolEntity that = (ProtocolEntity) o;
        // Only these two ids take part, and status, dates and lists are ignored. Objects.equals
        // treats two null ids as equal.
        return Objects.equals(protocolId, that.protocolId)&&
                Objects.equals(templateId, that.templateId);
    }

    @Override
    public int hashCode() {
        // It hashes the same two fields that equals compares, which keeps hash-based lookups
        // consistent. Changing one method without the other would break HashMap and HashSet
        // behavior.
        return Objects.hash(protocolId, templateId);
    }
}
