/*
 * Builds the network requests for the store-tag and terminal-shop screens. Each static method
 * chains a POST through the Request builder, stamps it with the signed-in account from UserModel
 * as userId, fills a body of named fields, and sets a Gson TypeToken so the reply is parsed into
 * the declared ResponseJson shape. requestPI() returns an rx Observable that is not subscribed
 * here; LableViewModel hands each one to submitRequest. Nothing is stored between calls, and user
 * info is read from UserModel afresh each time a request is built.
 */
package com.zenvarix.terminal.app.ui.mine.assistant;

import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.BasePaging;
import com.zenvarix.terminal.app.ui.mine.assistant.model.StoreTagEntity;
import com.zenvarix.terminal.app.ui.mine.assistant.model.TerminalShopDetailEntity;
import com.zenvarix.terminal.app.ui.mine.assistant.model.TerminalShopEntity;

import java.util.List;

import rx.Observable;

public class LableModel {
    /**
     * Lists the tags owned by the signed-in user, whose own smpCode goes out as masterSmpCode. The
     * anonymous TypeToken subclass keeps the full generic type at runtime, which Gson needs to
     * build the nested BasePaging of StoreTagEntity. LableViewModel then reads
     * marktingStoreTagList from it.
     */
    public static Observable<ResponseJson<BasePaging<StoreTagEntity>>> getTags(){
        return Request.<ResponseJson<BasePaging<StoreTagEntity>>>builder().restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/userOperate/getTagsByMasterSmpCode")
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addBody("masterSmpCode", UserModel.getInstance().getUserInfo().smpCode)
                .setToJsonType(new TypeToken<ResponseJson<BasePaging<StoreTagEntity>>>(){}.getType())
                .requestPI();
    }
    /**
     * The shop's code goes out as smpCode and the signed-in user's code as masterSmpCode, so a tag
     * is saved against a shop under the current master account. storeTagId, the address and both
     * coordinates are forwarded unchanged as strings. The reply is typed as raw BasePaging because
     * the caller only reads its status.
     */
    public static Observable<ResponseJson<BasePaging>> saveTag(String shopCode, String storeTagId, String storeTagName, String storeTagAddr,
                                                               String latitude, String longitude){
        return Request.<ResponseJson<BasePaging>>builder().restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/userOperate/saveTag")
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addBody("smpCode", shopCode)
                .addBody("masterSmpCode", UserModel.getInstance().getUserInfo().smpCode)
                .addBody("storeTagId", storeTagId)
                .addBody("storeTagName",storeTagName)
                .addBody("storeTagAddr",storeTagAddr)
                .addBody("latitude",latitude)
                .addBody("longitude",longitude)
                .setToJsonType(new TypeToken<ResponseJson<BasePaging>>(){}.getType())
                .requestPI();
    }
    /**
     * Unlike saveTag, smpCode here is the signed-in user's own code rather than a passed shop
     * code. The tag is named by both its id and its name.
     */
    public static Observable<ResponseJson<BasePaging>> deleteTag(String storeTagId, String storeTagName){
        return Request.<ResponseJson<BasePaging>>builder().restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/userOperate/deleteTag")
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addBody("smpCode", UserModel.getInstance().getUserInfo().smpCode)
                .addBody("storeTagId", storeTagId)
                .addBody("storeTagName", storeTagName)
                .setToJsonType(new TypeToken<ResponseJson<BasePaging>>(){}.getType())
                .requestPI();
    }
    /**
     * Paged lookup with a fixed page size of 10 rows, so page 3 asks the server for the third
     * block of ten matches on name. The reply is a plain list rather than BasePaging.
     */
    public static Observable<ResponseJson<List<TerminalShopEntity>>> findTerminalShops(String terminalCode,String shopName, int page) {
        return Request.<ResponseJson<List<TerminalShopEntity>>>builder().restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/terminalAccount/getTerminalShop")
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addBody("smpCode", terminalCode)
                .addBody("name", shopName)
                .addBody("page", page)
                .addBody("rows", 10)
                .setToJsonType(new TypeToken<ResponseJson<List<TerminalShopEntity>>>(){}.getType())
                .requestPI();
    }
    /**
     * Sends the signed-in user's name and code as the master fields alongside the shop, location
     * and salesman details. The reply is parsed as a bare ResponseJson with no typed data, so the
     * caller judges success from the response itself.
     */
    public static Observable<ResponseJson> applyTerminalShop(String shopCode, String shopName,String shopAddress, String latitude,
                                                             String longitude, String salesmanCode,String salesmanPosition) {
        return Request.<ResponseJson>builder().restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/store/apply")
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addBody("masterSmpName",UserModel.getInstance().getUserInfo().smpName)
                .addBody("masterSmpCode", UserModel.getInstance().getUserInfo().smpCode)
                .addBody("shopCode", shopCode)
                .addBody("shopName", shopName)
                .addBody("address", shopAddress)
                .addBody("latitude", latitude)
                .addBody("longitude", longitude)
                .addBody("salesmanCode", salesmanCode)
                .addBody("salesmanPosition", salesmanPosition)
                .setToJsonType(new TypeToken<ResponseJson>(){}.getType())
                .requestPI();
    }
    /**
     * Fetches one application's details by its form number.
     */
    public static Observable<ResponseJson<TerminalShopDetailEntity>> findTerminalShopDetails(String formNo) {
        return Request.<ResponseJson<TerminalShopDetailEntity>>builder().restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/store/getApplyDetail")
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addBody("formNo", formNo)
                .setToJsonType(new TypeToken<ResponseJson<TerminalShopDetailEntity>>(){}.getType())
                .requestPI();
    }

}
