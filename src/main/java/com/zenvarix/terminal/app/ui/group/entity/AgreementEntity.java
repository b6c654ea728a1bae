/*
 * Moves an agreement's id, name and product list between Android components as a Parcelable. The
 * parcel holds the two strings followed by the typed product list, and the Parcel constructor
 * reads them back in that same order. Only the Parcel constructor exists, so code outside the
 * package and its subclasses can obtain instances only through CREATOR.
 */
package com.zenvarix.terminal.app.ui.group.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenvarix.terminal.app.model.entity.ProductEntity;

import java.util.List;

public class AgreementEntity implements Parcelable {
    public String protocolId;
    public String protocolName;
    public List<ProductEntity> productVos;

    protected AgreementEntity(Parcel in) {
        protocolId = in.readString();
        protocolName = in.readString();
        // Must use ProductEntity.CREATOR to match writeTypedList, and a list written as null comes
        // back as null rather than empty.
        productVos = in.createTypedArrayList(ProductEntity.CREATOR);
    }

    public static final Creator<AgreementEntity> CREATOR = new Creator<AgreementEntity>() {
        @Override
        public AgreementEntity createFromParcel(Parcel in) {
            return new AgreementEntity(in);
        }

        @Override
        public AgreementEntity[] newArray(int size) {
            return new AgreementEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(protocolId);
        dest.writeString(protocolName);
        dest.writeTypedList(productVos);
    }
}
