/*
 * Runs award-center queries through AwardModel and publishes each result to a public LiveData
 * field that views observe. Each method submits one request with submitRequest. On success it
 * posts the payload with postValue, which may be called from a background thread. On failure it
 * passes the response to sendError and leaves the fields unchanged.
 */
package com.zenvarix.terminal.app.ui.awrardcenter.awardcardrecord.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.zenvarix.terminal.app.ui.awrardcenter.entity.AwardCardInfoEntity;
import com.zenvarix.terminal.app.ui.awrardcenter.entity.AwardStatisticEntity;
import com.zenvarix.terminal.app.ui.awrardcenter.entity.QueryParamEntity;
import com.zenvarix.terminal.app.ui.awrardcenter.model.AwardModel;
import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;

import java.util.List;

public class AwardViewModel extends BaseLiveViewModel {

    public MutableLiveData<List<AwardCardInfoEntity>> getRedeemPrizeRecords = new MutableLiveData<>();

    public MutableLiveData<Integer> statisticCount = new MutableLiveData<>();

    public MutableLiveData<QueryParamEntity> getAwardQueryParam = new MutableLiveData<>();

    public MutableLiveData<AwardStatisticEntity> getAwardStatistic = new MutableLiveData<>();

    /**
     * Every argument, including the page number, goes straight to AwardModel.findAwardRecord. A
     * success fills both the record list and the total count.
     */
    public void findAwardRecords(String terminalCode,String cardType, String queryMonth,String productName,String boxCode,int page) {

        submitRequest(AwardModel.findAwardRecord(terminalCode,cardType, queryMonth,productName,boxCode, page),
                r -> {

                if(r.isOk()){

                    // A successful response with no data posts null to both fields. Observers then
                    // receive null rather than keeping the previous list and count.
                    if(r.data == null){
                        getRedeemPrizeRecords.postValue(null);
                        statisticCount.postValue(null);
                    }else{
                        getRedeemPrizeRecords.postValue(r.data.getRecords());
                        statisticCount.postValue(r.data.getTotal());
                    }

                }else {
                    sendError(r);
                }
                });
    }



    /**
     * The query-parameter payload is posted as-is, null included.
     */
    public void findAwardQueryParam(String type) {

        submitRequest(AwardModel.getPrizeQueryParam(type),
                r -> {

                    if(r.isOk()){

                        getAwardQueryParam.postValue(r.data);
                    }else {
                        sendError(r);
                    }
                });
    }

    /**
     * Takes no arguments; the statistic payload is posted as-is on success.
     */
    public void findAwardStatistic() {

        submitRequest(AwardModel.getPrizeCountNew(),
                r -> {

                    if(r.isOk()){

                        getAwardStatistic.postValue(r.data);
                    }else {
                        sendError(r);
                    }
                });
    }
}
