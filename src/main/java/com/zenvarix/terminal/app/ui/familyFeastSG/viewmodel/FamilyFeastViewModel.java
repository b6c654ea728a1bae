/*
 * Loads the lists behind the family-feast screens (activities, placed orders and redeemed box
 * codes) and cancels or closes orders. List results are posted to public LiveData fields that the
 * UI observes, while cancel, close and box-code lookups hand their responses to a caller callback.
 * Each call builds its request through SGFamilyFeastModel and passes it to submitRequest. Non-OK
 * responses go to sendError, except where a callback receives the raw response.
 */
package com.zenvarix.terminal.app.ui.familyFeastSG.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.biz.http.ResponseJson;
import com.biz.util.Lists;
import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;
import com.zenvarix.terminal.app.ui.familyFeastSG.entity.ActivityEntity;
import com.zenvarix.terminal.app.ui.familyFeastSG.entity.BoxcodeEntity;
import com.zenvarix.terminal.app.ui.familyFeastSG.entity.FamilyFeastOrderEntity;
import com.zenvarix.terminal.app.ui.familyFeast.entity.FamilyFeastQueryEntity;
import com.zenvarix.terminal.app.ui.familyFeastSG.model.SGFamilyFeastModel;

import java.util.HashMap;
import java.util.List;

import rx.functions.Action1;

public class FamilyFeastViewModel extends BaseLiveViewModel {

    public MutableLiveData<List<ActivityEntity>> activityList = new MutableLiveData<>();//宴席活动列表
    public MutableLiveData<List<FamilyFeastOrderEntity>> feastOrderList = new MutableLiveData<>();//已下宴席订单列表
    public MutableLiveData<ResponseJson> validateCode = new MutableLiveData<>();//通用liveData
    public MutableLiveData<List<FamilyFeastQueryEntity>> feastQueryInfos = new MutableLiveData<>();//已购箱码列表

    //获取宴席列表
    public void findFamilyFeastActivityList(String terminalId, int page) {
        // The terminal code is the only filter in the map; page and rows are passed as separate
        // arguments.
        HashMap<String, String> queryInfo = new HashMap<>();
        queryInfo.put("terminalId", terminalId);//Smp_CODE

        // A fixed page size of ten activities per request.
        int rows = 10;

        // Unlike the other calls in this class, no error handler is passed here.
        submitRequest(SGFamilyFeastModel.findFamilyFeastActivityList(queryInfo, page, rows), response -> {
            if (response.isOk()) {
                activityList.postValue(response.data);//postValue不用运行在UI线程
            } else {
                sendError(response);//收到应答包判断应答包并发送错误信号
            }
        });
    }

    //更新宴席订单列表
    public void findOrderList(int page, String smpCode, int status) {
        HashMap<String, String> map = new HashMap<>();
        map.put("terminalId", smpCode);
        // The status is sent twice: as a string in the map (for example, 2 becomes "2") and as the
        // int argument.
        map.put("status", "" + status);
        submitRequest(SGFamilyFeastModel.findOrderList(page, map, status), response -> {
            if (response.isOk()) {
                feastOrderList.postValue(response.data);
            } else {
                sendError(response);
            }
        }, error -> sendError(error.getMessage()));
    }

    //取消订单
    public void cancelOrder(String orderNo, Action1<ResponseJson> action) {
        // The response goes to the callback whether or not it is OK, so the caller must check
        // isOk. Only request errors reach sendError.
        submitRequest(SGFamilyFeastModel.cancelOrder(orderNo), response -> {
            action.call(response);
        }, error -> sendError(error.getMessage()));
    }

    //关闭订单
    public void closeOrder(String orderNo, Action1<ResponseJson> action) {
        // Handled the same way as cancelOrder: the callback gets every response and must check
        // isOk itself.
        submitRequest(SGFamilyFeastModel.closeOrder(orderNo), response -> {
            action.call(response);
        }, error -> sendError(error.getMessage()));
    }

    //兑酒已兑箱码刷新
    public void findFamilyFeastQueryInfo(int page) {
        submitRequest(SGFamilyFeastModel.findFeastQueryInfo(page), response -> {

                    if (response.isOk()) {

                        List<FamilyFeastQueryEntity> feastQueryEntityList = Lists.newArrayList();

                        // Each raw item is wrapped in its own FamilyFeastQueryEntity through
                        // setItemVos, keeping the original order. For example, three items give
                        // three wrappers, and an empty page posts an empty list.
                        for (int i = 0; i < response.data.size(); i++) {
                            FamilyFeastQueryEntity familyFeastQueryEntity = new FamilyFeastQueryEntity();
                            familyFeastQueryEntity.setItemVos(response.data.get(i));
                            feastQueryEntityList.add(familyFeastQueryEntity);
                        }

                        feastQueryInfos.postValue(feastQueryEntityList);
                    } else
                        sendError(response);
                },
                error -> sendError(error.getMessage()));
    }

    //订单已兑箱码（刷新）
    public void getHavedScanBoxCode(String orderNo, Action1<List<BoxcodeEntity>> action1) {
        // A non-OK response skips the callback and goes to sendError instead.
        submitRequest(SGFamilyFeastModel.getHavedScanBoxCode(orderNo), response -> {
                    if (response.isOk()) {
                        action1.call(response.data);
                    } else
                        sendError(response);
                },
                error -> sendError(error.getMessage()));
    }
}
