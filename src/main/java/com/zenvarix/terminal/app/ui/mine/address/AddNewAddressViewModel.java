/*
 * Holds the address form's state and turns it into add or edit requests. Four setters return
 * actions that store each field's latest text and recompute a validity flag published on a
 * BehaviorSubject. On submit, name, phone and area are trimmed and the phone is checked. The
 * request then goes to AddressModel with the inherited region ids. Results reach the caller
 * through its onNext action, and failures go to the inherited error subject.
 */
package com.zenvarix.terminal.app.ui.mine.address;

import android.text.TextUtils;

import com.biz.base.RestErrorInfo;
import com.biz.util.ValidUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.AddressModel;
import com.zenvarix.terminal.app.model.entity.AddressInfo;
import com.zenvarix.terminal.app.ui.base.BaseProvinceViewModel;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

public class AddNewAddressViewModel extends BaseProvinceViewModel {
    public AddNewAddressViewModel(Object activity) {
        super(activity);
    }

    private String name;
    private String phone;
    private String address;
    private String detailAddress;
    /**
     * A BehaviorSubject keeps the last validity value, so a late subscriber gets the current state
     * at once.
     */
    private BehaviorSubject<Boolean> dataValid = BehaviorSubject.create();

    public void addAddress(Action1 onNext) {
        checkFormat();
        // An invalid phone stops here with an error message, and no request is sent.
        if (!ValidUtil.phoneNumberValid(phone)) {
            error.onNext(new RestErrorInfo(getString(R.string.text_error_register_phone_not_valid)));
            return;
        }
        submitRequest(AddressModel.updateAddress(name, 1, phone, detailAddress, provinceId, cityId, districtId),
                r -> {
                    if (r.isOk()) {
                        // On success the caller's action receives an empty string, not the
                        // response.
                        Observable.just("").subscribe(onNext);
                    } else {
                        error.onNext(new RestErrorInfo(r.msg));
                    }

                }, err -> {
                    error.onNext(getError(err));
                });
    }

    public void editAddress(AddressInfo addressInfo, Action1 onNext) {
        checkFormat();
        if (!ValidUtil.phoneNumberValid(phone)) {
            error.onNext(new RestErrorInfo(getString(R.string.text_error_register_phone_not_valid)));
            return;
        }
        long addressId = addressInfo.id;
        // Any region id of zero or below is replaced by the edited address's own id. For example,
        // provinceId 0 with addressInfo.provinceId 12 sends 12, while an id above zero is sent
        // unchanged.
        if (provinceId <= 0) {
            provinceId = addressInfo.provinceId;
        }
        if (cityId <= 0) {
            cityId = addressInfo.cityId;
        }
        if (districtId <= 0) {
            districtId = addressInfo.districtId;
        }

        submitRequest(AddressModel.changeAddress(name, 1, phone, detailAddress, addressId, provinceId, cityId, districtId),
                r -> {
                    if (r.isOk()) {
                        Observable.just("").subscribe(onNext);
                    } else {
                        error.onNext(new RestErrorInfo(r.msg));
                    }

                }, err -> {
                    error.onNext(getError(err));
                });
    }

    /**
     * Only name, phone and area are trimmed; detailAddress is sent as typed, and null fields stay
     * null.
     */
    private void checkFormat() {
        if (name != null) {
            name = name.trim();
        }
        if (phone != null) {
            phone = phone.trim();
        }
        if (address != null) {
            address = address.trim();
        }
    }

    public Action1<String> setName() {
        return s -> {
            name = s;
            setDataValid();
        };
    }

    public Action1<String> setPhone() {
        return s -> {
            phone = s;
            setDataValid();
        };
    }

    public Action1<String> setAddress() {
        return s -> {
            address = s;
            setDataValid();
        };
    }

    public Action1<String> setDetailAddress() {
        return s -> {
            detailAddress = s;
            setDataValid();
        };
    }

    private void setDataValid() {
        // TextUtils.isEmpty treats both null and "" as empty. The form is therefore valid once all
        // four fields hold any text, even spaces only, because trimming happens only at submit.
        boolean isDataValid = !TextUtils.isEmpty(name)
                && !TextUtils.isEmpty(phone)
                && !TextUtils.isEmpty(address)
                && !TextUtils.isEmpty(detailAddress);
        dataValid.onNext(isDataValid);
    }

    public BehaviorSubject<Boolean> getDataValid() {
        return dataValid;
    }
}
