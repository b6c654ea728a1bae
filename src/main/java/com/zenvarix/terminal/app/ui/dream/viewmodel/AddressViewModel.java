/*
 * Runs the address requests for a terminal, each through submitRequest with a success handler and
 * an error handler. A successful response is posted to the LiveData that the screen observes, or,
 * for area lookups, handed straight to the caller's action. A failed response goes to sendError,
 * and a thrown error goes there too, as its message only. Nothing is posted on failure, so
 * observers see only successful results.
 */
package com.zenvarix.terminal.app.ui.dream.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.biz.http.ResponseJson;
import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;
import com.zenvarix.terminal.app.ui.dream.entity.ShopAddrEntity;
import com.zenvarix.terminal.app.ui.dream.jdaddress.AreaEntity;

import java.util.List;

import rx.functions.Action1;

/**
 * 地址
 */
public class AddressViewModel extends BaseLiveViewModel {
    /**
     * Holds the address list from the latest successful findAddr; each post replaces the previous
     * list.
     */
    public MutableLiveData<List<ShopAddrEntity>> getAddrList = new MutableLiveData<>();
    public MutableLiveData<ResponseJson> getHandleAddr = new MutableLiveData<>();
    public MutableLiveData<ResponseJson> getScanAddr = new MutableLiveData<>();

    public void findAddr(String terCode, int addressType) {
        submitRequest(DreamModel.findAddr(terCode, addressType), r -> {
            if (r.isOk()) {
                getAddrList.postValue(r.data);
            } else {
                sendError(r);
            }
        }, throwable -> {
            sendError(throwable.getMessage());
        });
    }

    public void handleAddr(String handleType, ShopAddrEntity marktingAddr) {
        submitRequest(DreamModel.handleAddr(handleType, marktingAddr), r -> {
            if (r.isOk()) {
                // The whole response is posted, not just its data, so observers get the status and
                // any payload together.
                getHandleAddr.postValue(r);
            } else {
                sendError(r);
            }
        }, throwable -> {
            sendError(throwable.getMessage());
        });
    }

    public void handleNewAddr(String handleType, ShopAddrEntity marktingAddr) {
        submitRequest(DreamModel.handleNewAddr(handleType, marktingAddr), r -> {
            if (r.isOk()) {
                // Results from handleNewAddr go to their own LiveData, apart from getHandleAddr,
                // so observers of one are not triggered by the other.
                getScanAddr.postValue(r);
            } else {
                sendError(r);
            }
        }, throwable -> {
            sendError(throwable.getMessage());
        });
    }

    /**
     * Area lookups answer through the callback instead of LiveData, so each caller gets its own
     * response without sharing state.
     */
    public void findJDAddress(int type, int id, Action1<ResponseJson<List<AreaEntity>>> action1) {
        submitRequest(DreamModel.findJDAddress(type, id), r -> {
            if (r.isOk()) {
                action1.call(r);
            } else {
                sendError(r);
            }
        }, throwable -> {
            sendError(throwable.getMessage());
        });
    }
}
