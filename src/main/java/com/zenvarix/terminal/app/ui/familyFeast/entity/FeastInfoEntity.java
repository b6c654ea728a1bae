package com.zenvarix.terminal.app.ui.familyFeast.entity;

import android.os.Parcel;

/**
 * The feast activity a new feast order is created under (CreateFeastInfoEntity.feastInfo). It is
 * the same CRM feast activity record as {@link ActivityEntity} and carries exactly its fields.
 */
public class FeastInfoEntity extends ActivityEntity {

    protected FeastInfoEntity(Parcel in) {
        super(in);
    }
}
