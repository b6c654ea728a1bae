/*
 * Exposes the two points queries as LiveData. Each find method submits its IntegralModel request,
 * then posts the response data to its MutableLiveData when isOk, or otherwise passes the response
 * to sendError. postValue lets the result arrive off the main thread, and a later call replaces
 * the earlier value.
 */
package com.zenvarix.terminal.app.ui.redpack;

import android.arch.lifecycle.MutableLiveData;

import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;

public class IntegralViewModel extends BaseLiveViewModel {
    public MutableLiveData<IntegralEntity> getIntegralInfo=new MutableLiveData<>();

    public MutableLiveData<IntegralDetaileEntity> getDetailInfo=new MutableLiveData<>();
    public void findIntegralInfo(String rightType,String companyCode) {
        submitRequest(IntegralModel.findIntegralInfo(rightType,companyCode), r -> {
            if (r.isOk()){
                getIntegralInfo.postValue(r.data);
            }else {
                sendError(r);
            }
        });
    }
    public void findDetailInfo(String companyCode,String rightType,String queryMoth,int lastId,String searchType) {
        submitRequest(IntegralModel.findDetailInfo(companyCode,rightType,queryMoth,lastId,searchType), r -> {
            if (r.isOk()){
                getDetailInfo.postValue(r.data);
            }else {
                sendError(r);
            }
        });
    }

}
