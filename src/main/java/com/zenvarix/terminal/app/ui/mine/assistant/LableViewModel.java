/*
 * View-model behind the tag and terminal-shop screens. It keeps the draft fields of one tag,
 * filled through the plain setters or the Action1-returning ones, and turns LableModel observables
 * into callbacks through BaseViewModel.submitRequest. Most success handlers check isOk() and
 * either pass data to the caller's Action1 or route the reply to sendError, with a second handler
 * for thrown errors. saveTag and deleteTag read the stored fields, so those must be set first. The
 * province, city and district values are only stored and read back.
 */
package com.zenvarix.terminal.app.ui.mine.assistant;

import com.biz.base.BaseViewModel;
import com.biz.http.ResponseJson;
import com.zenvarix.terminal.app.model.entity.BasePaging;
import com.zenvarix.terminal.app.model.entity.TerminalSalesmanRespEntity;
import com.zenvarix.terminal.app.ui.mine.activityCenter.ActivityModel;
import com.zenvarix.terminal.app.ui.mine.assistant.model.StoreTagEntity;
import com.zenvarix.terminal.app.ui.mine.assistant.model.TerminalShopDetailEntity;
import com.zenvarix.terminal.app.ui.mine.assistant.model.TerminalShopEntity;
import com.zenvarix.terminal.app.util.VerifyChar;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class LableViewModel extends BaseViewModel {
    /**
     * Sent unchanged by saveTag and deleteTag; stays null until setStoreTagId is called.
     */
    private String storeTagId;

    private String storeTagName;

    private String storeTagAddr;

    private String longitude;

    private String latitude;

    private String shopCode;

    private String provinceName;

    private String cityName;

    private String districtName;

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }


    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setStoreTagAddr(String storeTagAddr) {
        this.storeTagAddr = storeTagAddr;
    }

    public void setStoreTagId(String storeTagId) {
        this.storeTagId = storeTagId;
    }

    public void setStoreTagName(String storeTagName) {
        this.storeTagName = storeTagName;

    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;

    }

    public LableViewModel(Object activity) {
        super(activity);
    }
    /**
     * Overload of the void setter that returns an Action1 writing the field. A stream of text
     * values can be subscribed straight into it.
     */
    public Action1<String> setStoreTagName(){
        return s -> storeTagName = s;
    }
    public Action1<String> setStoreTagAddr(){
        return s -> storeTagAddr = s;
    }



    /**
     * On an OK reply only the marktingStoreTagList of the paged data reaches the callback.
     * Otherwise the whole response goes to sendError.
     */
    public void getTagsList(Action1<List<StoreTagEntity>> action){
       submitRequest(LableModel.getTags(), r ->{
           if (r.isOk())
               action.call(r.data.marktingStoreTagList);
           else
               sendError(r);
       }, throwable -> sendError(throwable));
    }
    /**
     * Checks that the name and address fields are filled before anything is sent; VerifyChar
     * chains one required rule per value. The callback gets true only when the reply's status
     * equals 1, so an OK reply with any other status yields false.
     */
    public void saveTag(Action1<Boolean> action){

        VerifyChar verifyChar = VerifyChar.getInstance(getActivity())
                .with(storeTagName).required("请输入分店名称").with(storeTagAddr).required("请定位地址");

       // When validation fails the method returns here: no request is made and the action is never
       // called.
       if (!verifyChar.isValid())return;
        submitRequest(LableModel.saveTag(shopCode, storeTagId, storeTagName,storeTagAddr,
                latitude,longitude), r ->{
            if (r.isOk())
                action.call(r.data.status == 1);
            else
                sendError(r);
        }, throwable -> sendError(throwable));
    }
    /**
     * Unlike saveTag, nothing is validated before sending, so null fields go out as they are.
     * Success again means status == 1.
     */
    public void deleteTag(Action1<Boolean> action){
         submitRequest(LableModel.deleteTag(storeTagId, storeTagName), r ->{
             if (r.isOk())
                 action.call(r.data.status == 1);
             else
                 sendError(r);
         }, throwable -> sendError(throwable));
    }
    /**
     * Uses the arguments rather than stored fields. On a non-OK reply only the message string goes
     * to sendError, not the whole response.
     */
    public void findTerminalShops(String terminalCode, String shopName, int page, Action1<List<TerminalShopEntity>> action){
        submitRequest(LableModel.findTerminalShops(terminalCode, shopName, page), r ->{
            if (r.isOk())
                action.call(r.data);
            else
                sendError(r.msg);
        }, throwable -> sendError(throwable));
    }
    /**
     * No isOk() check: every parsed reply is handed to the action, which has to inspect it. Only
     * thrown errors reach sendError.
     */
    public void applyTerminalShop( String shopCode, String shopName,String shopAddress,
                                   String latitude,String longitude, String salesmanCode, String salesmanPosition, Action1<ResponseJson> action){
        submitRequest(LableModel.applyTerminalShop(shopCode,shopName,shopAddress, latitude,longitude,salesmanCode,salesmanPosition), r -> action.call(r), throwable -> sendError(throwable));
    }
    public void findTerminalShopDetails(String formNo,Action1<TerminalShopDetailEntity> action){
        submitRequest(LableModel.findTerminalShopDetails(formNo), r ->{
            if (r.isOk())
                action.call(r.data);
            else
                sendError(r.msg);
        }, throwable -> sendError(throwable));
    }
    /**
     * Borrows ActivityModel's request. Observable.just(...).subscribe(action) calls the action
     * once, synchronously, with the list. On a thrown error only its message text is reported.
     */
    public void findPositionInfo(String templateId, String terminalCode, Action1<List<TerminalSalesmanRespEntity>> action) {

        submitRequest(ActivityModel.findPositionInfo(templateId, terminalCode), r -> {
            if (r.isOk())
                Observable.just(r.data).subscribe(action);
            else
                sendError(r);
        }, throwable -> sendError(throwable.getMessage()));
    }

}
