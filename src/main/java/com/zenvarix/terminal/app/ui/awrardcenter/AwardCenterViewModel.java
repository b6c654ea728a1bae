/*
 * Loads award statistics through AwardModel.getPrizeCountNew and publishes successful results on
 * getAwardStatistic, which AwardCenterFragment observes; failed results go to sendError instead.
 */
package com.zenvarix.terminal.app.ui.awrardcenter;

import android.arch.lifecycle.MutableLiveData;

import com.zenvarix.terminal.app.ui.awrardcenter.entity.AwardStatisticEntity;
import com.zenvarix.terminal.app.ui.awrardcenter.model.AwardModel;
import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;

public class AwardCenterViewModel extends BaseLiveViewModel {
    public MutableLiveData<AwardStatisticEntity> getAwardStatistic = new MutableLiveData<>();

    public void findAwardStatistic(){
        submitRequest(AwardModel.getPrizeCountNew(),r->{
            if (r.isOk()) {
                // postValue lets the result be delivered on the main thread.
                getAwardStatistic.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }
}
