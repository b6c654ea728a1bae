/*
 * Feeds shop listing, shop detail, cart update and banner results to the UI through four LiveData
 * fields filled by DreamModel calls. Each method hands a DreamModel Observable to submitRequest
 * with a success lambda and an error lambda. A successful response is posted with postValue; a
 * failed response or a thrown error goes to sendError. Because postValue is used, a result may be
 * posted from a background thread and reach observers on the main thread later.
 */
package com.zenvarix.terminal.app.ui.dream.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.biz.http.ResponseJson;
import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;
import com.zenvarix.terminal.app.ui.dream.entity.ShopDetailInfo;
import com.zenvarix.terminal.app.ui.dream.entity.ShopInfo;

import java.util.List;
import java.util.Map;

public class ShopInfoViewModel extends BaseLiveViewModel {

    /**
     * Public mutable fields: the view model writes them and screens observe them, and each keeps
     * only the latest value posted.
     */
    public MutableLiveData<List<ShopInfo>> getFindPage = new MutableLiveData<>();
    public MutableLiveData<ShopDetailInfo> getShopInfo = new MutableLiveData<>();
    public MutableLiveData<ResponseJson> getUpdateCart = new MutableLiveData<>();
    public MutableLiveData<List<String>> getShopBanner = new MutableLiveData<>();

    public void findPage(Map<String, Object> mBody) {
        submitRequest(DreamModel.findPage(mBody),
                r -> {
                    if (r.isOk()) {
                        // Only data is posted, so a failed page leaves the previous list in place
                        // instead of clearing it.
                        getFindPage.postValue(r.data);
                    } else {
                        sendError(r);
                    }
                },
                throwable -> {
                    sendError(throwable.getMessage());
                });
    }

    public void findShopInfo(String id) {
        submitRequest(DreamModel.findShopInfo(id),
                r -> {
                    if (r.isOk()) {
                        getShopInfo.postValue(r.data);
                    } else {
                        sendError(r);
                    }
                },
                throwable -> {
                    sendError(throwable.getMessage());
                });
    }

    public void saveOrupdateCart(String id, int num, int updateFlag) {
        submitRequest(DreamModel.saveOrupdateCart(id, num, updateFlag),
                r -> {
                    if (r.isOk()) {
                        // Posts the whole response, because the cart update carries no typed data
                        // to unwrap.
                        getUpdateCart.postValue(r);
                    } else {
                        sendError(r);
                    }
                },
                throwable -> {
                    sendError(throwable.getMessage());
                });
    }


    /**
     * 获取banner列表，失败时推送null
     */
    public void findShopBanner(){
        submitRequest(DreamModel.findShopBanner() ,r -> {
            if(r.isOk()){
                getShopBanner.postValue(r.data);
            }else{
                // Posting null lets the banner observer react to a failed load, unlike the other
                // fields, which keep their last value; a thrown error posts nothing here.
                getShopBanner.postValue(null);
                sendError(r);
            }
        },throwable -> {
            sendError(throwable.getMessage());
        });
    }


}
