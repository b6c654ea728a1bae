/*
 * Extends the base library's protocol message with templateId and formNo. Parceling writes the
 * parent's fields first and then these two, and the Parcel constructor reads them back in the same
 * order. Its own CREATOR makes unparceling return this subclass.
 */
package com.zenvarix.terminal.app.model.entity;

import android.os.Parcel;

/**
 * A protocol handed to the protocol screens (extra "KEY"): the base library's protocol message
 * with its template and the application form it belongs to.
 */
public class ProtocolActivityMsg extends com.biz.base.ProtocolActivityMsg {

    private String templateId;
    private String formNo;

    public ProtocolActivityMsg() {
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getFormNo() {
        return formNo;
    }

    public void setFormNo(String formNo) {
        this.formNo = formNo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first, so the parent's constructor can read its part before this
        // class reads its own two strings.
        super.writeToParcel(dest, flags);
        dest.writeString(this.templateId);
        dest.writeString(this.formNo);
    }

    protected ProtocolActivityMsg(Parcel in) {
        // Must run first to consume exactly what super.writeToParcel wrote. Only then do
        // templateId and formNo line up.
        super(in);
        this.templateId = in.readString();
        this.formNo = in.readString();
    }

    /**
     * This CREATOR hides the parent's, so Android builds this subclass, with both extra fields,
     * when it unparcels.
     */
    public static final Creator<ProtocolActivityMsg> CREATOR = new Creator<ProtocolActivityMsg>() {
        @Override
        public ProtocolActivityMsg createFromParcel(Parcel source) {
            return new ProtocolActivityMsg(source);
        }

        @Override
        public ProtocolActivityMsg[] newArray(int size) {
            return new ProtocolActivityMsg[size];
        }
    };
}
