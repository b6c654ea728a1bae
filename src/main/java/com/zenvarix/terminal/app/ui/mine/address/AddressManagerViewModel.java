/*
 * Wraps AddressModel's list, delete and set-default requests. The list and delete calls pass
 * successful data to the caller's action, and set-default signals through a separate action.
 * Failures go to the inherited error subject.
 */
package com.zenvarix.terminal.app.ui.mine.address;

import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.zenvarix.terminal.app.model.AddressModel;
import com.zenvarix.terminal.app.model.entity.AddressInfo;
import com.zenvarix.terminal.app.model.entity.AddressList;

import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public class AddressManagerViewModel extends BaseViewModel {
    AddressManagerViewModel(Object activity) {
        super(activity);
    }

    void initAddress(Action1<AddressList> onNext) {
        submitRequest(AddressModel.addressList(), r -> {
            if (r.isOk()) {
                Observable.just(r.data).subscribe(onNext);
            } else {
                // A non-OK response is thrown as HttpErrorException instead of reaching onNext.
                throw new HttpErrorException(r);
            }
        }, err -> error.onNext(getError(err)));
    }

    void deleteAddress(long addressId, Action1<List<AddressInfo>> onNext) {
        submitRequest(AddressModel.deleteAddress(addressId), r -> {
            if (r.isOk()) {
                // Only the list inside the response data is passed on, so the adapter can use it
                // directly.
                Observable.just(r.data.detailedAddressVos).subscribe(onNext);
            } else {
                throw new HttpErrorException(r);
            }
        }, err -> error.onNext(getError(err)));
    }

    public void changeDefaultAddress(long addresId, Action0 action0) {
        submitRequest(AddressModel.changeDefaultAddress(addresId), r -> {
                    if (!r.isOk()) {
                        throw new HttpErrorException(r);
                    }
                }, throwable -> error.onNext(getError(throwable)),
                action0);
    }

}
