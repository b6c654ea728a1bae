/*
 * Builds POST requests that add, edit, list and delete a user's delivery addresses and set the
 * default one. Each method reads the current account from the UserModel singleton, sets it as the
 * request user and repeats it in the body as userId. The response is parsed through a Gson
 * TypeToken into ResponseJson of AddressInfo or AddressList and returned as an rx Observable. User
 * info must be loaded first, since every method dereferences getUserInfo().
 */
package com.zenvarix.terminal.app.model;

import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.entity.AddressInfo;
import com.zenvarix.terminal.app.model.entity.AddressList;

import rx.Observable;

public class AddressModel {

    public static Observable<ResponseJson<AddressInfo>> updateAddress(String deliveryName,int defaultDetail,
                                                                                String deliveryMobile,String deliveryAddress,
                                                                                     int provinceId,int cityId,int areaId){
        // The areaId argument is sent under the body key districtId. The anonymous TypeToken
        // subclass keeps the full generic response type at runtime, so Gson can build the nested
        // AddressInfo.
        return Request.<ResponseJson<AddressInfo>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addBody("deliveryName",deliveryName)
                .addBody("defaultDetail",defaultDetail)
                .addBody("deliveryMobile",deliveryMobile)
                .addBody("deliveryAddress",deliveryAddress)
                .addBody("userId",UserModel.getInstance().getUserInfo().smpAccount)
                .addBody("provinceId",provinceId)
                .addBody("cityId",cityId)
                .addBody("districtId",areaId)
                .url(R.string.api_shop_update_or_add_address)
                .setToJsonType(new TypeToken<ResponseJson<AddressInfo>>(){}.getType())
                .requestPI();
    }

    /**
     * Posts to the same update-or-add endpoint as updateAddress, with the same body fields plus
     * the id argument; areaId again goes out as districtId.
     */
    public static Observable<ResponseJson<AddressInfo>> changeAddress(String deliveryName,int defaultDetail,
                                                                      String deliveryMobile,String deliveryAddress,
                                                                      long id,int provinceId,int cityId,int areaId){
        return Request.<ResponseJson<AddressInfo>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addBody("userId",UserModel.getInstance().getUserInfo().smpAccount)
                .addBody("deliveryName",deliveryName)
                .addBody("defaultDetail",defaultDetail)
                .addBody("deliveryMobile",deliveryMobile)
                .addBody("deliveryAddress",deliveryAddress)
                .addBody("provinceId",provinceId)
                .addBody("cityId",cityId)
                .addBody("districtId",areaId)
                .addBody("id",id)
                .url(R.string.api_shop_update_or_add_address)
                .setToJsonType(new TypeToken<ResponseJson<AddressInfo>>(){}.getType())
                .requestPI();
    }

    public static Observable<ResponseJson<AddressList>> addressList(){
        // Only the user id is sent, in both the request user and the body; the reply is parsed as
        // a single AddressList.
        return Request.<ResponseJson<AddressList>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                 .addBody("userId",UserModel.getInstance().getUserInfo().smpAccount)
                .url(R.string.api_user_shop_detail_list)
                .setToJsonType(new TypeToken<ResponseJson<AddressList>>(){}.getType())
                .requestPI();
    }

    public static Observable<ResponseJson<AddressList>> deleteAddress(long id){
        // Sends the id argument and the user id; the reply is parsed as AddressList, the same type
        // as the list call.
        return Request.<ResponseJson<AddressList>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addBody("id",id)
                .addBody("userId",UserModel.getInstance().getUserInfo().smpAccount)
                .url(R.string.api_delete_address)
                .setToJsonType(new TypeToken<ResponseJson<AddressList>>(){}.getType())
                .requestPI();
    }

    public static Observable<ResponseJson<AddressList>> changeDefaultAddress(long id){
        // Sends only the id argument and the user id to the change-default endpoint; the reply is
        // parsed as AddressList, like deleteAddress.
        return Request.<ResponseJson<AddressList>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addBody("id",id)
                .addBody("userId",UserModel.getInstance().getUserInfo().smpAccount)
                .url(R.string.api_change_default)
                .setToJsonType(new TypeToken<ResponseJson<AddressList>>(){}.getType())
                .requestPI();
    }




}
