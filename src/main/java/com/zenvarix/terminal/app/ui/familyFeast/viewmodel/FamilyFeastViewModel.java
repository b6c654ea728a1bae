/*
 * Backs the banquet list, detail and staff-assignment screens with one method per server call
 * through FamilyFeastModel. Each method either posts its result into one of the public LiveData
 * fields for observers or hands it to a caller's Action1. Most deliver only when the response
 * reports success and route failures and exceptions to sendError. cancelOrder, closeOrder and
 * findOpenBottleList differ: they pass every response to the callback, whatever its status. No
 * state is kept besides the LiveData values, so the calls can be made in any order.
 */
package com.zenvarix.terminal.app.ui.familyFeast.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.biz.http.ResponseJson;
import com.biz.util.Lists;
import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;
import com.zenvarix.terminal.app.ui.familyFeast.entity.ActivityEntity;
import com.zenvarix.terminal.app.ui.familyFeast.entity.DistributeEntity;
import com.zenvarix.terminal.app.ui.familyFeast.entity.DistributedEntity;
import com.zenvarix.terminal.app.ui.familyFeast.entity.FamilyFeastOrderEntity;
import com.zenvarix.terminal.app.ui.familyFeast.entity.FamilyFeastQueryEntity;
import com.zenvarix.terminal.app.ui.familyFeast.entity.FeastOrderDetailEntity;
import com.zenvarix.terminal.app.ui.familyFeast.model.FamilyFeastModel;

import java.util.List;

import rx.functions.Action1;

public class FamilyFeastViewModel extends BaseLiveViewModel {

    /**
     * postValue replaces the previous value, so a page-2 result replaces page 1 in each field; any
     * accumulation across pages is up to the observers.
     */
    public MutableLiveData<List<ActivityEntity>> activityList = new MutableLiveData<>();
    public MutableLiveData<FeastOrderDetailEntity> feastOrderDetail = new MutableLiveData();
    public MutableLiveData<List<FamilyFeastOrderEntity>> feastOrderList = new MutableLiveData<>();
    public MutableLiveData<ResponseJson> validateCode = new MutableLiveData<>();
    public MutableLiveData<DistributeEntity> distributeInfos = new MutableLiveData<>();
    public MutableLiveData<List<DistributedEntity>> haveDistributedInfos = new MutableLiveData<>();
    public MutableLiveData<List<FamilyFeastQueryEntity>> feastQueryInfos = new MutableLiveData<>();

    public FamilyFeastViewModel() {
    }

    /**
     * 推荐活动列表
     */
    public void findFamilyFeastActivityList(String terminalCode, int page) {
        // Page size is fixed at 10. Only a success handler is passed here, unlike the other
        // requests, which also route thrown errors to sendError.
        submitRequest(FamilyFeastModel.findFamilyFeastActivityList(terminalCode, page,10),
                (r) -> {
                    if (r.isOk()) {
                        activityList.postValue(r.data);
                    } else {
                        sendError(r);
                    }
                });
    }

    /**
     * 推荐活动参加
     */
    public void joinFamilyFeastActivity(String terminalCode,String dealerCode,String applyNo,String sdate,String edate,Action1<ResponseJson> success){
        submitRequest(FamilyFeastModel.joinFamilyFeastActivity(terminalCode,dealerCode,applyNo,sdate,edate),(r) -> {
            if (r.isOk()) {
                success.call(r);
            } else {
                sendError(r);
            }
        }, throwable -> sendError(throwable.getMessage()));
    }

    /**
     * 获取订单二维码
     */
    public void getOrderQR(String applyNo, Action1<ResponseJson> success) {
        submitRequest(FamilyFeastModel.getOrderQR(applyNo), (r) -> {
            if (r.isOk()) {
                success.call(r);
            } else {
                sendError(r);
            }
        }, t -> sendError(t.getMessage()));
    }

    /**
     * 取消订单
     */
    public void cancelOrder(String orderNo,Action1<ResponseJson> success){
        // The response goes to the callback even when it is not ok, so the caller must check isOk
        // itself.
        submitRequest(FamilyFeastModel.cancelOrder(orderNo),(r) -> success.call(r), t -> sendError(t.getMessage()));
    }

    /**
     * 获取订单箱数信息
     */
    public void getBoxNum(String orderNo,Action1<ResponseJson<String>> success){
        submitRequest(FamilyFeastModel.getBoxNum(orderNo),r -> {
            if(r.isOk()){
                success.call(r);
            }else{
                sendError(r);
            }
        },t -> sendError(t.getMessage()));
    }

    /**
     * The callback only ever receives true; on a failed response sendError runs instead and the
     * callback is not called.
     */
    public void isForSale(String orderNo, int operateStatus, Action1<Boolean> isForSale){
        submitRequest(FamilyFeastModel.isForSale(orderNo,operateStatus),r -> {
            if(r.isOk()){
                isForSale.call(true);
            }else{
                sendError(r);
            }
        },t -> sendError(t.getMessage()));
    }

    /**
     * 酒席订单列表
     * @param page 页码
     * @param terminalCode 终端编码
     * @param orderStatus 状态值
     */
    public void findOrderList(int page,String terminalCode,int orderStatus){
        submitRequest(FamilyFeastModel.findOrderList(page,terminalCode,orderStatus),r -> {
            if(r.isOk()){
                feastOrderList.postValue(r.data);
            }else{
                sendError(r);
            }
        },t -> sendError(t.getMessage()));
    }

    /**
     * 订单待分配里的获取全部人员信息
     */
    public void findDistributeList(int roleTypeCode,String orderNo,String dealerCode,String terminalCode,int page){
        // The result is posted as a single DistributeEntity rather than a list.
        submitRequest(FamilyFeastModel.findDistributeUsers(roleTypeCode,orderNo,dealerCode,terminalCode,page),r -> {
            if(r.isOk()){
                distributeInfos.postValue(r.data);
            }else{
                sendError(r);
            }
        },t -> sendError(t.getMessage()));
    }
    /**
     * 订单待分配保存分配信息
     */
    public void saveDistributeInfo(int roleType,String orderNo,String userName,String fullName,String positionCode,Action1<ResponseJson> callback){
        // The callback fires only after the server accepts the assignment, so callers can refresh
        // their lists from it.
        submitRequest(FamilyFeastModel.saveFeastOrderDistInfo(roleType,orderNo,userName,fullName,positionCode),r -> {
            if(r.isOk()){
                callback.call(r);
            }else{
                sendError(r);
            }
        },t -> sendError(t.getMessage()));
    }

    /**
     * 查询已分配好的人员信息
     */
    public void findHaveDistributedInfo(String orderNo,int page){
        // page selects which slice of assigned staff to load, and each page replaces
        // haveDistributedInfos.
        submitRequest(FamilyFeastModel.findFeastDistributedInfo(orderNo,page),r -> {
            if(r.isOk()){
                haveDistributedInfos.postValue(r.data);
            }else{
                sendError(r);
            }
        },t -> sendError(t.getMessage()));
    }
    /**
     * 获取查询页面子项信息
     */
    public void findFamilyFeastQueryInfo(int page){
        submitRequest(FamilyFeastModel.findFeastQueryInfo(page),r -> {
            if(r.isOk()){
                // Each raw item is wrapped in its own FamilyFeastQueryEntity through setItemVos,
                // keeping order: 3 items give 3 wrappers, and an empty page posts an empty list
                // rather than nothing.
                List<FamilyFeastQueryEntity> query = Lists.newArrayList();
                for (int i  = 0; i<r.data.size();i++){
                    FamilyFeastQueryEntity dataSource = new FamilyFeastQueryEntity();
                    dataSource.setItemVos(r.data.get(i));
                    query.add(dataSource);
                }
                feastQueryInfos.postValue(query);
            }else{
                sendError(r);
            }
        },t -> sendError(t.getMessage()));
    }
    /**
     * 获取已开箱数
     */
    public void findBoxNum(String orderNo,int operateStatus){
        // Despite the name, this loads the full order detail into feastOrderDetail, passing
        // operateStatus through to the detail request.
        submitRequest(FamilyFeastModel.findFamilyFeastDetail(orderNo,operateStatus),r -> {
            if(r.isOk()){
                feastOrderDetail.postValue(r.data);
            }else{
                sendError(r);
            }
        },t -> sendError(t.getMessage()));
    }

    /**
     * 关闭订单
     */
    public void closeOrder(String orderNo,Action1<ResponseJson> callback){
        // As with cancelOrder, the raw response is passed on whether or not it is ok.
        submitRequest(FamilyFeastModel.closeOrder(orderNo),r -> callback.call(r),t -> sendError(t.getMessage()));
    }

    /**
     * 已开酒列表
     */
    public void findOpenBottleList(String orderNo,Action1<ResponseJson> callback){
        // Same request as FeastOpenBottleViewModel.findOpenBottleList; the callback must check
        // isOk.
        submitRequest(FamilyFeastModel.findOpenBottleRecords(orderNo),r -> callback.call(r),t -> sendError(t.getMessage()));
    }
}
