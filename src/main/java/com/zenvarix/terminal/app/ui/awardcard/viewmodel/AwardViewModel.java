/*
 * Exposes the three prize card requests to the UI as LiveData fields. Each find method submits an
 * AwardModel Observable through the base class's submitRequest. On success it posts the result to
 * its field; otherwise it passes the response to sendError. postValue lets the callback publish
 * from any thread.
 */
package com.zenvarix.terminal.app.ui.awardcard.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.zenvarix.terminal.app.ui.awardcard.entity.AwardCardInfoEntity;
import com.zenvarix.terminal.app.ui.awardcard.entity.AwardStatisticEntity;
import com.zenvarix.terminal.app.ui.awardcard.entity.QueryParamEntity;
import com.zenvarix.terminal.app.ui.awardcard.model.AwardModel;
import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;

import java.util.List;

public class AwardViewModel extends BaseLiveViewModel {
    public MutableLiveData<List<AwardCardInfoEntity>> getRedeemPrizeRecords = new MutableLiveData<>();
    public MutableLiveData<QueryParamEntity> getAwardQueryParam = new MutableLiveData<>();
    public MutableLiveData<AwardStatisticEntity> getAwardStatistic = new MutableLiveData<>();

    public void findAwardRecords(String terminalCode, String cardType,String queryMonth,String checkStatus,String productName,String boxCode,int page){
        submitRequest(AwardModel.findAwardRecord(terminalCode, cardType,queryMonth,checkStatus,productName,boxCode, page), r -> {
            if(r.isOk()){
                // Observers must handle null. It arrives both when the server sends no data and
                // when the data holds no records list.
                if(r.data==null) {//暂无数据
                    getRedeemPrizeRecords.postValue(null);
                }else{
                    getRedeemPrizeRecords.postValue(r.data.getRecords());
                }
            } else {
                sendError(r);
            }
        });
    }

    public void findAwardQueryParam(){
        submitRequest(AwardModel.getPrizeQueryParam(), r -> {
            if(r.isOk()){
                // r.data is posted as it is, so a successful response with no body also reaches
                // observers as null.
                getAwardQueryParam.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    public void findAwardStatistic(String checkStatus){
        submitRequest(AwardModel.getPrizeCount(checkStatus), r -> {
            if(r.isOk()){
                getAwardStatistic.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }
}
