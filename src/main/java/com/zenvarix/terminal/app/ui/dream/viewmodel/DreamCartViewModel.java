/*
 * Loads module configuration and drives the shopping cart: listing a page of items, saving or
 * updating an item's quantity, and deleting items. Each method sends its request through
 * submitRequest and posts a successful result to its own LiveData, so the screen observes four
 * separate streams. Failed responses and thrown errors go to sendError instead, and nothing is
 * posted for them.
 */
package com.zenvarix.terminal.app.ui.dream.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.biz.http.ResponseJson;
import com.zenvarix.terminal.app.model.ProtocolModel;
import com.zenvarix.terminal.app.model.entity.ModelConfigInfo;
import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;
import com.zenvarix.terminal.app.ui.dream.entity.ShopCartEntity;

import java.util.List;

/**
 * 购物车
 */
public class DreamCartViewModel extends BaseLiveViewModel {
    public MutableLiveData<ModelConfigInfo> refreshModelConfig = new MutableLiveData<>();
    public MutableLiveData<List<ShopCartEntity>> getShopCarts = new MutableLiveData<>();
    public MutableLiveData<ResponseJson> getUpdateCart = new MutableLiveData<>();
    public MutableLiveData<ResponseJson> getDeleteCart = new MutableLiveData<>();

    /**
     * 得到模块配置
     */
    public void getModelConfig(int updateFlag, String roleId, String urid) {
        // Only the config data is posted, not the response that wraps it.
        submitRequest(ProtocolModel.getModelConfig(updateFlag, roleId, urid), r -> {
            if (r.isOk()) {
                refreshModelConfig.postValue(r.data);
            } else {
                sendError(r);
            }
        }, throwable -> {
            sendError(throwable.getMessage());
        });
    }

    public void shopCart(int page) {
        submitRequest(DreamModel.shopCart(page), r -> {
            if (r.isOk()) {
                // The posted list holds the requested page alone; it is not merged with earlier
                // pages.
                getShopCarts.postValue(r.data);
            } else {
                sendError(r);
            }
        }, throwable -> {
            sendError(throwable.getMessage());
        });
    }

    public void saveOrupdateCart(String id, int num, int updateFlag) {
        submitRequest(DreamModel.saveOrupdateCart(id, num, updateFlag), r -> {
            if (r.isOk()) {
                // The full response is posted, so observers can react to the outcome of the save
                // or update.
                getUpdateCart.postValue(r);
            } else {
                sendError(r);
            }
        }, throwable -> {
            sendError(throwable.getMessage());
        });
    }

    public void deleteCart(String ids) {
        submitRequest(DreamModel.deleteCart(ids), r -> {
            if (r.isOk()) {
                getDeleteCart.postValue(r);
            } else {
                sendError(r);
            }
        }, throwable -> {
            sendError(throwable.getMessage());
        });
    }
}
